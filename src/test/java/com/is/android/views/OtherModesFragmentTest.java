package com.is.android.views;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.views.map.MapBikes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** "Other modes" (drawer section 3): bike stations, car sharing and car parks, tab by tab. */
@RunWith(RobolectricTestRunner.class)
public class OtherModesFragmentTest {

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
	public void listsBikeStationsAndCarParksAndShowsAStationOnItsMap() throws Exception {
		MainScreen main = new MainScreen(host);
		final Fragment otherModes = main.open(R.id.nav_other_modes);
		final View pager = otherModes.getView().findViewById(R.id.pager);
		MainScreen.waitUntil("the bike stations", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return MainScreen.shownText(pager, "University") != null;
			}
		});
		// Each station with its bikes available, in the backend's order.
		assertEquals(Arrays.asList("7", "12", "3", "10"), MainScreen.shownTexts(pager, R.id.bikes_txt));
		assertTrue(MainScreen.shownTexts(pager, R.id.name).containsAll(
				Arrays.asList("Market Square", "University", "Harbour", "Riverside Station")));

		TabLayout tabs = (TabLayout) otherModes.getView().findViewById(R.id.sliding_tabs);
		tabs.getTabAt(3).select();
		MainScreen.waitUntil("the car parks", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return MainScreen.shownText(pager, "Central Car Park") != null;
			}
		});
		assertTrue(MainScreen.shownTexts(pager, R.id.name).contains("Station Car Park"));

		tabs.getTabAt(0).select();
		MainScreen.waitUntil("the bike stations again", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return MainScreen.shownText(pager, "University") != null;
			}
		});
		MainScreen.clickRow(pager, "Campus Road");
		Activity stationMap = host.follow();

		assertTrue(String.valueOf(stationMap), stationMap instanceof MapBikes);
		assertEquals("University", stationMap.getTitle().toString());
	}
}
