/*
 * Row for the journey's arrival. It inflates the arrival layout and fills the title from the last
 * step's arrival hour and destination stop. It also exposes the arrival label as the anchor the
 * timeline drawing uses for this row's point.
 */
package com.is.android.views.roadmapv2.timeline.view.arrival;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.model.Step;
import com.is.android.model.Stop;
import com.is.android.views.roadmapv2.timeline.view.base.TimelineBaseStepDecoratableViewHolder;
import com.is.android.views.roadmapv2.timeline.view.base.TimelineViewHolderHelper;

public class TimelineArrivalViewHolder extends TimelineBaseStepDecoratableViewHolder {

	protected TextView stepHeaderLabel, stepHeaderTitle;

	public TimelineArrivalViewHolder(ViewGroup parent) {
		// attachToRoot is false because the list, not the holder, attaches the row.
		super(LayoutInflater.from(parent.getContext()).inflate(R.layout.roadmap_v2_timeline_item_arrival, parent, false));

		findViews(itemView);
	}

	private void findViews(View view) {
		stepHeaderLabel = (TextView) view.findViewById(R.id.step_header_arrival_label);
		stepHeaderTitle = (TextView) view.findViewById(R.id.step_header_title);
	}



	public void bindItem(Step lastStep) {
		stepHeaderTitle.setText(getHeaderTitle(lastStep));
	}

	protected CharSequence getHeaderTitle(Step step) {
		final Stop to = step.getTo();
		// Reuses the departure formatter with arrival data. With no destination stop only the hour
		// remains; if the hour is empty as well, the title is null.
		return TimelineViewHolderHelper.getDepartureInfos(step.getArrivalHour(), to == null ? null : to.getName(), to != null ? to.getCity() : null);
	}



	@Override
	public View getDeparturePointYAnchorView() {
		return stepHeaderLabel;
	}
}
