package com.is.android.views.roadmapv2;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.is.android.AppHost;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.views.trip.TripScreens;
import com.is.android.views.trip.resultsv2.TripResultsV2Activity;
import com.is.android.views.trip.resultsv2.TripResultsV2NavigHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The road map of a journey, opened from the trip results: its times and its timeline. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class RoadMapV2ActivityTest {

	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost();
		TripScreens.home(host);
	}

	@After
	public void stop() {
		host.stop();
	}

	@Test
	public void showsTheTimelineOfTheJourneyTappedInTheResults() throws Exception {
		Contents.get().setTripParameters(TripScreens.stationToNorthParkTomorrowAtEight());
		TripResultsV2Activity results = Robolectric.buildActivity(TripResultsV2Activity.class,
				TripResultsV2NavigHelper.getIntent(host.app)).setup().get();
		final RecyclerView publicTransport = TripScreens.resultsTab(results, 1);
		TripScreens.waitUntil("the public transport journeys", () -> TripScreens.rows(publicTransport).size() > 1);

		// The second journey: the 08:10 tram.
		publicTransport.getChildAt(1).performClick();
		Activity roadMap = host.follow();
		final RecyclerView timeline = roadMap.findViewById(R.id.list);
		TripScreens.waitUntil("the timeline", () -> timeline.getChildCount() > 0);

		assertTrue(roadMap instanceof RoadMapV2Activity);
		assertEquals("08h10", ((TextView) roadMap.findViewById(R.id.departure_text)).getText().toString());
		assertEquals("11 min", ((TextView) roadMap.findViewById(R.id.duration_text)).getText().toString());
		assertEquals("08h21", ((TextView) roadMap.findViewById(R.id.arrival_text)).getText().toString());
		List<String> steps = TripScreens.texts(timeline);
		assertTrue(steps.toString(), steps.containsAll(Arrays.asList("08h10 - Riverside Station, Riverside",
				"TRAMWAY T1 - Riverside Station - North Park", "to North Park", "08h21 - North Park, Riverside")));
	}
}
