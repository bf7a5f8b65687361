/*
 * Adapter delegate for the CO2 footer row of the timeline. It recognises CO2 items, builds their
 * holders and binds each one with that item's CO2, car CO2 and savings figures. The timeline
 * states and listener given to the constructor are stored and passed along on every bind, so all
 * CO2 rows from this delegate read and report through the same objects.
 */
package com.is.android.views.roadmapv2.timeline.view.footers.co2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.is.android.views.roadmapv2.timeline.RoadmapV2TimelineListener;
import com.is.android.views.roadmapv2.timeline.TimelineStates;
import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;
import com.is.android.views.roadmapv2.timeline.model.footer.TimelineCo2AdapterItem;

import java.util.List;

public class TimelineCo2AdapterDelegate extends AbsListItemAdapterDelegate<TimelineCo2AdapterItem, TimelineAdapterItem, TimelineFooterCo2Holder> {
    private final TimelineStates timelineStates;
    private final RoadmapV2TimelineListener timelineListener;

    public TimelineCo2AdapterDelegate(Activity activity, TimelineStates timelineStates, RoadmapV2TimelineListener timelineListener) {
        this.timelineStates = timelineStates;
        this.timelineListener = timelineListener;
    }

    @Override
    protected boolean isForViewType(@NonNull TimelineAdapterItem item, List<TimelineAdapterItem> items,
                                    int position) {
        return item instanceof TimelineCo2AdapterItem;
    }

    @NonNull
    @Override
    public TimelineFooterCo2Holder onCreateViewHolder(ViewGroup parent) {
        return new TimelineFooterCo2Holder(parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull TimelineCo2AdapterItem item,
                                    @NonNull TimelineFooterCo2Holder viewHolder) {
        // Argument order matters because all three figures are ints: the holder takes co2, then
        // carCo2, then co2Savings.
        viewHolder.bindItem(timelineStates, timelineListener, item.getCo2(), item.getCarCo2(), item.getCo2Savings());
    }
}
