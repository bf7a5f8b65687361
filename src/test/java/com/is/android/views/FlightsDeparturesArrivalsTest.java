package com.is.android.views;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.is.android.AppHost;
import com.is.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** "Flights" (drawer section 7): the airport's departures, a flight's detail, and the airport's car parks. */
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
		Activity detail = host.follow();
		assertTrue(String.valueOf(detail), detail instanceof FlightDetailsActivity);
		// The town of the flight's operator, one of the network's.
		assertTrue(Screens.shownTexts(detail.getWindow().getDecorView()).contains("Riverside Transit"));

		detail.onBackPressed();
		((TabLayout) flights.getView().findViewById(R.id.sliding_tabs)).getTabAt(2).select();
		AppHost.waitUntil("the car parks", () -> Screens.shownText(pager, "P1 Terminal") != null);
		List<String> texts = Screens.shownTexts(pager);
		assertEquals(Arrays.asList("P1 Terminal", "3.00 per hour", "214", "Stands", "P3 Long stay", "12.00 per day", "8", "Stands"),
				texts.subList(texts.indexOf("P1 Terminal"), texts.size()));
	}
}
