/*
 * Expandable footer box for a journey's fare: the header shows the fare zone and the total cost,
 * and the expanded part lists the individual tickets. bindItem formats these values, builds a
 * FareDetailsLayout from the fare list, and passes everything to the base holder's bindItem with
 * the "price_expanded" state key.
 */
package com.is.android.views.roadmapv2.timeline.view.footers.price;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.R;
import com.is.android.model.FareInformation;
import com.is.android.views.roadmapv2.timeline.RoadmapV2TimelineListener;
import com.is.android.views.roadmapv2.timeline.TimelineStates;
import com.is.android.views.roadmapv2.timeline.view.footers.base.TimelineFooterBaseBoxExpandableHolder;

import java.text.NumberFormat;
import java.util.List;

public class TimelineFooterPriceHolder extends TimelineFooterBaseBoxExpandableHolder {

    public TimelineFooterPriceHolder(ViewGroup parent) {
        super(parent);
    }

    public void bindItem(TimelineStates timelineStates, RoadmapV2TimelineListener timelineListener, String farezone, int totalCost, List<FareInformation> fareInformationlist) {
        final Context context = itemView.getContext();

        final String title = context.getString(R.string.roadmap_fare_title);
        final String headerText = context.getString(R.string.roadmap_fare_zone, farezone);

        // totalCost is in hundredths, so 1250 becomes 12.5 and is shown in the device's default
        // currency format, for example $12.50.
        final String headerValue = NumberFormat.getCurrencyInstance().format((double)totalCost/100d);
        final int headerResIcon = R.drawable.ic_ticket;

        final String timelineStateName = "price_expanded";
        // A new FareDetailsLayout is built on every bind, and a null or empty list gives one with
        // no ticket rows.
        final View expandedLayout = getPriceExpandedView(fareInformationlist);

        super.bindItem(timelineStates, timelineListener,
                timelineStateName, title, headerText,  headerValue,
                headerResIcon, expandedLayout);
    }

    private View getPriceExpandedView(List<FareInformation> fareInformations) {
        final FareDetailsLayout fareDetailsLayout = new FareDetailsLayout(itemView.getContext());
        fareDetailsLayout.populateView(fareInformations);
        return fareDetailsLayout;
    }
}
