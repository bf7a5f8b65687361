/*
 * Robolectric tests on the schedules screens. Most reach them with openSchedulesTab, which stores
 * the given home screen in main, taps the next-departures button and selects a tab by title;
 * others start a line or next-departures screen directly with intents built around a line found by
 * id in the line manager. Each screen change is taken with host.follow. Lists are found with list,
 * by the class of their adapter among the shown views. The helpers assert as they go: list,
 * selectTab and pickStation throw an AssertionError naming what they missed, and secondDepartures
 * fails on any empty wait.
 */
package com.is.android.views.schedules;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.is.android.AppHost;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.adapter.LinesAdapter;
import com.is.android.components.adapter.OperatorAdapter;
import com.is.android.components.adapter.StopAdapter;
import com.is.android.views.MainInstantSystem;
import com.is.android.views.Screens;
import com.is.android.views.schedules.lines.LinesByOperatorActivity;
import com.is.android.views.schedules.nextdepartures.NextDeparturesMapActivity;
import com.is.android.views.schedules.nextdeparturesv2.NextDeparturesV2Activity;
import com.is.android.views.schedules.nextdeparturesv2.NextDeparturesV2NavigHelper;
import com.is.android.views.schedules.station.SchedulesStationsSelectionActivity;
import com.is.android.views.schedules.stops.LineDetailTabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The schedules section of network 3, reached from the home screen's next-departures button: the
 * operators' lines and a line's stops and disruptions, a stop's next departures from a line or from
 * the stops tab, a departure's vehicle timetable and the stop's timesheet, the stop search, and the
 * favourite next departures; on a network whose lines tab lists the lines, the lines search and a
 * two-station line's stations.
 */
@RunWith(RobolectricTestRunner.class)
public class SchedulesTest {

	@Rule
	public final AppHost host = new AppHost();
	/** The home screen, which stays under the screens opened from it. */
	private MainInstantSystem main;

	@Test
	public void linesTabListsTheOperatorsAndOpensALineOfOneWithItsStopsAndDisruptions() {
		openSchedulesTab("Lines");
		// The operators list is the shown list with an OperatorAdapter; names compared in order.
		assertEquals(Arrays.asList("Riverside Transit", "Valley Rail"), Screens.shownTexts(list(main, OperatorAdapter.class), R.id.name));

		// clickRow looks for the operator's row anywhere in main's views.
		Screens.clickRow(main, "Riverside Transit");
		Activity lines = host.follow();
		assertTrue(lines instanceof LinesByOperatorActivity);
		assertEquals(Arrays.asList("Riverside Airport - North Park", "Harbour - Hospital", "Stadium - Old Bridge"),
				Screens.shownTexts(list(lines, LinesAdapter.class), R.id.line_name));
		// The line's name shows beside its badge.
		assertTrue(Screens.row(lines, "Harbour - Hospital").findViewById(R.id.line_name).getWidth() > 0);

		Screens.clickRow(lines, "Harbour - Hospital");
		Activity line = host.follow();

		assertTrue(line instanceof LineDetailTabActivity);
		// The tab titles are read as shown, in upper case.
		assertEquals(Arrays.asList("STOPS", "DISRUPTIONS"), tabTitles(line));
		assertEquals(Arrays.asList("Harbour", "Hospital", "Market Square", "Old Bridge"),
				Screens.shownTexts(line.findViewById(R.id.stoplist), R.id.name));
		// The disruptions are read from the pager, which also holds the other tab's page.
		assertEquals(Arrays.asList("Hospital stop moved"), Screens.shownTexts(line.findViewById(R.id.pager), R.id.disruption_title));
	}

	@Test
	public void aStopPickedInTheStopsTabShowsItsDeparturesEachWay() {
		openSchedulesTab("Stops");
		// The stops arrive after the tab opens; the wait polls the count until one is there.
		AppHost.waitUntil("the stops", () -> list(main, StopAdapter.class).getCount() > 0);

		Screens.clickRow(list(main, StopAdapter.class), "City Hall");
		final Activity departures = host.follow();

		assertTrue(departures instanceof NextDeparturesMapActivity);
		assertEquals("City Hall", departures.getTitle().toString());
		// Comparing as sets ignores the order of the two directions.
		assertEquals(new HashSet<>(Arrays.asList("North Park", "Riverside Airport")),
				new HashSet<>(Screens.shownTexts(departures.findViewById(R.id.results_list), R.id.name)));
	}

