/*
 * Checks that tapping a tram on the line map lists the stops ahead, ending at that tram's
 * destination. The test picks the network through the settings and waits until the vehicles
 * request follows the destinations request. It then reads the same vehicle list straight from the
 * server and projects each vehicle onto the screen with the map's own projection. It taps the tram
 * farthest from every other mode's vehicle. The last stop listed must be the destination of some
 * vehicle within a finger's reach of that point.
 */
package com.is.android.views;

import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.enumeration.NetworkIds;
import com.is.android.model.Timetable;
import com.is.android.views.generic.GenericMapFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The line map, home of network CARSPASCAL: the vehicles running now; a tapped one shows the stops ahead. */
@RunWith(RobolectricTestRunner.class)
public class MapLineFragmentTest {

	/**
	 * Request lines exactly as the server records them in requests(), compared whole by indexOf
	 * and lastIndexOf.
	 */
	private static final String DESTINATIONS = "GET /InstantCore/sttl/v2/GetDestinations.json";
	private static final String VEHICLES = "GET /InstantCore/sttl/v1/GetVehicleJourneys.json";

	@Rule
	public final AppHost host = new AppHost();
	@Test
	public void showsTheVehiclesRunningNowAndATappedOnesStopsAhead() throws Exception {
		// chooseNetwork restarts the app on the chosen network, so the fragment in frame_container
		// is that network's home section.
		Fragment lineMap = Screens.chooseNetwork(host, NetworkIds.CARSPASCAL).getSupportFragmentManager().findFragmentById(R.id.frame_container);
		// The message is the fragment itself, so a failure shows which section came up instead.
		assertTrue(String.valueOf(lineMap), lineMap instanceof MapLineFragment);
		// The map draws the lines' stops, then asks for the vehicles.
		AppHost.waitUntil("the vehicles", () -> host.server.requests().lastIndexOf(VEHICLES) > host.server.requests().indexOf(DESTINATIONS)
				&& host.server.requests().contains(DESTINATIONS));
		// The wait above also needs DESTINATIONS to be present, because indexOf gives -1 when it
		// is absent and any vehicles request would then count as later.
		host.follow();

		// The tram farthest from the other modes' vehicles, where the stand-in says that it is now: a
		// finger's tap there reaches trams alone (two trams may be passing each other), whatever the minute.
		GoogleMap map = mapOf(lineMap);
		// A finger's reach is 24 dp in pixels: 24 px at density 1.0, 48 px at density 2.0.
		float reach = 24 * lineMap.getResources().getDisplayMetrics().density;
		List<JsonNode> vehicles = new ArrayList<>();
		// findValues gathers every vehiclejourneys field at any depth, and each array's elements
		// are flattened into one list.
		for (JsonNode found : new ObjectMapper().readTree(new URL(host.server.address() + "InstantCore/sttl/v1/GetVehicleJourneys.json?key=11"))
				.findValues("vehiclejourneys")) {
			found.forEach(vehicles::add);
		}
		// Each vehicle is matched with its nearest non-tram vehicle, and the tram with the largest
		// such gap is kept. For trams A and B and a bus C, with A 30 px from C and B 80 px from C,
		// B is kept with apart 80. With no non-tram vehicles, nearest stays Double.MAX_VALUE and
		// the first tram is kept.
		JsonNode tram = null;
		double apart = 0;
		for (JsonNode candidate : vehicles) {
			double nearest = Double.MAX_VALUE;
			for (JsonNode other : vehicles) {
				nearest = isTram(other) ? nearest : Math.min(nearest, distance(map, candidate, other));
			}
			if (isTram(candidate) && nearest > apart) {
				tram = candidate;
				apart = nearest;
			}
		}
		// Fails here when the list holds no tram at all.
		assertNotNull("a tram running", tram);
		// At 48 px of reach, a gap of 80 px passes.
		assertTrue("a tram out of the other vehicles' reach: " + apart, apart > reach);
		// Taps at the tram's screen point, not at a marker's bounds.
		tap(lineMap, map, position(tram));

		// The wait below needs the list to be shown and to have rows before its last item can be
		// read.
		final ListView stops = lineMap.getView().findViewById(R.id.listTimetableFragment);
		AppHost.waitUntil("the stops ahead", () -> stops.isShown() && stops.getAdapter() != null && stops.getAdapter().getCount() > 0);
		// The last row is the final stop ahead. The cast relies on the adapter's items being
		// Timetable objects.
		Timetable last = (Timetable) stops.getAdapter().getItem(stops.getAdapter().getCount() - 1);
		// The tap can land on any vehicle within reach, the chosen tram included at distance 0, so
		// each of their destinations is accepted.
		Set<String> tapped = new HashSet<>();
		for (JsonNode vehicle : vehicles) {
			if (distance(map, tram, vehicle) <= reach) {
				tapped.add(vehicle.path("destinationdisplay").asText());
			}
		}
		assertTrue(last.getStoppointname() + " ends none of " + tapped, tapped.contains(last.getStoppointname()));
	}

	/**
	 * A vehicle without a linemode of exactly "TRAM" counts as another mode.
	 */
	private static boolean isTram(JsonNode vehicle) {
		return "TRAM".equals(vehicle.path("linemode").asText());
	}

	/**
	 * The last child GenericMapFragment's map wins; the result is null when the section has none.
	 */
	private static GoogleMap mapOf(Fragment lineMap) {
		GoogleMap map = null;
		for (Fragment child : lineMap.getChildFragmentManager().getFragments()) {
			map = child instanceof GenericMapFragment ? ((GenericMapFragment) child).getMapView() : map;
		}
		return map;
	}

	/**
	 * A missing latitude or longitude reads as 0.0 through asDouble.
	 */
	private static LatLng position(JsonNode vehicle) {
		return new LatLng(vehicle.path("position").path("latitude").asDouble(), vehicle.path("position").path("longitude").asDouble());
	}

	/** How far apart the map shows two vehicles, in pixels. */
	private static double distance(GoogleMap map, JsonNode one, JsonNode other) {
		// The map's projection at call time is used, so the pixel distances follow the current
		// zoom and camera.
		Point a = map.getProjection().toScreenLocation(position(one));
		Point b = map.getProjection().toScreenLocation(position(other));
		// The straight-line distance: points (0,0) and (30,40) are 50 px apart.
		return Math.hypot(a.x - b.x, a.y - b.y);
	}

	/** A finger's tap on the screen where the map shows the position. */
	private static void tap(Fragment lineMap, GoogleMap map, LatLng position) {
		// toScreenLocation gives a point within the map view, so the view's offset in the window
		// is added. With origin (0,120) and point (200,300), the touch lands at (200,420).
		View mapView = lineMap.getView().findViewById(R.id.generic_map);
		int[] origin = new int[2];
		mapView.getLocationInWindow(origin);
		Point point = map.getProjection().toScreenLocation(position);
		View window = lineMap.getActivity().getWindow().getDecorView();
		// Down and up share one down time and one point, 50 ms apart, so the map sees a tap rather
		// than a drag.
		long down = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, origin[0] + point.x, origin[1] + point.y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, origin[0] + point.x, origin[1] + point.y, 0));
	}
}
