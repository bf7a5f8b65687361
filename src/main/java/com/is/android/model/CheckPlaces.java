package com.is.android.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved places that the server still knows, as returned by CheckPlaces.
 */
public class CheckPlaces {

    @Expose
    private List<Place> places = new ArrayList<>();

    public List<Place> getPlaces() {
        return places;
    }
}
