/*
 * Robolectric tests on a tall 360 by 1200 dp screen with the DeviceFilter shadow, logged in before
 * each test. Most tests start from carpoolAds, which searches a trip in the trip section and
 * returns the first results tab once it holds more than one row; a row then opens the ad, and from
 * there the reply stepper, the message screen or the driver's profile, each taken with
 * host.follow. The reply stepper is walked with next, which waits for a step to be ready before
 * tapping Next. The last test reaches ads from a car-pool park screen instead, after granting
 * location and placing the device.
 */
package com.is.android.views.ads;

import android.Manifest;
import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.views.MainInstantSystem;
import com.is.android.views.Screens;
import com.is.android.views.trip.TripScreens;
import com.is.android.views.trip.resultsv2.TripResultsV2Activity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ads of other users found for a trip, in the trip results' carpool tab or from a car-pool
 * park's screen, and the replies to them: the backend's users Bob and Carol drive from Riverside
 * Station to North Park every day, at 07:45 and 08:15, and Carol from Market Square to the Stadium
 * car-pool area at 18:00; their next runs are found for a trip leaving now.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.DeviceFilter.class, qualifiers = "w360dp-h1200dp")
public class RideSharingAdsTest {

	@Rule
	public final AppHost host = new AppHost();

	@Before
	public void logIn() throws Exception {
		Screens.logIn(host, Screens.ALICE_EMAIL, Screens.ALICE_PASSWORD);
	}

	@Test
	public void findsTheAdsThatGoFromAndToTheTripsPlaces() throws Exception {
		RecyclerView ads = carpoolAds();

		List<List<String>> rows = Screens.rowTexts(ads);
		// Each row's shown texts, in order: a rating, departure time, origin, arrival time,
		// destination and a percentage; the two rows are the two morning runs.
		assertEquals(Arrays.asList(Arrays.asList("4.7", "07h45", "Riverside Station", "07h53", "North Park", "100%"),
				Arrays.asList("4.0", "08h15", "Riverside Station", "08h23", "North Park", "100%")), rows);
	}

	@Test
	public void repliesToADriversAdForADayOfItsCalendar() throws Exception {
		// clickRow taps the row that shows this text, here the earlier of the two ads.
		Screens.clickRow(carpoolAds(), "07h45");
		// The first follow returns the ad's screen, whose contact button starts the reply stepper.
		host.follow().findViewById(R.id.contactButton).performClick();
		final Activity reply = host.follow();
		// Two steps in a row each wait for a non-empty address text in the frame container before
		// Next is tapped.
		next(reply, () -> Screens.text(reply.findViewById(R.id.frame_container), R.id.addressText).length() > 0);
		next(reply, () -> Screens.text(reply.findViewById(R.id.frame_container), R.id.addressText).length() > 0);
		// The ad's calendar fills after a delay; firstFreeSeat returns null until an enabled hour
		// is shown.
		AppHost.waitUntil("the days of the ad", () -> firstFreeSeat(reply) != null);
		firstFreeSeat(reply).performClick();
		// A supplier that is always true taps Next at once, as the hour just tapped is all this
		// step needs.
		next(reply, () -> true);
		AppHost.waitUntil("the recap", () -> reply.findViewById(R.id.content).isShown());
		// Only indexes 0 to 6 and 8 are checked; index 7, right after "Dates", is left out of the
		// comparison.
		List<String> recap = Screens.shownTexts(reply.findViewById(R.id.content));
		assertEquals(Arrays.asList("Ride with Bob L.", "Bob L. will be told about your request", "Meeting point", "40 Market Street 10100 Riverside",
				"Drop-off point", "5 Elm Avenue 10300 Riverside", "Dates"), recap.subList(0, 7));
		assertEquals("Price: 2.5 €", recap.get(8));
		// The last Next sends the request and closes the stepper, so the next activity followed is
		// the main screen.
		next(reply, () -> true);

		assertTrue(host.follow() instanceof MainInstantSystem);
		// Counting with frequency makes a doubled submission fail as well as a missing one.
		assertEquals(1, Collections.frequency(host.server.requests(), "POST /InstantCore/sttl/v1/ads/AD_BOB_DRIVER/requests"));
	}

