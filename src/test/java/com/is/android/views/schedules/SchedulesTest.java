package com.is.android.views.schedules;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.is.android.AppHost;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.adapter.StopAdapter;
import com.is.android.views.MainInstantSystem;
import com.is.android.views.Screens;
import com.is.android.views.schedules.nextdeparturesv2.NextDeparturesV2Activity;
import com.is.android.views.schedules.nextdeparturesv2.NextDeparturesV2NavigHelper;
import com.is.android.views.schedules.stops.LineDetailTabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The schedules section of network 3, reached from the home screen's next-departures button: lines
 * and a line's stops and disruptions, a stop's next departures, a departure's vehicle timetable and
 * the stop's timesheet, the stop search, and the favourite next departures.
 */
@RunWith(RobolectricTestRunner.class)
public class SchedulesTest {

	@Rule
	public final AppHost host = new AppHost();
	/** The home screen, which stays under the screens opened from it. */
	private MainInstantSystem main;

	@Test
	public void linesTabOpensALineWithItsStopsAndDisruptions() {
		main = Screens.home(host);
		main.findViewById(R.id.nextDeparturesButton).performClick();
		host.follow();
		selectTab(main, "Lines");

		Screens.clickRow(main, "Harbour - Hospital");
		Activity line = host.follow();

		assertTrue(line instanceof LineDetailTabActivity);
		assertEquals(Arrays.asList("STOPS", "DISRUPTIONS"), tabTitles(line));
		assertEquals(Arrays.asList("Harbour", "Hospital", "Market Square", "Old Bridge"),
				Screens.shownTexts(line.findViewById(R.id.stoplist), R.id.name));
		assertEquals(Arrays.asList("Hospital stop moved"), Screens.shownTexts(line.findViewById(R.id.pager), R.id.disruption_title));
	}

	@Test
	public void aStopOfALineShowsItsNextDeparturesEachWay() {
		main = Screens.home(host);
		main.startActivity(LineDetailTabActivity.getIntent(main, Contents.get().getLineManager().getLineById("B2")));

		Screens.clickRow(host.follow(), "Market Square");
		Activity departures = host.follow();

		assertTrue(departures instanceof NextDeparturesV2Activity);
		assertEquals("Market Square", ((TextView) departures.findViewById(R.id.stopName)).getText().toString());
		View list = departures.findViewById(R.id.results_list);
		assertEquals(Arrays.asList("Hospital", "Harbour"), Screens.shownTexts(list, R.id.name));
		// The first bubble may read "now"; the second one always shows a wait.
		assertEquals(2, secondDepartures(list).size());
		assertTrue(host.server.requests().contains("GET /InstantCore/sttl/v3/networks/3/lines/B2/stopAreas/SA_MARKET/schedules.json"));
	}

	@Test
	public void aStopTheBackendDoesNotKnowShowsThatNoDepartureIsAvailable() {
		main = Screens.home(host);
		main.startActivity(NextDeparturesV2NavigHelper.getIntent(main, Contents.get().getLineManager().getLineById("B2"),
				"SA_NOWHERE", "Nowhere", null));
		Activity departures = host.follow();

		TextView placeholder = (TextView) departures.findViewById(R.id.placeholder_text);
		assertTrue(placeholder.isShown());
		assertEquals(departures.getString(R.string.no_next_departure_available), placeholder.getText().toString());
		assertEquals(View.GONE, departures.findViewById(R.id.results_list).getVisibility());
	}

	@Test
	public void aDepartureShowsItsVehicleTimetableAndTheStopsTimesheet() {
		Screens.clickRow(openMarketSquareDeparturesOfLine2(), "Hospital");
		Activity timetable = host.follow();

		assertTrue(timetable instanceof JourneyTimetableActivity);
		assertEquals(Arrays.asList("JOURNEY", "TIMETABLE", "LINE INFO"), tabTitles(timetable));
		assertEquals(Arrays.asList("Harbour", "Market Square", "Old Bridge", "Hospital"),
				Screens.shownTexts(timetable.findViewById(R.id.stops), R.id.name));
		TextView firstLast = (TextView) timetable.findViewById(R.id.firstLastDepartureInfoText);
		assertEquals("First departure 06h04, last departure 21h34", firstLast.getText().toString());

		// The other way from the same stop, with the destination switch.
		View destination = timetable.findViewById(R.id.destinationSelection);
		destination.findViewById(R.id.imgSelection).performClick();
		host.follow();

		assertEquals("Harbour", ((TextView) destination.findViewById(R.id.destName)).getText().toString());
		assertEquals("First departure 06h09, last departure 21h39", firstLast.getText().toString());
	}

