/*
 * Covers three starts from the launcher. With nothing cached, the network is fetched and cached
 * and the splash offers login. With a network cached, the app restarts and goes straight home.
 * With the server unreachable, the splash shows the error dialog and holds no network.
 */
package com.is.android.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.is.android.AppHost;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.cache.CacheWebService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The three ways the app starts from its launcher. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void withNoCachedNetworkFetchesAndCachesItThenOffersLogin() {
		// The first launch finds nothing cached, so the splash fetches the network itself.
		Activity screen = host.launch();

		assertTrue(screen instanceof SplashActivity);
		// The login buttons' container shows, so the splash is offering login rather than moving
		// on.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonsConnection).getVisibility());
		assertEquals("Riverside", Contents.get().getNetwork().getName());
		// The cache keeps the network answer the splash fetched, found here by the NETWORK key.
		assertTrue(CacheWebService.getQueryResult(3, CacheWebService.NETWORK).contains("Riverside"));
	}

	@Test
	public void withACachedNetworkGoesHomeWithoutAsking() {
		host.launch();
		// The requests made so far are counted, so that only the ones after the restart are
		// examined.
		int asked = host.server.requests().size();
		// A new process: the application starts again and reads the network from the cache.
		((ISApp) host.app).onCreate();

		// This second launch reads the network cached by the first.
		Activity screen = host.launch();

		assertTrue(screen instanceof MainInstantSystem);
		assertEquals("Riverside", Contents.get().getNetwork().getName());
		// The splash asks nothing: the one request for the network is the home screen's own refresh
		// (FetchNetworkService), which the host runs as Android does.
		int networkRequests = 0;
		// subList starts at the count taken before the restart, so the first launch's network
		// request is left out.
		for (String request : host.server.requests().subList(asked, host.server.requests().size())) {
			if (request.endsWith("/GetNetwork.json")) {
				networkRequests++;
			}
		}
		// Exactly one: the home screen's own refresh.
		assertEquals(1, networkRequests);
	}

	@Test
	public void whenTheServerCantBeReachedShowsTheErrorDialog() {
		// The address is kept, then the server stops and the app is pointed at it again, so
		// requests go to an address where nothing answers.
		String address = host.server.address();
		host.stop();
		host.pointAt(address);

		Activity screen = host.launch();

		assertTrue(screen instanceof SplashActivity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		TextView message = (TextView) dialog.findViewById(R.id.error_message);
		// The dialog's message view must show the app's network error text.
		assertEquals(screen.getString(R.string.error_network), message.getText().toString());
		// Nothing was fetched or cached, so the app holds no network.
		assertNull(Contents.get().getNetwork());
	}
}
