package com.is.android.components.location;

import android.location.Location;

/**
 * Handles different location events by implementing methods that will be
 * triggered.
 */
public interface LocationResponse {
    /**
     * Called when a {@link Location} has been aquired.
     *
     * @param location
     * The {@link Location} object.
     */
    void onLocationAquired(Location location);

    /**
     * Called when the aquired {@link Location} has been updated.
     *
     * @param location
     * The {@link Location} object.
     */
    void onLocationChanged(Location location);

    /**
     * Called when the {@link Location} failed to be aquired.
     *
     * @param error
     * Single error message.
     * @param errorCode
     * Error code;
     */
    void onLocationFailed(String error, int errorCode);

    /**
     * Called when a {@link Location} request was made.
     */
    void onRequest();

    /**
     * Called when the location is not aquired after a specified timeout.
     */
    void onTimeout();
}
