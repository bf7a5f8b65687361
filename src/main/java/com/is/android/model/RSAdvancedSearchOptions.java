/*
 * Carries two ride-sharing search settings, a regular flag and a type string, which default to
 * true and "ALTERNATE" when the object is built with no arguments.
 */
package com.is.android.model;

public class RSAdvancedSearchOptions {
    private boolean regularActive = true;

    private String rideSharingType = "ALTERNATE";

    public RSAdvancedSearchOptions() {

    }

    /**
     * Takes both values as given, so a null type replaces the default.
     */
    public RSAdvancedSearchOptions(boolean regularActive, String rideSharingType) {
        this.regularActive = regularActive;
        this.rideSharingType = rideSharingType;
    }

    public boolean isRegularActive() {
        return regularActive;
    }

    public void setRegularActive(boolean regularActive) {
        this.regularActive = regularActive;
    }

    public String getRideSharingType() {
        return rideSharingType;
    }

    public void setRideSharingType(String rideSharingType) {
        this.rideSharingType = rideSharingType;
    }
}