	@Test
	public void searchingTheStopsByNameKeepsTheMatchingOnes() {
		main = Screens.home(host);
		main.findViewById(R.id.nextDeparturesButton).performClick();
		host.follow();
		// With no favourite yet, the favourites tab offers to search a stop.
		main.findViewById(R.id.buttonEmptyView).performClick();
		host.follow();
		final ListView stops = stopsList(main);
		assertEquals(9, stops.getCount());

		SearchView search = (SearchView) main.getToolbar().getMenu().findItem(R.id.searchItem).getActionView();
		search.setIconified(false);
		search.setQuery("bridge", false);
		AppHost.waitUntil("the stops named so", () -> stops.getCount() == 1);

		assertEquals(Arrays.asList("Old Bridge"), Screens.shownTexts(stops, R.id.name));
	}

	@Test
	public void aFavouriteNextDepartureIsListedWithItsDeparturesInTheFavouritesTab() {
		Screens.clickRow(openMarketSquareDeparturesOfLine2(), "Hospital");
		Activity timetable = host.follow();

		selectTab(timetable, "LINE INFO");
		timetable.findViewById(R.id.currentFavoriteNextDepartures).findViewById(R.id.checkFavorite).performClick();
		assertEquals(timetable.getString(R.string.favorite_added), ShadowToast.getTextOfLatestToast());
		int asked = host.server.requests().size();
		main.findViewById(R.id.nextDeparturesButton).performClick();
		host.follow();

		assertEquals(Arrays.asList("Market Square"), Screens.shownTexts(main.findViewById(R.id.pager), R.id.titleFavorite));
		View favourite = Screens.row(main, "Market Square");
		assertEquals(Arrays.asList("Hospital"), Screens.shownTexts(favourite, R.id.name));
		assertEquals(1, secondDepartures(favourite).size());
		assertTrue(host.server.requests().subList(asked, host.server.requests().size())
				.contains("POST /InstantCore/sttl/v3/timetables/nextdepartures.json"));
	}

	/** Line 2's next departures at Market Square, opened from the home screen as a line's stop does. */
	private Activity openMarketSquareDeparturesOfLine2() {
		main = Screens.home(host);
		main.startActivity(NextDeparturesV2NavigHelper.getIntent(main, Contents.get().getLineManager().getLineById("B2"),
				"SA_MARKET", "Market Square", null));
		return host.follow();
	}

	private static void selectTab(Activity screen, String title) {
		TabLayout tabs = (TabLayout) screen.findViewById(R.id.sliding_tabs);
		for (int i = 0; i < tabs.getTabCount(); i++) {
			if (title.contentEquals(tabs.getTabAt(i).getText())) {
				tabs.getTabAt(i).select();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("No tab " + title + " in " + tabTitles(screen));
	}

	private static List<String> tabTitles(Activity screen) {
		TabLayout tabs = (TabLayout) screen.findViewById(R.id.sliding_tabs);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			titles.add(tabs.getTabAt(i).getText().toString());
		}
		return titles;
	}

	/** The wait texts of the second departure bubbles shown, none of them empty. */
	private static List<String> secondDepartures(View root) {
		List<String> waits = new ArrayList<>();
		for (View view : Screens.shownViews(root)) {
			if (view.getId() == R.id.container_departure2) {
				waits.addAll(Screens.shownTexts(view, R.id.departure_time_text));
			}
		}
		for (String wait : waits) {
			assertTrue(waits.toString(), wait.length() > 0);
		}
		return waits;
	}

	private static ListView stopsList(Activity screen) {
		for (View view : Screens.shownViews(screen.getWindow().getDecorView())) {
			if (view instanceof ListView && ((ListView) view).getAdapter() instanceof StopAdapter) {
				return (ListView) view;
			}
		}
		throw new AssertionError("No stops list");
	}
}
