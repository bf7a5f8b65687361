/*
 * Looks up the parking holder's three extra views in the row view and stores them on the holder
 * after the base binding has run, and sets those three fields back to null on unbind after the
 * base unbind.
 */
package com.is.android.views.aroundmev3.list.adapterdelegates;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.is.android.R;
import com.is.android.views.roadmapv2.timeline.view.stand.PulseView;

public class AroundMeV3ParkingAdapterDelegate$AroundMeV3ParkingHolder_ViewBinding<T extends AroundMeV3ParkingAdapterDelegate.AroundMeV3ParkingHolder> extends AroundMeV3BaseViewHolder_ViewBinding<T> {
  @UiThread
  public AroundMeV3ParkingAdapterDelegate$AroundMeV3ParkingHolder_ViewBinding(T target, View source) {
    super(target, source);

    // findRequiredViewAsType fails when the id is missing from the row layout or the view has
    // another type, and the quoted field name goes into that failure's message, so each of these
    // ids must exist in the inflated row.
    target.parkInfoLayout = Utils.findRequiredViewAsType(source, R.id.park_info_layout, "field 'parkInfoLayout'", ViewGroup.class);
    target.pulseView = Utils.findRequiredViewAsType(source, R.id.pulse_view, "field 'pulseView'", PulseView.class);
    target.kindLabel = Utils.findRequiredViewAsType(source, R.id.text_kind_label, "field 'kindLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.parkInfoLayout = null;
    target.pulseView = null;
    target.kindLabel = null;
  }
}
