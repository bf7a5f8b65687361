package com.is.android;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Filter;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import backend.BackendServer;

import com.is.android.views.userjourneys.navigation.MapNavigationActivity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start on Robolectric: the stand-in backend on loopback, the app pointed at
 * it through its own server-address setting, the launcher intent, and the activities and services
 * that the app starts, in order. Robolectric has already created ISApp from the manifest.
 * A test class holds it as a rule ({@code @Rule public final AppHost host = new AppHost();}): the
 * backend serves from before the test until after it.
 */
public final class AppHost extends ExternalResource {

	/**
	 * Leaves android.widget.Filter as Android runs it (performFiltering on the filter's own thread,
	 * publishResults on the thread that made the filter), where Robolectric's own shadow runs both on
	 * the caller's thread. Used with
	 * {@code @Config(shadows = AppHost.DeviceFilter.class)}.
	 */
	@Implements(Filter.class)
	public static class DeviceFilter {
	}

	public final Application app = RuntimeEnvironment.getApplication();
	public final BackendServer server;
	private Activity current;
	/** The screens that the host has shown and not destroyed yet. */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
	/** The services started and not stopped yet, by class name, as Android keeps one instance of each. */
	private final Map<String, ServiceController<? extends Service>> runningServices = new LinkedHashMap<>();
	/** The id of each running service's last start, which its stopSelf(startId) must name to stop it. */
	private final Map<String, Integer> lastStartIds = new LinkedHashMap<>();
	private int startId;
	private final TimeZone zone = TimeZone.getDefault();

