/*
 * Binding for the car-sharing row holder. On top of the base views it finds the container that
 * receives one line per vehicle, and on unbind it clears that container after the base fields.
 */
package com.is.android.views.aroundmev3.list.adapterdelegates;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.Utils;

import com.is.android.R;

public class AroundMeV3CarSharingStationAdapterDelegate$AroundMeV3CarSharingStationHolder_ViewBinding<T extends AroundMeV3CarSharingStationAdapterDelegate.AroundMeV3CarSharingStationHolder> extends AroundMeV3BaseViewHolder_ViewBinding<T> {
  @UiThread
  public AroundMeV3CarSharingStationAdapterDelegate$AroundMeV3CarSharingStationHolder_ViewBinding(T target, View source) {
    super(target, source);

    target.carsLayout = Utils.findRequiredViewAsType(source, R.id.cars_layout, "field 'carsLayout'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    // Kept locally because super.unbind sets this.target to null before carsLayout is cleared.
    T target = this.target;

    super.unbind();

    target.carsLayout = null;
  }
}
