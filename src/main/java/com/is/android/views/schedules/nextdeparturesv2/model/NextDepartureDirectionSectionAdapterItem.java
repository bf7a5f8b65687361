/*
 * Wraps a ScheduleDirection as a direction header entry for the next-departures list. It
 * implements the list interface directly rather than extending the time base class, so it carries
 * no last-minutes flag.
 */
package com.is.android.views.schedules.nextdeparturesv2.model;

import com.is.android.model.ScheduleDirection;
import com.is.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface;

public class NextDepartureDirectionSectionAdapterItem implements NextDepartureAdapterInterface {

    private ScheduleDirection scheduleDirection;

    public NextDepartureDirectionSectionAdapterItem(ScheduleDirection scheduleDirection) {
        this.scheduleDirection = scheduleDirection;
    }

    public ScheduleDirection getScheduleDirection() {
        return scheduleDirection;
    }

    public void setScheduleDirection(ScheduleDirection scheduleDirection) {
        this.scheduleDirection = scheduleDirection;
    }
}
