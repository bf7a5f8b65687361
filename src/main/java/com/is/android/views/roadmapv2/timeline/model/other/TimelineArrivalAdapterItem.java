/*
 * List item that closes the timeline; it wraps the journey's last step so the arrival row can read
 * that step's arrival hour and destination.
 */
package com.is.android.views.roadmapv2.timeline.model.other;

import com.is.android.model.Step;
import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;

public class TimelineArrivalAdapterItem implements TimelineAdapterItem {
	private Step arrivalStep;

	public TimelineArrivalAdapterItem(Step arrivalStep) {
		this.arrivalStep = arrivalStep;
	}

	public Step getArrivalStep() {
		return arrivalStep;
	}

	public void setArrivalStep(Step arrivalStep) {
		this.arrivalStep = arrivalStep;
	}
}
