// Stand-in for Facebook's profile tracker (com.facebook.ProfileTracker): tracks from construction
// until stopTracking, and hears each change of the current Profile.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {

    private static final List<ProfileTracker> TRACKERS = new ArrayList<>();

    private boolean tracking;

    /**
     * Unlike the Facebook SDK, whose constructor throws when FacebookSdk has not been initialised,
     * this starts tracking without any check.
     */
    public ProfileTracker() {
        startTracking();
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        synchronized (TRACKERS) {
            if (!tracking) {
                TRACKERS.add(this);
                tracking = true;
            }
        }
    }

    public void stopTracking() {
        synchronized (TRACKERS) {
            if (tracking) {
                TRACKERS.remove(this);
                tracking = false;
            }
        }
    }

    public boolean isTracking() {
        return tracking;
    }

    /**
     * Tells every tracking tracker about a profile change, on the main thread.
     */
    static void dispatch(final Profile oldProfile, final Profile newProfile) {
        final List<ProfileTracker> trackers;
        synchronized (TRACKERS) {
            trackers = new ArrayList<>(TRACKERS);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ProfileTracker tracker : trackers) {
                    if (tracker.isTracking()) {
                        tracker.onCurrentProfileChanged(oldProfile, newProfile);
                    }
                }
            }
        });
    }
}
