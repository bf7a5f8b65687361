/*
 * Covers the ads section for a logged-in user: the ads listed and the edit of a round trip. Each
 * test logs in first, so the app's next start opens home. The edit test runs list, info screen,
 * editor, info screen again. The editor's result is handed back to the info screen, and the list
 * is checked after its screen is covered and shown again.
 */
package com.is.android.views.ads;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.views.MainInstantSystem;
import com.is.android.views.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The drawer's ads section: the logged-in user's ride-sharing ads. */
@RunWith(RobolectricTestRunner.class)
public class AdListFragmentTest {

	@Rule
	public final AppHost host = new AppHost();

	@Before
	public void logIn() throws Exception {
		// Runs before each test, so the launch in every test opens on the home screen.
		Screens.logIn(host, Screens.ALICE_EMAIL, Screens.ALICE_PASSWORD);
	}

	@Test
	public void listsTheAdsTheUserPublished() throws Exception {
		MainInstantSystem main = Screens.home(host);
		Screens.openSection(main, R.id.nav_ads);
		final ListView list = main.findViewById(android.R.id.list);
		// The adapter fills once the ads arrive; counting before that would read an empty list.
		AppHost.waitUntil("the ads", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

		// Exactly two ads, and the first is checked below.
		assertEquals(2, list.getAdapter().getCount());
		// getView builds the first row from the adapter alone, without waiting for the list's
		// layout.
		View item = list.getAdapter().getView(0, null, list);
		assertEquals("Riverside Station", ((TextView) item.findViewById(R.id.from)).getText().toString());
		assertEquals("5 Elm Avenue", ((TextView) item.findViewById(R.id.to)).getText().toString());
	}

	@Test
	public void editsTheReturnHourAndCommentOfADriversRoundTrip() throws Exception {
		MainInstantSystem main = Screens.home(host);
		Screens.openSection(main, R.id.nav_ads);
		final ListView list = main.findViewById(android.R.id.list);
		// clickRow searches only shown views, so rows must be laid out, not just present in the
		// adapter.
		AppHost.waitUntil("the ads", () -> list.getChildCount() > 1);
		Screens.clickRow(main, "Riverside Station");
		// follow returns the ad's info screen opened by the row tap.
		Activity info = host.follow();
		// The info screen's action button opens the editor.
		info.findViewById(R.id.actionButton).performClick();
		final Activity edit = host.follow();
		// The round-trip table holds an outward and a return hour spinner, each found by the same
		// inner id.
		View roundTrip = edit.findViewById(R.id.calendarTableRoundTrip);
		((Spinner) roundTrip.findViewById(R.id.hourStart).findViewById(R.id.hour)).setSelection(33);
		((Spinner) roundTrip.findViewById(R.id.hourEnd).findViewById(R.id.hour)).setSelection(69);
		// The editor is a stepper; the comment field exists only on the next step, which the wait
		// below checks for.
		edit.findViewById(R.id.stepper_next).performClick();
		AppHost.waitUntil("the price and options step", () -> edit.findViewById(R.id.comment) != null);
		Screens.type(edit, R.id.comment, "Back by nine");
		edit.findViewById(R.id.stepper_next).performClick();
		// The editor finishing marks the save; returnResult then asserts that and hands its result
		// to the info screen.
		AppHost.waitUntil("the ad to be saved", edit::isFinishing);
		Screens.returnResult(host, info, edit);

		// The first six shown texts in order: from, to, price, the two dates and the comment.
		assertEquals(Arrays.asList("Riverside Station", "5 Elm Avenue", "3.0 €", "Monday 03 June à 08h00", "Monday 03 June à 17h00", "Back by nine"),
				Screens.shownTexts(info.findViewById(R.id.container)).subList(0, 6));

		// A rotation re-creates the screen, which still shows the edited ad.
		info = host.rotate(info);
		// After the rotation the new activity must still show the edited comment.
		assertTrue(Screens.shownTexts(info.findViewById(R.id.container)).contains("Back by nine"));

		// Back to My ads, which shows the edited ad with its payment by cash.
		info.finish();
		// Pausing, stopping and resuming main plays out the info screen closing over it, and
		// follow lets the list refresh.
		Screens.coverAndUncover(host, main);
		// The ad's row now shows the cash-only mark.
		assertTrue(Screens.row(main, "Riverside Station").findViewById(R.id.cashOnly).isShown());
	}
}
