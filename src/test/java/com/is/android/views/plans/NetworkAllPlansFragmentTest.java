package com.is.android.views.plans;

import android.support.v4.app.Fragment;
import android.view.View;

import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.views.MainScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * "Network plans" (drawer section 8): the plans that the network names. Opening one downloads it
 * from the plan's own address, a file server out of reach here.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAllPlansFragmentTest {

	private AppHost host;

	@Before
	public void pointAtBackend() throws Exception {
		host = new AppHost();
	}

	@After
	public void stopBackend() {
		host.stop();
	}

	@Test
	public void listsTheNetworksPlans() throws Exception {
		final Fragment plans = new MainScreen(host).open(R.id.nav_plans);
		MainScreen.waitUntil("the plans", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !MainScreen.shownTexts(plans.getView(), R.id.map_name).isEmpty();
			}
		});

		assertEquals(Arrays.asList("Network map", "Tram map"), MainScreen.shownTexts(plans.getView(), R.id.map_name));
		assertEquals(View.GONE, plans.getView().findViewById(R.id.sliding_tabs).getVisibility());
	}
}
