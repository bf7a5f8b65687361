package com.is.android.model;

import com.google.gson.annotations.Expose;

/**
 * One point of an elevation profile: the distance from the start and the elevation there, both in
 * metres.
 */
public class ElevationDetails {

    @Expose
    private int distance;
    @Expose
    private double elevation;

    public int getDistance() {
        return distance;
    }

    public double getElevation() {
        return elevation;
    }

    @Override
    public String toString() {
        return "ElevationDetails{" +
                "distance=" + distance +
                ", elevation=" + elevation +
                '}';
    }
}
