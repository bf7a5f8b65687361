package com.is.android.views.userjourneys.navigation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;
import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.views.generic.GenericMapFragment;
import com.is.android.views.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Navigation of a ride: the push that proposes the user's journey to drive opens the navigation,
 * whose tracking sends the user's positions to the backend, which keeps them on the ride; the push
 * of the passenger's start shows on it.
 */
@RunWith(RobolectricTestRunner.class)
public class MapNavigationActivityTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void aPushOpensTheRideWhoseTrackingSendsThePositions() throws Exception {
		Screens.logIn(host, Screens.ALICE_EMAIL, Screens.ALICE_PASSWORD);
		shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Screens.home(host);
		Screens.notificationSound(host);
		push("type", "NEWJOURNEY", "journeyid", "UJ_AD_ALICE_1_20300603_OUT", "ridesharingtype", "DRIVER");
		final Activity navigation = Screens.tapNotification(host, "New journey proposed");
		LocationManager manager = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
		Location station = new Location(LocationManager.GPS_PROVIDER);
		station.setLatitude(45.7601);
		station.setLongitude(4.8259);
		station.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).simulateLocation(station);

		// Recentring frames the ride, from Riverside Station to 5 Elm Avenue, once it is loaded.
		AppHost.waitUntil("the ride on the map", () -> {
			navigation.findViewById(R.id.recenterButton).performClick();
			return Math.abs(centre(navigation).latitude - 45.769) < 0.002;
		});
		assertEquals(4.841, centre(navigation).longitude, 0.002);
		AppHost.waitUntil("the positions sent", () -> host.server.requests().contains("GET /InstantCore/sttl/v1/UpdateRide.json"));

		push("type", "PASSENGERSTARTED", "userjourneyid", "UJ_AD_BOB_PASSENGER_20300603_OUT", "useralias", "Bob L.");
		assertNotNull(Screens.shownText(navigation.findViewById(R.id.messageBarContainer), "Bob L. (passenger) has started the journey"));
	}

	private static LatLng centre(Activity navigation) {
		return ((GenericMapFragment) ((MapNavigationActivity) navigation).getSupportFragmentManager()
				.findFragmentById(R.id.generic_map)).getMapView().getCameraPosition().target;
	}

	/** A push with these data entries (key, value, ...), delivered as the host does. */
	private void push(String... data) {
		Map<String, String> message = new LinkedHashMap<>();
		for (int i = 0; i < data.length; i += 2) {
			message.put(data[i], data[i + 1]);
		}
		Screens.push(host, message);
	}
}
