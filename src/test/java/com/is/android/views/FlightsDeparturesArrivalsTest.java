/*
 * Opens the flights section from home and waits on texts in its pager, since its lists fill only
 * once the backend answers. The first test clicks a flight to reach its detail through
 * host.follow, then goes back and selects the third tab to read the car parks in order. The second
 * test starts the detail for a result and presses its footer button. It then hands that result
 * back to main and plans a trip from University, ending on the public-transport tab of the results
 * screen.
 */
package com.is.android.views;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.views.trip.TripScreens;
import com.is.android.views.trip.resultsv2.TripResultsV2Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "Flights" (drawer section 7): the airport's departures, a flight's detail, the trip to its airport, and the airport's car parks. */
@RunWith(RobolectricTestRunner.class)
public class FlightsDeparturesArrivalsTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void aFlightsDetailAndTheAirportsCarParks() throws Exception {
		Fragment flights = Screens.openSection(Screens.home(host), R.id.nav_flight);
		final View pager = flights.getView().findViewById(R.id.pager);
		AppHost.waitUntil("the departures", () -> Screens.shownText(pager, "RA101") != null);

		Screens.clickRow(pager, "RA101");
		// follow starts the activity that the row click asked for, and returns it once the app is
		// quiet.
		Activity detail = host.follow();
		assertTrue(String.valueOf(detail), detail instanceof FlightDetailsActivity);
		// The town of the flight's operator, one of the network's.
		assertTrue(Screens.shownTexts(detail.getWindow().getDecorView()).contains("Riverside Transit"));

		detail.onBackPressed();
		((TabLayout) flights.getView().findViewById(R.id.sliding_tabs)).getTabAt(2).select();
		// getTabAt counts from 0, so index 2 is the third tab, the car parks.
		AppHost.waitUntil("the car parks", () -> Screens.shownText(pager, "P1 Terminal") != null);
		List<String> texts = Screens.shownTexts(pager);
		// The subList starts at "P1 Terminal" to drop texts of the other pages the pager keeps.
		// The wait above makes sure indexOf does not return -1. Each car park shows its name,
		// price, count and label, in that order.
		assertEquals(Arrays.asList("P1 Terminal", "3.00 per hour", "214", "Stands", "P3 Long stay", "12.00 per day", "8", "Stands"),
				texts.subList(texts.indexOf("P1 Terminal"), texts.size()));
	}

	/**
	 * With this shadow, any Filter that the test reaches filters on its own thread and publishes
	 * on the thread that made it, as on a device.
	 */
	@Test
	@Config(shadows = AppHost.DeviceFilter.class)
	public void goToTheAirportPlansTheTripToTheFlightsAirport() throws Exception {
		MainInstantSystem main = Screens.home(host);
		final View pager = Screens.openSection(main, R.id.nav_flight).getView().findViewById(R.id.pager);
		AppHost.waitUntil("the departures", () -> Screens.shownText(pager, "RA101") != null);
		Screens.clickRow(pager, "RA101");
		// Started for its result, which Android hands back only then.
		assertTrue(shadowOf(main).peekNextStartedActivityForResult().requestCode >= 0);
		Activity detail = host.follow();
		detail.findViewById(R.id.button_footer).performClick();
		Screens.returnResult(host, main, detail);

		// The trip planner, to the flight; from University, the journeys end at its airport.
		assertEquals("RA101", Screens.text(main.getWindow().getDecorView(), R.id.destinationText));
		Screens.pickPlace(host, main, R.id.originText, "University", "University");
		main.findViewById(R.id.search).performClick();
		// follow returns the last screen shown, here the results activity that the search button
		// started.
		TripResultsV2Activity results = (TripResultsV2Activity) host.follow();
		assertEquals("Riverside Airport, Riverside", Screens.text(results.getWindow().getDecorView(), R.id.name_poi_to));
		// Index 1 of the results tabs holds the public-transport journeys.
		final RecyclerView publicTransport = TripScreens.resultsTab(results, 1);
		AppHost.waitUntil("a journey by public transport to the airport", () -> Screens.shownText(publicTransport, "Fastest") != null);
	}
}
