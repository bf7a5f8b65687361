/*
 * Supplies the list adapter with the binding for Step entries. It claims any TimelineAdapterItem
 * that is a Step and creates a TimelineStepViewHolder for it. On bind it passes the step, the
 * shared TimelineStates and the listener to the holder, so every step row uses the same state
 * store and callbacks.
 */
package com.is.android.views.roadmapv2.timeline.view.step;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.is.android.model.Step;
import com.is.android.views.roadmapv2.timeline.RoadmapV2TimelineListener;
import com.is.android.views.roadmapv2.timeline.TimelineStates;
import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;

import java.util.List;

public class TimelineStepAdapterDelegate extends AbsListItemAdapterDelegate<Step, TimelineAdapterItem, TimelineStepViewHolder> {

    private final TimelineStates timelineStates;
    private final RoadmapV2TimelineListener timelineListener;

    public TimelineStepAdapterDelegate(Activity activity, TimelineStates timelineStates,
            RoadmapV2TimelineListener timelineListener) {
        this.timelineStates = timelineStates;
        this.timelineListener = timelineListener;
    }

    @Override
    protected boolean isForViewType(@NonNull TimelineAdapterItem item, List<TimelineAdapterItem> items, int position) {
        // Type check only: every Step subclass, PTStep included, is handled by this delegate and
        // this view holder.
        return item instanceof Step;
    }

    @NonNull
    @Override
    public TimelineStepViewHolder onCreateViewHolder(ViewGroup parent) {
        return new TimelineStepViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull Step step, @NonNull TimelineStepViewHolder timelineManagerViewHolder) {
        // The holder gets the same states and listener on every bind, because it reads expansion
        // state by adapter position rather than holding any.
        timelineManagerViewHolder.bindItem(step, timelineStates, timelineListener);

    }
}
