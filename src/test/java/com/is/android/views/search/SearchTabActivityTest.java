package com.is.android.views.search;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.model.Flight;
import com.is.android.model.POI;
import com.is.android.views.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The places search screen as the trip search's fields open it: places found by name, recent
 * searches and last trips, and the airport's flights.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchTabActivityTest.DeviceFilter.class)
public class SearchTabActivityTest {

	/**
	 * Robolectric's own Filter shadow filters and publishes on the calling thread (the search's
	 * timer thread); without it android.widget.Filter publishes on the main thread, as on a device.
	 */
	@Implements(Filter.class)
	public static class DeviceFilter {
	}

	private AppHost host;
	private Activity main;
	private ShadowActivity.IntentForResult searchRequest;

	@Before
	public void openTripSearch() throws Exception {
		host = new AppHost();
		main = host.launch();
		if (main instanceof SplashActivity) {
			main.findViewById(R.id.ignoreButton).performClick();
			main = host.follow();
		}
		runStartedServices(host);
		openSection(main, R.id.nav_trip);
		host.follow();
	}

	@After
	public void stopBackend() {
		host.stop();
	}

	@Test
	public void typingANameListsTheBackendsPlacesAndThePickedOneFillsTheField() {
		SearchTabActivity search = openSearchFrom(R.id.destinationText);

		pick(search, type(search, "quay", "12 Quay Street"), "12 Quay Street");

		assertTrue(host.server.requests().contains("GET /InstantCore/sttl/v1/GetPlaces.json"));
		assertEquals("12 Quay Street", text(R.id.destinationText));
	}

	@Test
	public void picksAndSearchesAreOfferedAgainAsRecentSearchesAndLastTrips() {
		SearchTabActivity search = openSearchFrom(R.id.originText);
		pick(search, type(search, "university", "University"), "University");
		search = openSearchFrom(R.id.destinationText);
		pick(search, type(search, "quay", "12 Quay Street"), "12 Quay Street");
		main.findViewById(R.id.search).performClick();
		// The results screen covers the trip search; the person comes back from it.
		assertTrue(shadowOf(host.app).getNextStartedActivity() != null);
		coverAndUncover(main);

		RecyclerView lastTrips = (RecyclerView) main.findViewById(R.id.last_trip_searches);
		assertEquals(1, lastTrips.getAdapter().getItemCount());
		assertTrue(texts(lastTrips).contains("12 Quay Street, Riverside"));
		search = openSearchFrom(R.id.destinationText);
		String recent = search.getResources().getStringArray(R.array.sections_search)[0];
		assertEquals(listOf(recent, "12 Quay Street", "University"), names((ListView) search.findViewById(R.id.list)).subList(1, 4));
	}

	@Test
	public void theAirportsDeparturesAreListedAndOnlyAFlightNotCancelledIsPicked() {
		SearchTabActivity search = openSearchFrom(R.id.destinationText);
		((ViewPager) search.findViewById(R.id.pager)).setCurrentItem(1);
		ListView flights = waitForList(search, android.R.id.list, new Predicate<ListView>() {
			@Override
			public boolean test(ListView list) {
				return list.getAdapter().getCount() == 2;
			}
		});

		assertEquals(listOf("RA101", "RA205"), flightNumbers(flights));
		flights.performItemClick(null, 1, 1);
		assertEquals(search.getString(R.string.cancel_flight), ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());
		flights.performItemClick(null, 0, 0);
		returnResult(search);
		assertTrue(text(R.id.destinationText).startsWith("RA101,Capital City ("));
	}

	/** Opens a drawer section as a person does: drawer open, item tapped, drawer closed. */
	public static void openSection(Activity main, int itemId) {
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		drawer.openDrawer(GravityCompat.START, false);
		((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(itemId, 0);
		drawer.closeDrawer(GravityCompat.START, false);
	}

	/** Runs the intent services that the app has started, as the system would. */
	@SuppressWarnings("unchecked")
	public static void runStartedServices(AppHost host) throws ClassNotFoundException {
		for (Intent started; (started = shadowOf(host.app).getNextStartedService()) != null; ) {
			Class<? extends IntentService> service = (Class<? extends IntentService>) Class.forName(started.getComponent().getClassName());
			Robolectric.buildIntentService(service, started).create().handleIntent();
		}
		host.follow();
	}

	/** The activity stopped under another screen, then shown again, as when that screen closes. */
	public static void coverAndUncover(Activity activity) {
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnStop(activity);
		instrumentation.callActivityOnRestart(activity);
		instrumentation.callActivityOnStart(activity);
		instrumentation.callActivityOnResume(activity);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into the search field and waits until the list, which the backend's answer completes, holds that place. */
	public static ListView type(SearchTabActivity search, String text, final String expected) {
		search.searchView.setQuery(text, false);
		return waitForList(search, R.id.list, new Predicate<ListView>() {
			@Override
			public boolean test(ListView list) {
				return names(list).contains(expected);
			}
		});
	}

	/** Runs the main thread until the list shows and passes the check, for five seconds at most. */
	public static ListView waitForList(Activity screen, int listId, Predicate<ListView> ready) {
		ListView list = null;
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			list = (ListView) screen.findViewById(listId);
			if (list != null && list.getAdapter() != null && ready.test(list)) {
				return list;
			}
			sleep();
		}
		return list;
	}

	private SearchTabActivity openSearchFrom(int fieldId) {
		main.findViewById(fieldId).performClick();
		searchRequest = shadowOf(main).peekNextStartedActivityForResult();
		return (SearchTabActivity) host.follow();
	}

	/** Taps the first row holding that place, then hands the screen's result back to the trip search. */
	private void pick(SearchTabActivity search, ListView list, String name) {
		int position = names(list).indexOf(name);
		assertTrue(name + " in " + names(list), position >= 0);
		list.performItemClick(null, position, position);
		returnResult(search);
	}

	private void returnResult(SearchTabActivity search) {
		assertTrue(search.isFinishing());
		shadowOf(main).receiveResult(searchRequest.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		host.follow();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Names of the list's rows: a header's title, a place's name, null for the "my position" row. */
	public static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			POI poi = (POI) list.getAdapter().getItem(i);
			names.add(poi == null ? null : poi.getMode() == 0 ? poi.getHeaderName() : poi.getData().getName());
		}
		return names;
	}

	private static List<String> flightNumbers(ListView list) {
		List<String> numbers = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			numbers.add(((Flight) list.getAdapter().getItem(i)).getAirlineflight());
		}
		return numbers;
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	private static List<String> listOf(String... values) {
		List<String> list = new ArrayList<>();
		for (String value : values) {
			list.add(value);
		}
		return list;
	}

	private static void sleep() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