	@Test
	public void showsADriversPublicProfileFromTheAdsPhoto() throws Exception {
		Screens.clickRow(carpoolAds(), "07h45");
		// The photo on the ad's screen opens the driver's public profile.
		host.follow().findViewById(R.id.user_photo).performClick();
		final Activity profile = host.follow();
		// The profile fills later; its vehicle view being shown marks the end of loading.
		AppHost.waitUntil("the profile", () -> profile.findViewById(R.id.vehicleView).isShown());

		assertEquals(Arrays.asList("Bob L.", "(3 ratings)", "Preferences", "Smokers accepted", "Vehicle", "Renault Clio (Blue)", "4", "Seats"),
				Screens.shownTexts(profile.findViewById(android.R.id.content)));
	}

	@Test
	public void sendsAMessageToADriverPaidOnlineOnly() throws Exception {
		// The 08h15 row's contact button opens a message screen rather than the stepper.
		Screens.clickRow(carpoolAds(), "08h15");
		host.follow().findViewById(R.id.contactButton).performClick();
		final Activity request = host.follow();
		// The message comes prefilled with the trip's origin and destination.
		assertTrue(Screens.text(request.findViewById(android.R.id.content), R.id.messageText).contains("Riverside Station - North Park"));
		request.findViewById(R.id.sendButton).performClick();

		// isFinishing turns true once the message screen closes after sending.
		AppHost.waitUntil("the message to be sent", request::isFinishing);
		assertTrue(host.server.requests().contains("POST /InstantCore/sttl/v1/ads/AD_CAROL_DRIVER/manual_requests"));
	}

	@Test
	public void listsTheAdsToACarPoolParkFromItsScreen() throws Exception {
		// Granting the permission lets the app read the position that locateAt then gives the
		// device.
		shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Screens.locateAt(host, 45.7640, 4.8360);
		final Fragment otherModes = Screens.openSection(Screens.home(host), R.id.nav_other_modes);
		TabLayout tabs = otherModes.getView().findViewById(R.id.sliding_tabs);
		// Selects the last tab by index, getTabCount() - 1, so this relies on the car-pool parks
		// tab staying last.
		tabs.getTabAt(tabs.getTabCount() - 1).select();
		final View pager = otherModes.getView().findViewById(R.id.pager);
		// The parks tab fills after a delay; polling waits for the park's name to show.
		AppHost.waitUntil("the car-pool parks", () -> Screens.shownText(pager, "Stadium car-pool area") != null);
		Screens.clickRow(pager, "Stadium car-pool area");
		host.follow().findViewById(R.id.buttonListRideSharingAd).performClick();
		Activity ads = host.follow();

		// The first three texts are compared in order; the driver's name only has to appear
		// somewhere in the list.
		List<String> ad = Screens.shownTexts(ads.findViewById(android.R.id.list));
		assertEquals(Arrays.asList("Market Square", "Stadium car-pool area", "1.5 €"), ad.subList(0, 3));
		assertTrue(ad.contains("Carol N."));
	}

	/** Waits until the step shown is ready, then taps Next. */
	private static void next(Activity stepper, BooleanSupplier ready) {
		AppHost.waitUntil("the step to be ready", ready);
		stepper.findViewById(R.id.stepper_next).performClick();
	}

	/** The first hour of the calendar shown that can be booked. */
	private static View firstFreeSeat(Activity reply) {
		// Screens.shownViews walks the shown views under the window's decor view, and the first
		// enabled checkHour in that order is returned; disabled hours are skipped.
		for (View view : Screens.shownViews(reply.getWindow().getDecorView())) {
			if (view.getId() == R.id.checkHour && view.isEnabled()) {
				return view;
			}
		}
		// Null lets the caller's waitUntil keep polling until the calendar has loaded.
		return null;
	}

	/** The trip from Riverside Station to North Park searched from the trip section; its carpool tab once filled. */
	private RecyclerView carpoolAds() {
		MainInstantSystem main = Screens.home(host);
		Screens.openSection(main, R.id.nav_trip);
		// pickPlace types the partial query into the field and picks the suggestion with the full
		// name.
		Screens.pickPlace(host, main, R.id.originText, "Riverside St", "Riverside Station");
		Screens.pickPlace(host, main, R.id.destinationText, "North P", "North Park");
		main.findViewById(R.id.search).performClick();
		// Tab 0 of the results is the carpool tab whose rows the tests read.
		final RecyclerView ads = TripScreens.resultsTab((TripResultsV2Activity) host.follow(), 0);
		// More than one row means both expected ads have arrived before any test reads or taps
		// them.
		AppHost.waitUntil("the ads found", () -> Screens.rowTexts(ads).size() > 1);
		return ads;
	}
}
