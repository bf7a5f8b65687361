/*
 * Binds the views of LineStopsFragment's layout into its annotated fields and clears them again.
 * The constructor looks up each id under the given root view and casts the view to its field's
 * type; findRequiredViewAsType fails when an id is missing or the view has another type. unbind
 * nulls every field and the stored target, so a second call throws IllegalStateException.
 */
package com.is.android.views.schedules.stops;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.is.android.R;

public class LineStopsFragment_ViewBinding<T extends LineStopsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public LineStopsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.stoplist, "field 'recyclerView'", RecyclerView.class);
    target.lastUpdatedText = Utils.findRequiredViewAsType(source, R.id.last_updated, "field 'lastUpdatedText'", TextView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyview, "field 'emptyView'", TextView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'spinner'", ProgressBar.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.lastUpdatedText = null;
    target.emptyView = null;
    target.spinner = null;
    target.swipeRefreshLayout = null;

    // Dropping the target lets the fragment be released and marks this binding as cleared.
    this.target = null;
  }
}