	@Test
	public void searchingTheLinesKeepsTheMatchingOnes() {
		// Network 8's home is passed in and becomes main.
		openSchedulesTab(Screens.chooseNetwork(host, 8), "Lines");
		final ListView lines = list(main, LinesAdapter.class);
		// Four lines before any search, the count that the filter reduces to one.
		assertEquals(4, lines.getCount());

		SearchView search = (SearchView) main.getToolbar().getMenu().findItem(R.id.searchItem).getActionView();
		// Expanding the search view first lets the query reach its listener; setQuery with false
		// filters without submitting.
		search.setIconified(false);
		search.setQuery("valley", false);
		// Filtering ends after setQuery returns, so the count is polled.
		AppHost.waitUntil("the lines named so", () -> lines.getCount() == 1);

		assertEquals(Arrays.asList("Stadium - Lakeside"), Screens.shownTexts(lines, R.id.line_name));
	}

	@Test
	public void aTwoStationLineShowsTheDeparturesBetweenTheStationsPicked() {
		openSchedulesTab(Screens.chooseNetwork(host, 8), "Lines");
		Screens.clickRow(main, "Stadium - Lakeside");
		final Activity stations = host.follow();

		assertTrue(stations instanceof SchedulesStationsSelectionActivity);
		pickStation(stations, R.id.start_station_text, "Stadium");
		// The arrival field is enabled only after a departure station is picked.
		AppHost.waitUntil("the arrival stations", () -> stations.findViewById(R.id.end_station_text).isEnabled());
		pickStation(stations, R.id.end_station_text, "Lakeside");
		stations.findViewById(R.id.search_button).performClick();
		Activity departures = host.follow();

		assertTrue(departures instanceof NextDeparturesV2Activity);
		assertEquals("Stadium", ((TextView) departures.findViewById(R.id.stopName)).getText().toString());
		List<String> directs = Screens.shownTexts(departures.findViewById(R.id.results_list), R.id.destination_text);
		// At least two direct departures, all toward the arrival station, since the set of their
		// texts holds only that one.
		assertTrue(directs.toString(), directs.size() > 1 && new HashSet<>(directs).equals(Collections.singleton("> Lakeside")));
		// The path carries the line, C8, and the two stop areas picked.
		assertTrue(host.server.requests().contains("GET /InstantCore/sttl/v3/networks/8/lines/C8/stopAreas/SA_STADIUM/to/SA_LAKESIDE/schedules.json"));
	}

	@Test
	public void aStopOfALineShowsItsNextDeparturesEachWay() {
		main = Screens.home(host);
		// Starts line B2's screen directly, skipping the operator and line lists.
		main.startActivity(LineDetailTabActivity.getIntent(main, Contents.get().getLineManager().getLineById("B2")));

		// follow returns the line's screen, where tapping a stop opens its next departures.
		Screens.clickRow(host.follow(), "Market Square");
		Activity departures = host.follow();

		assertTrue(departures instanceof NextDeparturesV2Activity);
		assertEquals("Market Square", ((TextView) departures.findViewById(R.id.stopName)).getText().toString());
		View list = departures.findViewById(R.id.results_list);
		// One destination per direction, in this order.
		assertEquals(Arrays.asList("Hospital", "Harbour"), Screens.shownTexts(list, R.id.name));
		// The first bubble may read "now"; the second one always shows a wait.
		assertEquals(2, secondDepartures(list).size());
		assertTrue(host.server.requests().contains("GET /InstantCore/sttl/v3/networks/3/lines/B2/stopAreas/SA_MARKET/schedules.json"));
	}

	@Test
	public void aStopTheBackendDoesNotKnowShowsThatNoDepartureIsAvailable() {
		main = Screens.home(host);
		// An intent for a stop area that the backend has no schedules for; the screen must show
		// its placeholder.
		main.startActivity(NextDeparturesV2NavigHelper.getIntent(main, Contents.get().getLineManager().getLineById("B2"),
				"SA_NOWHERE", "Nowhere", null));
		Activity departures = host.follow();

		TextView placeholder = (TextView) departures.findViewById(R.id.placeholder_text);
		assertTrue(placeholder.isShown());
		// Compared with the resource string, not a literal, so the test follows the app's wording.
		assertEquals(departures.getString(R.string.no_next_departure_available), placeholder.getText().toString());
		// The results list is hidden while the placeholder shows.
		assertEquals(View.GONE, departures.findViewById(R.id.results_list).getVisibility());
	}

