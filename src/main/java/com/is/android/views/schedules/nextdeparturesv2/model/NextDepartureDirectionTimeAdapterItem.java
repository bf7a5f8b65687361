/*
 * Wraps a single NextDeparture as a time row for the direction-time delegate. The constructor
 * passes the last-minutes flag to the base time item, and the delegate reads it back on each bind.
 */
package com.is.android.views.schedules.nextdeparturesv2.model;

import com.is.android.model.NextDeparture;
import com.is.android.views.schedules.nextdeparturesv2.model.base.NextDepartureBaseTimeAdapterItem;

public class NextDepartureDirectionTimeAdapterItem extends NextDepartureBaseTimeAdapterItem {

    private NextDeparture nextDeparture;

    public NextDepartureDirectionTimeAdapterItem(NextDeparture nextDeparture, boolean displayLastMinutes) {
        super(displayLastMinutes);
        this.nextDeparture = nextDeparture;
    }

    public NextDeparture getNextDeparture() {
        return nextDeparture;
    }

    public void setNextDeparture(NextDeparture nextDeparture) {
        this.nextDeparture = nextDeparture;
    }

}
