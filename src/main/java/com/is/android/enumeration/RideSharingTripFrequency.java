/*
 * Two-value frequency of a ride-sharing trip, with no data or behaviour of its own.
 */
package com.is.android.enumeration;

public enum RideSharingTripFrequency {
    PONCTUAL,
    REGULAR;
}
