package com.is.android.views.user;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.is.android.AppHost;
import com.is.android.Contents;
import com.is.android.R;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test aid: logs in through the splash screen's login form, and waits on the main looper. */
public final class SignedIn {

	public static final String EMAIL = "alice@riverside.example";
	public static final String PASSWORD = "riverside1";

	private SignedIn() {
	}

	/** Logs in with the splash screen's login form; the app's next start opens on its home screen. */
	public static void logIn(AppHost host, String email, String password) throws Exception {
		final Activity form = openLoginForm(host);
		type(form, R.id.email, email);
		type(form, R.id.mdpWrapperText, password);
		form.findViewById(R.id.loginButton).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		});
	}

	/** The login form that the splash screen's login button opens. */
	public static Activity openLoginForm(AppHost host) {
		host.launch().findViewById(R.id.loginButton).performClick();
		return host.follow();
	}

	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Runs the main looper, its clock included, until the condition holds (5 s at most). */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	public static boolean loggedIn() {
		return Contents.get().getUserManager().userLogged();
	}
}
