/*
 * Each test starts in the disruptions section with both lists loaded. The @Before method opens the
 * section, waits for a general disruption, selects the second tab and waits for a line disruption.
 * The tests then check texts in the shared pager, open a line disruption's activity through
 * host.follow, or switch to upcoming disruptions.
 */
package com.is.android.views;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.views.schedules.lines.LineDisruptionActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** "Disruptions" (drawer section 6): the network's general disruptions and its lines' ones. */
@RunWith(RobolectricTestRunner.class)
public class GeneralNetworkTrafficTest {

	@Rule
	public final AppHost host = new AppHost();
	/**
	 * Set by openDisruptions before each test, and read by the tests and by showing.
	 */
	private Fragment traffic;
	private View pager;

	@Before
	public void openDisruptions() throws Exception {
		traffic = Screens.openSection(Screens.home(host), R.id.nav_networkdisruption);
		pager = traffic.getView().findViewById(R.id.pager);
		showing("River festival");
		((TabLayout) traffic.getView().findViewById(R.id.sliding_tabs)).getTabAt(1).select();
		showing("Hospital stop moved");
	}

	@Test
	public void listsGeneralAndLineDisruptionsAndOpensOne() throws Exception {
		assertEquals(Collections.singletonList("River festival"), Screens.shownTexts(pager, R.id.title));

		// The row clicked is on the second tab, which openDisruptions left selected.
		Screens.clickRow(pager, "Hospital stop moved");
		Activity detail = host.follow();

		assertTrue(String.valueOf(detail), detail instanceof LineDisruptionActivity);
		assertEquals("Hospital stop moved", detail.getTitle().toString());
		View content = detail.findViewById(R.id.disruption_container);
		assertEquals(Collections.singletonList("Road works: line 2 stops 50 m further on Hospital Road."),
				Screens.shownTexts(content, R.id.disruption_text));
	}

	@Test
	public void upcomingShowsTheDisruptionsNotYetStarted() throws Exception {
		// Switches the lists to disruptions that have not started yet. The wait that follows
		// confirms the new rows are shown.
		traffic.getView().findViewById(R.id.time_sort_future_radio_button).performClick();
		showing("Evening service between University and North Park");

		// A null from shownText means the text is not shown anywhere in the pager.
		assertNull(Screens.shownText(pager, "Hospital stop moved"));
	}

	/**
	 * Waits up to AppHost.waitUntil's five seconds for the text to be shown in the pager. On a
	 * timeout, the text itself names what was awaited.
	 */
	private void showing(final String text) {
		AppHost.waitUntil(text, () -> Screens.shownText(pager, text) != null);
	}
}
