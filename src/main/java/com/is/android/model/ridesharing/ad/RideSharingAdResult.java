/*
 * Pairs a ride-sharing ad with the start hour, arrival hour and score of the path it was found on,
 * so a list of ads can be shown with their trip times.
 */
package com.is.android.model.ridesharing.ad;

import com.is.android.model.Path;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RideSharingAdResult implements Serializable {
    public int percent;

    public String startHour;
    public String arrivalHour;
    public RideSharingAd ad;

    public int getPercent() {
        return percent;
    }

    public String getStartHour() {
        return startHour;
    }

    public String getArrivalHour() {
        return arrivalHour;
    }

    public RideSharingAd getAd() {
        return ad;
    }

    /**
     * Builds one result per ad of the path, all sharing the path's start hour, arrival hour and
     * score. A path with no ad list gives an empty list, and p itself must not be null.
     */
    public static List<RideSharingAdResult> from(final Path p) {
        List<RideSharingAdResult> result = new ArrayList<>();
        if (p.getRidesharingads() != null) {
            for (RideSharingAd ad : p.getRidesharingads()) {
                RideSharingAdResult adResult = new RideSharingAdResult();
                adResult.ad = ad;
                adResult.startHour = p.startHour();
                adResult.arrivalHour = p.arrivalHour();
                adResult.percent = p.getScoreValue();
                result.add(adResult);
            }
        }
        return result;
    }
}
