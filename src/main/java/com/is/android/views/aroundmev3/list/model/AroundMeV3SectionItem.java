/*
 * Holds a section header's title and the proximity type it heads; the item factory creates one
 * before each run of equal types.
 */
package com.is.android.views.aroundmev3.list.model;

public class AroundMeV3SectionItem implements AroundMeV3AdapterItem {
	private String title;
	private int proximityType;

	public AroundMeV3SectionItem(String title, int proximityType) {
		this.title = title;
		this.proximityType = proximityType;
	}

	public String getTitle() {
		return title;
	}

	public int getProximityType() {
		return proximityType;
	}
}
