/*
 * Options section for picking the search criterion from the
 * TripSearchCriteria.CRITERIAS_TO_DISPLAY labels. build selects the label that matches the
 * parameter's criterion, falling back to FASTEST when it is empty. saveViewsChanges maps the
 * selected position back through TripSearchCriteria.CRITERIAS, so both lists must list the
 * criteria in the same order. It never blocks saving.
 */
package com.is.android.views.trip.search.options.sections;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.is.android.R;
import com.is.android.model.TripParameter;
import com.is.android.model.TripSearchCriteria;

public class TripSearchOptionsCriteriaLayout extends LinearLayout implements ITripSearchOptionsView {

    private Spinner criteriaSpinner;

    public TripSearchOptionsCriteriaLayout(Context context) {
        super(context);
        init();
    }

    public TripSearchOptionsCriteriaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TripSearchOptionsCriteriaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.trip_search_options_criteria_layout, this);
        criteriaSpinner = (Spinner) findViewById(R.id.criteriaSpinner);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void build(TripParameter tripParameter) {
        CharSequence[] criteriasToDisplay = TripSearchCriteria.CRITERIAS_TO_DISPLAY.toArray(
                new CharSequence[TripSearchCriteria.CRITERIAS_TO_DISPLAY.size()]);

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(),
                android.R.layout.simple_spinner_item, criteriasToDisplay);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        criteriaSpinner.setAdapter(adapter);

        String currentCriteria;
        // A null or empty criterion is shown as FASTEST.
        if(!TextUtils.isEmpty(tripParameter.getCriteria())) {
            currentCriteria = tripParameter.getCriteria();
        } else {
            currentCriteria = "FASTEST";
        }

        // The code is turned into its display label, which is then matched by text against the
        // adapter items.
        CharSequence currentCriteriaToDisplay = TripSearchCriteria.getCriteriaToDisplay(currentCriteria);

        // The loop does not break, so if a label appears twice the last match wins. With no match
        // the spinner keeps position 0.
        for(int i=0; i<adapter.getCount(); i++) {
            CharSequence tmpCriteria = adapter.getItem(i);
            if(TextUtils.equals(currentCriteriaToDisplay, tmpCriteria)) {
                criteriaSpinner.setSelection(i);
            }
        }
    }

    @Override
    public void saveViewsChanges(TripParameter tripParameter) {
        int position = criteriaSpinner.getSelectedItemPosition();
        // The position indexes CRITERIAS directly. If position 1 shows the second display label,
        // the criterion saved is CRITERIAS.get(1).
        String criteria = TripSearchCriteria.CRITERIAS.get(position);
        tripParameter.setCriteria(criteria);
    }

    @Override
    public boolean isSavingPossible() {
        return true;
    }
}
