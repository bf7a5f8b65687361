package com.is.android.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.is.android.AppHost;
import com.is.android.R;
import com.is.android.services.FetchNetworkService;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as a person reaches it (the launcher, then "skip" on the login offer) and its
 * drawer's sections. The network data that MainInstantSystem has FetchNetworkService load is
 * loaded as the service does; the drawer's closing slide, which Robolectric doesn't animate, ends
 * at once.
 */
public final class MainScreen {

	public final AppHost host;
	public final MainInstantSystem activity;

	public MainScreen(AppHost host) {
		this.host = host;
		Activity screen = host.launch();
		View skip = screen.findViewById(R.id.ignoreButton);
		if (skip != null && skip.isShown()) {
			skip.performClick();
			screen = host.follow();
		}
		assertTrue(String.valueOf(screen), screen instanceof MainInstantSystem);
		activity = (MainInstantSystem) screen;
		Intent service;
		while ((service = shadowOf(host.app).getNextStartedService()) != null) {
			if (FetchNetworkService.class.getName().equals(service.getComponent().getClassName())) {
				Robolectric.buildIntentService(FetchNetworkService.class, service).create().handleIntent();
			}
		}
		host.follow();
	}

	/** Opens the drawer, picks the item and lets the section show; returns the section's fragment. */
	public Fragment open(int menuItemId) throws Exception {
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		NavigationView navigation = (NavigationView) activity.findViewById(R.id.navigation_view);
		final Fragment before = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
		drawer.openDrawer(GravityCompat.START, false);
		assertTrue(navigation.getMenu().performIdentifierAction(menuItemId, 0));
		drawer.closeDrawer(GravityCompat.START, false);
		final FragmentActivity screen = activity;
		waitUntil("the section to show", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.frame_container);
				return shown != null && shown != before && shown.isResumed() && shown.getView() != null && shown.getView().isShown();
			}
		});
		return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
	}

	/**
	 * Runs the main thread, its clock going on by steps of 100 ms, until the condition holds;
	 * fails after about ten seconds.
	 */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("Timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	/** The shown text view under root that reads text, or null. */
	public static TextView shownText(View root, String text) {
		if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = shownText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The shown texts of the views with this id under root, in order. */
	public static List<String> shownTexts(View root, int id) {
		List<String> texts = new ArrayList<>();
		if (root.getId() == id && root instanceof TextView && root.isShown()) {
			texts.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				texts.addAll(shownTexts(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return texts;
	}

	/** Clicks the list row that shows the text, as a tap on it does. */
	public static void clickRow(View root, String text) {
		View row = shownText(root, text);
		assertNotNull("No row shows " + text, row);
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ListView list = (ListView) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}
}
