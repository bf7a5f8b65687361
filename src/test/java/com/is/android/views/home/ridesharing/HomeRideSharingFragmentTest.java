/*
 * One Robolectric test that logs in, switches to the network's ride-sharing home and reads the
 * first six texts of the next-journey pager once it shows the journey's departure time.
 */
package com.is.android.views.home.ridesharing;

import android.view.View;

import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.enumeration.NetworkIds;
import com.is.android.views.MainInstantSystem;
import com.is.android.views.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The ride-sharing home of network CD83: its panels show the logged-in user's next journey. */
@RunWith(RobolectricTestRunner.class)
public class HomeRideSharingFragmentTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void showsTheUsersNextJourney() throws Exception {
		Screens.logIn(host, Screens.ALICE_EMAIL, Screens.ALICE_PASSWORD);
		// chooseNetwork returns the main screen built for that network, after the login so the
		// panels can load the user's journeys.
		MainInstantSystem main = Screens.chooseNetwork(host, NetworkIds.CD83);
		final View next = main.findViewById(R.id.userjourneylast_pager);
		// The pager can be shown before its page holds the journey, so the wait also needs the
		// time text.
		AppHost.waitUntil("the next journey", () -> next.isShown() && Screens.shownText(next, "08h00") != null);

		// In order: the date, the user's role, departure time, origin, destination and the
		// passengers' state; texts after the sixth are ignored.
		assertEquals(Arrays.asList("Mon 03 Jun 2030", "Driver", "08h00", "Riverside Station", "5 Elm Avenue", "No passenger yet"),
				Screens.shownTexts(next).subList(0, 6));
	}
}
