/*
 * Robolectric tests on a tall 360 by 1200 dp screen that open a journey's road map from the public
 * transport tab, index 1, of the trip results. The first test opens results through TripScreens
 * for a fixed search and taps the second journey, then checks the road map's times and a set of
 * timeline texts. The second searches from main, opens the fastest journey, opens a step's
 * overflow menu and follows it to the elevator screen, whose rows it compares. main is created
 * before each test, though only the second test uses it.
 */
package com.is.android.views.roadmapv2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.views.MainInstantSystem;
import com.is.android.views.Screens;
import com.is.android.views.elevator.ElevatorActivity;
import com.is.android.views.trip.TripScreens;
import com.is.android.views.trip.resultsv2.TripResultsV2Activity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The road map of a journey, opened from the trip results: its times and its timeline. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class RoadMapV2ActivityTest {

	@Rule
	public final AppHost host = new AppHost();
	/**
	 * Set before each test.
	 */
	private MainInstantSystem main;

	@Before
	public void start() throws Exception {
		main = Screens.home(host);
	}

	@Test
	public void showsTheTimelineOfTheJourneyTappedInTheResults() throws Exception {
		TripResultsV2Activity results = TripScreens.openResults(TripScreens.stationToNorthParkTomorrowAtEight());
		// Tab 1 of the results holds the public transport journeys.
		final RecyclerView publicTransport = TripScreens.resultsTab(results, 1);
		// More than one row means the journeys have arrived.
		AppHost.waitUntil("the public transport journeys", () -> Screens.rowTexts(publicTransport).size() > 1);

		// The second journey: the 08:10 tram.
		publicTransport.getChildAt(1).performClick();
		Activity roadMap = host.follow();
		final RecyclerView timeline = roadMap.findViewById(R.id.list);
		// The timeline fills after the screen opens; any child means its steps are bound.
		AppHost.waitUntil("the timeline", () -> timeline.getChildCount() > 0);

		assertTrue(roadMap instanceof RoadMapV2Activity);
		assertEquals("08h10", ((TextView) roadMap.findViewById(R.id.departure_text)).getText().toString());
		assertEquals("11 min", ((TextView) roadMap.findViewById(R.id.duration_text)).getText().toString());
		assertEquals("08h21", ((TextView) roadMap.findViewById(R.id.arrival_text)).getText().toString());
		List<String> steps = Screens.shownTexts(timeline);
		assertTrue(steps.toString(), steps.containsAll(Arrays.asList("08h10 - Riverside Station, Riverside \uFFFC \uFFFC",
				"TRAMWAY T1 - Riverside Airport - North Park", "to North Park", "08h21 - North Park, Riverside")));
	}

	@Test
	@Config(shadows = AppHost.DeviceFilter.class)
	public void aStepFromAStationWithElevatorsOffersTheirStates() throws Exception {
		// TripScreens.search runs the search from main and returns the results screen, whose
		// public transport tab is taken.
		final RecyclerView publicTransport = TripScreens.resultsTab(TripScreens.search(host, main, "Riverside Station", "North Park"), 1);
		AppHost.waitUntil("the public transport journeys", () -> Screens.shownText(publicTransport, "Fastest") != null);
		Screens.row(publicTransport, "Fastest").performClick();
		Activity roadMap = host.follow();
		final RecyclerView timeline = roadMap.findViewById(R.id.list);
		// Waits until a step with an overflow button has been bound in the timeline.
		AppHost.waitUntil("the timeline", () -> timeline.findViewById(R.id.step_overflow) != null);

		timeline.findViewById(R.id.step_overflow).performClick();
		// The step's popup menu is a window of its own, so it is taken from the window manager's
		// shadow as the last view added.
		ShadowWindowManagerImpl windows = Shadow.extract(roadMap.getSystemService(Context.WINDOW_SERVICE));
		final View menu = windows.getViews().get(windows.getViews().size() - 1);
		AppHost.waitUntil("the step's menu", () -> Screens.shownText(menu, "See the elevators") != null);
		Screens.clickRow(menu, "See the elevators");
		final Activity elevators = host.follow();
		assertTrue(String.valueOf(elevators), elevators instanceof ElevatorActivity);
		final RecyclerView list = elevators.findViewById(android.R.id.list);
		// More than two children: a header row and at least two elevators.
		AppHost.waitUntil("the elevators", () -> list.getChildCount() > 2);

		List<List<String>> rows = Screens.rowTexts(list);
		// Row 0 is the header that names the station.
		assertTrue(rows.toString(), rows.get(0).get(0).equals("Elevators at Riverside Station"));
		// Each elevator row shows its state, its route and its direction.
		assertEquals(Arrays.asList(Arrays.asList("Working", "Tram platform to Station Square", "Up"),
				Arrays.asList("Out of order", "Bus station to the underpass", "Down")), rows.subList(1, 3));
	}
}
