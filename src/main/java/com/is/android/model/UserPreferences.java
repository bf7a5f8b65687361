/*
 * Holds one user preference: whether smokers are accepted, false by default.
 */
package com.is.android.model;

public class UserPreferences {
    private boolean acceptSmokers;

    public boolean isAcceptSmokers() {
        return acceptSmokers;
    }

    public void setAcceptSmokers(boolean acceptSmokers) {
        this.acceptSmokers = acceptSmokers;
    }
}
