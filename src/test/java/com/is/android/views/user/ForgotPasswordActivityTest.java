package com.is.android.views.user;

import android.app.Activity;

import com.is.android.AppHost;
import com.is.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** The forgotten password screen, opened from the login form. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

	private AppHost host;

	@Before
	public void pointAtBackend() throws Exception {
		host = new AppHost();
	}

	@After
	public void stopBackend() {
		host.stop();
	}

	@Test
	public void asksTheServerToResetThePasswordThenCloses() throws Exception {
		SignedIn.openLoginForm(host).findViewById(R.id.forgotPasswordButton).performClick();
		final Activity screen = host.follow();

		SignedIn.type(screen, R.id.email, SignedIn.EMAIL);
		screen.findViewById(R.id.resetPasswordButton).performClick();
		SignedIn.await(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});

		assertTrue(screen instanceof ForgotPasswordActivity);
		assertTrue(host.server.requests().contains("POST /InstantUser/v1/users/" + "alice%40riverside.example" + "/password_reset"));
	}
}
