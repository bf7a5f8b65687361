package com.is.android.components.asyntasks;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.is.android.AppHost;
import com.is.android.views.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device's push token, sent to the server for the user who logs in. */
@RunWith(RobolectricTestRunner.class)
public class GCMRegisterTaskTest {

	private static final String REGISTER = "POST /InstantCore/sttl/v1/RegisterGcm.json";

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void loggingInRegistersTheTokenAndStoresThatItWasSent() throws Exception {
		Screens.logIn(host, Screens.ALICE_EMAIL, Screens.ALICE_PASSWORD);
		Screens.home(host);
		int sent = Collections.frequency(host.server.requests(), REGISTER);

		// A token that did not go through is sent again a minute later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		host.follow();

		assertTrue(sent > 0);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(host.app).getBoolean("sent_toserver", false));
		assertEquals(sent, Collections.frequency(host.server.requests(), REGISTER));
	}
}