	@Test
	public void aDepartureShowsItsVehicleTimetableAndTheStopsTimesheet() {
		// Tapping the Hospital departure opens the vehicle's timetable.
		Screens.clickRow(openMarketSquareDeparturesOfLine2(), "Hospital");
		Activity timetable = host.follow();

		assertTrue(timetable instanceof JourneyTimetableActivity);
		assertEquals(Arrays.asList("JOURNEY", "TIMETABLE", "LINE INFO"), tabTitles(timetable));
		// The stops the bus has passed already (Harbour, once it has left) are not listed.
		List<String> stops = Screens.shownTexts(timetable.findViewById(R.id.stops), R.id.name);
		// The list's length changes with the stops already passed, so only its last three entries
		// are compared.
		assertEquals(Arrays.asList("Market Square", "Old Bridge", "Hospital"), stops.subList(stops.size() - 3, stops.size()));
		TextView firstLast = (TextView) timetable.findViewById(R.id.firstLastDepartureInfoText);
		// Going the other way moves both times 5 minutes later: 06h04 to 06h09 and 21h34 to 21h39.
		assertEquals("First departure 06h04, last departure 21h34", firstLast.getText().toString());

		// The other way from the same stop, with the destination switch.
		View destination = timetable.findViewById(R.id.destinationSelection);
		destination.findViewById(R.id.imgSelection).performClick();
		// Takes what the switch started before the new destination is read.
		host.follow();

		assertEquals("Harbour", ((TextView) destination.findViewById(R.id.destName)).getText().toString());
		assertEquals("First departure 06h09, last departure 21h39", firstLast.getText().toString());
	}

	@Test
	public void theStopsTimesheetKeepsItsDestinationsWhenTheScreenIsRotated() {
		Screens.clickRow(openMarketSquareDeparturesOfLine2(), "Hospital");
		// host.rotate recreates the screen and returns the new instance, and follow then takes
		// what that instance starts.
		Activity timetable = host.rotate(host.follow());
		host.follow();

		View destination = timetable.findViewById(R.id.destinationSelection);
		destination.findViewById(R.id.imgSelection).performClick();
		host.follow();
		// After rotation the switch still turns to the other way, whose destination is Harbour.
		assertEquals("Harbour", ((TextView) destination.findViewById(R.id.destName)).getText().toString());
	}

	@Test
	public void searchingTheStopsByNameKeepsTheMatchingOnes() {
		main = Screens.home(host);
		main.findViewById(R.id.nextDeparturesButton).performClick();
		host.follow();
		// With no favourite yet, the favourites tab offers to search a stop.
		main.findViewById(R.id.buttonEmptyView).performClick();
		host.follow();
		final ListView stops = list(main, StopAdapter.class);
		// Twelve stops before searching; clearing the query must bring them all back.
		assertEquals(12, stops.getCount());

		SearchView search = (SearchView) main.getToolbar().getMenu().findItem(R.id.searchItem).getActionView();
		search.setIconified(false);
		// Only one stop name holds "bridge".
		search.setQuery("bridge", false);
		AppHost.waitUntil("the stops named so", () -> stops.getCount() == 1);

		assertEquals(Arrays.asList("Old Bridge"), Screens.shownTexts(stops, R.id.name));

		// An empty query stops the filtering.
		search.setQuery("", false);
		AppHost.waitUntil("every stop again", () -> stops.getCount() == 12);
	}

	@Test
	public void aFavouriteNextDepartureIsListedWithItsDeparturesInTheFavouritesTab() {
		Screens.clickRow(openMarketSquareDeparturesOfLine2(), "Hospital");
		Activity timetable = host.follow();

		// The LINE INFO tab holds the checkbox that saves this stop and direction as a favourite.
		selectTab(timetable, "LINE INFO");
		timetable.findViewById(R.id.currentFavoriteNextDepartures).findViewById(R.id.checkFavorite).performClick();
		// The toast confirms the favourite was saved before the tab is reopened.
		assertEquals(timetable.getString(R.string.favorite_added), ShadowToast.getTextOfLatestToast());
		// Request count at this point, so that only the requests sent after the favourite was
		// saved are searched below.
		int asked = host.server.requests().size();
		main.findViewById(R.id.nextDeparturesButton).performClick();
		host.follow();

		// The favourites tab now lists the stop as its only favourite.
		assertEquals(Arrays.asList("Market Square"), Screens.shownTexts(main.findViewById(R.id.pager), R.id.titleFavorite));
		View favourite = Screens.row(main, "Market Square");
		assertEquals(Arrays.asList("Hospital"), Screens.shownTexts(favourite, R.id.name));
		// One wait in the second bubbles, for the favourite's single destination.
		assertEquals(1, secondDepartures(favourite).size());
		assertTrue(host.server.requests().subList(asked, host.server.requests().size())
				.contains("POST /InstantCore/sttl/v3/timetables/nextdepartures.json"));
	}

