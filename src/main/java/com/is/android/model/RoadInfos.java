package com.is.android.model;

/**
 * Ride-sharing cost bounds of a road path: the suggested cost, the allowed minimum and maximum and
 * the step between two prices.
 */
public class RoadInfos {

    private int rscost;
    private int rsmincost;
    private int rsmaxcost;
    private int rscoststep;

    public int getRscost() {
        return rscost;
    }

    public int getRsmincost() {
        return rsmincost;
    }

    public int getRsmaxcost() {
        return rsmaxcost;
    }

    public int getRscoststep() {
        return rscoststep;
    }
}
