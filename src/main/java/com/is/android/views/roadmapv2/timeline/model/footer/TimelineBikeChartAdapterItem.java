/*
 * Footer item holding the journey's elevation data for the bike chart; the factory adds it only
 * for bike journeys that have elevation data.
 */
package com.is.android.views.roadmapv2.timeline.model.footer;

import com.is.android.model.Elevation;
import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;

public class TimelineBikeChartAdapterItem implements TimelineAdapterItem {
	private Elevation elevation;

	public TimelineBikeChartAdapterItem(Elevation elevation) {
		this.elevation = elevation;
	}

	public Elevation getElevation() {
		return elevation;
	}

	public void setElevation(Elevation elevation) {
		this.elevation = elevation;
	}
}
