/*
 * Wraps an XNextDepartures for the display-time delegate, which hands it whole to the shared
 * NextDepartureViewHolder. The last-minutes flag given to the constructor is kept by the base time
 * item and read on every bind.
 */
package com.is.android.views.schedules.nextdeparturesv2.model;

import com.is.android.model.XNextDepartures;
import com.is.android.views.schedules.nextdeparturesv2.model.base.NextDepartureBaseTimeAdapterItem;

public class NextDepartureDisplayTimeAdapterItem extends NextDepartureBaseTimeAdapterItem {

    private XNextDepartures xNextDepartures;

    public NextDepartureDisplayTimeAdapterItem(XNextDepartures xNextDepartures, boolean displayLastMinutes) {
        super(displayLastMinutes);

        this.xNextDepartures = xNextDepartures;
    }

    public XNextDepartures getxNextDepartures() {
        return xNextDepartures;
    }

    public void setxNextDepartures(XNextDepartures xNextDepartures) {
        this.xNextDepartures = xNextDepartures;
    }
}
