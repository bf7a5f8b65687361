/*
 * Row holder for a departure step: it inflates the departure layout without attaching it to the
 * parent, looks up its header label once, and hands that label to the decoratable base as the
 * departure point's Y anchor.
 */
package com.is.android.views.roadmapv2.timeline.view.departure;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.views.roadmapv2.timeline.view.base.TimelineBaseStepDecoratableViewHolder;

public class TimelineDepartureViewHolder extends TimelineBaseStepDecoratableViewHolder {

    protected TextView stepHeaderLabel;

    public TimelineDepartureViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.roadmap_v2_timeline_item_departure, parent, false));

        findViews(itemView);
    }

    private void findViews(View convertView) {
        stepHeaderLabel = (TextView) convertView.findViewById(R.id.step_header_arrival_label);
    }

    @Override
    public View getDeparturePointYAnchorView() {
        return stepHeaderLabel;
    }

}
