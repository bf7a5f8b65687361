package com.is.android.views.ads;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.views.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** My ads (drawer section 15): the logged-in user's ride-sharing ads. */
@RunWith(RobolectricTestRunner.class)
public class AdListFragmentTest {

	@Rule
	public final AppHost host = new AppHost();

	@Before
	public void logIn() throws Exception {
		Screens.logIn(host, Screens.ALICE_EMAIL, Screens.ALICE_PASSWORD);
	}

	@Test
	public void listsTheAdsTheUserPublished() throws Exception {
		final ListView list = Screens.openSection(Screens.home(host), R.id.nav_ads).getView().findViewById(android.R.id.list);
		AppHost.waitUntil("the ads", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

		assertEquals(1, list.getAdapter().getCount());
		View item = list.getAdapter().getView(0, null, list);
		assertEquals("Riverside Station", ((TextView) item.findViewById(R.id.from)).getText().toString());
		assertEquals("5 Elm Avenue", ((TextView) item.findViewById(R.id.to)).getText().toString());
	}
}
