/*
 * Fieldless event class; an instance carries no data beyond its type.
 */
package com.is.android.components.events.main;

public class RedrawMainMenuEvent {
    public RedrawMainMenuEvent() {
    }
}