	/** Line 2's next departures at Market Square, opened from the home screen as a line's stop does. */
	private Activity openMarketSquareDeparturesOfLine2() {
		main = Screens.home(host);
		main.startActivity(NextDeparturesV2NavigHelper.getIntent(main, Contents.get().getLineManager().getLineById("B2"),
				"SA_MARKET", "Market Square", null));
		// follow returns the next-departures screen that the intent started.
		return host.follow();
	}

	/** The schedules section, opened with the home screen's next-departures button, on the tab so titled. */
	private void openSchedulesTab(String title) {
		// Starts from a new home screen of the current network.
		openSchedulesTab(Screens.home(host), title);
	}

	/** Network 8's lines tab lists the lines, as its network has one operator whose lines it shows. */
	private void openSchedulesTab(MainInstantSystem home, String title) {
		// main is set here because each test reads it after this call.
		main = home;
		main.findViewById(R.id.nextDeparturesButton).performClick();
		host.follow();
		selectTab(main, title);
	}

	/** Taps the station field and the station named so in the list that it opens. */
	private static void pickStation(Activity screen, int fieldId, String name) {
		screen.findViewById(fieldId).performClick();
		// The station field opens a list dialog; the latest dialog is that one.
		ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < choices.getCount(); i++) {
			// The item is cast to CharSequence and compared by content with the station's name.
			if (name.contentEquals((CharSequence) choices.getItemAtPosition(i))) {
				// performItemClick runs the list's item listener as a tap on that row would.
				choices.performItemClick(choices.getChildAt(i), i, choices.getItemIdAtPosition(i));
				// Lets the dialog's dismissal and the selection's effects run before returning.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Fails with the name asked for when no item matches.
		throw new AssertionError("No station " + name);
	}

	private static void selectTab(Activity screen, String title) {
		TabLayout tabs = (TabLayout) screen.findViewById(R.id.sliding_tabs);
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// Tab texts are compared by content, so the title must match as shown, case included.
			if (title.contentEquals(tabs.getTabAt(i).getText())) {
				tabs.getTabAt(i).select();
				// Lets the selected tab's page settle before the test reads it.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// The message also lists the titles found, from tabTitles.
		throw new AssertionError("No tab " + title + " in " + tabTitles(screen));
	}

	private static List<String> tabTitles(Activity screen) {
		TabLayout tabs = (TabLayout) screen.findViewById(R.id.sliding_tabs);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// Titles in tab order, as shown.
			titles.add(tabs.getTabAt(i).getText().toString());
		}
		return titles;
	}

	/** The wait texts of the second departure bubbles shown, none of them empty. */
	private static List<String> secondDepartures(View root) {
		List<String> waits = new ArrayList<>();
		// Every shown second departure container adds its shown wait texts, in view order.
		for (View view : Screens.shownViews(root)) {
			if (view.getId() == R.id.container_departure2) {
				waits.addAll(Screens.shownTexts(view, R.id.departure_time_text));
			}
		}
		for (String wait : waits) {
			// An empty wait fails at once; the message lists all the waits found.
			assertTrue(waits.toString(), wait.length() > 0);
		}
		return waits;
	}

	/** The shown list of the screen whose adapter is of that class. */
	private static ListView list(Activity screen, Class<?> adapterClass) {
		for (View view : Screens.shownViews(screen.getWindow().getDecorView())) {
			// Returns the first shown ListView whose adapter is an instance of the class,
			// subclasses included.
			if (view instanceof ListView && adapterClass.isInstance(((ListView) view).getAdapter())) {
				return (ListView) view;
			}
		}
		// No shown list with such an adapter fails the test with the class's simple name.
		throw new AssertionError("No list of " + adapterClass.getSimpleName());
	}
}
