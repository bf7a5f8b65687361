// Stand-in for RateThisApp (com.kobakei.ratethisapp.RateThisApp): counts the app's launches and
// the days since its first launch in SharedPreferences, and once either reaches the configured
// criterion shows a dialog asking to rate the app in the store (rate now, later, or never).
package com.kobakei.ratethisapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class RateThisApp {

    private static final String PREF_NAME = "RateThisApp";
    private static final String KEY_INSTALL_DATE = "rta_install_date";
    private static final String KEY_LAUNCH_TIMES = "rta_launch_times";
    private static final String KEY_OPT_OUT = "rta_opt_out";

    private static Config config = new Config(7, 10);

    private RateThisApp() {
    }

    public static void init(Config config) {
        RateThisApp.config = config;
    }

    /**
     * Counts one launch, and stores the first launch's date when there is none yet.
     */
    public static void onStart(Context context) {
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (prefs.getLong(KEY_INSTALL_DATE, 0) == 0) {
            editor.putLong(KEY_INSTALL_DATE, new Date().getTime());
        }
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        editor.apply();
    }

    /**
     * Shows the rate dialog, in the given theme, when shouldShowRateDialog allows it, and tells
     * whether it did.
     */
    public static boolean showRateDialogIfNeeded(Context context, int themeId) {
        if (shouldShowRateDialog(context)) {
            showRateDialog(context, themeId);
            return true;
        }
        return false;
    }

    /**
     * True unless the user said never, once the launches or the days since the first launch
     * reach the configured numbers.
     */
    private static boolean shouldShowRateDialog(Context context) {
        SharedPreferences prefs = getPreferences(context);
        if (prefs.getBoolean(KEY_OPT_OUT, false)) {
            return false;
        }
        if (prefs.getInt(KEY_LAUNCH_TIMES, 0) >= config.criteriaLaunchTimes) {
            return true;
        }
        long installDate = prefs.getLong(KEY_INSTALL_DATE, 0);
        long threshold = TimeUnit.DAYS.toMillis(config.criteriaInstallDays);
        return installDate != 0 && new Date().getTime() - installDate >= threshold;
    }

    private static void showRateDialog(final Context context, int themeId) {
        new AlertDialog.Builder(context, themeId)
                .setTitle("Rate this app")
                .setMessage("If you enjoy using this app, would you mind taking a moment to rate it? Thanks for your support!")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openStore(context);
                        optOut(context);
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearCounts(context);
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        optOut(context);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        clearCounts(context);
                    }
                })
                .show();
    }

    /**
     * Opens the app's page in the store app, or on the store's web site without one.
     */
    private static void openStore(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Starts counting launches and days again, so the dialog comes back later.
     */
    private static void clearCounts(Context context) {
        getPreferences(context).edit()
                .putLong(KEY_INSTALL_DATE, new Date().getTime())
                .putInt(KEY_LAUNCH_TIMES, 0)
                .apply();
    }

    /**
     * The dialog is never shown again.
     */
    private static void optOut(Context context) {
        getPreferences(context).edit().putBoolean(KEY_OPT_OUT, true).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * When to ask: after this many days since the first launch, or this many launches.
     */
    public static class Config {
        private final int criteriaInstallDays;
        private final int criteriaLaunchTimes;

        public Config(int criteriaInstallDays, int criteriaLaunchTimes) {
            this.criteriaInstallDays = criteriaInstallDays;
            this.criteriaLaunchTimes = criteriaLaunchTimes;
        }
    }
}
