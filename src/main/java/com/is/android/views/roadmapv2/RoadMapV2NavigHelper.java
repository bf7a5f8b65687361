/*
 * Chooses between two road map screens from the use_roadmap_v2 boolean resource, and either starts
 * the chosen screen or builds its intent. The shorter overloads fill in journey index 0 and
 * checkout false before delegating to the longest one.
 */
package com.is.android.views.roadmapv2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.is.android.R;
import com.is.android.views.roadmap.RoadMapActivity;

import hugo.weaving.DebugLog;

public class RoadMapV2NavigHelper {

    @DebugLog
    public static void launchActivity(Context activityContext, int type) {
        launchActivity(activityContext, type, 0);
    }

    @DebugLog
    public static void launchActivity(Context activityContext, int type, int journeyIndex) {
        launchActivity(activityContext, type, journeyIndex, false);
    }

    @DebugLog
    public static void launchActivity(Context activityContext, int type, int journeyIndex, boolean checkout) {

        // The V2 screen receives type and journey index and ignores checkout.
        if (useRoadMapV2(activityContext.getResources())) {

            RoadMapV2Activity.launchActivity(activityContext, type, journeyIndex);
        } else {

            // This launch path passes type and checkout but not journeyIndex, whereas getIntent
            // below does hand the index to the same screen.
            RoadMapActivity.launchActivity(activityContext, type, checkout);
        }
    }

    public static Intent getIntent(Context context, int type) {
        return getIntent(context, type, 0);
    }

    public static Intent getIntent(Context context, int type, int journeyIndex) {
        return getIntent(context, type, journeyIndex, false);
    }

    public static Intent getIntent(Context activityContext, int type, int journeyIndex,
                                   boolean checkout) {
        Intent res;
        if (useRoadMapV2(activityContext.getResources())) {
            res = RoadMapV2Activity.getIntent(activityContext, type, journeyIndex);
        } else {
            res = RoadMapActivity.getIntent(activityContext, type, checkout, journeyIndex);
        }

        return res;
    }

    public static boolean useRoadMapV2(Resources resources) {
        return resources.getBoolean(R.bool.use_roadmap_v2);
    }
}
