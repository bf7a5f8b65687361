/*
 * Writes single values to a SharedPreferences instance. Each call opens an editor, makes one
 * change and calls apply(), which updates memory at once and writes to disk in the background
 * without reporting failure. A null settings object or a null key makes the call return silently
 * with no change.
 */
package com.is.android.utils;

import android.content.SharedPreferences;

public class SharedPreferencesHelper {

    /**
     * Each call commits on its own, so writing several keys this way gives several separate
     * apply() calls, not one atomic batch.
     */
    public static void setStringPreference(SharedPreferences settings, String id, String value) {
        if(settings != null && id != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(id, value);
            editor.apply();
        }
    }

    public static void setBooleanPreference(SharedPreferences settings, String id, boolean value) {
        if(settings != null && id != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(id, value);
            editor.apply();
        }
    }

    public static void setLongPreference(SharedPreferences settings, String id, long value) {
        if(settings != null && id != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(id, value);
            editor.apply();
        }
    }

    public static void setIntPreference(SharedPreferences settings, String id, int value) {
        if(settings != null && id != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(id, value);
            editor.apply();
        }
    }

    public static void setFloatPreference(SharedPreferences settings, String id, float value) {
        if(settings != null && id != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putFloat(id, value);
            editor.apply();
        }
    }

    /**
     * A key that is absent is simply left absent; no error is raised.
     */
    public static void removePreference(SharedPreferences settings, String id) {
        if(settings != null && id != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.remove(id);
            editor.apply();
        }
    }

    /**
     * Clears every key in this preferences file. Only a null settings object is checked here,
     * because there is no key to check.
     */
    public static void clearPreference(SharedPreferences settings) {
        if(settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.clear();
            editor.apply();
        }
    }
}
