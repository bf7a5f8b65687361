/*
 * Walks the other-modes section's tabs. It checks the bike stations' bike counts and names, then
 * the car parks on another tab. Back on the first tab, tapping a station row must open that
 * station's map titled with its name.
 */
package com.is.android.views;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.views.map.MapBikes;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** "Other modes" (drawer section 3): bike stations, car sharing and car parks, tab by tab. */
@RunWith(RobolectricTestRunner.class)
public class OtherModesFragmentTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void listsBikeStationsAndCarParksAndShowsAStationOnItsMap() throws Exception {
		// The section's fragment is returned only once it is resumed and shown.
		final Fragment otherModes = Screens.openSection(Screens.home(host), R.id.nav_other_modes);
		final View pager = otherModes.getView().findViewById(R.id.pager);
		// "University" showing marks the bike list as loaded; the bike counts are read only after
		// it appears.
		AppHost.waitUntil("the bike stations", () -> Screens.shownText(pager, "University") != null);
		// Each station with its bikes available, in the backend's order.
		assertEquals(Arrays.asList("7", "12", "3", "10"), Screens.shownTexts(pager, R.id.bikes_txt));
		// Names are checked with containsAll, so their order and any extra rows do not matter.
		assertTrue(Screens.shownTexts(pager, R.id.name).containsAll(
				Arrays.asList("Market Square", "University", "Harbour", "Riverside Station")));

		// The car parks sit on the tab at index 3; select() makes the pager show it.
		TabLayout tabs = (TabLayout) otherModes.getView().findViewById(R.id.sliding_tabs);
		tabs.getTabAt(3).select();
		AppHost.waitUntil("the car parks", () -> Screens.shownText(pager, "Central Car Park") != null);
		assertTrue(Screens.shownTexts(pager, R.id.name).contains("Station Car Park"));

		// Back on tab 0, the wait makes sure the bike rows are drawn again before a row is looked
		// up among the shown views.
		tabs.getTabAt(0).select();
		AppHost.waitUntil("the bike stations again", () -> Screens.shownText(pager, "University") != null);
		// The row is found by a text it shows, here "Campus Road". The assertion below expects
		// that row's station to be University.
		Screens.clickRow(pager, "Campus Road");
		// follow returns the screen that the tap opened.
		Activity stationMap = host.follow();

		assertTrue(String.valueOf(stationMap), stationMap instanceof MapBikes);
		assertEquals("University", stationMap.getTitle().toString());
	}
}
