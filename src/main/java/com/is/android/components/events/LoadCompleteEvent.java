/*
 * Immutable event holding one Modes value, set once by the constructor and only read afterward.
 */
package com.is.android.components.events;

import com.is.android.enumeration.Modes;

public class LoadCompleteEvent {

    private Modes mode;

    public LoadCompleteEvent(Modes mode){
        this.mode = mode;
    }

    public Modes getMode() {
        return mode;
    }
}
