/*
 * Wraps the event list of a response; the list starts empty, so an unfilled instance yields no
 * events.
 */
package com.is.android.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The events returned by GetEvents.
 */
public class Events {

    @Expose
    private List<Event> events = new ArrayList<>();

    public List<Event> getEvents() {
        return events;
    }
}
