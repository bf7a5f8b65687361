/*
 * Application subclass that sets up process-wide services in a fixed order when the app starts:
 * content and cache, the database, maps, Google Analytics, Crashlytics, Firebase, Stetho and
 * Facebook. It keeps the application context and a FirebaseTagManager in static fields so other
 * code can reach them through the static getters. A static flag, set from the configured network
 * id, decides whether Firebase topic subscription and analytics are active. MultiDex is installed
 * when the base context is attached.
 */
package com.is.android;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.stetho.Stetho;
import com.firebase.client.Firebase;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.MapsInitializer;
import com.google.firebase.messaging.FirebaseMessaging;
import com.is.android.components.cache.CacheWebService;
import com.is.android.enumeration.NetworkIds;

import io.fabric.sdk.android.Fabric;

public class ISApp extends MultiDexApplication {

	// Enter the duration in seconds
	private static final int GA_DISPATCH_PERIOD = 30;
	private static final boolean GA_IS_DRY_RUN = false;
    /**
     * Null until onCreate assigns it; every static helper here reads it.
     */
    private static Context applicationContext = null;
	private static FirebaseTagManager firebaseTagManager;
	/**
	 * Set once in configureFirebase from the stored network id; it gates topic subscription and
	 * unsubscription.
	 */
	public static boolean FIREBASE_ENABLE = false;

	public static Context getAppContext() {
		return applicationContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first because configureFacebook, configureFirebase and the static topic helpers
		// all read this field.
		applicationContext = getApplicationContext();
		Contents.init(getApplicationContext());
		CacheWebService.init(getApplicationContext());
		Contents.get().initDatabase(getApplicationContext());
		MapsInitializer.initialize(getApplicationContext());
		// Analytics is configured before Crashlytics because the client id it returns is attached
		// to crash reports.
		String clientId = configureGoogleAnalytics();
		configureCrashlytics(clientId);
		configureFirebase();
		Stetho.initializeWithDefaults(this);
		configureFacebook();
	}

	private void configureFacebook() {
		// The Facebook SDK starts only for networks that NetworkIds reports as ride-sharing.
		if(NetworkIds.isRideSharing(Parameters.getNetwork(applicationContext))){
			FacebookSdk.sdkInitialize(applicationContext);
			AppEventsLogger.activateApp(this);
		}
	}

	private void configureCrashlytics(String clientId) {
		Crashlytics crashlytics = new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(false).build()).build();
		Fabric.with(this, crashlytics);
		Crashlytics.setString("clientId", clientId);
	}

	private void configureFirebase() {
		FIREBASE_ENABLE = NetworkIds.firebaseApps(Parameters.getNetwork(applicationContext));
		// Always created, so getFirebaseTagManager is non-null after onCreate; its init runs only
		// when enabled, so on disabled networks its tag methods log nothing.
		firebaseTagManager = new FirebaseTagManager(this);
		if(FIREBASE_ENABLE) {
			Firebase.setAndroidContext(getApplicationContext());
			firebaseTagManager.init();
			firebaseSubscribeTopic();
		}
	}

	public static void firebaseSubscribeTopic(){
		if(FIREBASE_ENABLE) {
			String topic = Parameters.getTopicName(applicationContext);
			// A null topic name means no subscription is attempted.
			if(topic != null)
				FirebaseMessaging.getInstance().subscribeToTopic(topic);
		}
	}

	public static void firebaseUnSubscribeTopic(){
		if(FIREBASE_ENABLE) {
			String topic = Parameters.getTopicName(applicationContext);
			if(topic != null)
				FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
		}
	}

	private String configureGoogleAnalytics() {
		// Set the log level to verbose.
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
		// Set the dispatch interval to 1800 seconds.
		analytics.setLocalDispatchPeriod(GA_DISPATCH_PERIOD * 60);
		// Disable dry run
		analytics.setDryRun(GA_IS_DRY_RUN);

		analytics.setLocalDispatchPeriod(GA_DISPATCH_PERIOD);
		Tracker tracker = analytics.newTracker(this.getResources().getString(R.string.ga_trackingId));

		// Enable advertising features.
		tracker.enableAdvertisingIdCollection(true);

		tracker.set("&tid", this.getResources().getString(R.string.ga_trackingId));
		// The email is set as user id and custom dimension 1 only when Contents, its user manager
		// and a logged-in user are all present.
		if(Contents.get() != null && Contents.get().getUserManager() != null && Contents.get().getUserManager().userLogged()) {
			String email = Contents.get().getUserManager().getUser().getEmail();
			tracker.set("&uid", email);
			tracker.set("&cd1", email);
		}

		tracker.enableAutoActivityTracking(true);
		String clientId = "";
		// If reading "&cid" throws, clientId stays the empty string, and that is what Crashlytics
		// receives.
		try {
			clientId = tracker.get("&cid");
		} catch (Exception e) {
		}

		return clientId;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed after super so the base context is attached before secondary dex files are
		// loaded.
		MultiDex.install(this);
	}

	public static FirebaseTagManager getFirebaseTagManager() {
		return firebaseTagManager;
	}
}
