package com.is.android.model.ridesharing.ad;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The ride-sharing ads returned by the ad search.
 */
public class RideSharingAds {

    @Expose
    private List<RideSharingAd> ridesharingads = new ArrayList<>();

    public List<RideSharingAd> getRidesharingads() {
        return ridesharingads;
    }
}
