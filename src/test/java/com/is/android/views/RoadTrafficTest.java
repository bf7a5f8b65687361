/*
 * Opens the road traffic section and checks that its map has the traffic layer turned on. It then
 * switches to the second tab and waits for the road news, checking that one message is listed.
 */
package com.is.android.views;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.views.map.MapRoadTraffic;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** "Road traffic" (drawer section 5): the traffic map, and the operators' road news. */
@RunWith(RobolectricTestRunner.class)
public class RoadTrafficTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void showsTheTrafficMapAndTheRoadNews() throws Exception {
		Fragment traffic = Screens.openSection(Screens.home(host), R.id.nav_roadtraffic);
		MapRoadTraffic map = null;
		// The last child that is a MapRoadTraffic is kept; with none, map stays null and the
		// assertion line throws NullPointerException.
		for (Fragment tab : traffic.getChildFragmentManager().getFragments()) {
			map = tab instanceof MapRoadTraffic ? (MapRoadTraffic) tab : map;
		}
		assertTrue(map.getMapView().isTrafficEnabled());

		((TabLayout) traffic.getView().findViewById(R.id.sliding_tabs)).getTabAt(1).select();
		// The pager holds the tabs' pages, so the news texts are searched under it.
		final View pager = traffic.getView().findViewById(R.id.pager);
		// The account handle showing marks the news as loaded.
		AppHost.waitUntil("the road news", () -> Screens.shownText(pager, "@RiversideRoads") != null);
		// shownTexts trims each text, so the message must match exactly apart from surrounding
		// spaces.
		assertTrue(Screens.shownTexts(pager).contains("Quay Street is closed between Harbour and Market Street."));
	}
}
