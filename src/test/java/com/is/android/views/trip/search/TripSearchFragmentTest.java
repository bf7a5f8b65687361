package com.is.android.views.trip.search;

import android.app.Activity;
import android.widget.TextView;

import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.views.MainInstantSystem;
import com.is.android.views.trip.TripScreens;
import com.is.android.views.trip.resultsv2.TripResultsV2Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The trip search section: from and to picked through the search screen, then the search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TripScreens.DeviceFilter.class)
public class TripSearchFragmentTest {

	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost();
	}

	@After
	public void stop() {
		host.stop();
	}

	@Test
	public void searchesBetweenThePlacesPickedInTheSearchScreen() throws Exception {
		MainInstantSystem main = TripScreens.home(host);
		TripScreens.openTripSection(main);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof TripSearchFragment);

		TripScreens.pick(host, main, R.id.originText, "Market", "Market Square");
		TripScreens.pick(host, main, R.id.destinationText, "Elm Av", "5 Elm Avenue");
		assertEquals("Market Square", ((TextView) main.findViewById(R.id.originText)).getText().toString());
		assertEquals("5 Elm Avenue", ((TextView) main.findViewById(R.id.destinationText)).getText().toString());
		int asked = host.server.requests().size();

		main.findViewById(R.id.search).performClick();
		Activity results = host.follow();

		assertTrue(results instanceof TripResultsV2Activity);
		assertEquals("Market Square, Riverside", ((TextView) results.findViewById(R.id.name_poi_from)).getText().toString());
		assertEquals("5 Elm Avenue, Riverside", ((TextView) results.findViewById(R.id.name_poi_to)).getText().toString());
		assertTrue(host.server.requests().subList(asked, host.server.requests().size()).contains("POST /InstantCore/sttl/v3/journeys"));
	}
}
