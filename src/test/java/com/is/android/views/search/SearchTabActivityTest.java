/*
 * Robolectric tests that open the trip search section from the home screen and then drive the
 * place search screen that its origin and destination fields open. Each test picks places or
 * flights the way a person would. It then checks the field's text, the requests recorded by the
 * host's server, the last trips and recent searches lists, and toasts. openTripSearch runs before
 * every test, so each test starts with main showing the trip search. The private helpers turn
 * adapter items into plain strings for comparison.
 */
package com.is.android.views.search;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.model.Flight;
import com.is.android.model.POI;
import com.is.android.views.MainInstantSystem;
import com.is.android.views.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The places search screen as the trip search's fields open it: places found by name, recent
 * searches and last trips, and the airport's flights.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.DeviceFilter.class)
public class SearchTabActivityTest {

	@Rule
	public final AppHost host = new AppHost();
	private MainInstantSystem main;

	@Before
	public void openTripSearch() throws Exception {
		main = Screens.home(host);
		Screens.openSection(main, R.id.nav_trip);
		// host.follow returns the activity the preceding step started, as the other tests use it;
		// its result is not needed here.
		host.follow();
	}

	@Test
	public void typingANameListsTheBackendsPlacesAndThePickedOneFillsTheField() {
		Screens.pickPlace(host, main, R.id.destinationText, "quay", "12 Quay Street");

		// Requests are recorded as "METHOD path" strings; contains only shows that the place
		// search reached GetPlaces at least once, not how often.
		assertTrue(host.server.requests().contains("GET /InstantCore/sttl/v1/GetPlaces.json"));
		assertEquals("12 Quay Street", Screens.text(main.getWindow().getDecorView(), R.id.destinationText));
	}

	@Test
	public void aPlaceOfInterestIsFoundByName() {
		Screens.pickPlace(host, main, R.id.destinationText, "museum", "Riverside Museum");

		assertEquals("Riverside Museum", Screens.text(main.getWindow().getDecorView(), R.id.destinationText));
	}

	@Test
	public void picksAndSearchesAreOfferedAgainAsRecentSearchesAndLastTrips() {
		Screens.pickPlace(host, main, R.id.originText, "university", "University");
		Screens.pickPlace(host, main, R.id.destinationText, "quay", "12 Quay Street");
		// The search records the origin and destination pair, which is read back below as a last
		// trip and as recent searches.
		main.findViewById(R.id.search).performClick();
		// The results screen covers the trip search; the person comes back from it.
		assertTrue(shadowOf(host.app).getNextStartedActivity() != null);
		Screens.coverAndUncover(host, main);

		RecyclerView lastTrips = (RecyclerView) main.findViewById(R.id.last_trip_searches);
		// Exactly one last trip, because one search was run above.
		assertEquals(1, lastTrips.getAdapter().getItemCount());
		assertTrue(Screens.shownTexts(lastTrips).contains("12 Quay Street, Riverside"));
		SearchTabActivity search = Screens.openSearch(host, main, R.id.destinationText);
		// The recent searches header is read from the first entry of sections_search, so the check
		// holds whatever wording the resources give.
		String recent = search.getResources().getStringArray(R.array.sections_search)[0];
		// subList(1, 4) takes rows 1 to 3, skipping row 0: the header, then the two picks latest
		// first ("12 Quay Street" was picked after "University").
		assertEquals(listOf(recent, "12 Quay Street", "University"), names((ListView) search.findViewById(R.id.list)).subList(1, 4));
	}

	@Test
	public void theAirportsDeparturesAreListedAndOnlyAFlightNotCancelledIsPicked() {
		final SearchTabActivity search = Screens.openSearch(host, main, R.id.destinationText);
		((ViewPager) search.findViewById(R.id.pager)).setCurrentItem(1);
		// The flights page (pager index 1) fills its list later, so the check tolerates a missing
		// list or adapter and waits for exactly two rows.
		AppHost.waitUntil("the airport's departures", () -> {
			ListView list = search.findViewById(android.R.id.list);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 2;
		});
		// Looked up again, because the list inside the lambda is local to it.
		ListView flights = search.findViewById(android.R.id.list);

		assertEquals(listOf("RA101", "RA205"), flightNumbers(flights));
		// Row 1 (RA205) is refused: a cancel_flight toast is shown and the screen does not finish.
		flights.performItemClick(null, 1, 1);
		assertEquals(search.getString(R.string.cancel_flight), ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());
		// Row 0 (RA101) is accepted, and returnResult hands the screen's result back to main.
		flights.performItemClick(null, 0, 0);
		Screens.returnResult(host, main, search);
		// Only the start is fixed: the flight number, a comma, the city and an opening
		// parenthesis.
		assertTrue(Screens.text(main.getWindow().getDecorView(), R.id.destinationText).startsWith("RA101,Capital City ("));
	}

	/** Names of the list's rows: a header's title, a place's name, null for the "my position" row. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			POI poi = (POI) list.getAdapter().getItem(i);
			// A null item maps to null, a HEADER item to its header name, and any other item to
			// its data's name; an item that is not a POI fails the cast.
			names.add(poi == null ? null : poi.getMode() == POI.POIMode.HEADER ? poi.getHeaderName() : poi.getData().getName());
		}
		return names;
	}

	private static List<String> flightNumbers(ListView list) {
		List<String> numbers = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every row is cast to Flight, so a row of any other kind would throw.
			numbers.add(((Flight) list.getAdapter().getItem(i)).getAirlineflight());
		}
		return numbers;
	}

	/**
	 * A mutable ArrayList in argument order; List.equals compares element by element, so the
	 * expected order matters.
	 */
	private static List<String> listOf(String... values) {
		List<String> list = new ArrayList<>();
		for (String value : values) {
			list.add(value);
		}
		return list;
	}
}
