package com.is.android.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.os.Looper;
import android.preference.Preference;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.is.android.AppHost;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.model.Network;
import com.is.android.model.POI;
import com.is.android.views.search.SearchTabActivity;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a person does on the app's screens, shared by the tests: the home screen past the login
 * offer, a drawer section, a place picked in the search screen, logging in, typing, and the texts
 * and list rows that a screen shows.
 */
public final class Screens {

	/** The stand-in backend's user. */
	public static final String ALICE_EMAIL = "alice@riverside.example";
	public static final String ALICE_PASSWORD = "riverside1";

	private Screens() {
	}

	/** Starts the app from its launcher and skips the login when the splash offers it, as a person does. */
	public static Activity launchPastLoginOffer(AppHost host) {
		Activity screen = host.launch();
		View skip = screen.findViewById(R.id.ignoreButton);
		if (screen instanceof SplashActivity && skip != null && skip.isShown()) {
			skip.performClick();
			screen = host.follow();
		}
		return screen;
	}

	/** The home screen, reached from the launcher past the login offer. */
	public static MainInstantSystem home(AppHost host) {
		Activity screen = launchPastLoginOffer(host);
		assertTrue(String.valueOf(screen), screen instanceof MainInstantSystem);
		return (MainInstantSystem) screen;
	}

	/**
	 * Opens the drawer, taps the item and lets the drawer close; Robolectric draws no frames, so the
	 * drawer's closing slide ends at once. Returns the section's fragment once it shows.
	 */
	public static Fragment openSection(final MainInstantSystem main, int itemId) {
		DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
		NavigationView navigation = main.findViewById(R.id.navigation_view);
		final Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
		drawer.openDrawer(GravityCompat.START, false);
		assertTrue(navigation.getMenu().performIdentifierAction(itemId, 0));
		drawer.closeDrawer(GravityCompat.START, false);
		AppHost.waitUntil("the section to show", () -> {
			Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
			return shown != null && shown != before && shown.isResumed() && shown.getView() != null && shown.getView().isShown();
		});
		return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
	}

	/**
	 * The activity stopped under another screen, then shown again, as when that screen closes; the
	 * host then runs the app, destroying the screens that have finished.
	 */
	public static void coverAndUncover(AppHost host, Activity activity) {
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnStop(activity);
		instrumentation.callActivityOnRestart(activity);
		instrumentation.callActivityOnStart(activity);
		instrumentation.callActivityOnResume(activity);
		host.follow();
	}

	/** Hands the result of the finished screen back to the screen that started it for a result. */
	public static void returnResult(AppHost host, Activity screen, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(screen).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		host.follow();
	}

	/** Taps a place field of the screen: the search screen that opens. */
	public static SearchTabActivity openSearch(AppHost host, Activity screen, int fieldId) {
		screen.findViewById(fieldId).performClick();
		return (SearchTabActivity) host.follow();
	}

	/** Types the query in the search screen and waits until its list offers the place named so; that place's position. */
	private static int searchPlace(final SearchTabActivity search, String query, final String name) {
		search.searchView.setQuery(query, false);
		AppHost.waitUntil(name + " among the places found for " + query, () -> placePosition(search, name) >= 0);
		return placePosition(search, name);
	}

	/**
	 * Taps a place field of the screen, types the query in the search screen that opens, taps the
	 * place named so among the results and hands the search screen's result back.
	 */
	public static void pickPlace(AppHost host, Activity screen, int fieldId, String query, String name) {
		SearchTabActivity search = openSearch(host, screen, fieldId);
		clickListItem((ListView) search.findViewById(R.id.list), searchPlace(search, query, name));
		returnResult(host, screen, search);
	}

