// Stand-in for Facebook's app events logger (com.facebook.appevents.AppEventsLogger): an app
// activation is only written to android.util.Log, nothing is sent.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    public static void activateApp(Application application) {
        Log.d(TAG, "activateApp " + application.getPackageName());
    }
}
