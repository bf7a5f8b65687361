/*
 * Binding for the bike row holder. After the base binding fills the shared views, it finds the two
 * pulse views and their two kind labels. On unbind it clears them after the base fields.
 */
package com.is.android.views.aroundmev3.list.adapterdelegates;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.is.android.R;
import com.is.android.views.roadmapv2.timeline.view.stand.PulseView;

public class AroundMeV3BikeAdapterDelegate$AroundMeV3BikeHolder_ViewBinding<T extends AroundMeV3BikeAdapterDelegate.AroundMeV3BikeHolder> extends AroundMeV3BaseViewHolder_ViewBinding<T> {
  @UiThread
  public AroundMeV3BikeAdapterDelegate$AroundMeV3BikeHolder_ViewBinding(T target, View source) {
    super(target, source);

    target.pulseView1 = Utils.findRequiredViewAsType(source, R.id.pulse_view_1, "field 'pulseView1'", PulseView.class);
    target.kindLabel1 = Utils.findRequiredViewAsType(source, R.id.text_kind_label_1, "field 'kindLabel1'", TextView.class);
    target.pulseView2 = Utils.findRequiredViewAsType(source, R.id.pulse_view_2, "field 'pulseView2'", PulseView.class);
    target.kindLabel2 = Utils.findRequiredViewAsType(source, R.id.text_kind_label_2, "field 'kindLabel2'", TextView.class);
  }

  @Override
  public void unbind() {
    // Read before super.unbind, which sets this.target to null; without this local copy the extra
    // fields could not be cleared. On a second unbind the base call throws first.
    T target = this.target;

    super.unbind();

    target.pulseView1 = null;
    target.kindLabel1 = null;
    target.pulseView2 = null;
    target.kindLabel2 = null;
  }
}
