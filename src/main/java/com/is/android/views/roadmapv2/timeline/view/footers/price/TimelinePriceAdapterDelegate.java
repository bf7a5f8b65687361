/*
 * Adapter delegate for the price footer row. It picks out price items by type, creates
 * TimelineFooterPriceHolder rows and binds each one with the item's fare zone, total cost and fare
 * list. The timeline states and listener passed to the constructor are stored and handed to the
 * holder on every bind, together with that item data.
 */
package com.is.android.views.roadmapv2.timeline.view.footers.price;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.is.android.views.roadmapv2.timeline.RoadmapV2TimelineListener;
import com.is.android.views.roadmapv2.timeline.TimelineStates;
import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;
import com.is.android.views.roadmapv2.timeline.model.footer.TimelinePriceAdapterItem;

import java.util.List;

public class TimelinePriceAdapterDelegate extends AbsListItemAdapterDelegate<TimelinePriceAdapterItem, TimelineAdapterItem, TimelineFooterPriceHolder> {
    private final TimelineStates timelineStates;
    private final RoadmapV2TimelineListener timelineListener;

    public TimelinePriceAdapterDelegate(Activity activity, TimelineStates timelineStates, RoadmapV2TimelineListener timelineListener) {
        this.timelineStates = timelineStates;
        this.timelineListener = timelineListener;
    }

    @Override
    protected boolean isForViewType(@NonNull TimelineAdapterItem item, List<TimelineAdapterItem> items,
                                    int position) {
        // Only the item's runtime type is checked, and list and position do not affect the match.
        return item instanceof TimelinePriceAdapterItem;
    }

    @NonNull
    @Override
    public TimelineFooterPriceHolder onCreateViewHolder(ViewGroup parent) {
        return new TimelineFooterPriceHolder(parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull TimelinePriceAdapterItem item,
                                    @NonNull TimelineFooterPriceHolder viewHolder) {
        // Total cost is passed as the raw int, and the holder divides it by 100 for display.
        viewHolder.bindItem(timelineStates, timelineListener, item.getFarezone(), item.getTotalCost(), item.getFareInformations());
    }
}
