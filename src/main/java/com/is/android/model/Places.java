package com.is.android.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The places matching a search, as returned by GetPlaces.
 */
public class Places {

    @Expose
    private List<SearchPlace> places = new ArrayList<>();

    public List<SearchPlace> getPlaces() {
        return places;
    }
}
