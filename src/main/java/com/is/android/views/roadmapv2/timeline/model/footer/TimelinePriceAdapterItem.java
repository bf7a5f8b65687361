/*
 * Footer item carrying a journey's fare zone, total cost and fare details; the factory creates it
 * only when the fare zone is non-empty.
 */
package com.is.android.views.roadmapv2.timeline.model.footer;

import com.is.android.model.FareInformation;
import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;

import java.util.List;

public class TimelinePriceAdapterItem implements TimelineAdapterItem {
	private String farezone;
	private List<FareInformation> fareInformations;
	private int totalCost;

	public TimelinePriceAdapterItem(String farezone, int totalCost, List<FareInformation> fareInformations) {
		this.farezone = farezone;
		this.totalCost = totalCost;
		this.fareInformations = fareInformations;
	}

	public List<FareInformation> getFareInformations() {
		return fareInformations;
	}

	public int getTotalCost() {
		return totalCost;
	}

	public String getFarezone() {
		return farezone;
	}

}