	/** The first row of the search screen's list that holds the place named so, or -1. */
	private static int placePosition(SearchTabActivity search, String name) {
		ListView list = search.findViewById(R.id.list);
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof POI && ((POI) item).getData() != null && name.equals(((POI) item).getData().getName())) {
				return i;
			}
		}
		return -1;
	}

	/** The login form that the splash screen's login button opens. */
	public static Activity openLoginForm(AppHost host) {
		host.launch().findViewById(R.id.loginButton).performClick();
		return host.follow();
	}

	/** Logs in with the splash screen's login form; the app's next start opens on its home screen. */
	public static void logIn(AppHost host, String email, String password) {
		final Activity form = openLoginForm(host);
		type(form, R.id.email, email);
		type(form, R.id.mdpWrapperText, password);
		form.findViewById(R.id.loginButton).performClick();
		AppHost.waitUntil("the login form to close", form::isFinishing);
	}

	/** Whether the app holds a logged-in user. */
	public static boolean loggedIn() {
		return Contents.get().getUserManager().userLogged();
	}

	/** Types the text into the screen's field with this id. */
	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The text of the text view with this id under root. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The shown views under root, root included, in screen order. */
	public static List<View> shownViews(View root) {
		List<View> views = new ArrayList<>();
		if (root.isShown()) {
			collectVisible(root, views);
		}
		return views;
	}

	private static void collectVisible(View view, List<View> views) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		views.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectVisible(((ViewGroup) view).getChildAt(i), views);
			}
		}
	}

	/** The shown text view under root that reads text, or null. */
	public static TextView shownText(View root, String text) {
		for (View view : shownViews(root)) {
			if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
				return (TextView) view;
			}
		}
		return null;
	}

	/** The texts of the shown text views with this id under root, in order. */
	public static List<String> shownTexts(View root, int id) {
		List<String> texts = new ArrayList<>();
		for (View view : shownViews(root)) {
			if (view.getId() == id && view instanceof TextView) {
				texts.add(((TextView) view).getText().toString());
			}
		}
		return texts;
	}

	/** The texts of all the shown text views under root that are not empty, in order, trimmed. */
	public static List<String> shownTexts(View root) {
		List<String> texts = new ArrayList<>();
		for (View view : shownViews(root)) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				texts.add(((TextView) view).getText().toString().trim());
			}
		}
		return texts;
	}

	/** The item views that a list shows, each as its shown texts. */
	public static List<List<String>> rowTexts(RecyclerView list) {
		List<List<String>> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(shownTexts(list.getChildAt(i)));
		}
		return rows;
	}

	/** The shown row of a list (ListView or RecyclerView) under root that shows the text. */
	public static View row(View root, String text) {
		for (View view : shownViews(root)) {
			if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
				View row = view;
				while (row.getParent() instanceof View && !isList(row.getParent())) {
					row = (View) row.getParent();
				}
				if (isList(row.getParent())) {
					return row;
				}
			}
		}
		throw new AssertionError("No row shows " + text);
	}

	public static View row(Activity screen, String text) {
		return row(screen.getWindow().getDecorView(), text);
	}

	/** Taps the list row under root that shows the text, as a finger does. */
	public static void clickRow(View root, String text) {
		View row = row(root, text);
		if (row.getParent() instanceof ListView) {
			ListView list = (ListView) row.getParent();
			clickListItem(list, list.getPositionForView(row));
		} else {
			row.performClick();
		}
	}

	public static void clickRow(Activity screen, String text) {
		clickRow(screen.getWindow().getDecorView(), text);
	}

	/** Taps the list's item at the position, as a finger on its row does. */
	private static void clickListItem(ListView list, int position) {
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
	}

	private static boolean isList(Object view) {
		return view instanceof ListView || view instanceof RecyclerView;
	}

	/** On the settings section: 15 quick taps on the hidden item, then the demo account in the dialog. */
	public static void turnOnDemoMode(MainInstantSystem main) {
		for (int i = 0; i < 15; i++) {
			shadowOf(main).clickMenuItem(R.id.trash);
		}
		AlertDialog demo = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) demo.findViewById(R.id.name)).setText("demo");
		((TextView) demo.findViewById(R.id.password)).setText("demo");
		demo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * From the launcher past the login offer: Settings, 15 quick taps on the hidden item, demo/demo,
	 * the Developer category's "Change network", the network's row. The chooser stores the network
	 * and loads it; the main screen builds its drawer and home when it is created, so the app is then
	 * started again, as a person closing and reopening it, and shows the network's drawer and home.
	 */
	public static MainInstantSystem chooseNetwork(AppHost host, int networkId) {
		MainInstantSystem main = home(host);
		openSection(main, R.id.nav_settings);
		turnOnDemoMode(main);
		ListView settings = main.findViewById(android.R.id.list);
		for (int i = 0; i < settings.getAdapter().getCount(); i++) {
			if (main.getString(R.string.settings_network_choice).equals(((Preference) settings.getAdapter().getItem(i)).getTitle().toString())) {
				settings.performItemClick(null, i, i);
			}
		}
		final Activity chooser = host.follow();
		final ListView networks = chooser.findViewById(android.R.id.list);
		AppHost.waitUntil("the networks", () -> networks.getAdapter() != null && networks.getAdapter().getCount() > 1);
		for (int i = 0; i < networks.getAdapter().getCount(); i++) {
			if (((Network) networks.getAdapter().getItem(i)).getId() == networkId) {
				clickListItem(networks, i);
			}
		}
		host.follow();
		assertTrue(chooser.isFinishing());
		((ISApp) host.app).onCreate();
		return home(host);
	}

	/** The device's notification sound, as a phone has one, half a second long. */
	public static void notificationSound(AppHost host) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
				new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	/**
	 * Delivers a push message to the app as Android does: an intent of the messaging service's
	 * action, resolved through the manifest to the app's service, which the host starts. A typed
	 * message comes the way that the app registered its token (Firebase or GCM); a topic message
	 * (no type) is Firebase's. "from" is the sender, the other entries the message's data.
	 */
	public static void push(AppHost host, Map<String, String> message) {
		boolean firebase = ISApp.FIREBASE_ENABLE || !message.containsKey("type");
		Intent push = new Intent(firebase ? "com.google.firebase.MESSAGING_EVENT" : "com.google.android.c2dm.intent.RECEIVE")
				.setPackage(host.app.getPackageName());
		ServiceInfo service = host.app.getPackageManager().resolveService(push, 0).serviceInfo;
		push.setClassName(service.packageName, service.name);
		for (Map.Entry<String, String> entry : message.entrySet()) {
			push.putExtra(entry.getKey(), entry.getValue());
		}
		host.app.startService(push);
		host.follow();
	}

	/** The device's position, as Android's location service gives it. */
	public static void locateAt(AppHost host, double latitude, double longitude) {
		LocationManager manager = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).simulateLocation(location);
	}

	/** Logs in on another phone, which talks to the backend itself: the user's bearer token. */
	public static String logInElsewhere(AppHost host, String email, String password) throws IOException {
		return call(host, "POST", "InstantUser/v1/login", "username=" + URLEncoder.encode(email, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"), null)
				.path("access_token").asText();
	}

	/** A request that another phone sends to the backend, with a form or JSON body (or none) and a user's token (or none): its answer. */
	public static JsonNode call(AppHost host, String method, String path, String body, String token) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(host.server.address() + path).openConnection();
		connection.setRequestMethod(method);
		if (token != null) {
			connection.setRequestProperty("Authorization", "Bearer " + token);
		}
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
			connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(path, 2, connection.getResponseCode() / 100);
		return new ObjectMapper().readTree(connection.getInputStream());
	}

	/** Taps the notification shown with this title, as a finger on it does; the screen that opens. */
	public static Activity tapNotification(AppHost host, String title) throws PendingIntent.CanceledException {
		NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			if (title.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
				notification.contentIntent.send();
				return host.follow();
			}
		}
		throw new AssertionError("No notification titled " + title);
	}
}
