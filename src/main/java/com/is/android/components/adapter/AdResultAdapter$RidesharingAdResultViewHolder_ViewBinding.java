/*
 * Wires the ride-sharing result row's view fields to their widgets, and later clears them. The
 * constructor finds each required view by id inside the source view, checks that it has the
 * expected widget type and stores it on the target holder. unbind sets all ten fields back to null
 * and drops the target, so a second unbind call fails.
 */
package com.is.android.components.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.is.android.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public class AdResultAdapter$RidesharingAdResultViewHolder_ViewBinding<T extends AdResultAdapter.RidesharingAdResultViewHolder> implements Unbinder {
  /**
   * Holder whose fields get filled; it becomes null once unbind has run, which is how a repeated
   * unbind is detected.
   */
  protected T target;

  @UiThread
  public AdResultAdapter$RidesharingAdResultViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if source lacks the id or the view has a different type; the quoted field
    // name goes into that error message.
    target.fromText = Utils.findRequiredViewAsType(source, R.id.from_ad, "field 'fromText'", TextView.class);
    target.toText = Utils.findRequiredViewAsType(source, R.id.to_ad, "field 'toText'", TextView.class);
    target.userRole = Utils.findRequiredViewAsType(source, R.id.icon, "field 'userRole'", ImageView.class);
    target.userPhoto = Utils.findRequiredViewAsType(source, R.id.user_photo, "field 'userPhoto'", ImageView.class);
    target.userRating = Utils.findRequiredViewAsType(source, R.id.user_rating, "field 'userRating'", LinearLayout.class);
    target.userRateText = Utils.findRequiredViewAsType(source, R.id.rateText, "field 'userRateText'", TextView.class);
    target.startHourMatched = Utils.findRequiredViewAsType(source, R.id.starthour_matched, "field 'startHourMatched'", TextView.class);
    target.arrivalHourMatched = Utils.findRequiredViewAsType(source, R.id.arrival_hour_matched, "field 'arrivalHourMatched'", TextView.class);
    target.percentMatched = Utils.findRequiredViewAsType(source, R.id.percent_matched, "field 'percentMatched'", CircularProgressBar.class);
    target.percentMatchedText = Utils.findRequiredViewAsType(source, R.id.percent_matched_text, "field 'percentMatchedText'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The first call nulls target at the end, so a second call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fromText = null;
    target.toText = null;
    target.userRole = null;
    target.userPhoto = null;
    target.userRating = null;
    target.userRateText = null;
    target.startHourMatched = null;
    target.arrivalHourMatched = null;
    target.percentMatched = null;
    target.percentMatchedText = null;

    // Cleared last so the check above triggers on any later call.
    this.target = null;
  }
}
