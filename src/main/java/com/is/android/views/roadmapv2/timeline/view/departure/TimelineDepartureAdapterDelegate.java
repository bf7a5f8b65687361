/*
 * Plugs departure rows into the timeline list through the adapter-delegates library. The delegate
 * claims any timeline item that is a TimelineDepartureAdapterItem and inflates a
 * TimelineDepartureViewHolder for it. Binding writes nothing into the holder.
 */
package com.is.android.views.roadmapv2.timeline.view.departure;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;
import com.is.android.views.roadmapv2.timeline.model.other.TimelineDepartureAdapterItem;

import java.util.List;

public class TimelineDepartureAdapterDelegate extends AbsListItemAdapterDelegate<TimelineDepartureAdapterItem, TimelineAdapterItem, TimelineDepartureViewHolder> {

    public TimelineDepartureAdapterDelegate(Activity activity) {
    }

    @Override
    protected boolean isForViewType(@NonNull TimelineAdapterItem item, @NonNull List<TimelineAdapterItem> items, int position) {
        // Only the type decides the match, so the list contents and position are ignored, and
        // subclasses of the departure item also route here.
        return item instanceof TimelineDepartureAdapterItem;
    }

    @NonNull
    @Override
    public TimelineDepartureViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new TimelineDepartureViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull TimelineDepartureAdapterItem timelineDepartureAdapterItem, @NonNull TimelineDepartureViewHolder timelineDepartureViewHolder) {

    }

}
