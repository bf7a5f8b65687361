/*
 * Callbacks the timeline's host activity supplies to its delegates: evict a stop or line, show a
 * step on the map, change stand, and scroll to an adapter position.
 */
package com.is.android.views.roadmapv2.timeline;

import com.is.android.model.Line;
import com.is.android.model.Step;
import com.is.android.model.Stop;
import com.is.android.views.roadmapv2.timeline.view.stand.TimelineStandInterface;

public interface RoadmapV2TimelineListener {
    void evictPoint(Stop stop);

    void evictLine(Line line);

    void seeStepOnMap(Step selectedStep);

    void changeStand(TimelineStandInterface timelineStandItem);

    void scrollToSeeAdapterPos(int adapterPos);
}
