package com.is.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start on Robolectric: the stand-in backend on loopback, the app pointed at
 * it through its own server-address setting, the launcher intent, and the activities that the app
 * starts, in order. Robolectric has already created ISApp from the manifest.
 */
public final class AppHost {

	public final Application app = RuntimeEnvironment.getApplication();
	public final BackendServer server;
	private Activity current;

	public AppHost() throws IOException {
		server = new BackendServer().start();
		pointAt(server.address());
	}

	/** Stores the server address as the app's setting, and has the app build its services on it. */
	public void pointAt(String address) {
		Parameters.setAddress(app, address);
		Contents.get().initWebService();
	}

	/** Starts the app as the launcher does. */
	public Activity launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		current = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
		return follow();
	}

	/** Runs the main thread until the app has been quiet for a while, starting each activity that it asks for. */
	public Activity follow() {
		long quietUntil = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < quietUntil) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				current = Robolectric.buildActivity(activityClass(next), next).setup().get();
				quietUntil = System.currentTimeMillis() + 1500;
			}
			sleep();
		}
		return current;
	}

	public void stop() {
		server.stop();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
