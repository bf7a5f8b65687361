/*
 * Plugs the accessibility footer into the timeline list through the adapter-delegates library. It
 * claims items that are TimelineAccessibilityAdapterItem and creates a
 * TimelineFooterAccessibilityHolder for each row. On bind it passes the item's bus flag so the
 * holder can show or hide its bus tips.
 */
package com.is.android.views.roadmapv2.timeline.view.footers.accessibility;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;
import com.is.android.views.roadmapv2.timeline.model.footer.TimelineAccessibilityAdapterItem;

import java.util.List;

public class TimelineAccessibilityAdapterDelegate extends AbsListItemAdapterDelegate<TimelineAccessibilityAdapterItem, TimelineAdapterItem, TimelineFooterAccessibilityHolder> {

    public TimelineAccessibilityAdapterDelegate(Activity activity) {
    }

    @Override
    protected boolean isForViewType(@NonNull TimelineAdapterItem item, @NonNull List<TimelineAdapterItem> items, int position) {
        // Matched by type only; the list and position are not consulted.
        return item instanceof TimelineAccessibilityAdapterItem;
    }

    @NonNull
    @Override
    public TimelineFooterAccessibilityHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new TimelineFooterAccessibilityHolder(parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull TimelineAccessibilityAdapterItem accessibilityAdapterItem, @NonNull TimelineFooterAccessibilityHolder timelineFooterAccessibilityHolder) {
        // The holder sets visibility from this flag on every bind, so a recycled row never keeps
        // the previous journey's state.
        timelineFooterAccessibilityHolder.bindItem(accessibilityAdapterItem.isJourneyHasBus());
    }

}
