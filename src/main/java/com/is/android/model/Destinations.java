/*
 * Wraps the destination list of a response; the list starts empty rather than null.
 */
package com.is.android.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The destinations returned by GetDestinations.
 */
public class Destinations {

    @Expose
    private List<Destination> destinations = new ArrayList<>();

    public List<Destination> getDestinations() {
        return destinations;
    }
}
