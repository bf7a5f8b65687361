/*
 * One Robolectric test that picks the network before logging in, taps the home screen's news
 * button and checks that a NewsFeedListActivity opens. The list has no adapter, or is empty, until
 * the feed arrives, so it is polled before two titles are compared in order.
 */
package com.is.android.views.feeds;

import android.app.Activity;
import android.widget.ListView;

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
import static org.junit.Assert.assertTrue;

/** The news of network BOOGINICE, which its home offers a logged-in user in demo mode. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedListActivityTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void theHomesNewsButtonListsTheNetworksNews() throws Exception {
		Screens.chooseNetwork(host, NetworkIds.BOOGINICE);
		Screens.logIn(host, Screens.ALICE_EMAIL, Screens.ALICE_PASSWORD);
		MainInstantSystem main = Screens.home(host);

		main.findViewById(R.id.action_news_feed).performClick();
		Activity news = host.follow();

		// String.valueOf puts the activity actually opened into the failure message.
		assertTrue(String.valueOf(news), news instanceof NewsFeedListActivity);
		final ListView list = news.findViewById(android.R.id.list);
		AppHost.waitUntil("the news", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// shownTexts with an id reads only the titles of the rows, in list order.
		assertEquals(Arrays.asList("A car-pool area opens at the Stadium", "Share your ride to the river festival"),
				Screens.shownTexts(list, R.id.news_feed_item_title));
	}
}
