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
import com.is.android.model.Timetable;
import com.is.android.views.generic.GenericMapFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The line map, home of network 11: the vehicles running now; a tapped one shows the stops ahead. */
@RunWith(RobolectricTestRunner.class)
public class MapLineFragmentTest {

	private static final String DESTINATIONS = "GET /InstantCore/sttl/v2/GetDestinations.json";
	private static final String VEHICLES = "GET /InstantCore/sttl/v1/GetVehicleJourneys.json";

	@Rule
	public final AppHost host = new AppHost();
	@Test
	public void showsTheVehiclesRunningNowAndATappedOnesStopsAhead() throws Exception {
		Fragment lineMap = Screens.chooseNetwork(host, 11).getSupportFragmentManager().findFragmentById(R.id.frame_container);
		assertTrue(String.valueOf(lineMap), lineMap instanceof MapLineFragment);
		// The map draws the lines' stops, then asks for the vehicles.
		AppHost.waitUntil("the vehicles", () -> host.server.requests().lastIndexOf(VEHICLES) > host.server.requests().indexOf(DESTINATIONS)
				&& host.server.requests().contains(DESTINATIONS));
		host.follow();

		// A tram, where the stand-in says that it is now.
		JsonNode vehicle = null;
		for (JsonNode found : new ObjectMapper().readTree(new URL(host.server.address() + "InstantCore/sttl/v1/GetVehicleJourneys.json?key=11"))
				.findValues("vehiclejourneys")) {
			for (JsonNode running : found) {
				vehicle = "TRAM".equals(running.path("linemode").asText()) ? running : vehicle;
			}
		}
		assertNotNull("a tram running", vehicle);
		tap(lineMap, new LatLng(vehicle.path("position").path("latitude").asDouble(), vehicle.path("position").path("longitude").asDouble()));

		final ListView stops = lineMap.getView().findViewById(R.id.listTimetableFragment);
		AppHost.waitUntil("the stops ahead", () -> stops.isShown() && stops.getAdapter() != null && stops.getAdapter().getCount() > 0);
		Timetable last = (Timetable) stops.getAdapter().getItem(stops.getAdapter().getCount() - 1);
		assertEquals(vehicle.path("destinationdisplay").asText(), last.getStoppointname());
	}

	/** A finger's tap on the screen where the map shows the position. */
	private static void tap(Fragment lineMap, LatLng position) {
		GoogleMap map = null;
		for (Fragment child : lineMap.getChildFragmentManager().getFragments()) {
			map = child instanceof GenericMapFragment ? ((GenericMapFragment) child).getMapView() : map;
		}
		View mapView = lineMap.getView().findViewById(R.id.generic_map);
		int[] origin = new int[2];
		mapView.getLocationInWindow(origin);
		Point point = map.getProjection().toScreenLocation(position);
		View window = lineMap.getActivity().getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, origin[0] + point.x, origin[1] + point.y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, origin[0] + point.x, origin[1] + point.y, 0));
	}
}
