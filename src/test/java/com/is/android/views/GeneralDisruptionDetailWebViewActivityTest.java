/*
 * Builds push messages shaped like topic messages for the app's network, from the topic name that
 * Parameters gives, and delivers them with Screens.push. It then opens a notification by its
 * title. The opened page's WebView is read through its shadow's last loaded data, which the test
 * waits for. The second test pushes two disruptions before tapping the first. A notification that
 * carried the later push's id would show the works text instead of the festival's.
 */
package com.is.android.views;

import android.app.Activity;
import android.webkit.WebView;

import com.is.android.AppHost;
import com.is.android.Parameters;
import com.is.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A disruption pushed to the network's topic: its notification opens that disruption's page. */
@RunWith(RobolectricTestRunner.class)
public class GeneralDisruptionDetailWebViewActivityTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void tappingTheDisruptionPushShowsThatDisruption() throws Exception {
		Screens.home(host);
		Map<String, String> message = new HashMap<>();
		// The sender is the topic built from the name that Parameters holds for this app.
		message.put("from", "/topics/" + Parameters.getTopicName(host.app));
		message.put("title", "Festival on the river");
		message.put("message", "Tap for the details");
		// The id of the disruption to show: GD_FESTIVAL's text and title are the ones checked
		// below.
		message.put("perturbationId", "GD_FESTIVAL");
		Screens.push(host, message);

		Activity page = Screens.tapNotification(host, "Festival on the river");

		assertTrue(String.valueOf(page), page instanceof GeneralDisruptionDetailWebViewActivity);
		final WebView web = page.findViewById(R.id.webView);
		// The last load data stays null until the page's WebView has been given content with
		// loadData.
		AppHost.waitUntil("the disruption's text", () -> shadowOf(web).getLastLoadData() != null);
		assertEquals("Extra trams run on line T1 during the river festival.", shadowOf(web).getLastLoadData().data);
		// The page's title is the disruption's own title, not the push's title.
		assertEquals("River festival", page.getTitle().toString());
	}

	@Test
	public void eachDisruptionPushKeepsItsOwnDisruption() throws Exception {
		Screens.home(host);
		// The festival is pushed first and the works second, and the first one is then tapped.
		for (String[] push : new String[][] {{"Festival on the river", "GD_FESTIVAL"}, {"Works on line 2", "GD_WORKS"}}) {
			Map<String, String> message = new HashMap<>();
			message.put("from", "/topics/" + Parameters.getTopicName(host.app));
			message.put("title", push[0]);
			message.put("message", "Tap for the details");
			message.put("perturbationId", push[1]);
			Screens.push(host, message);
		}

		Activity page = Screens.tapNotification(host, "Festival on the river");

		final WebView web = page.findViewById(R.id.webView);
		AppHost.waitUntil("the disruption's text", () -> shadowOf(web).getLastLoadData() != null);
		assertEquals("Extra trams run on line T1 during the river festival.", shadowOf(web).getLastLoadData().data);
	}
}
