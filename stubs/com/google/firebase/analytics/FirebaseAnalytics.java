/* Stand-in for Firebase Analytics: records and sends nothing; logged events are dropped. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    /**
     * The first call makes the one shared instance and later calls return it. The context is never
     * read in this stub.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
    }

    public static class Event {
        public static final String LOGIN = "login";
        public static final String SIGN_UP = "sign_up";

        protected Event() {
        }
    }

    public static class Param {
        public static final String CHARACTER = "character";
        public static final String CONTENT_TYPE = "content_type";
        public static final String SIGN_UP_METHOD = "sign_up_method";

        protected Param() {
        }
    }
}
