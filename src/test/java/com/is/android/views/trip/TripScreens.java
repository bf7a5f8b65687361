package com.is.android.views.trip;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.model.POI;
import com.is.android.model.StopArea;
import com.is.android.model.TripParameter;
import com.is.android.views.MainInstantSystem;
import com.is.android.views.SplashActivity;
import com.is.android.views.search.SearchTabActivity;
import com.is.android.views.trip.resultsv2.TripResultsV2Activity;
import com.is.android.views.trip.resultsv2.tab.TripResultsV2TabFragment;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps shared by the trip planning tests: the app started on its home screen, the trip section
 * opened from the drawer, a place picked through the search screen, a trip between two stop areas
 * of the stand-in backend, bounded waits and the texts a screen shows.
 */
public final class TripScreens {

	/**
	 * Leaves android.widget.Filter as Android runs it (performFiltering on the filter's own thread,
	 * publishResults on the thread that made the filter), where Robolectric's own shadow runs both on
	 * the caller's thread: the search screen filters from a Timer thread. Used with
	 * {@code @Config(shadows = TripScreens.DeviceFilter.class)}.
	 */
	@Implements(Filter.class)
	public static class DeviceFilter {
	}

	private TripScreens() {
	}

	/** Starts the app and skips the login that the splash offers, as a person does: the home screen. */
	public static MainInstantSystem home(AppHost host) {
		Activity screen = host.launch();
		if (screen instanceof SplashActivity) {
			screen.findViewById(R.id.ignoreButton).performClick();
			screen = host.follow();
		}
		return (MainInstantSystem) screen;
	}

	/**
	 * Opens the drawer, taps its trip planner item and lets the drawer close, as its frames would on
	 * a device (Robolectric draws none, so the drawer is settled by hand); the app then shows the
	 * trip search section.
	 */
	public static void openTripSection(MainInstantSystem main) throws Exception {
		DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
		drawer.openDrawer(GravityCompat.START, false);
		idle(100);
		NavigationView navigation = main.findViewById(R.id.navigation_view);
		navigation.getMenu().performIdentifierAction(R.id.nav_trip, 0);
		for (int frame = 0; frame < 60 && drawer.isDrawerOpen(GravityCompat.START); frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawer.computeScroll();
		}
		idle(100);
	}

	/**
	 * Taps a place field of the screen, types the query in the search screen that opens, waits for
	 * the place named so among the results, taps it and hands the search screen's result back.
	 */
	public static void pick(AppHost host, Activity screen, int field, String query, String name) throws Exception {
		screen.findViewById(field).performClick();
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(host.app).getNextStartedActivity();
		SearchTabActivity search = Robolectric.buildActivity(SearchTabActivity.class, started.intent).setup().get();
		search.searchView.setQuery(query, false);
		final ListView list = search.findViewById(R.id.list);
		int position = -1;
		for (long end = System.currentTimeMillis() + 5000; position < 0 && System.currentTimeMillis() < end; ) {
			idle(50);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				if (item instanceof POI && ((POI) item).getData() != null && name.equals(((POI) item).getData().getName())) {
					position = i;
				}
			}
		}
		if (position < 0) {
			fail("The search screen offered no " + name + " for " + query);
		}
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		assertTrue(search.isFinishing());
		shadowOf(screen).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		idle(50);
	}

	/**
	 * The trip from Riverside Station to North Park, both stop areas of the backend's data, leaving
	 * tomorrow at 08:00: on line T1 (a tram every 8 minutes from 05:30, 11 minutes between them)
	 * the backend answers the 08:02 and the 08:10 runs.
	 */
	public static TripParameter stationToNorthParkTomorrowAtEight() {
		TripParameter trip = new TripParameter();
		trip.setFrom(new POI(-1, 1, stopArea("SA_STATION", "Riverside Station", 45.7600, 4.8260)));
		trip.setTo(new POI(-1, 1, stopArea("SA_NORTHPARK", "North Park", 45.7790, 4.8580)));
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		tomorrow.set(Calendar.HOUR_OF_DAY, 8);
		tomorrow.set(Calendar.MINUTE, 0);
		tomorrow.set(Calendar.SECOND, 0);
		trip.setDepartureTime(tomorrow.getTime());
		trip.clearArrivalTime();
		trip.setType(TripParameter.TripType.TRIP);
		return trip;
	}

	private static StopArea stopArea(String id, String name, double lat, double lon) {
		StopArea stopArea = new StopArea();
		stopArea.setId(id);
		stopArea.setType("STOPAREA");
		stopArea.setName(name);
		stopArea.setCity("Riverside");
		stopArea.setLat(lat);
		stopArea.setLon(lon);
		return stopArea;
	}

	/** Runs the main looper (and its clock) for about the given time, letting network answers arrive. */
	public static void idle(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles until the condition holds, at most five seconds. */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 5000; !condition.call(); ) {
			if (System.currentTimeMillis() > end) {
				fail("Waited in vain for " + what);
			}
			idle(20);
		}
	}

	/** The texts of a view's shown text views, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString().trim());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** The item views that a list shows, each as its texts. */
	public static List<List<String>> rows(RecyclerView list) {
		List<List<String>> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(texts(list.getChildAt(i)));
		}
		return rows;
	}

	/** The list of the results screen's tab of the given type (1: public transport). */
	public static RecyclerView resultsTab(TripResultsV2Activity results, int type) {
		Fragment tabs = results.getSupportFragmentManager().findFragmentById(R.id.trip_results_tab_fragment_container);
		for (Fragment fragment : tabs.getChildFragmentManager().getFragments()) {
			if (fragment instanceof TripResultsV2TabFragment && fragment.getArguments().getInt(TripResultsV2TabFragment.EXTRA_TAB_TYPE) == type) {
				return fragment.getView().findViewById(android.R.id.list);
			}
		}
		throw new AssertionError("No results tab of type " + type);
	}
}
