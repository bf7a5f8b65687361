package com.is.android.views.roadmapv2.timeline.model.footer;

import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;

/**
 * Footer row with the accessibility tips; the bus tips show only when the journey has a bus.
 */
public class TimelineAccessibilityAdapterItem implements TimelineAdapterItem {
	private boolean journeyHasBus;

	public TimelineAccessibilityAdapterItem(boolean journeyHasBus) {
		this.journeyHasBus = journeyHasBus;
	}

	public boolean isJourneyHasBus() {
		return journeyHasBus;
	}
}
