/*
 * Expandable footer box that shows a journey's CO2 figures. bindItem builds the title, a header
 * text holding the CO2 amount, and a freshly inflated details view. It then hands these to the
 * base holder's bindItem together with the shared states, the listener and a fixed state key.
 */
package com.is.android.views.roadmapv2.timeline.view.footers.co2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.views.roadmapv2.timeline.RoadmapV2TimelineListener;
import com.is.android.views.roadmapv2.timeline.TimelineStates;
import com.is.android.views.roadmapv2.timeline.view.footers.base.TimelineFooterBaseBoxExpandableHolder;

public class TimelineFooterCo2Holder extends TimelineFooterBaseBoxExpandableHolder {

    public TimelineFooterCo2Holder(ViewGroup parent) {
        super(parent);
    }


    public void bindItem(TimelineStates timelineStates, RoadmapV2TimelineListener timelineListener, int co2, int carCo2, int co2Savings) {
        final Context context = itemView.getContext();

        final String title = context.getString(R.string.roadmap_co2_title);
        // The int is concatenated into a string before formatting, so 150 is passed to the format
        // as "150".
        final String headerText = context.getString(R.string.roadmap_co2_value_in_g, "" + co2);
        // Passed as null because the CO2 amount is already carried in headerText.
        final String headerValue = null;
        final int headerResIcon = R.drawable.ic_co2;

        // State key passed to the base holder with the timeline states; the price footer uses its
        // own key, "price_expanded".
        final String timelineStateName = "co2_expanded";

        final View expandedLayout = getCo2ExpandedView(co2, carCo2, co2Savings);

        super.bindItem(timelineStates, timelineListener,
                timelineStateName, title, headerText, headerValue,
                headerResIcon, expandedLayout);
    }


    @NonNull private View getCo2ExpandedView(int co2, int carCo2, int co2Savings) {
        final Context context = itemView.getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent and not attached, so the detached view can be handed to the
        // base holder.
        final View co2DetailsLayout = inflater.inflate(R.layout.roadmap_v2_timeline_footer_item_co2_details, null, false);

        final TextView ptCo2Label = (TextView) co2DetailsLayout.findViewById(R.id.taux_co2);
        final TextView carCo2Label = (TextView) co2DetailsLayout.findViewById(R.id.taux_co2_car);
        final View co2SavingsLayout = co2DetailsLayout.findViewById(R.id.co2_savings_layout);
        final TextView co2SavingsLabel = (TextView) co2DetailsLayout.findViewById(R.id.co2_savings);

        final String co2Display = context.getString(R.string.roadmap_co2_value_in_g, "" + co2);
        final String carCo2Display = context.getString(R.string.roadmap_co2_value_in_g, "" + carCo2);

        ptCo2Label.setText(co2Display);
        carCo2Label.setText(carCo2Display);

        // The savings block is hidden when co2Savings is zero or negative: 0 hides it and 40 shows
        // it.
        co2SavingsLayout.setVisibility(co2Savings > 0 ? View.VISIBLE : View.GONE);
        // The text is set even while hidden, and the resource is parsed as HTML so any markup in
        // it renders as styled text.
        co2SavingsLabel.setText(Html.fromHtml(itemView.getResources().getString(R.string.roadmap_co2_savings, co2Savings)));

        return co2DetailsLayout;
    }
}
