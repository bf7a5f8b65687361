package com.is.android.views.roadmapv2.timeline.model.other;

import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;

/**
 * Opening row of the timeline. It carries no data, its row only shows what its layout holds.
 */
public class TimelineDepartureAdapterItem implements TimelineAdapterItem {
}
