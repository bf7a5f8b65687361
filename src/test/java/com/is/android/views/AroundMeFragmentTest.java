/*
 * Drives the around-me section through AppHost against its backend, with fine location granted
 * before each test. Each test sets the device's position with Screens.locateAt, opens the section
 * from home, and then waits with AppHost.waitUntil for what the position leads to. Inside the
 * network, that is markers on the map and a tapped stop's departures. Outside it, that is a notice
 * with no request made. In demo mode, it is a list of rows. The map helper finds the GoogleMap
 * inside the section's child fragments, and tap turns a geographic position into window pixels so
 * a real touch reaches the map.
 */
package com.is.android.views;

import android.Manifest;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.is.android.AppHost;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.views.generic.GenericMapFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "Around me" (drawer section 4): the places near the user's location, on the map. */
@RunWith(RobolectricTestRunner.class)
public class AroundMeFragmentTest {

	/**
	 * The request line as the server records it; requests().contains on it tells whether the
	 * section asked the backend for places at all.
	 */
	private static final String AROUND_ME = "GET /InstantCore/sttl/v2/GetAroundMe.json";

	@Rule
	public final AppHost host = new AppHost();

	/**
	 * JUnit runs the rule's before() first, so this grant is made once the backend serves and
	 * before any screen of the test opens.
	 */
	@Before
	public void grantLocation() {
		shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	@Test
	public void marksThePlacesAroundTheUserAndATappedStopShowsItsNextDepartures() throws Exception {
		Screens.locateAt(host, 45.7640, 4.8360); // Market Square
		final Fragment aroundMe = Screens.openSection(Screens.home(host), R.id.nav_aroundme);
		final GoogleMap map = map(aroundMe);
		// The wait below takes any camera target other than this point as the map having moved to
		// fit the places found.
		final LatLng networkCentre = Contents.get().getNetwork().getPosition();

		// Both halves are needed: the request alone does not mean the camera has moved yet, and a
		// camera moved for another reason does not mean the places came.
		AppHost.waitUntil("the map to fit the places found",
				() -> host.server.requests().contains(AROUND_ME) && !map.getCameraPosition().target.equals(networkCentre));
		// Old Bridge, one of the stops found, stands alone on the map: line 2 both ways, line 3
		// (which ends there) one way.
		tap(aroundMe, map, new LatLng(45.77, 4.83));
		final View departures = aroundMe.getView().findViewById(R.id.listContainer);
		final ListView list = (ListView) departures.findViewById(android.R.id.list);
		// The adapter may be unset or empty until the timetable answer is shown, so both are
		// checked before counting rows.
		AppHost.waitUntil("the stop's departures", () -> list.getAdapter() != null && !list.getAdapter().isEmpty());

		assertEquals(3, list.getAdapter().getCount());
		// Compared as sets, so the order of the departure rows is not asserted.
		assertEquals(new HashSet<>(Arrays.asList("Hospital", "Harbour", "Stadium")),
				new HashSet<>(Screens.shownTexts(departures, R.id.name)));
		assertTrue(host.server.requests().contains("GET /InstantCore/sttl/v2/GetXStopTimetables.json"));
	}

	@Test
	public void outsideTheNetworkSaysSoAndAsksNothing() throws Exception {
		// A position far outside the network's area.
		Screens.locateAt(host, 48.8566, 2.3522);
		final Fragment aroundMe = Screens.openSection(Screens.home(host), R.id.nav_aroundme);

		AppHost.waitUntil("the out-of-network notice", () -> aroundMe.getView().findViewById(R.id.outOfbounds).isShown());
		assertEquals(aroundMe.getString(R.string.outsideBounds),
				Screens.shownTexts(aroundMe.getView(), R.id.outOfboundsText).get(0));
		// No around-me request means the section stopped before asking the backend.
		assertFalse(host.server.requests().contains(AROUND_ME));
	}

	/**
	 * A 2000dp-tall screen, because a RecyclerView creates child views only for rows that fit, and
	 * the wait below needs more than five children.
	 */
	@Test
	@Config(qualifiers = "w360dp-h2000dp")
	public void inDemoModeListsThePlacesAroundWithTheirDistance() throws Exception {
		Screens.locateAt(host, 45.7640, 4.8360); // Market Square
		MainInstantSystem main = Screens.home(host);
		Screens.openSection(main, R.id.nav_settings);
		Screens.turnOnDemoMode(main);
		// The drawer's sections are made as the app starts: the person starts it again.
		final Fragment aroundMe = Screens.openSection(Screens.home(host), R.id.nav_aroundme);
		final RecyclerView list = aroundMe.getView().findViewById(android.R.id.list);
		AppHost.waitUntil("the places around", () -> list.getChildCount() > 5);

		// The bike station of Market Square pulses its real-time counts.
		assertTrue(Screens.rowTexts(list).toString(), Screens.rowTexts(list).contains(
				Arrays.asList("Market Square", "45m away", "Market Square", "7", "Bikes", "8", "Stands")));
	}

	/**
	 * Returns the GoogleMap of the first GenericMapFragment among the section's child fragments,
	 * and fails with an AssertionError if there is none.
	 */
	private static GoogleMap map(Fragment aroundMe) {
		for (Fragment child : aroundMe.getChildFragmentManager().getFragments()) {
			if (child instanceof GenericMapFragment) {
				return ((GenericMapFragment) child).getMapView();
			}
		}
		throw new AssertionError("No map on " + aroundMe);
	}

	/** A finger's tap on the screen where the map shows the position. */
	private static void tap(Fragment aroundMe, GoogleMap map, LatLng position) {
		View mapView = aroundMe.getView().findViewById(R.id.generic_map);
		int[] origin = new int[2];
		mapView.getLocationInWindow(origin);
		// toScreenLocation gives pixels relative to the map view's top left, so the map's origin
		// in the window is added. For example, origin (0, 200) and point (180, 300) give a touch
		// at (180, 500).
		Point point = map.getProjection().toScreenLocation(position);
		float x = origin[0] + point.x;
		float y = origin[1] + point.y;
		View window = aroundMe.getActivity().getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		// Both events share the same down time, and the up comes 50 ms later, well inside a long
		// press's timeout, so the map sees a tap.
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
