/*
 * Base holder for expandable footer boxes, whose item view is a TimelineFooterItemBoxExpandable
 * built in code. bindItem reads the per-position expanded flag from TimelineStates and renders the
 * box in that state. On each tap it toggles the stored flag and animates the box, then asks the
 * listener to scroll the row into view once an opening animation ends.
 */
package com.is.android.views.roadmapv2.timeline.view.footers.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.views.roadmapv2.timeline.RoadmapV2TimelineListener;
import com.is.android.views.roadmapv2.timeline.TimelineStates;

public abstract class TimelineFooterBaseBoxExpandableHolder extends RecyclerView.ViewHolder {
    protected TimelineFooterItemBoxExpandable timelineFooterItemBoxExpandable;

    public TimelineFooterBaseBoxExpandableHolder(ViewGroup parent) {
        super(new TimelineFooterItemBoxExpandable(parent.getContext()));
        findViews(itemView);
    }

    private void findViews(View convertView) {
        timelineFooterItemBoxExpandable = (TimelineFooterItemBoxExpandable) convertView;

    }

    public void bindItem(final TimelineStates timelineStates, final RoadmapV2TimelineListener timelineListener, final String timelineStateName, String title, String headerText, String headerValue, int headerResIcon, View expandedLayout) {
        final boolean expanded = timelineStates.getStateBoolean(getAdapterPosition(), timelineStateName, false);
        timelineFooterItemBoxExpandable.populateView(expanded, title, headerResIcon, headerText, headerValue, expandedLayout);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position is read at click time, not bind time, so the toggled state follows the
                // row even if it moved after binding.
                final boolean expanded = timelineStates.toggleStateBoolean(getAdapterPosition(), timelineStateName, false);
                timelineFooterItemBoxExpandable.toggleExpandableLayout(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolling happens only when the toggle returned true, so collapsing
                        // never moves the list.
                        if (expanded) {
                            timelineListener.scrollToSeeAdapterPos(getAdapterPosition());
                        }
                    }
                });


            }
        });
    }

}
