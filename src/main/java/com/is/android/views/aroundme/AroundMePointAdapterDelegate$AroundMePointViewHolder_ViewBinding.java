/*
 * Binds the three views of a point row into the holder's fields and clears them on unbind. The
 * constructor finds each view by id and type and fails if one is missing; unbind nulls the fields
 * and the stored target.
 */
package com.is.android.views.aroundme;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.is.android.R;

public class AroundMePointAdapterDelegate$AroundMePointViewHolder_ViewBinding<T extends AroundMePointAdapterDelegate.AroundMePointViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AroundMePointAdapterDelegate$AroundMePointViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.poiMode = Utils.findRequiredViewAsType(source, R.id.poi_mode_image, "field 'poiMode'", ImageView.class);
    target.namePOI = Utils.findRequiredViewAsType(source, R.id.aroundme_point_text_title, "field 'namePOI'", TextView.class);
    target.distanceFrom = Utils.findRequiredViewAsType(source, R.id.aroundme_point_distance, "field 'distanceFrom'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.poiMode = null;
    target.namePOI = null;
    target.distanceFrom = null;

    this.target = null;
  }
}
