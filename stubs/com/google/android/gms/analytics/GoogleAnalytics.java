/* Stand-in for Google Play services' analytics API: records and sends nothing; its settings are
   accepted and dropped. */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * getInstance ignores its context, and getLogger's setLogLevel changes nothing, unlike the
 * library's logger level.
 */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Logger logger = new Logger() {
        @Override
        public void setLogLevel(int level) {
        }
    };

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    public void setLocalDispatchPeriod(int seconds) {
    }

    public void setDryRun(boolean dryRun) {
    }

    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop(Activity activity) {
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
