package com.is.android.views.userjourneys.navigation;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.views.generic.GenericMapFragment;
import com.is.android.views.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Navigation of a ride: Bob, on his phone, rides with Alice's drive, and she accepts his request;
 * the push that told her of his journey opens the navigation, whose tracking sends her positions to
 * the backend, which keeps them on the ride; the backend pushes his start to her, shown on it.
 */
@RunWith(RobolectricTestRunner.class)
public class MapNavigationActivityTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void aPushOpensTheRideWhoseTrackingSendsThePositionsAndWhosePassengerStarts() throws Exception {
		String bobsJourney = aliceAcceptsBob();
		final Activity navigation = Screens.tapNotification(host, "New journey proposed");
		Screens.locateAt(host, 45.7601, 4.8259);

		// Recentring frames the ride, from Riverside Station to 5 Elm Avenue, once it is loaded.
		AppHost.waitUntil("the ride on the map", () -> {
			navigation.findViewById(R.id.recenterButton).performClick();
			return Math.abs(centre(navigation).latitude - 45.769) < 0.002;
		});
		assertEquals(4.841, centre(navigation).longitude, 0.002);
		AppHost.waitUntil("the positions sent", () -> host.server.requests().contains("GET /InstantCore/sttl/v1/UpdateRide.json"));

		// Bob starts his ride.
		Screens.call(host, "GET", "InstantCore/sttl/v1/UpdateRide.json?key=3&action=0&userjourneyid=" + bobsJourney + "&position=45.7600,4.8260", null, null);
		for (Map<String, String> push : host.server.pushesSent()) {
			Screens.push(host, push);
		}
		assertNotNull(Screens.shownText(navigation.findViewById(R.id.messageBarContainer), "Bob L. (passenger) has started the journey"));
	}

	@Test
	public void aPickupDeclinedWithNoIsNotSentWhenAskedAgain() throws Exception {
		String bobsJourney = aliceAcceptsBob();
		// Bob has started before she opens the navigation, so his row offers the pickup.
		Screens.call(host, "GET", "InstantCore/sttl/v1/UpdateRide.json?key=3&action=1&userjourneyid=" + bobsJourney + "&position=45.7600,4.8260", null, null);
		final Activity navigation = Screens.tapNotification(host, "New journey proposed");
		final View users = navigation.findViewById(R.id.otherUsersPager);
		AppHost.waitUntil("his pickup offered", () -> Screens.shownText(users, "Pick up") != null);
		int sent = Collections.frequency(host.server.requests(), "GET /InstantCore/sttl/v1/SendRideSharingRequest.json");

		// She answers No, asks again 10 s later, and answers No again once the first 30 s are over.
		users.findViewById(R.id.rideInButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
		AppHost.passTime(Duration.ofSeconds(10));
		users.findViewById(R.id.rideInButton).performClick();
		AppHost.passTime(Duration.ofSeconds(25));
		ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();

		// Her third answer, OK, is the only pickup sent.
		users.findViewById(R.id.rideInButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
		AppHost.waitUntil("her pickup", () -> Screens.shownText(users, "Waiting for confirmation") != null);
		assertEquals(sent + 1, Collections.frequency(host.server.requests(), "GET /InstantCore/sttl/v1/SendRideSharingRequest.json"));
	}

	/** Bob, on his phone, rides with her drive of 3 June; she hears of his request and accepts it. */
	private String aliceAcceptsBob() throws Exception {
		Screens.logIn(host, Screens.ALICE_EMAIL, Screens.ALICE_PASSWORD);
		shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Screens.home(host);
		Screens.notificationSound(host);
		String bob = Screens.logInElsewhere(host, "bob@riverside.example", "riverside2");
		String bobsJourney = Screens.call(host, "POST", "InstantCore/sttl/v1/userjourneys", "{\"journeyid\": \"DYN_UJ_AD_ALICE_1_20300603_OUT\"}", bob)
				.path("id").asText();
		for (Map<String, String> push : host.server.pushesSent()) {
			Screens.push(host, push);
		}
		final Activity room = Screens.tapNotification(host, "New request");
		AppHost.waitUntil("his request", () -> Screens.shownText(room.findViewById(R.id.requests_area), "Accept") != null);
		Screens.shownText(room.findViewById(R.id.requests_area), "Accept").performClick();
		AppHost.waitUntil("his request accepted", () -> Screens.shownText(room.findViewById(R.id.requests_area), "Request accepted") != null);
		room.finish();
		return bobsJourney;
	}

	private static LatLng centre(Activity navigation) {
		return ((GenericMapFragment) ((MapNavigationActivity) navigation).getSupportFragmentManager()
				.findFragmentById(R.id.generic_map)).getMapView().getCameraPosition().target;
	}
}
