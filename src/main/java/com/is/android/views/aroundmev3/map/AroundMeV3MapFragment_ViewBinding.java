/*
 * Finds the out-of-bounds banner in the fragment's layout and stores it on the fragment. On unbind
 * it clears that field and drops its own target, so a second unbind finds no target and throws.
 */
package com.is.android.views.aroundmev3.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.is.android.R;

public class AroundMeV3MapFragment_ViewBinding<T extends AroundMeV3MapFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AroundMeV3MapFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView fails when this id is missing from the fragment layout, and the quoted
    // field name goes into the failure's message.
    target.notInBounds = Utils.findRequiredView(source, R.id.out_of_bounds_container, "field 'notInBounds'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.notInBounds = null;

    this.target = null;
  }
}
