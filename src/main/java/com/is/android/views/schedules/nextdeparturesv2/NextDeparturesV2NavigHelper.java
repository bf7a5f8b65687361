package com.is.android.views.schedules.nextdeparturesv2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.is.android.R;
import com.is.android.model.Line;
import com.is.android.views.schedules.nextdepartures.NextDeparturesMapActivity;

import hugo.weaving.DebugLog;

public class NextDeparturesV2NavigHelper {

    /**
     * The use_next_departures_v2 resource boolean chooses the screen for a line; a stop given
     * without a line opens the older screen, which takes a stop alone. The older screen takes no
     * toStopAreaId, so on that path the destination is dropped.
     */
    @DebugLog
    public static void launchActivity(Context context, Line line, String stopAreaId, String stopAreaName, String toStopAreaId) {

        if(line != null && useNextDeparturesMapV2(context.getResources())) {
            NextDeparturesV2Activity.launchActivity(context, line, stopAreaId, stopAreaName, toStopAreaId);
        } else {
            NextDeparturesMapActivity.launchActivity(context, line, stopAreaId, stopAreaName);
        }
    }

    /**
     * Uses the same resource check as launchActivity, so an Intent built here opens the same
     * screen.
     */
    public static Intent getIntent(Context context, Line line, String stopAreaId, String stopAreaName, String toStopAreaId) {
        return line != null && useNextDeparturesMapV2(context.getResources()) ?
                NextDeparturesV2Activity.getIntent(context, line, stopAreaId, stopAreaName, toStopAreaId)
                : NextDeparturesMapActivity.getIntent(context, line, stopAreaId, stopAreaName);
    }

    public static boolean useNextDeparturesMapV2(Resources resources){
        return resources.getBoolean(R.bool.use_next_departures_v2);
    }
}
