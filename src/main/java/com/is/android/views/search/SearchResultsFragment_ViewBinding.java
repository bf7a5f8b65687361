/*
 * Connects a SearchResultsFragment to its layout: the constructor finds the required R.id.list
 * view as a PinnedHeaderListView and stores it in myList, and unbind clears that field and the
 * target.
 */
package com.is.android.views.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.is.android.R;
import com.is.android.components.view.list.PinnedHeaderListView;

public class SearchResultsFragment_ViewBinding<T extends SearchResultsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SearchResultsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.myList = Utils.findRequiredViewAsType(source, R.id.list, "field 'myList'", PinnedHeaderListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.myList = null;

    this.target = null;
  }
}
