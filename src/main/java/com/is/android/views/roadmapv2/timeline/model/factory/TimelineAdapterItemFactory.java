/*
 * Builds the ordered list of items a journey timeline shows. The list starts with a departure
 * marker, then the journey's steps, then an arrival marker built from the last step, then footer
 * items. Each footer item appears only when its static check passes. The checks read journey
 * fields, and the accessibility check also reads trip parameters from Contents.get(). A null
 * journey, or one with no steps, gives an empty list, so the caller still gets a non-null list.
 */
package com.is.android.views.roadmapv2.timeline.model.factory;

import com.is.android.Contents;
import com.is.android.enumeration.JourneyType;
import com.is.android.enumeration.Modes;
import com.is.android.model.Journey;
import com.is.android.model.Step;
import com.is.android.tools.StringTools;
import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;
import com.is.android.views.roadmapv2.timeline.model.footer.TimelineAccessibilityAdapterItem;
import com.is.android.views.roadmapv2.timeline.model.footer.TimelineBikeChartAdapterItem;
import com.is.android.views.roadmapv2.timeline.model.footer.TimelineCo2AdapterItem;
import com.is.android.views.roadmapv2.timeline.model.footer.TimelinePriceAdapterItem;
import com.is.android.views.roadmapv2.timeline.model.other.TimelineArrivalAdapterItem;
import com.is.android.views.roadmapv2.timeline.model.other.TimelineDepartureAdapterItem;

import java.util.ArrayList;
import java.util.List;

public class TimelineAdapterItemFactory {
	/**
	 * The order is fixed: departure, steps, arrival, then the accessibility, price, CO2 and bike
	 * chart footers. For example, take a public transport journey with two TimelineAdapterItem
	 * steps, a fare zone, no CO2 and accessibilities enabled: it yields departure, step, step,
	 * arrival, accessibility, price.
	 */
	public List<TimelineAdapterItem> getAdapterItems(Journey journey) {
		List<TimelineAdapterItem> adapterItems = new ArrayList<>();
		if (journey != null && journey.getSteps() != null && journey.getSteps().size() > 0) {
			// Step departure first
			TimelineDepartureAdapterItem fisrtDepartureAdapterItem = new TimelineDepartureAdapterItem();
			adapterItems.add(fisrtDepartureAdapterItem);

			// + Then all step list
			ArrayList<Step> steps = journey.getSteps();
			for (Step step : steps) {
				// Only steps that are themselves TimelineAdapterItem instances go into the list
				// and other Step objects are skipped, but the last step still feeds the arrival
				// item either way.
				if(step instanceof TimelineAdapterItem){
					adapterItems.add((TimelineAdapterItem) step);
				}
			}

			// + Final arrival step
			Step finalArrivalStep = steps.get(steps.size() - 1);
			TimelineArrivalAdapterItem arrivalAdapterItem = new TimelineArrivalAdapterItem(finalArrivalStep);
			adapterItems.add(arrivalAdapterItem);

			// + Then optional footer elements
			if (mustShowAccessibility(journey)) {
				// The bus flag only matters once the accessibility footer is shown, so it is
				// computed inside this branch.
				boolean accessibilityBus = mustShowAccessibilityBus(journey);
				TimelineAccessibilityAdapterItem accessiblityAdapterItem = new TimelineAccessibilityAdapterItem(accessibilityBus);
				adapterItems.add(accessiblityAdapterItem);
			}
			if (mustShowPrice(journey)) {
				TimelinePriceAdapterItem priceAdapterItem = new TimelinePriceAdapterItem(journey.getFarezone(), journey.getTotalcost(), journey.getFareinformations());
				adapterItems.add(priceAdapterItem);
			}
			if (mustShowCO2(journey)) {
				TimelineCo2AdapterItem co2AdapterItem = new TimelineCo2AdapterItem(journey.getCo2(), journey.getCarco2());
				adapterItems.add(co2AdapterItem);
			}
			if (mustShowBikeChart(journey)) {
				TimelineBikeChartAdapterItem bikeChartAdapterItem = new TimelineBikeChartAdapterItem(journey.getElevationData());
				adapterItems.add(bikeChartAdapterItem);
			}
		}
		return adapterItems;
	}


	/**
	 * Price appears whenever the fare zone string is non-empty; total cost and fare details are
	 * passed along without a check of their own.
	 */
	private static boolean mustShowPrice(Journey journey) {
		return journey != null && !StringTools.isEmpty(journey.getFarezone());
	}

	/**
	 * The CO2 footer depends only on the journey's co2 value being non-empty; the car CO2 value is
	 * not checked.
	 */
	private static boolean mustShowCO2(Journey journey) {
		return journey != null && !StringTools.isEmpty(journey.getCo2());
	}

	/**
	 * Shown only for journey type JourneyType.PUBLIC_TRANSPORT, and only when trip parameters exist
	 * with accessibilities enabled.
	 */
	private static boolean mustShowAccessibility(Journey journey) {
		return journey != null &&
				journey.getJourneyType() == JourneyType.PUBLIC_TRANSPORT
				&& Contents.get().getTripParameters() != null
				&& Contents.get().getTripParameters().isDisplayAccessibilities();
	}

	/**
	 * True for a public transport journey with at least one step whose mode equals Modes.BUS, and
	 * the loop stops at the first match. Any other journey type gives false.
	 */
	private static boolean mustShowAccessibilityBus(Journey journey) {
		if (journey != null && journey.getJourneyType() == JourneyType.PUBLIC_TRANSPORT) {
			for (Step step : journey.getSteps()) {
				if (step.getMode().equals(Modes.BUS)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Needs elevation data and a journey type of JourneyType.BIKE or JourneyType.PRIVATE_BIKE.
	 */
	private static boolean mustShowBikeChart(Journey journey) {
		return
				journey != null
				&& journey.getElevationData() != null
				&& (journey.getJourneyType() == JourneyType.BIKE || journey.getJourneyType() == JourneyType.PRIVATE_BIKE);
	}
}
