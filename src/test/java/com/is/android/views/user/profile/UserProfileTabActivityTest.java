package com.is.android.views.user.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.Screens;
import com.is.android.views.user.profile.wallet.TransferFundWebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The logged-in user's profile, as the drawer header opens it: changing a field, logging out. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTabActivityTest {

	@Rule
	public final AppHost host = new AppHost();
	private Activity home;

	@Before
	public void logIn() throws Exception {
		Screens.logIn(host, Screens.ALICE_EMAIL, Screens.ALICE_PASSWORD);
		home = host.launch();
	}

	@Test
	public void aChangedCityIsSentAndShownOnReturnAndAUserWithoutVehicleMayStillAddOne() throws Exception {
		ActivityController<UserProfileTabActivity> profile = openProfile();
		final TextView city = profile.get().findViewById(R.id.text_item_city);
		awaitText(city, "Riverside");

		shadowOf(profile.get()).clickMenuItem(R.id.update);
		Activity update = host.follow();
		Screens.type(update, R.id.cityText, "Lakeside");
		shadowOf(update).clickMenuItem(R.id.valid);
		confirm();
		awaitFinishing(update);
		profile.pause().resume();

		awaitText(city, "Lakeside");
		assertTrue(host.server.requests().contains("POST /InstantUser/v1/users/alice%40riverside.example"));

		shadowOf(profile.get()).clickMenuItem(R.id.update);
		update = host.follow();
		assertNotNull(Screens.shownText(update.getWindow().getDecorView(), update.getString(R.string.addnewvehicle)));
	}

	@Test
	public void aWalletIsCreatedThenShownWithItsTransactions() throws Exception {
		ActivityController<UserProfileTabActivity> profile = openProfile();
		final View page = openTab(profile.get(), R.string.user_wallet_title);
		AppHost.waitUntil("the offer to create a wallet", () -> page.findViewById(R.id.createWalletButton).isShown());

		page.findViewById(R.id.createWalletButton).performClick();
		AppHost.waitUntil("the wallet", () -> page.findViewById(R.id.walletView).isShown()
				&& !Screens.shownTexts(page.findViewById(R.id.transactions)).isEmpty());

		assertEquals(Tools.getPrice("EUR", 0), Screens.text(page, R.id.creditedFund));
		assertEquals(Arrays.asList("Wallet opened"), Screens.shownTexts(page.findViewById(R.id.transactions)));
		page.findViewById(R.id.transferFund10).performClick();
		Activity payment = host.follow();
		assertTrue(payment instanceof TransferFundWebView);
		assertTrue(shadowOf((WebView) payment.findViewById(R.id.webView)).getLastLoadedUrl().startsWith(host.server.address()));
	}

	@Test
	public void logsOutAndTheDrawerOffersToRegisterAgain() throws Exception {
		ActivityController<UserProfileTabActivity> profile = openProfile();
		awaitText((TextView) profile.get().findViewById(R.id.text_item_city), "Riverside");

		shadowOf(profile.get()).clickMenuItem(R.id.logout);
		confirm();
		awaitFinishing(profile.get());

		assertFalse(Screens.loggedIn());
		NavigationView nav = home.findViewById(R.id.navigation_view);
		assertTrue(nav.getMenu().findItem(R.id.nav_register).isVisible());
	}

	/**
	 * Opens the profile as the drawer header does. Its pages are laid out before it asks for the
	 * user, as a device's first frame comes before a network answer.
	 */
	private ActivityController<UserProfileTabActivity> openProfile() {
		ActivityController<UserProfileTabActivity> profile = Robolectric.buildActivity(UserProfileTabActivity.class,
				new Intent(home, UserProfileTabActivity.class)).create().start().postCreate(null).visible();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return profile.resume();
	}

	/** Taps the profile's tab with this title; the profile's content, where its page shows. */
	private static View openTab(UserProfileTabActivity profile, int title) {
		TabLayout tabs = profile.findViewById(R.id.sliding_tabs);
		for (int i = 0; i < tabs.getTabCount(); i++) {
			if (profile.getString(title).equalsIgnoreCase(String.valueOf(tabs.getTabAt(i).getText()))) {
				((View) tabs.getTabAt(i).view).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return profile.findViewById(R.id.pager);
			}
		}
		throw new AssertionError("No tab " + profile.getString(title));
	}

	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void awaitText(final TextView view, final String text) throws Exception {
		AppHost.waitUntil("the text " + text, () -> text.equals(view.getText().toString()));
	}

	private static void awaitFinishing(final Activity screen) throws Exception {
		AppHost.waitUntil("the screen to close", () -> screen.isFinishing());
	}
}
