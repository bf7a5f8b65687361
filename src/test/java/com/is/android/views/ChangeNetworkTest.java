package com.is.android.views;

import android.support.design.widget.NavigationView;

import com.is.android.AppHost;
import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.views.home.ridesharing.HomeOndeaFragment;

import org.junit.After;
import org.junit.Before;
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

	/**
	 * Parameters keeps one preferences object for the whole run, so a test before this one (demo
	 * mode turned on) or this one (another network) would leave its settings to the next: the
	 * settings that demo mode and the chooser change are a fresh install's before and after.
	 */
	@Before
	@After
	public void freshSettings() {
		Parameters.setDemoMode(host.app, false);
		Parameters.setNetwork(host.app, host.app.getResources().getInteger(R.integer.KEY_NETWORK));
	}

	@Test
	public void anotherNetworkOpensOnItsOwnHomeAndDrawer() {
		MainInstantSystem main = Screens.chooseNetwork(host, 7);

		assertEquals("Meadowbrook", Contents.get().getNetwork().getName());
		assertTrue(String.valueOf(main.getSupportFragmentManager().findFragmentById(R.id.frame_container)),
				main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeOndeaFragment);
		NavigationView drawer = main.findViewById(R.id.navigation_view);
		assertNotNull(drawer.getMenu().findItem(R.id.nav_survey));
		assertNull(drawer.getMenu().findItem(R.id.nav_flight));
	}
}
