/*
 * Options section with two checkboxes that mirror the TripParameter's display-accessibilities and
 * wheelchair-boarding flags. Every constructor inflates the layout and binds the boxes, so build
 * copies the flags in and saveViewsChanges copies the checked states back. It never blocks saving.
 */
package com.is.android.views.trip.search.options.sections;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.is.android.R;
import com.is.android.model.TripParameter;

public class TripSearchOptionsAccessibilitiesLayout extends LinearLayout implements ITripSearchOptionsView {

    private CheckBox accessibilitiesCheckbox;
    private CheckBox wheelchairCheckbox;

    public TripSearchOptionsAccessibilitiesLayout(Context context) {
        super(context);
        init();
    }

    public TripSearchOptionsAccessibilitiesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TripSearchOptionsAccessibilitiesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout's children to this view, so the
        // findViewById calls below can find the boxes. Each constructor runs init, so both fields
        // are set before build.
        inflate(getContext(), R.layout.trip_search_options_accessibilities_layout, this);
        accessibilitiesCheckbox = (CheckBox) findViewById(R.id.accessibilitiesOption);
        wheelchairCheckbox = (CheckBox) findViewById(R.id.wheelchairOption);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void build(TripParameter tripParameter) {
        accessibilitiesCheckbox.setChecked(tripParameter.isDisplayAccessibilities());
        wheelchairCheckbox.setChecked(tripParameter.isWheelchairBoardingRequired());
    }

    @Override
    public void saveViewsChanges(TripParameter tripParameter) {
        tripParameter.setDisplayAccessibilities(accessibilitiesCheckbox.isChecked());
        tripParameter.setWheelchairBoardingRequired(wheelchairCheckbox.isChecked());
    }

    @Override
    public boolean isSavingPossible() {
        return true;
    }
}
