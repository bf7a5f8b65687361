/*
 * Robolectric tests of the trip search section, which each test opens itself from main's drawer.
 * The tests pick the origin and destination through the search screen and run the search. They
 * then follow to the results activity or come back from it and check the last searches list. One
 * test accepts the date picker and checks that no toast appears. The host's server requests
 * confirm that the journey search was sent.
 */
package com.is.android.views.trip.search;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.views.MainInstantSystem;
import com.is.android.views.Screens;
import com.is.android.views.trip.resultsv2.TripResultsV2Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trip search section: from and to picked through the search screen, then the search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.DeviceFilter.class)
public class TripSearchFragmentTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void searchesBetweenThePlacesPickedInTheSearchScreen() throws Exception {
		MainInstantSystem main = Screens.home(host);
		Screens.openSection(main, R.id.nav_trip);
		// The section's frame container must hold a TripSearchFragment.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof TripSearchFragment);

		Screens.pickPlace(host, main, R.id.originText, "Market", "Market Square");
		Screens.pickPlace(host, main, R.id.destinationText, "Elm Av", "5 Elm Avenue");
		assertEquals("Market Square", ((TextView) main.findViewById(R.id.originText)).getText().toString());
		assertEquals("5 Elm Avenue", ((TextView) main.findViewById(R.id.destinationText)).getText().toString());
		// The number of requests before the search, so that only requests made after it are
		// checked below.
		int asked = host.server.requests().size();

		main.findViewById(R.id.search).performClick();
		Activity results = host.follow();

		assertTrue(results instanceof TripResultsV2Activity);
		assertEquals("Market Square, Riverside", ((TextView) results.findViewById(R.id.name_poi_from)).getText().toString());
		assertEquals("5 Elm Avenue, Riverside", ((TextView) results.findViewById(R.id.name_poi_to)).getText().toString());
		// Only the requests from index asked onwards are searched for the journeys POST.
		assertTrue(host.server.requests().subList(asked, host.server.requests().size()).contains("POST /InstantCore/sttl/v3/journeys"));
	}

	@Test
	public void keepsEachSearchFromThePositionInTheLastSearches() {
		MainInstantSystem main = Screens.home(host);
		// No origin is picked in the loop, so each search starts from this position, shown later
		// as "My position".
		Screens.locateAt(host, 45.7580, 4.8420);
		Screens.openSection(main, R.id.nav_trip);
		for (String[] to : new String[][] {{"Market", "Market Square"}, {"Elm Av", "5 Elm Avenue"}}) {
			Screens.pickPlace(host, main, R.id.destinationText, to[0], to[1]);
			main.findViewById(R.id.search).performClick();
			// The results activity is finished at once; main is then covered and uncovered before
			// the next search.
			host.follow().finish();
			Screens.coverAndUncover(host, main);
		}

		List<List<String>> rows = Screens.rowTexts((RecyclerView) main.findViewById(R.id.last_trip_searches));
		// Two rows, latest first: Elm Avenue was searched second and is row 0.
		assertEquals(2, rows.size());
		assertEquals(Arrays.asList("My position", "5 Elm Avenue, Riverside"), rows.get(0).subList(0, 2));
		assertEquals(Arrays.asList("My position", "Market Square, Riverside"), rows.get(1).subList(0, 2));
	}

	@Test
	public void todayPickedInTheDatePickerIsTakenWhateverTheHourKept() {
		MainInstantSystem main = Screens.home(host);
		Screens.openSection(main, R.id.nav_trip);
		// The toast count before the picker, compared after it is closed.
		int toasts = ShadowToast.shownToastCount();

		main.findViewById(R.id.dateText).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the dialog's callback before the count is read.
		shadowOf(Looper.getMainLooper()).idle();

		// An equal count means that accepting today showed no toast, whatever hour the field
		// already held.
		assertEquals("no invalid date", toasts, ShadowToast.shownToastCount());
	}
}
