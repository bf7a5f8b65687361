/*
 * One Robolectric test that logs in, opens the navigation drawer on the main screen, reads the
 * user's name in the drawer's header and checks that tapping the header opens a
 * UserProfileTabActivity.
 */
package com.is.android.views.home.ridesharing;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.views.MainInstantSystem;
import com.is.android.views.Screens;
import com.is.android.views.user.profile.UserProfileTabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The drawer's header: the logged-in user, whose profile a tap opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeUserViewHolderTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void theLoggedInUsersHeaderOpensTheProfile() {
		Screens.logIn(host, Screens.ALICE_EMAIL, Screens.ALICE_PASSWORD);
		MainInstantSystem main = Screens.home(host);
		((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
		// Index 0 is the navigation view's first header view, the one that holds the user's name.
		View header = ((NavigationView) main.findViewById(R.id.navigation_view)).getHeaderView(0);

		assertEquals("Alice Martin", Screens.text(header, R.id.user_nom));
		header.findViewById(R.id.user_header).performClick();
		Activity profile = host.follow();
		// String.valueOf names the activity actually opened in the failure message.
		assertTrue(String.valueOf(profile), profile instanceof UserProfileTabActivity);
	}
}
