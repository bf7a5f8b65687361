/*
 * Wraps one SchedulesDirect so the direct-row delegate can recognise it by type. The last-minutes
 * flag is stored by the base time item, and the delegate reads it back when formatting the time.
 */
package com.is.android.views.schedules.nextdeparturesv2.model;

import com.is.android.model.SchedulesDirect;
import com.is.android.views.schedules.nextdeparturesv2.model.base.NextDepartureBaseTimeAdapterItem;

public class NextDepartureDirectAdapterItem extends NextDepartureBaseTimeAdapterItem {

    private SchedulesDirect schedulesDirect;

    public NextDepartureDirectAdapterItem(SchedulesDirect schedulesDirect, boolean displayLastMinutes) {
        super(displayLastMinutes);
        this.schedulesDirect = schedulesDirect;
    }

    public SchedulesDirect getSchedulesDirect() {
        return schedulesDirect;
    }

    /**
     * Replacing the schedule changes what is shown only when the row is next bound.
     */
    public void setSchedulesDirect(SchedulesDirect schedulesDirect) {
        this.schedulesDirect = schedulesDirect;
    }
}
