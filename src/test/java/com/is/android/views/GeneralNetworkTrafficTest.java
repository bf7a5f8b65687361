package com.is.android.views;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.views.schedules.lines.LineDisruptionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** "Disruptions" (drawer section 6): the network's general disruptions and its lines' ones. */
@RunWith(RobolectricTestRunner.class)
public class GeneralNetworkTrafficTest {

	private AppHost host;
	private Fragment traffic;
	private View pager;

	@Before
	public void openDisruptions() throws Exception {
		host = new AppHost();
		traffic = new MainScreen(host).open(R.id.nav_networkdisruption);
		pager = traffic.getView().findViewById(R.id.pager);
		showing("River festival");
		((TabLayout) traffic.getView().findViewById(R.id.sliding_tabs)).getTabAt(1).select();
		showing("Hospital stop moved");
	}

	@After
	public void stopBackend() {
		host.stop();
	}

	@Test
	public void listsGeneralAndLineDisruptionsAndOpensOne() throws Exception {
		assertEquals(Collections.singletonList("River festival"), MainScreen.shownTexts(pager, R.id.title));

		MainScreen.clickRow(pager, "Hospital stop moved");
		Activity detail = host.follow();

		assertTrue(String.valueOf(detail), detail instanceof LineDisruptionActivity);
		assertEquals("Hospital stop moved", detail.getTitle().toString());
		View content = detail.findViewById(R.id.disruption_container);
		assertEquals(Collections.singletonList("Road works: line 2 stops 50 m further on Hospital Road."),
				MainScreen.shownTexts(content, R.id.disruption_text));
	}

	@Test
	public void upcomingShowsTheDisruptionsNotYetStarted() throws Exception {
		traffic.getView().findViewById(R.id.time_sort_future_radio_button).performClick();
		showing("Evening service between University and North Park");

		assertNull(MainScreen.shownText(pager, "Hospital stop moved"));
	}

	private void showing(final String text) throws Exception {
		MainScreen.waitUntil(text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return MainScreen.shownText(pager, text) != null;
			}
		});
	}
}
