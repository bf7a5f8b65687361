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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The bell of the main screen: the user's notifications, one read, one deleted. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListActivityTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void aPushShowsInTheListWhereOneIsReadAndOneDeleted() throws Exception {
		Screens.logIn(host, Screens.ALICE_EMAIL, Screens.ALICE_PASSWORD);
		final MainInstantSystem main = Screens.home(host);
		for (Map<String, String> push : host.server.pushesSent()) {
			Screens.push(host, push);
		}
		Screens.openSection(main, R.id.nav_ads);
		final TextView counter = main.findViewById(R.id.notification_counter);
		System.out.println("DBG counter=" + counter + " frag=" + main.getSupportFragmentManager().findFragmentById(R.id.frame_container) + " req=" + host.server.requests());
		AppHost.waitUntil("the unread count", () -> counter != null && counter.isShown() && "1".contentEquals(counter.getText()));

		((View) counter.getParent()).performClick();
		final Activity notifications = host.follow();
		final ListView list = notifications.findViewById(android.R.id.list);
		AppHost.waitUntil("the notifications", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		System.out.println("ROWS " + Screens.shownTexts(list));
		assertEquals(Arrays.asList("Bob K. accepted your request", "Carol D. refused your request"),
				Screens.shownTexts(list, R.id.text_view));

		Screens.clickRow(list, "Bob K. accepted your request");
		swipeAway(list, 1);
		AppHost.waitUntil("the deleted row to go", () -> list.getAdapter().getCount() == 1);
		System.out.println("REQ " + host.server.requests());
	}

	/** A finger's swipe across the list's row at the position, to the right. */
	private static void swipeAway(ListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int step = 1; step <= 10; step++) {
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, 10 + step * list.getWidth() * 0.08f, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, 10 + list.getWidth() * 0.8f, y, 0));
	}
}
