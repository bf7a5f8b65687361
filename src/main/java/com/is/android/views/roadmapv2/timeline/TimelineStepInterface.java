/*
 * Contract for a step row in the timeline: departure location, locality and hour, stand, title,
 * subtitle, mobility facilities, intermediate steps flag and label, and duration in seconds, as an
 * adapter item.
 */
package com.is.android.views.roadmapv2.timeline;

import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;
import com.is.android.views.roadmapv2.timeline.view.stand.TimelineStandInterface;

public interface TimelineStepInterface extends TimelineAdapterItem {

    String getTimelineDepartureLocation();

    String getTimelineDepartureHour();

    TimelineStandInterface getStand();

    CharSequence getTimelineSubtitle();

    boolean hasTimelineIntermediateSteps();

    String getTimelineIntermediateStepsLabel();

    int getTimelineDurationInSec();

    CharSequence getTimelineTitle();

    CharSequence getTimelineMobilityFacilities();

    String getTimelineDepartureLocality();
}
