/*
 * Exercises registration and login against the host's server. Two tests register through the
 * shared register helper, which walks through the phone code check and the form and ends on the
 * photo step. One of them starts straight from the splash register button and then picks and saves
 * a photo. The other first chooses the enterprise network and validates a community code. The last
 * two tests log in, once with the right password and once with a wrong one, and check the drawer
 * and the error message.
 */
package com.is.android.views.user;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.is.android.AppHost;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.enumeration.NetworkIds;
import com.is.android.views.Screens;
import com.is.android.model.User;
import com.is.android.views.MainInstantSystem;
import com.is.android.views.communities.EnterpriseRegisterProcessActivity;
import com.is.android.views.user.register.ChooseUserPhotoFragment;
import com.is.android.views.user.register.RegisterProcessActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static com.is.android.views.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering and logging in from the splash screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class RegisterProcessActivityTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void registersWithACheckedPhoneNumberThenSavesAPhoto() throws Exception {
		host.launch().findViewById(R.id.registerButton).performClick();
		final RegisterProcessActivity screen = (RegisterProcessActivity) host.follow();
		register(screen, "0699887766", "dan@riverside.example");

		User user = Contents.get().getUserManager().getUser();
		// The id is the one the server gives the new user, and the name joins the first and last
		// names that register typed.
		assertEquals(4, user.getId());
		assertEquals("Dan Stone", user.getName());
		assertEquals("0699887766", user.getPhone());
		assertTrue(user.hasToken());

		screen.findViewById(R.id.user_photo).performClick();
		Activity picker = host.follow();
		// A real 64 by 64 PNG is written to the app's cache, so the URI returned by the chooser
		// points at a readable file.
		File picture = new File(host.app.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The system's chooser answers with the picture picked in the gallery.
		shadowOf(picker).receiveResult(new Intent(Intent.ACTION_CHOOSER), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The chooser's result is handed back to the register screen before the save button is
		// tapped.
		Screens.returnResult(host, screen, picker);
		screen.findViewById(R.id.savePhotoButton).performClick();
		AppHost.waitUntil("the photo saved", () -> !TextUtils.isEmpty(Contents.get().getUserManager().getUser().getImageUrl()));

		String imageUrl = Contents.get().getUserManager().getUser().getImageUrl();
		// The saved image URL must point at the host's server, and a plain GET to it must answer
		// 200.
		assertTrue(imageUrl, imageUrl.startsWith(host.server.address()));
		assertEquals(200, ((HttpURLConnection) new URL(imageUrl).openConnection()).getResponseCode());
		// The phone's database keeps the user, but not the password as typed.
		try (Cursor stored = Contents.get().getDatabase().getReadableDatabase().rawQuery("SELECT _PASS FROM usertable", null)) {
			assertTrue(stored.moveToFirst());
			// The stored value must not contain secret12 anywhere, so a plain copy of the typed
			// password fails the test.
			assertFalse(stored.getString(0).contains("secret12"));
		}
	}

	@Test
	public void registersThroughAnEnterpriseCommunityCode() throws Exception {
		// The enterprise network has to be chosen before launch, because the cast on the next
		// screen throws a ClassCastException if any other screen opens.
		Screens.chooseNetwork(host, NetworkIds.BOOGIENTERPRISE);
		host.launch().findViewById(R.id.registerButton).performClick();
		final EnterpriseRegisterProcessActivity screen = (EnterpriseRegisterProcessActivity) host.follow();
		AppHost.waitUntil("the communities", () -> Screens.shownText(screen.getWindow().getDecorView(), "North Park Tech Campus") != null);
		Screens.clickRow(screen, "North Park Tech Campus");
		Activity validation = host.follow();
		// The community takes 2424 as its code, and the validation screen finishing is the sign
		// that the code was accepted.
		type(validation, R.id.validateField, "2424");
		validation.findViewById(R.id.check_button).performClick();
		AppHost.waitUntil("the code accepted", validation::isFinishing);
		Screens.returnResult(host, screen, validation);
		register(screen, "0655443322", "erin@riverside.example");

		User user = Contents.get().getUserManager().getUser();
		assertTrue(user.hasCommunity("COM_TECHPARK"));
		// The server's own record of the user is fetched with the new user's bearer token, which
		// shows that the community id reached the backend and not just the phone.
		HttpURLConnection me = (HttpURLConnection) new URL(host.server.address() + "InstantUser/v1/users/me").openConnection();
		me.setRequestProperty("Authorization", "Bearer " + user.getAccessToken());
		// With the \A delimiter the Scanner returns the whole response body as one token.
		assertTrue(new Scanner(me.getInputStream()).useDelimiter("\\A").next().contains("\"communityIds\":[\"COM_TECHPARK\"]"));
	}

	/** Checks the phone number, fills the registration form and sends it; the photo step then shows. */
	private void register(final FragmentActivity screen, String phone, String email) {
		// The textCodeNPhone field takes the phone number first and then the code, and
		// sendCodeNPhoneButton sends each one.
		type(screen, R.id.textCodeNPhone, phone);
		screen.findViewById(R.id.sendCodeNPhoneButton).performClick();
		AppHost.waitUntil("the code check",
				() -> ((TextView) screen.findViewById(R.id.title)).getText().toString().equals(screen.getString(R.string.check_code)));
		// host.server.codeSentTo gives the code the server sent to this phone number.
		type(screen, R.id.textCodeNPhone, host.server.codeSentTo(phone));
		screen.findViewById(R.id.sendCodeNPhoneButton).performClick();
		// The form's registerButton only exists once the form is shown, so finding it ends the
		// wait.
		AppHost.waitUntil("the registration form", () -> screen.findViewById(R.id.registerButton) != null);
		((RadioGroup) screen.findViewById(R.id.radioSex)).check(R.id.radioMale);
		type(screen, R.id.prenom, "Dan");
		type(screen, R.id.nom, "Stone");
		type(screen, R.id.birthDate, "01-02-1990");
		type(screen, R.id.email, email);
		// The password and its confirmation match; secret12 is the value the first test checks is
		// not stored as typed.
		type(screen, R.id.mdpWrapperText, "secret12");
		type(screen, R.id.confirmMdpText, "secret12");
		((CheckBox) screen.findViewById(R.id.cguCheck)).setChecked(true);
		// The terms box is ticked before register is tapped.
		screen.findViewById(R.id.registerButton).performClick();
		AppHost.waitUntil("the photo step",
				() -> screen.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ChooseUserPhotoFragment);
	}

	@Test
	public void logsInThenStartsOnHomeWithoutOfferingToRegister() throws Exception {
		// The login happens before launch, so the launched screen is expected to be
		// MainInstantSystem.
		Screens.logIn(host, Screens.ALICE_EMAIL, Screens.ALICE_PASSWORD);
		Activity home = host.launch();

		User user = Contents.get().getUserManager().getUser();
		assertEquals(1, user.getId());
		assertEquals("Alice Martin", user.getName());
		assertTrue(home instanceof MainInstantSystem);
		NavigationView drawer = home.findViewById(R.id.navigation_view);
		// For a logged-in user the drawer's register item is hidden.
		assertFalse(drawer.getMenu().findItem(R.id.nav_register).isVisible());
	}

	@Test
	public void aWrongPasswordIsToldAsSuch() throws Exception {
		final Activity form = Screens.openLoginForm(host);
		type(form, R.id.email, Screens.ALICE_EMAIL);
		type(form, R.id.mdpWrapperText, "not-the-password");
		form.findViewById(R.id.loginButton).performClick();
		// The snackbar text view exists only while a snackbar shows, so finding it ends the wait.
		AppHost.waitUntil("the error message", () -> form.findViewById(R.id.snackbar_text) != null);

		assertEquals(form.getString(R.string.error_connection_invalid_login),
				((TextView) form.findViewById(R.id.snackbar_text)).getText().toString());
		assertFalse(Screens.loggedIn());
		// After the failed login the form stays open and no one is logged in.
		assertFalse(form.isFinishing());
	}
}
