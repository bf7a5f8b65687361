/*
 * Four ride-sharing search modes; the enum carries no data or behaviour.
 */
package com.is.android.model.ridesharing;

public enum RideSharingSearchMode {
    DYN, RS1, RS2, RS3
}
