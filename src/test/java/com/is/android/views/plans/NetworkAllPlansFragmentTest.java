package com.is.android.views.plans;

import android.support.v4.app.Fragment;
import android.view.View;

import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.views.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * "Network plans" (drawer section 8): the plans that the network names. Opening one downloads it
 * from the plan's own address, a file server out of reach here.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAllPlansFragmentTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void listsTheNetworksPlans() throws Exception {
		final Fragment plans = Screens.openSection(Screens.home(host), R.id.nav_plans);
		AppHost.waitUntil("the plans", () -> !Screens.shownTexts(plans.getView(), R.id.map_name).isEmpty());

		assertEquals(Arrays.asList("Network map", "Tram map"), Screens.shownTexts(plans.getView(), R.id.map_name));
		assertEquals(View.GONE, plans.getView().findViewById(R.id.sliding_tabs).getVisibility());
	}
}
