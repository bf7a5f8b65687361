/*
 * Adapter delegate that claims bike-chart footer items in the timeline list, creates a holder for
 * each row and passes the item's elevation data to it on bind. The list adapter first asks
 * isForViewType to route an item, then calls onCreateViewHolder for new rows and onBindViewHolder
 * for each row it shows.
 */
package com.is.android.views.roadmapv2.timeline.view.footers.bike;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;
import com.is.android.views.roadmapv2.timeline.model.footer.TimelineBikeChartAdapterItem;

import java.util.List;

public class TimelineBikeChartAdapterDelegate extends AbsListItemAdapterDelegate<TimelineBikeChartAdapterItem, TimelineAdapterItem, TimelineFooterBikeChartHolder> {

    public TimelineBikeChartAdapterDelegate(Activity activity) {
    }

    @Override
    protected boolean isForViewType(@NonNull TimelineAdapterItem item, List<TimelineAdapterItem> items,
                                    int position) {
        // Only the runtime type of the item is checked, and list and position are ignored, so a
        // TimelineBikeChartAdapterItem anywhere in the list goes to this delegate.
        return item instanceof TimelineBikeChartAdapterItem;
    }

    @NonNull
    @Override
    public TimelineFooterBikeChartHolder onCreateViewHolder(ViewGroup parent) {
        return new TimelineFooterBikeChartHolder(parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull TimelineBikeChartAdapterItem item,
                                    @NonNull TimelineFooterBikeChartHolder viewHolder) {
        viewHolder.bindItem(item.getElevation());
    }
}
