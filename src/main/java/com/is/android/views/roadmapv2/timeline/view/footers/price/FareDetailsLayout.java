/*
 * Vertical LinearLayout that lists one ticket row per fare entry. Every constructor inflates the
 * internal layout into itself and finds the tickets container. populateView then clears that
 * container and adds a row for each FareInformation, with the ticket name, a price in the default
 * currency format and an info line built from the start and end names.
 */
package com.is.android.views.roadmapv2.timeline.view.footers.price;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.model.FareInformation;

import java.text.NumberFormat;
import java.util.List;

public class FareDetailsLayout extends LinearLayout {

    private LinearLayout ticketsContainer;

    public FareDetailsLayout(Context context) {
        super(context);
        initLayout();
    }

    public FareDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public FareDetailsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public FareDetailsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }


    private void initLayout() {
        // Inflates with this view as root, so the layout's children become children of this
        // LinearLayout and the container lookup below can find them.
        inflate(getContext(), R.layout.roadmap_v2_timeline_footer_item_fare_details_internal, this);
        setOrientation(LinearLayout.VERTICAL);


        ticketsContainer = (LinearLayout) findViewById(R.id.tickets_container);
    }

    public void populateView(List<FareInformation> fareInformations) {
        // Clears before the null check, so a null or empty list leaves no rows at all rather than
        // keeping rows from an earlier call.
        ticketsContainer.removeAllViews();
        if (fareInformations == null || fareInformations.isEmpty()) {
            return;
        }

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        for (FareInformation fareInformation : fareInformations) {
            // Inflated against the container with attachToRoot false so it gets the container's
            // layout params, and addView below attaches it.
            final View ticketView = inflater.inflate(R.layout.roadmap_v2_timeline_footer_item_fare_details_ticket_view, ticketsContainer, false);
            populateTicketView(ticketView, fareInformation);

            ticketsContainer.addView(ticketView);
        }
    }

    private void populateTicketView(View ticketView, FareInformation fareInformation) {
        final TextView ticketName = ((TextView) ticketView.findViewById(R.id.ticket_name));
        final TextView ticketPrice = ((TextView) ticketView.findViewById(R.id.ticket_price));
        final TextView ticketInfo = ((TextView) ticketView.findViewById(R.id.ticket_info));

        ticketName.setText(fareInformation.getTicket().getName());

        final NumberFormat priceFormatter = NumberFormat.getCurrencyInstance();
        // Cost is in hundredths of the currency unit: 250 becomes 2.5, which a US-locale currency
        // format shows as $2.50.
        final String priceDisplay = priceFormatter.format(fareInformation.getTicket().getCost() / 100d);
        ticketPrice.setText(priceDisplay);


        // The format gets the start name first and the end name second.
        final String infoDisplay = getResources().getString(R.string.fare_information_ticket_info, fareInformation.getStart().getName(), fareInformation.getEnd().getName());
        ticketInfo.setText(infoDisplay);
    }
}
