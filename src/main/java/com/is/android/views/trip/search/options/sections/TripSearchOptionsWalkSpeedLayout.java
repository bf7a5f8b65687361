/*
 * Shows the trip search's walk-speed option as a vertical spinner whose entries come from a
 * string-array resource. build fills the spinner and selects the stored speed, and
 * saveViewsChanges writes the selected position back. The stored walk speed is therefore an index
 * into that array, and build must run before saveViewsChanges so that the spinner has an adapter
 * and a selection.
 */
package com.is.android.views.trip.search.options.sections;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.is.android.R;
import com.is.android.model.TripParameter;

public class TripSearchOptionsWalkSpeedLayout extends LinearLayout implements ITripSearchOptionsView {

    private Spinner walkSpeedSpinner;

    public TripSearchOptionsWalkSpeedLayout(Context context) {
        super(context);
        init();
    }

    public TripSearchOptionsWalkSpeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TripSearchOptionsWalkSpeedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors share this setup. It inflates the layout into this view itself and
     * caches the spinner so later calls need no tree lookup.
     */
    private void init() {

        inflate(getContext(), R.layout.trip_search_options_walk_speed_layout, this);
        this.walkSpeedSpinner = (Spinner) findViewById(R.id.walkSpeedSpinner);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void build(TripParameter tripParameter) {

        ArrayAdapter<CharSequence> walkSpeedAdapter = ArrayAdapter.createFromResource(getContext(), R.array.pref_walk_speed_types, android.R.layout.simple_spinner_item);
        walkSpeedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        walkSpeedSpinner.setAdapter(walkSpeedAdapter);
        // The stored speed is used directly as the spinner position, so 1 selects the second entry
        // of the array. It must lie within the array's range.
        walkSpeedSpinner.setSelection(tripParameter.getWalkSpeed());
    }

    @Override
    public void saveViewsChanges(TripParameter tripParameter) {
        // The position is saved rather than the label, which keeps the same index mapping that
        // build reads.
        int selectedWalkSpeed = walkSpeedSpinner.getSelectedItemPosition();
        tripParameter.setWalkSpeed(selectedWalkSpeed);
    }

    @Override
    public boolean isSavingPossible(){
        // Any spinner position is acceptable, so this section never blocks saving.
        return true;
    }
}
