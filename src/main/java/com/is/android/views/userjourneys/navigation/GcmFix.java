/*
 * Sends two heartbeat broadcasts through the given Context, once at start and then every 30
 * seconds on a Timer thread, until stop cancels the timer.
 */
package com.is.android.views.userjourneys.navigation;

import android.content.Context;
import android.content.Intent;

import java.util.Timer;
import java.util.TimerTask;

public class GcmFix {

    private static final int DELAY_IN_MS = 30*1000;
    private Context context;
    private Timer timer;

    public GcmFix(Context c) {
        context = c;
    }

    /**
     * Each call makes a new Timer and drops the reference to the old one, so call stop before
     * starting again.
     */
    public void start() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (context != null) {
                    context.sendBroadcast(new Intent("com.google.android.intent.action.GTALK_HEARTBEAT"));
                    context.sendBroadcast(new Intent("com.google.android.intent.action.MCS_HEARTBEAT"));
                }
            }
        }, 0, DELAY_IN_MS);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
    }
}
