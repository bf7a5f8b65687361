/*
 * Adapter delegate that claims TimelineArrivalAdapterItem entries in a list of
 * TimelineAdapterItem. It shows each one in a TimelineArrivalViewHolder, passing it the wrapped
 * last step.
 */
package com.is.android.views.roadmapv2.timeline.view.arrival;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;
import com.is.android.views.roadmapv2.timeline.model.other.TimelineArrivalAdapterItem;

import java.util.List;

public class TimelineArrivalAdapterDelegate extends AbsListItemAdapterDelegate<TimelineArrivalAdapterItem, TimelineAdapterItem, TimelineArrivalViewHolder> {

	/**
	 * The activity argument is accepted but neither stored nor used.
	 */
	public TimelineArrivalAdapterDelegate(Activity activity) {
	}

	@Override
	protected boolean isForViewType(@NonNull TimelineAdapterItem item, List<TimelineAdapterItem> items, int position) {
		return item instanceof TimelineArrivalAdapterItem;
	}

	@NonNull
	@Override
	public TimelineArrivalViewHolder onCreateViewHolder(ViewGroup parent) {
		return new TimelineArrivalViewHolder(parent);
	}

	@Override
	protected void onBindViewHolder(@NonNull TimelineArrivalAdapterItem item, @NonNull TimelineArrivalViewHolder timelineViewHolder) {
		// Only the arrival step reaches the holder, not the item itself.
		timelineViewHolder.bindItem(item.getArrivalStep());
	}

}
