/*
 * Options section wrapping a TripModeCheckboxes group of transport modes. build rebuilds the mode
 * icons and checks those that the parameter already holds. isSavingPossible refuses, with a toast,
 * when no mode is checked. saveViewsChanges writes the checked modes only when at least one is
 * checked, so this section never stores an empty mode set.
 */
package com.is.android.views.trip.search.options.sections;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.is.android.R;
import com.is.android.model.TripParameter;
import com.is.android.tools.Tools;
import com.is.android.views.trip.search.TripModeCheckboxes;

public class TripSearchOptionsModesLayout extends LinearLayout implements ITripSearchOptionsView {

    private TripModeCheckboxes modesContainer;

    public TripSearchOptionsModesLayout(Context context) {
        super(context);
        init();
    }

    public TripSearchOptionsModesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TripSearchOptionsModesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.trip_search_options_modes_layout, this);
        modesContainer = (TripModeCheckboxes) findViewById(R.id.tripModeCheckboxes);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void build(TripParameter tripParameter) {
        // Clears the group's children before adding the mode icons again, so repeated builds do
        // not stack them.
        modesContainer.removeAllViews();
        modesContainer.addModeIcons();
        modesContainer.setCheckedModes(tripParameter);
    }

    @Override
    public void saveViewsChanges(TripParameter tripParameter) {
        if(!modesContainer.noModesChecked()) {
            tripParameter.setModes(modesContainer.getCheckedModes());
        }
    }

    @Override
    public boolean isSavingPossible() {
        boolean isAtLeastOneModeChecked = true;

        // The toast appears on every check, which means each back or home attempt while no mode is
        // checked.
        if(modesContainer.noModesChecked()){
            Tools.toast(getContext(), getContext().getString(R.string.trip_search_error_no_mode_selectionned));
            isAtLeastOneModeChecked = false;
        }

        return isAtLeastOneModeChecked;
    }
}
