package com.is.android.views.trip;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.is.android.AppHost;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.model.POI;
import com.is.android.model.StopArea;
import com.is.android.model.TripParameter;
import com.is.android.views.MainInstantSystem;
import com.is.android.views.Screens;
import com.is.android.views.trip.resultsv2.TripResultsV2Activity;
import com.is.android.views.trip.resultsv2.TripResultsV2NavigHelper;
import com.is.android.views.trip.resultsv2.tab.TripResultsV2TabFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * What the trip planning tests share beyond the common steps: a trip between two stop areas of
 * the stand-in backend, the results screen opened for a trip, and its list of a kind of journey.
 */
public final class TripScreens {

	private TripScreens() {
	}

	/**
	 * The trip from Riverside Station to North Park, both stop areas of the backend's data, leaving
	 * tomorrow at 08:00: on line T1 (a tram every 8 minutes, 11 minutes between them)
	 * the backend answers the 08:02 and the 08:10 runs.
	 */
	public static TripParameter stationToNorthParkTomorrowAtEight() {
		TripParameter trip = new TripParameter();
		trip.setFrom(new POI(-1, POI.POIMode.STOPAREA, stopArea("SA_STATION", "Riverside Station", 45.7600, 4.8260)));
		trip.setTo(new POI(-1, POI.POIMode.STOPAREA, stopArea("SA_NORTHPARK", "North Park", 45.7790, 4.8580)));
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		tomorrow.set(Calendar.HOUR_OF_DAY, 8);
		tomorrow.set(Calendar.MINUTE, 0);
		tomorrow.set(Calendar.SECOND, 0);
		trip.setDepartureTime(tomorrow.getTime());
		trip.clearArrivalTime();
		trip.setType(TripParameter.TripType.TRIP);
		return trip;
	}

	private static StopArea stopArea(String id, String name, double lat, double lon) {
		StopArea stopArea = new StopArea();
		stopArea.setId(id);
		stopArea.setType("STOPAREA");
		stopArea.setName(name);
		stopArea.setCity("Riverside");
		stopArea.setLat(lat);
		stopArea.setLon(lon);
		return stopArea;
	}

	/** Makes the trip the one to search, then opens the results screen as the trip search does. */
	public static TripResultsV2Activity openResults(TripParameter trip) {
		Contents.get().setTripParameters(trip);
		Intent results = TripResultsV2NavigHelper.getIntent(RuntimeEnvironment.getApplication());
		return Robolectric.buildActivity(TripResultsV2Activity.class, results).setup().get();
	}

	/**
	 * Opens the trip search from the drawer, picks the places named so (each typed whole) as the
	 * origin and the destination, and runs the search: the results screen that opens.
	 */
	public static TripResultsV2Activity search(AppHost host, MainInstantSystem main, String from, String to) {
		Screens.openSection(main, R.id.nav_trip);
		Screens.pickPlace(host, main, R.id.originText, from, from);
		Screens.pickPlace(host, main, R.id.destinationText, to, to);
		main.findViewById(R.id.search).performClick();
		return (TripResultsV2Activity) host.follow();
	}

	/** The list of the results screen's tab of the given type (1: public transport, 3: car). */
	public static RecyclerView resultsTab(TripResultsV2Activity results, int type) {
		Fragment tabs = results.getSupportFragmentManager().findFragmentById(R.id.trip_results_tab_fragment_container);
		for (Fragment fragment : tabs.getChildFragmentManager().getFragments()) {
			if (fragment instanceof TripResultsV2TabFragment && fragment.getArguments().getInt(TripResultsV2TabFragment.EXTRA_TAB_TYPE) == type) {
				return fragment.getView().findViewById(android.R.id.list);
			}
		}
		throw new AssertionError("No results tab of type " + type);
	}
}
