/*
 * Carries the single fixed message of a manual ride-sharing request.
 */
package com.is.android.model.ridesharing.ad;

@SuppressWarnings("unused") public class RideSharingManualRequestAd {
    public final String message;

    public RideSharingManualRequestAd(String message) {
        this.message = message;
    }
}
