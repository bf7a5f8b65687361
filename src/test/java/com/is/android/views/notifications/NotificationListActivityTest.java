/*
 * One Robolectric test that logs in, opens the ads section and has a second account send a
 * ride-sharing request to the backend. Every push the backend then recorded is fed to the app, and
 * the bell's unread counter must read 2. The test opens the notification list, opens the request,
 * swipes another notification away with swipeAway's synthetic gesture, then returns to the main
 * screen and reopens the list to check that the counter and the list kept those changes.
 */
package com.is.android.views.notifications;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.views.MainInstantSystem;
import com.is.android.views.Screens;
import com.is.android.views.userjourneys.waitingroom.WaitingRoomActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The bell of the main screen: a request pushed to the user, then the notifications, one read, one deleted. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListActivityTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void aPushedRequestShowsInTheListWhereOneIsReadAndOneDeleted() throws Exception {
		Screens.notificationSound(host);
		Screens.logIn(host, Screens.ALICE_EMAIL, Screens.ALICE_PASSWORD);
		final MainInstantSystem main = Screens.home(host);
		Screens.openSection(main, R.id.nav_ads);
		bobAsksForASeatInAlicesCar();
		// pushesSent holds each push the backend sent; Screens.push hands each one to the app as
		// if it had come from the push service.
		for (Map<String, String> push : host.server.pushesSent()) {
			Screens.push(host, push);
		}
		final TextView counter = main.findViewById(R.id.notification_counter);
		// contentEquals compares with the CharSequence text without converting it, and the counter
		// must also be shown.
		AppHost.waitUntil("two unread", () -> counter.isShown() && "2".contentEquals(counter.getText()));

		((View) counter.getParent()).performClick();
		Activity notifications = host.follow();
		final ListView list = notifications.findViewById(android.R.id.list);
		// The list shows three notifications, while only two of them counted as unread.
		AppHost.waitUntil("the notifications", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("New request", "Bob L. accepted your request", "Carol N. refused your request"),
				Screens.shownTexts(list, R.id.text_view));
		Screens.clickRow(list, "New request");
		Activity room = host.follow();
		assertTrue(String.valueOf(room), room instanceof WaitingRoomActivity);
		// Finishing the request's screen returns to the list for the swipe.
		room.finish();
		// Position 2 is the third row, the refused request.
		swipeAway(list, 2);
		// The adapter's count drops once the swiped row is removed.
		AppHost.waitUntil("the deleted one to go", () -> list.getAdapter().getCount() == 2);

		notifications.finish();
		Screens.coverAndUncover(host, main);
		// With one notification opened and another swiped away, the counter must now read 1.
		AppHost.waitUntil("one unread", () -> "1".contentEquals(counter.getText()));
		((View) counter.getParent()).performClick();
		// A fresh list screen must load the same two remaining notifications.
		final ListView again = host.follow().findViewById(android.R.id.list);
		AppHost.waitUntil("the notifications", () -> again.getAdapter() != null && again.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("New request", "Bob L. accepted your request"), Screens.shownTexts(again, R.id.text_view));
	}

	/** Bob, on his own phone, logs in and asks for a seat in Alice's car for his ride of tomorrow. */
	private void bobAsksForASeatInAlicesCar() throws IOException {
		// logInElsewhere gives a token for a separate session, so the app's own login stays
		// untouched.
		String token = Screens.logInElsewhere(host, "bob@riverside.example", "riverside2");
		// The requester's journey id ends with tomorrow's date in BASIC_ISO_DATE form, eight
		// digits with no separators, so the request always targets a ride one day ahead.
		Screens.call(host, "GET", "InstantCore/sttl/v1/SendRideSharingRequest.json?key=3&action=CREATE&toujid=UJ_AD_ALICE_1_20300603_OUT&fromujid=UJ_AD_BOB_PASSENGER_"
				+ LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "_OUT", null, token);
	}

	/** A finger's swipe to the right across the list's row at the position. */
	private static void swipeAway(ListView list, int position) {
		// ListView children are only the laid-out rows, so the row's child index is its position
		// minus the first visible position.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// The gesture runs across the row's vertical middle.
		float y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		// The finger goes down 10 pixels from the list's left edge.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int step = 1; step <= 10; step++) {
			// Ten moves 20 ms apart, each 8% of the width further: on a 1000 px list x goes 90,
			// 170 and so on up to 810.
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, 10 + step * list.getWidth() * 0.08f, y, 0));
		}
		// The finger lifts 20 ms after the last move at the same x, 10 plus 80% of the width,
		// ending the swipe to the right.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, 10 + list.getWidth() * 0.8f, y, 0));
	}
}
