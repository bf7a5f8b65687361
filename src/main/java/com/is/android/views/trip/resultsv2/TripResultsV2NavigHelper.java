/*
 * Picks between the V2 trip results screen and the older one using the boolean resource
 * use_trip_results_v2. launchActivity and getIntent both go through useTripResultsV2, so they
 * always choose the same screen for a given configuration.
 */
package com.is.android.views.trip.resultsv2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.is.android.R;
import com.is.android.views.trip.results.TripResultsActivity;

public class TripResultsV2NavigHelper {

    public static void launchActivity(Context context) {
        if (useTripResultsV2(context.getResources())) {
            TripResultsV2Activity.launchActivity(context);
        } else {
            TripResultsActivity.launchActivity(context);
        }
    }

    public static Intent getIntent(Context context){
        return  useTripResultsV2(context.getResources()) ? TripResultsV2Activity.getIntent(context) : TripResultsActivity.getIntent(context);
    }

    public static boolean useTripResultsV2(Resources res){
        return res.getBoolean(R.bool.use_trip_results_v2);
    }
}
