/*
 * Robolectric tests that log in before each test, store a home and a work favourite directly
 * through the favourite manager, open the ads section and then drive the home-to-work quick ad
 * form. The helpers must run in this order: the favourites are added before the ads section opens,
 * the list is awaited until it holds two rows, and the form is then reached through the
 * home-to-work quick button and taken with host.follow. One test creates an ad and checks that it
 * shows as a third row. The others check the recommended price and submit a free ride.
 */
package com.is.android.views.ads;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.is.android.AppHost;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.model.Favorite;
import com.is.android.model.POI;
import com.is.android.model.Place;
import com.is.android.views.MainInstantSystem;
import com.is.android.views.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Quick ad creation from the ads list, for the user's home to work trips. */
@RunWith(RobolectricTestRunner.class)
public class CreateAdQuickActivityTest {

	@Rule
	public final AppHost host = new AppHost();

	@Before
	public void logIn() throws Exception {
		// Runs before every test, so each screen below opens for the logged-in test account.
		Screens.logIn(host, Screens.ALICE_EMAIL, Screens.ALICE_PASSWORD);
	}

	@Test
	public void createsARegularHomeToWorkAdThatTheListThenShows() throws Exception {
		MainInstantSystem main = Screens.home(host);
		final ListView list = openAdsWithHomeAndWork(main);
		final Activity create = openHomeToWorkForm(main);
		assertEquals("12 Quay Street", ((TextView) create.findViewById(R.id.origin)).getText().toString());
		((CheckBox) create.findViewById(R.id.cashPayment)).setChecked(true);
		create.findViewById(R.id.createAdButton).performClick();
		// The form finishing itself is the sign that the submission went through; waitUntil keeps
		// polling the lambda until it turns true.
		AppHost.waitUntil("the ad form to close", () -> create.isFinishing());
		// Sending the main screen to the background and back runs its resume path again, after
		// which the list is awaited at three rows instead of two.
		Screens.coverAndUncover(host, main);

		awaitCount(list, 3);
		// Builds the row at position 2, the third and new ad, straight from the adapter rather
		// than reading a laid-out child of the list.
		View ad = list.getAdapter().getView(2, null, list);
		assertEquals("12 Quay Street", ((TextView) ad.findViewById(R.id.from)).getText().toString());
		assertEquals("40 Market Street", ((TextView) ad.findViewById(R.id.to)).getText().toString());
		// The backend's request log must hold this exact method and path.
		assertTrue(host.server.requests().contains("GET /InstantCore/sttl/v1/ManageRideSharingAd.json"));
	}

	@Test
	public void pricesTheDriversRideByTheRoad() throws Exception {
		Activity create = openPricedHomeToWorkForm();
		// Screens.text reads the text of the view with that id inside the price container.
		assertEquals("Recommended price: $1.00", Screens.text(create.findViewById(R.id.priceContainer), R.id.priceRecommanded));
	}

	@Test
	public void createsAFreeRideWithoutAPaymentMode() throws Exception {
		Activity create = openPricedHomeToWorkForm();
		create.findViewById(R.id.freeRide).performClick();
		create.findViewById(R.id.createAdButton).performClick();

		AppHost.waitUntil("the ad form to close", () -> create.isFinishing());
	}

	private ListView openAdsWithHomeAndWork(MainInstantSystem main) throws Exception {
		// Each favourite is an address with its coordinates; the home one's name is the origin
		// that the form is expected to prefill.
		favorite(Favorite.HOME, "Maison", "12 Quay Street", 45.7580, 4.8420);
		favorite(Favorite.WORK, "Travail", "40 Market Street", 45.7645, 4.8370);
		Screens.openSection(main, R.id.nav_ads);
		ListView list = main.findViewById(android.R.id.list);
		// Returns only once the adapter exists and holds exactly two ads, the count that the first
		// test later sees grow to three.
		awaitCount(list, 2);
		return list;
	}

	private Activity openHomeToWorkForm(MainInstantSystem main) {
		main.findViewById(R.id.quickCreateAdButtonHomeWork).performClick();
		// The quick button starts the form, and host.follow returns that started activity.
		return host.follow();
	}

	/** The home-to-work form, opened from home, once it shows the ride's price. */
	private Activity openPricedHomeToWorkForm() throws Exception {
		MainInstantSystem main = Screens.home(host);
		openAdsWithHomeAndWork(main);
		final Activity create = openHomeToWorkForm(main);
		// The price container is shown only once the price has been worked out, so the tests can
		// read it or submit without racing it.
		AppHost.waitUntil("the price", () -> create.findViewById(R.id.priceContainer).isShown());
		return create;
	}

	private static void favorite(int icon, String name, String placeName, double lat, double lon) {
		Place place = new Place();
		place.setName(placeName);
		place.setLat(lat);
		place.setLon(lon);
		Favorite favorite = new Favorite(icon, name);
		favorite.setMode(POI.POIMode.ADDRESS);
		favorite.setData(place);
		// addFavorite returning false fails the test during setup rather than later on a screen.
		assertTrue(Contents.get().getFavoriteManager().addFavorite(favorite));
	}

	private static void awaitCount(final ListView list, final int count) throws Exception {
		// The null check covers the time before the list gets an adapter; the wait's description
		// is built from the count, e.g. "3 ads".
		AppHost.waitUntil(count + " ads", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
	}
}
