/*
 * Two Robolectric tests open the events section from the home screen, one for a logged-in member
 * and one for a visitor, and poll the pager until a known public event is shown. The member sees
 * two tabs and switches to the second to find her community's events. For the visitor, the tab
 * strip must not be shown.
 */
package com.is.android.views.events;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.views.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** "Events" (drawer section 16): the network's public events, and those of the user's community. */
@RunWith(RobolectricTestRunner.class)
public class EventsTabViewTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void aCommunityMemberSeesThePublicEventsAndHerCommunitysOnes() throws Exception {
		// Logging in comes first, so the section is built for the member's session.
		Screens.logIn(host, Screens.ALICE_EMAIL, Screens.ALICE_PASSWORD);
		Fragment events = Screens.openSection(Screens.home(host), R.id.nav_event);
		final View pager = events.getView().findViewById(R.id.pager);
		AppHost.waitUntil("the public events", () -> Screens.shownText(pager, "River festival") != null);

		TabLayout tabs = events.getView().findViewById(R.id.sliding_tabs);
		// Exactly two tabs: the public events and the community's ones.
		assertEquals(2, tabs.getTabCount());
		tabs.getTabAt(1).select();
		// The second tab loads its events after selection, so the pager is polled again for a
		// title of that tab.
		AppHost.waitUntil("the community's events", () -> Screens.shownText(pager, "Staff fun run") != null);
	}

	@Test
	public void aVisitorSeesOnlyThePublicEvents() {
		Fragment events = Screens.openSection(Screens.home(host), R.id.nav_event);
		final View pager = events.getView().findViewById(R.id.pager);
		AppHost.waitUntil("the public events", () -> Screens.shownText(pager, "River festival") != null);

		// isShown is false if the view or any of its parents is hidden, so this holds whether the
		// strip or its container is hidden.
		assertFalse(events.getView().findViewById(R.id.sliding_tabs).isShown());
	}
}
