// Stand-in for the Crashlytics crash reporter (com.crashlytics.android.Crashlytics): a Fabric kit
// whose log calls go to android.util.Log once it runs; nothing is recorded or sent remotely.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    private static volatile Crashlytics instance;

    private final CrashlyticsCore core;

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    @Override
    protected void onInitialize(Context context) {
        instance = this;
    }

    /**
     * True once Fabric has started this kit and its core is not disabled.
     */
    private static boolean isRunning() {
        Crashlytics kit = instance;
        return kit != null && !kit.core.isDisabled();
    }

    public static void log(String msg) {
        if (isRunning()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void logException(Throwable throwable) {
        if (isRunning()) {
            Log.w(TAG, "Non-fatal exception", throwable);
        }
    }

    public static void setString(String key, String value) {
        if (isRunning()) {
            Log.d(TAG, key + " = " + value);
        }
    }

    public static class Builder {

        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core != null ? core : new CrashlyticsCore.Builder().build());
        }
    }
}
