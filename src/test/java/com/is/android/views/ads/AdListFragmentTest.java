package com.is.android.views.ads;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.views.MainInstantSystem;
import com.is.android.views.user.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Section 15: the logged-in user's ride-sharing ads. */
@RunWith(RobolectricTestRunner.class)
public class AdListFragmentTest {

	private AppHost host;

	@Before
	public void logIn() throws Exception {
		host = new AppHost();
		SignedIn.logIn(host, SignedIn.EMAIL, SignedIn.PASSWORD);
	}

	@After
	public void stopBackend() {
		host.stop();
	}

	@Test
	public void listsTheAdsTheUserPublished() throws Exception {
		ActivityController<MainInstantSystem> main = Robolectric.buildActivity(MainInstantSystem.class,
				new Intent(host.app, MainInstantSystem.class).putExtra(MainInstantSystem.SECTION_INTENT, 15)).setup();
		final ListView list = main.get().findViewById(android.R.id.list);
		SignedIn.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});

		assertEquals(1, list.getAdapter().getCount());
		View item = list.getAdapter().getView(0, null, list);
		assertEquals("Riverside Station", ((TextView) item.findViewById(R.id.from)).getText().toString());
		assertEquals("5 Elm Avenue", ((TextView) item.findViewById(R.id.to)).getText().toString());
	}
}