	public AppHost() {
		try {
			server = new BackendServer();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	protected void before() throws IOException {
		// The lines run from early morning to late evening: the phone, and the stand-in on it, are in
		// a time zone where it is now midday, whatever the hour of the run.
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
		server.start();
		pointAt(server.address());
	}

	@Override
	protected void after() {
		// The app's process ends: its running services go with it, and their timers no longer reach
		// the next test's backend.
		for (ServiceController<? extends Service> service : runningServices.values()) {
			framesWaiting(service::destroy);
		}
		runningServices.clear();
		stop();
		TimeZone.setDefault(zone);
		// The next test is a new install: the static fields that outlive the app on Robolectric go
		// back to their first values (Parameters lets go of this one's preferences, the local
		// broadcasts of this one's receivers, and no ride is being navigated).
		ReflectionHelpers.setStaticField(Parameters.class, "preferences", null);
		ISApp.FIREBASE_ENABLE = false;
		MapNavigationActivity.navigating = false;
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
	}

	/** Stores the server address as the app's setting, and has the app build its services on it. */
	public void pointAt(String address) {
		Parameters.setAddress(app, address);
		Contents.get().initWebService();
	}

	/** Starts the app as the launcher does. */
	public Activity launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		current = show(launcher);
		return follow();
	}

	/**
	 * Runs the main thread, its clock going on with the time, until the app has been quiet for a
	 * while, starting each activity that it asks for, destroying each one that has finished and
	 * running each service that it starts, as Android does.
	 */
	public Activity follow() {
		long quietUntil = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < quietUntil) {
			runMainThread(20);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				current = show(next);
				quietUntil = System.currentTimeMillis() + 1500;
			}
			destroyFinishedScreens();
			if (framesWaiting(this::runStartedServices)) {
				quietUntil = System.currentTimeMillis() + 1500;
			}
			sleep(20);
		}
		return current;
	}

	/** Creates, starts, resumes and shows the activity as Robolectric's setup() does. */
	private Activity show(Intent intent) {
		ActivityController<? extends Activity> screen = framesWaiting(() -> Robolectric.buildActivity(activityClass(intent), intent).setup());
		screens.add(screen);
		return screen.get();
	}

	/**
	 * Re-creates the screen as Android does when the device is rotated: the screen saves its state
	 * and goes, and a new instance of it starts from its intent and that state. Returns the new one.
	 */
	public Activity rotate(Activity screen) {
		for (int i = 0; i < screens.size(); i++) {
			ActivityController<? extends Activity> shown = screens.get(i);
			if (shown.get() == screen) {
				Bundle state = new Bundle();
				framesWaiting(() -> shown.pause().stop().saveInstanceState(state).destroy());
				ActivityController<? extends Activity> rotated = framesWaiting(() -> Robolectric.buildActivity(screen.getClass(), screen.getIntent()).setup(state));
				screens.set(i, rotated);
				if (current == screen) {
					current = rotated.get();
				}
				return rotated.get();
			}
		}
		throw new AssertionError("Not shown: " + screen);
	}

	/** Pauses, stops and destroys each screen that has finished, as Android does once it is left. */
	private void destroyFinishedScreens() {
		for (Iterator<ActivityController<? extends Activity>> shown = screens.iterator(); shown.hasNext(); ) {
			ActivityController<? extends Activity> screen = shown.next();
			if (screen.get().isFinishing()) {
				framesWaiting(() -> screen.pause().stop().destroy());
				shown.remove();
			}
		}
	}

	/**
	 * Takes a step of Robolectric's controllers with the frames waiting for the clock: each step
	 * runs the main thread until nothing is due, and each frame of a repeating animation on screen
	 * is due at once, so it would never end. The host's own bounded run then draws them.
	 */
	private static <T> T framesWaiting(Supplier<T> step) {
		ShadowChoreographer.setPaused(true);
		try {
			return step.get();
		} finally {
			ShadowChoreographer.setPaused(false);
		}
	}

	/** Stops the backend; the rule does so after the test, a test may do so sooner to have it out of reach. */
	public void stop() {
		server.stop();
	}

	/**
	 * Delivers each service start that the app asked for (Robolectric only records them) as Android
	 * does: the service created on its first start, then its onStartCommand with the intent, which
	 * for an IntentService hands the intent to its worker thread's onHandleIntent. A service that
	 * has stopped itself is destroyed. Tells whether the app is still busy with services: one just
	 * started, or an IntentService still at work.
	 */
	private boolean runStartedServices() {
		boolean busy = false;
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
			if (started.getComponent() == null) {
				continue;
			}
			String name = started.getComponent().getClassName();
			ServiceController<? extends Service> service = runningServices.get(name);
			if (service == null) {
				service = Robolectric.buildService(serviceClass(name), started).create();
				runningServices.put(name, service);
			} else {
				service.withIntent(started);
			}
			lastStartIds.put(name, ++startId);
			service.startCommand(0, startId);
			busy = true;
		}
		for (Iterator<String> names = runningServices.keySet().iterator(); names.hasNext(); ) {
			String name = names.next();
			ServiceController<? extends Service> service = runningServices.get(name);
			if (stoppedItself(service.get(), lastStartIds.get(name))) {
				service.destroy();
				names.remove();
				lastStartIds.remove(name);
			} else if (service.get() instanceof IntentService) {
				busy = true;
			}
		}
		return busy;
	}

	/** Whether the service has stopped itself: by stopSelf(), or by stopSelf(startId) naming its last start. */
	private static boolean stoppedItself(Service service, int lastStartId) {
		int named = shadowOf(service).getStopSelfId();
		return shadowOf(service).isStoppedBySelf() && (named == 0 || named == lastStartId);
	}

	/**
	 * Runs the main thread, its clock going on with the time, until the condition holds right after
	 * the main thread has run what was due; fails after five seconds.
	 */
	public static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		runMainThread(20);
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("Timed out waiting for " + what);
			}
			sleep(20);
			runMainThread(20);
		}
	}

	/** Runs the main thread while the given time passes on its clock, each frame at its time. */
	public static void passTime(Duration time) {
		framesWaiting(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(time);
			return null;
		});
	}

	/**
	 * Runs the main thread as Looper.idle does (what is due, each frame moving the clock on), but
	 * for one second of frames at most, then what falls due within the next milliseconds of its
	 * clock, and sets the clock at their end. A repeating animation thus draws its frames and the run
	 * still ends, as on a device, where Looper.idle would run its frames for ever.
	 */
	private static void runMainThread(long millis) {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = SystemClock.uptimeMillis() + millis;
		for (Duration next; !(next = main.getNextScheduledTaskTime()).isZero(); main.runOneTask()) {
			long now = SystemClock.uptimeMillis();
			if (next.toMillis() > end && (next.toMillis() > now || now > end + 1000)) {
				break;
			}
		}
		if (SystemClock.uptimeMillis() < end) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		return (Class<? extends Activity>) load(intent.getComponent().getClassName());
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Service> serviceClass(String name) {
		return (Class<? extends Service>) load(name);
	}

	private static Class<?> load(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
