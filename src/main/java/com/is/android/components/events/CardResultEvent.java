/*
 * Event class with no fields; an instance carries nothing beyond its type.
 */
package com.is.android.components.events;

public class CardResultEvent {
    public CardResultEvent() {

    }

}
