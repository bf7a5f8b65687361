/*
 * Binding object that looks up the four shared views of the base row holder by id, stores them in
 * the holder's fields, and clears them again on unbind. Subclass bindings extend it and fill their
 * extra fields after calling its constructor.
 */
package com.is.android.views.aroundmev3.list.adapterdelegates;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.is.android.R;
import com.is.android.components.view.modeline.ModesLinesFlowLayout;

public class AroundMeV3BaseViewHolder_ViewBinding<T extends AroundMeV3BaseViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AroundMeV3BaseViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field description when the id is absent from
    // the layout or the view is of another type.
    target.modesLinesFlowLayout = Utils.findRequiredViewAsType(source, R.id.modes_lines_flow_layout, "field 'modesLinesFlowLayout'", ModesLinesFlowLayout.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
    target.distanceText = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distanceText'", TextView.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.address_text, "field 'addressText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.modesLinesFlowLayout = null;
    target.titleText = null;
    target.distanceText = null;
    target.addressText = null;

    this.target = null;
  }
}
