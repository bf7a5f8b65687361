/*
 * Robolectric tests of the trip results screen on a 360 by 1200 dp screen. Some tests open the
 * results directly with a TripParameter from TripScreens. Others run a full search from main. Each
 * test then finds a tab's RecyclerView by its type and waits for journeys to appear. Rows are
 * compared as lists of texts from Screens.rowTexts, and usually only the leading texts are
 * checked.
 */
package com.is.android.views.trip.resultsv2;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.model.POI;
import com.is.android.model.Place;
import com.is.android.model.TripParameter;
import com.is.android.views.MainInstantSystem;
import com.is.android.views.Screens;
import com.is.android.views.trip.TripScreens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The results screen: one tab per kind of journey, each filled with the backend's journeys. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class TripResultsV2ActivityTest {

	@Rule
	public final AppHost host = new AppHost();
	private MainInstantSystem main;

	@Before
	public void start() throws Exception {
		// main is built before every test, though only the tests that search from it use it.
		main = Screens.home(host);
	}

	@Test
	public void showsTheJourneysOfTheBackendInThePublicTransportTab() throws Exception {
		final TripResultsV2Activity results = TripScreens.openResults(TripScreens.stationToNorthParkTomorrowAtEight());
		final RecyclerView publicTransport = TripScreens.resultsTab(results, 1);
		// Waits for more than one row, because both the 08:02 and the 08:10 runs are checked.
		AppHost.waitUntil("the public transport journeys", () -> Screens.rowTexts(publicTransport).size() > 1);

		assertEquals("Riverside Station, Riverside", ((TextView) results.findViewById(R.id.name_poi_from)).getText().toString());
		assertEquals("North Park, Riverside", ((TextView) results.findViewById(R.id.name_poi_to)).getText().toString());
		List<List<String>> rows = Screens.rowTexts(publicTransport);
		// 11 minutes on T1: 08h02 plus 11 gives 08h13, and 08h10 gives 08h21 below.
		assertEquals(Arrays.asList("Fastest", "11 min", "Departure 08h02", "Arrival 08h13"), rows.get(0).subList(0, 4));
		assertEquals(Arrays.asList("Fastest", "11 min", "Departure 08h10", "Arrival 08h21"), rows.get(1).subList(0, 4));
		// Three tabs, one for each kind of journey.
		assertEquals(3, ((TabLayout) results.findViewById(R.id.sliding_tabs)).getTabCount());
	}

	@Test
	@Config(shadows = AppHost.DeviceFilter.class)
	public void aDriverGetsJourneysByCarStraightViaACarParkAndViaAParkAndRide() throws Exception {
		NavigationView drawer = main.findViewById(R.id.navigation_view);
		// The left part of the drawer's switch item is clicked before searching; the test needs
		// this click to get car journeys.
		drawer.getMenu().findItem(R.id.nav_switch).getActionView().findViewById(R.id.left).performClick();
		TripResultsV2Activity results = TripScreens.search(host, main, "North Park", "Market Square");
		// Type 3 is the car tab.
		final RecyclerView car = TripScreens.resultsTab(results, 3);
		// Waits until both "via" rows are shown, so the fixed row positions read next are in
		// place.
		AppHost.waitUntil("the car journeys", () -> Screens.shownText(car, "Via park and ride North Park P+R") != null
				&& Screens.shownText(car, "Via car park Central Car Park") != null);

		// Straight on by car; by car to the car park near Market Square, then on foot; by car to
		// the park and ride next door, then on tram T1.
		List<List<String>> rows = Screens.rowTexts(car);
		// Fixed positions in the car list: row 6 is the straight journey (4 min), row 3 the car
		// park (8 min) and row 1 the park and ride (10 min).
		assertEquals(Arrays.asList("Fastest", "4 min"), rows.get(6).subList(0, 2));
		assertEquals(Arrays.asList("Via car park Central Car Park", "8 min"), rows.get(3).subList(0, 2));
		assertEquals(Arrays.asList("Via park and ride North Park P+R", "10 min"), rows.get(1).subList(0, 2));
	}

	@Test
	@Config(shadows = AppHost.DeviceFilter.class)
	public void aPlaceOfInterestAsTheDestinationGetsJourneys() throws Exception {
		// The museum is typed whole as the destination; the only check is that some row reads
		// "Fastest".
		final RecyclerView publicTransport = TripScreens.resultsTab(TripScreens.search(host, main, "North Park", "Riverside Museum"), 1);
		AppHost.waitUntil("the journeys to the museum", () -> Screens.shownText(publicTransport, "Fastest") != null);
	}

	@Test
	public void saysSoWhenTheBackendFindsNoJourney() throws Exception {
		// A farm east of the town is beyond walking distance of every stop and too far to walk to.
		TripParameter trip = TripScreens.stationToNorthParkTomorrowAtEight();
		Place farm = new Place();
		farm.setName("Eastfield Farm");
		farm.setLat(45.7600);
		farm.setLon(4.8950);
		// Only the destination changes: it is at the station's latitude but further east, 4.8950
		// against 4.8260. The origin and departure time stay as before.
		trip.setTo(new POI(-1, POI.POIMode.ADDRESS, farm));

		TripResultsV2Activity results = TripScreens.openResults(trip);
		final RecyclerView publicTransport = TripScreens.resultsTab(results, 1);
		// Both a row and a text in it are required, so the assertion does not read an empty row.
		AppHost.waitUntil("the answer", () -> !Screens.rowTexts(publicTransport).isEmpty()
				&& !Screens.rowTexts(publicTransport).get(0).isEmpty());

		// The whole list must be exactly one row with one text, which is the no journeys message.
		assertEquals(Collections.singletonList(Collections.singletonList(results.getString(R.string.trip_results_no_journeys_text))),
				Screens.rowTexts(publicTransport));
	}
}
