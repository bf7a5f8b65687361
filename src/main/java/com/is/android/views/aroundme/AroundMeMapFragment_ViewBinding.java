package com.is.android.views.aroundme;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.is.android.R;

public class AroundMeMapFragment_ViewBinding<T extends AroundMeMapFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AroundMeMapFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.notInBounds = Utils.findRequiredViewAsType(source, R.id.notInBounds, "field 'notInBounds'", LinearLayout.class);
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
