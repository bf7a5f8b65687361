/*
 * Options section that offers bike speed as a spinner over the pref_bike_speed_types string array.
 * The parameter's bike speed is used as a position in that array, both when selecting and when
 * saving. It never blocks saving.
 */
package com.is.android.views.trip.search.options.sections;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.is.android.R;
import com.is.android.model.TripParameter;

public class TripSearchOptionsBikeSpeedLayout extends LinearLayout implements ITripSearchOptionsView {

    private Spinner bikeSpeedSpinner;

    public TripSearchOptionsBikeSpeedLayout(Context context) {
        super(context);
        init();
    }

    public TripSearchOptionsBikeSpeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TripSearchOptionsBikeSpeedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.trip_search_options_bike_speed_layout, this);
        bikeSpeedSpinner = (Spinner) findViewById(R.id.bikeSpeedSpinner);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void build(TripParameter tripParameter) {
        ArrayAdapter<CharSequence> bikeSpeedAdapter = ArrayAdapter.createFromResource(getContext(),
                R.array.pref_bike_speed_types, android.R.layout.simple_spinner_item);

        bikeSpeedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bikeSpeedSpinner.setAdapter(bikeSpeedAdapter);
        // The stored speed is the spinner position itself: a value of 2 selects the third array
        // entry.
        bikeSpeedSpinner.setSelection(tripParameter.getBikeSpeed());
    }

    @Override
    public void saveViewsChanges(TripParameter tripParameter) {
        // The saved value is a position. Reordering pref_bike_speed_types would therefore change
        // what existing stored values mean.
        int selectedBikeSpeed = bikeSpeedSpinner.getSelectedItemPosition();
        tripParameter.setBikeSpeed(selectedBikeSpeed);
    }

    @Override
    public boolean isSavingPossible() {
        return true;
    }
}
