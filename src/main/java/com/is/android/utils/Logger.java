/*
 * Wraps android.util.Log so that every message goes out under one tag, at verbose, warning or
 * error level. Each method checks the constant LOG_ENABLED first, and because it is false, every
 * call currently does nothing until the flag is changed.
 */
package com.is.android.utils;

import android.util.Log;

public class Logger {

    private static final String LOG_TAG = "InstantAndroid";
    private static final boolean LOG_ENABLED = false;

    public static void print(String message) {
        if(LOG_ENABLED) {
            Log.v(LOG_TAG, message);
        }
    }

    public static void printWarning(String message) {
        if(LOG_ENABLED) {
            Log.w(LOG_TAG, message);
        }
    }

    public static void printWarning(String message, Exception e) {
        if(LOG_ENABLED) {
            Log.w(LOG_TAG, message, e);
        }
    }

    public static void printError(String message) {
        if(LOG_ENABLED) {
            Log.e(LOG_TAG, message);
        }
    }

    public static void printError(String message, Exception e) {
        if(LOG_ENABLED) {
            Log.e(LOG_TAG, message, e);
        }
    }
}
