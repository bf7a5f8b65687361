/*
 * Switches the app to another network with Screens.chooseNetwork and checks three things on the
 * MainInstantSystem it returns: the current network's name held by Contents, the fragment in the
 * main frame container, and which items the drawer's menu holds.
 */
package com.is.android.views;

import android.support.design.widget.NavigationView;

import com.is.android.AppHost;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.enumeration.NetworkIds;
import com.is.android.views.home.ridesharing.HomeOndeaFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The network chooser of the demo mode: another network, with its own drawer and home. */
@RunWith(RobolectricTestRunner.class)
public class ChangeNetworkTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void anotherNetworkOpensOnItsOwnHomeAndDrawer() {
		MainInstantSystem main = Screens.chooseNetwork(host, NetworkIds.ONDEA);

		assertEquals("Meadowbrook", Contents.get().getNetwork().getName());
		// The message prints the fragment actually found, so a failure shows which home appeared
		// instead.
		assertTrue(String.valueOf(main.getSupportFragmentManager().findFragmentById(R.id.frame_container)),
				main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeOndeaFragment);
		NavigationView drawer = main.findViewById(R.id.navigation_view);
		// The survey item is present and the flight item absent, so the drawer was built for the
		// chosen network's sections.
		assertNotNull(drawer.getMenu().findItem(R.id.nav_survey));
		assertNull(drawer.getMenu().findItem(R.id.nav_flight));
	}
}
