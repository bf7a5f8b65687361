/*
 * Tests the profile screen of a logged-in Alice: logIn signs her in and launches home before each
 * test, and openProfile reaches the profile from the drawer header. The tests edit the city,
 * create a wallet and start a transfer, join a community with an emailed code, and log out. One
 * test forces network failures across a screen rotation. Shared helpers open a tab by its title,
 * confirm the latest alert dialog, and wait on a text or on a screen finishing.
 */
package com.is.android.views.user.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.is.android.AppHost;
import com.is.android.Contents;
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
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The logged-in user's profile, as the drawer header opens it: changing a field, the wallet, joining a community, logging out. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTabActivityTest {

	@Rule
	public final AppHost host = new AppHost();
	/**
	 * The home screen launched in logIn; openProfile starts from it, and the logout test reads its
	 * drawer again afterwards.
	 */
	private Activity home;

	@Before
	public void logIn() throws Exception {
		Screens.logIn(host, Screens.ALICE_EMAIL, Screens.ALICE_PASSWORD);
		home = host.launch();
	}

	@Test
	public void aChangedCityIsSentAndShownOnReturnAndAUserWithoutVehicleMayStillAddOne() throws Exception {
		UserProfileTabActivity profile = openProfile();
		final TextView city = profile.findViewById(R.id.text_item_city);
		awaitText(city, "Riverside");

		// The update screen opens from the profile's menu, and its valid item is confirmed through
		// an alert dialog before the screen finishes.
		shadowOf(profile).clickMenuItem(R.id.update);
		Activity update = host.follow();
		Screens.type(update, R.id.cityText, "Lakeside");
		shadowOf(update).clickMenuItem(R.id.valid);
		confirm();
		awaitFinishing(update);
		// The profile is covered and uncovered, so the check below sees what it shows on return.
		Screens.coverAndUncover(host, profile);

		awaitText(city, "Lakeside");
		// The city change goes to the server as a POST on Alice's URL-encoded address.
		assertTrue(host.server.requests().contains("POST /InstantUser/v1/users/alice%40riverside.example"));

		shadowOf(profile).clickMenuItem(R.id.update);
		update = host.follow();
		// Alice has no vehicle, yet the update screen still shows the offer to add one.
		assertNotNull(Screens.shownText(update.getWindow().getDecorView(), update.getString(R.string.addnewvehicle)));
	}

	@Test
	public void aWalletIsCreatedThenShownWithItsTransactions() throws Exception {
		UserProfileTabActivity profile = openProfile();
		final View page = openTab(profile, R.string.user_wallet_title);
		AppHost.waitUntil("the offer to create a wallet", () -> page.findViewById(R.id.createWalletButton).isShown());

		page.findViewById(R.id.createWalletButton).performClick();
		// The wait needs both the wallet view and a non-empty transactions list, so the list is
		// never read before it has loaded.
		AppHost.waitUntil("the wallet", () -> page.findViewById(R.id.walletView).isShown()
				&& !Screens.shownTexts(page.findViewById(R.id.transactions)).isEmpty());

		// The expected balance is built with Tools.getPrice for 0 in EUR.
		assertEquals(Tools.getPrice("EUR", 0), Screens.text(page, R.id.creditedFund));
		assertEquals(Arrays.asList("Wallet opened"), Screens.shownTexts(page.findViewById(R.id.transactions)));
		page.findViewById(R.id.transferFund10).performClick();
		Activity payment = host.follow();
		assertTrue(payment instanceof TransferFundWebView);
		// The transfer opens a TransferFundWebView whose last loaded URL is on the host's server.
		assertTrue(shadowOf((WebView) payment.findViewById(R.id.webView)).getLastLoadedUrl().startsWith(host.server.address()));
	}

	@Test
	public void joinsACommunityWithACodeSentToAnAddressOfIt() throws Exception {
		UserProfileTabActivity profile = openProfile();
		final Activity validation = openCommunityValidation(profile);
		// The address is at the university's domain; the server sends a code to it, which the test
		// reads back with communityCodeSentTo.
		Screens.type(validation, R.id.validateField, "alice@uni.riverside.example");
		validation.findViewById(R.id.check_button).performClick();
		AppHost.waitUntil("the code step", () -> validation.getString(R.string.check_code).equals(Screens.text(validation.getWindow().getDecorView(), R.id.title)));
		Screens.type(validation, R.id.validateField, host.server.communityCodeSentTo("alice@uni.riverside.example"));
		validation.findViewById(R.id.check_button).performClick();
		AppHost.waitUntil("the code accepted", validation::isFinishing);
		Screens.returnResult(host, profile, validation);

		// The toast confirms the check, while the membership may show up on the user later, hence
		// the wait.
		assertEquals(validation.getString(R.string.community_checked), ShadowToast.getTextOfLatestToast());
		AppHost.waitUntil("the membership", () -> Contents.get().getUserManager().getUser().hasCommunity("COM_UNIVERSITY"));
	}

	@Test
	public void aCheckFailingOnceTheScreenIsRotatedLeavesTheNewScreenOnItsStep() throws Exception {
		Activity validation = openCommunityValidation(openProfile());

		// The address check fails with no answer after a rotation.
		validation = failWhileRotating(validation, "alice@uni.riverside.example");
		// After the failed address check the rotated screen is still on the email validation step.
		assertEquals(validation.getString(R.string.email_validation), Screens.text(validation.getWindow().getDecorView(), R.id.title));
		// Then the code check fails with no answer after a rotation.
		Screens.type(validation, R.id.validateField, "alice@uni.riverside.example");
		validation.findViewById(R.id.check_button).performClick();
		// mailChecked is a final copy because the lambda below cannot capture the validation
		// variable, which is reassigned.
		final Activity mailChecked = validation;
		AppHost.waitUntil("the code step", () -> mailChecked.getString(R.string.check_code).equals(Screens.text(mailChecked.getWindow().getDecorView(), R.id.title)));
		validation = failWhileRotating(validation, "123456");

		// After the failed code check the rotated screen is still on the code step and has not
		// finished.
		assertEquals(validation.getString(R.string.check_code), Screens.text(validation.getWindow().getDecorView(), R.id.title));
		assertFalse(validation.isFinishing());
	}

	/**
	 * Types the value and taps check with the app pointed at a server on loopback that holds the
	 * request; rotates the screen, then closes the held request with no answer. Returns the new
	 * screen.
	 */
	private Activity failWhileRotating(Activity validation, String value) throws Exception {
		Screens.type(validation, R.id.validateField, value);
		// Port 0 picks a free loopback port with a backlog of one; the socket takes the connection
		// but never answers.
		try (ServerSocket held = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// The five second timeout bounds accept, so the test fails with a
			// SocketTimeoutException rather than hanging if the click sends nothing.
			held.setSoTimeout(5000);
			host.pointAt("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + held.getLocalPort() + "/");
			validation.findViewById(R.id.check_button).performClick();
			// The app is pointed back at the host's server right after the click, so only the held
			// request goes to this socket.
			host.pointAt(host.server.address());
			Activity rotated = host.rotate(validation);
			// accept returns the held request's connection, which is closed at once without a
			// reply.
			held.accept().close();
			// Closed now, not at the end of the block, so that the client's retry is refused and the
			// failure reaches the app while the host runs it below.
			held.close();
			host.follow();
			return rotated;
		}
	}

	@Test
	public void logsOutAndTheDrawerOffersToRegisterAgain() throws Exception {
		UserProfileTabActivity profile = openProfile();
		// Waiting for the city confirms the profile has loaded the user before the logout.
		awaitText((TextView) profile.findViewById(R.id.text_item_city), "Riverside");

		shadowOf(profile).clickMenuItem(R.id.logout);
		confirm();
		awaitFinishing(profile);

		assertFalse(Screens.loggedIn());
		NavigationView nav = home.findViewById(R.id.navigation_view);
		// After logout, the drawer of the same home screen shows the register item again.
		assertTrue(nav.getMenu().findItem(R.id.nav_register).isVisible());
	}

	/**
	 * Opens the drawer and taps its header, where the logged-in user shows: the profile. Its pages
	 * are laid out before it asks for the user, as a device's first frame comes before a network
	 * answer.
	 */
	private UserProfileTabActivity openProfile() {
		((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
		home.findViewById(R.id.user_header).performClick();
		// The profile is built by hand from the intent that the header click started, and it stops
		// at visible, short of resume.
		ActivityController<UserProfileTabActivity> profile = Robolectric.buildActivity(UserProfileTabActivity.class,
				shadowOf(host.app).getNextStartedActivity()).create().start().postCreate(null).visible();
		// 100 ms pass on the main looper between visible and resume, so the pages lay out before
		// the profile resumes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return profile.resume().get();
	}

	/** The validation screen of Riverside University, from the profile's communities tab. */
	private Activity openCommunityValidation(UserProfileTabActivity profile) {
		final View page = openTab(profile, R.string.communities);
		AppHost.waitUntil("the communities", () -> Screens.shownText(page, "Riverside University") != null);
		Screens.clickRow(page, "Riverside University");
		return host.follow();
	}

	/** Taps the profile's tab with this title; the profile's pages, where its page shows. */
	private static View openTab(UserProfileTabActivity profile, int title) {
		TabLayout tabs = profile.findViewById(R.id.sliding_tabs);
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// Titles are compared ignoring case, and the first tab that matches is clicked.
			if (profile.getString(title).equalsIgnoreCase(String.valueOf(tabs.getTabAt(i).getText()))) {
				((View) tabs.getTabAt(i).view).performClick();
				// Idling the main looper lets the tab change run before the pager is returned.
				shadowOf(Looper.getMainLooper()).idle();
				return profile.findViewById(R.id.pager);
			}
		}
		// If no tab matches, the test fails with the title it looked for.
		throw new AssertionError("No tab " + profile.getString(title));
	}

	private static void confirm() {
		// Only the latest alert dialog is clicked, so confirm must come right after the action
		// that raised it.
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
