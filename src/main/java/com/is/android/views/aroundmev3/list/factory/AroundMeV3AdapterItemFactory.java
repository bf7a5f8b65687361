/*
 * Turns a Proximities result into the flat item list the around-me adapter shows. getAdapterItems
 * sorts the proximities by type or by distance. When sorted by type, it inserts a section header
 * before each run of equal types. When sorted by distance, it returns the sorted proximities
 * alone. An empty result, or a section kind that matches neither constant, gives an empty list.
 */
package com.is.android.views.aroundmev3.list.factory;

import android.support.annotation.IntDef;

import com.is.android.model.Proximities;
import com.is.android.model.Proximity;
import com.is.android.views.aroundmev3.list.model.AroundMeV3AdapterItem;
import com.is.android.views.aroundmev3.list.model.AroundMeV3SectionItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AroundMeV3AdapterItemFactory {
	public static final int SECTION_KIND_TYPE = 1;
	public static final int SECTION_KIND_DISTANCE = 2;

	@IntDef({SECTION_KIND_TYPE, SECTION_KIND_DISTANCE})
	@Retention(RetentionPolicy.SOURCE)
	public @interface AroundMeV3SectionKind {
	}

	public AroundMeV3AdapterItemFactory() {
	}

	public List<AroundMeV3AdapterItem> getAdapterItems(Proximities proximities, @AroundMeV3SectionKind int sectionKind) {
		List<AroundMeV3AdapterItem> adapterItems = new ArrayList<>();
		// Collections.sort reorders the list returned by getProximities in place, so that list
		// keeps the new order afterwards.
		List<Proximity> proximityList = sortProximities(proximities.getProximities(), sectionKind);
		if (!proximityList.isEmpty()) {
			switch (sectionKind) {
				case SECTION_KIND_TYPE:
					prepareItemsByType(adapterItems, proximityList);
					break;
				case SECTION_KIND_DISTANCE:
					adapterItems.addAll(proximityList);
					break;
			}
		}
		return adapterItems;
	}

	private static void prepareItemsByType(List<AroundMeV3AdapterItem> adapterItems, List<Proximity> proximityList) {
		// Starts at -5 so that the first proximity opens a section unless its own type is -5.
		int currentSectionType = -5;
		for (Proximity proximity : proximityList) {
			int currentType = proximity.getProximityType();
			// Relies on the type sort, so each type forms one run; types [1, 1, 3] give header 1,
			// item, item, header 3, item.
			if (currentType != currentSectionType) {
				currentSectionType = currentType;
				adapterItems.add(new AroundMeV3SectionItem(proximity.getProximityTypeName(), currentType));
			}
			adapterItems.add(proximity);
		}
	}

	private static List<Proximity> sortProximities(List<Proximity> proximities, @AroundMeV3SectionKind final int sectionKind) {
		Collections.sort(proximities, new Comparator<Proximity>() {
			@Override
			public int compare(Proximity lhs, Proximity rhs) {
				switch (sectionKind) {
					case SECTION_KIND_TYPE:
						return lhs.getProximityType() - rhs.getProximityType();
					case SECTION_KIND_DISTANCE:
						// Sorts by ascending distance, the nearest first.
						return lhs.getDistance() - rhs.getDistance();
					default:
						return 0;
				}
			}
		});
		return proximities;
	}

}
