package com.is.android.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Elevation profile of a bike path: the total climb, the highest point and the points along the
 * way, in metres.
 */
public class Elevation {

    @Expose
    private int positiveelevation;
    @Expose
    private int max;
    @Expose
    private List<ElevationDetails> details = new ArrayList<>();

    public int getPositiveelevation() {
        return positiveelevation;
    }

    public int getMax() {
        return max;
    }

    public List<ElevationDetails> getDetails() {
        return details;
    }

    @Override
    public String toString() {
        return "Elevation{" +
                "positiveelevation=" + positiveelevation +
                ", max=" + max +
                ", details=" + details +
                '}';
    }
}
