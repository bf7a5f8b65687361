/*
 * Lets a list adapter render bike-sharing station steps and park steps as stand step rows.
 * isForViewType claims an item only when it is one of those two step types. onCreateViewHolder
 * builds a fresh TimelineStandStepViewHolder, and onBindViewHolder passes the Step and the stored
 * timeline listener to the holder's bindItem.
 */
package com.is.android.views.roadmapv2.timeline.view.stand;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.is.android.model.BikeSharingStationStep;
import com.is.android.model.ParkStep;
import com.is.android.model.Step;
import com.is.android.views.roadmapv2.timeline.RoadmapV2TimelineListener;
import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;

import java.util.List;

public class TimelineStandAdapterDelegate extends AbsListItemAdapterDelegate<Step, TimelineAdapterItem, TimelineStandStepViewHolder> {

    private final RoadmapV2TimelineListener timelineListener;

    public TimelineStandAdapterDelegate(Activity activity, RoadmapV2TimelineListener timelineListener) {
        this.timelineListener = timelineListener;
    }

    @Override
    protected boolean isForViewType(@NonNull TimelineAdapterItem item, List<TimelineAdapterItem> items, int position) {
        // Any other TimelineAdapterItem, other Step kinds included, is left to other delegates.
        return item instanceof BikeSharingStationStep || item instanceof ParkStep;
    }

    @Override
    @NonNull
    public TimelineStandStepViewHolder onCreateViewHolder(ViewGroup parent) {
        return new TimelineStandStepViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull Step step, @NonNull TimelineStandStepViewHolder vh) {
        vh.bindItem(step, timelineListener);
    }

}
