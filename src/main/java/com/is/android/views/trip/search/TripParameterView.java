/*
 * Compact trip summary view. It inflates a layout holding origin, destination, date and hour
 * fields, a swap button and a departure/arrival spinner. set then fills it from a TripParameter as
 * read-only text, hiding the swap button and the spinner.
 */
package com.is.android.views.trip.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.enumeration.NetworkIds;
import com.is.android.model.TripParameter;

public class TripParameterView extends RelativeLayout {

    protected TextView from;
    protected TextView to;
    protected ImageView buttonSwap;
    protected TextView departureDate;
    protected TextView hour;
    protected Spinner departureArrivalButton;

    public TripParameterView(Context context) {
        super(context);
        init(context);
    }

    public TripParameterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TripParameterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.trip_parameter_view, this);
        from = (TextView) findViewById(R.id.originText);
        to = (TextView) findViewById(R.id.destinationText);
        buttonSwap = (ImageView) findViewById(R.id.swap);
        departureDate = (TextView) findViewById(R.id.dateText);
        hour = (TextView) findViewById(R.id.hourText);
        departureArrivalButton = (Spinner) findViewById(R.id.departureArrivalButton);

        // getSpinnerTextLayout is called from the constructor, so a subclass override runs before
        // that subclass's own fields are initialized.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                context,
                getSpinnerTextLayout());

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The spinner entries come from the departureArrival string array, in its order.
        adapter.addAll(getResources().getStringArray(R.array.departureArrival));
        departureArrivalButton.setAdapter(adapter);

        // only network STIVO shows the origin field
        if (Parameters.getNetwork(context) == NetworkIds.STIVO) {
            findViewById(R.id.originContainer).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.originContainer).setVisibility(View.GONE);
        }
    }

    /**
     * A subclass may override this to supply another layout for the spinner's closed-state text.
     */
    public int getSpinnerTextLayout() {
        return R.layout.tripsearchview_spinner_textview;
    }

    public void set(TripParameter tripParameters) {
        // Display names are read through getFrom().getData() and getTo().getData(), so both chains
        // must be non-null.
        from.setText(tripParameters.getFrom().getData().getDisplayName());
        to.setText(tripParameters.getTo().getData().getDisplayName());

        // INVISIBLE keeps the swap button's space in the layout, while the spinner is removed
        // entirely with GONE.
        buttonSwap.setVisibility(INVISIBLE);

        // Departure wins when it is set; otherwise the arrival date and hour are shown in the same
        // two fields.
        if (tripParameters.getDeparture() != null) {
            departureDate.setText(tripParameters.getDeparture());
            hour.setText(tripParameters.getDepartureHour());
        } else {
            departureDate.setText(tripParameters.getArrival());
            hour.setText(tripParameters.getArrivalHour());
        }
        departureArrivalButton.setVisibility(View.GONE);
    }


}
