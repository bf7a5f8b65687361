/*
 * Holds a section type number and an optional Bundle; the one-argument constructor sets args to
 * null. Both fields are public and can be changed.
 */
package com.is.android.components.events.main;

import android.os.Bundle;

public class DisplaySectionEvent {
    public DisplaySectionEvent(int sectionType, Bundle args) {
        this.sectionType = sectionType;
        this.args = args;
    }

    public DisplaySectionEvent(int sectionType) {
        this(sectionType, null);
    }

    public int sectionType;
    public Bundle args;
}
