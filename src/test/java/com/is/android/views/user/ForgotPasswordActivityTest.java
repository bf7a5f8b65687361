/*
 * Checks the forgotten password flow: from the login form it opens the reset screen, types Alice's
 * address and taps reset, then waits for the screen to finish and looks for the reset POST among
 * the server's requests.
 */
package com.is.android.views.user;

import android.app.Activity;

import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.views.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertTrue;

/** The forgotten password screen, opened from the login form. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void asksTheServerToResetThePasswordThenCloses() throws Exception {
		Screens.openLoginForm(host).findViewById(R.id.forgotPasswordButton).performClick();
		final Activity screen = host.follow();

		Screens.type(screen, R.id.email, Screens.ALICE_EMAIL);
		screen.findViewById(R.id.resetPasswordButton).performClick();
		AppHost.waitUntil("the screen to close", () -> screen.isFinishing());

		assertTrue(screen instanceof ForgotPasswordActivity);
		// In the expected request path the address is URL-encoded, with the @ written as %40.
		assertTrue(host.server.requests().contains("POST /InstantUser/v1/users/" + "alice%40riverside.example" + "/password_reset"));
	}
}
