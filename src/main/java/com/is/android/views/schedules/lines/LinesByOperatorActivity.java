/*
 * Lists the lines of one transit operator. The operator id is read from the intent before the
 * superclass setup runs. A title reading "Schedules - <operator name>" is added to the toolbar.
 * When lines are loaded, the list adapter is filled with lines filtered by mode, by operator and
 * by the user's school-lines preference. Tapping a line opens its detail tabs.
 */
package com.is.android.views.schedules.lines;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.adapter.LinesAdapter;
import com.is.android.enumeration.Modes;
import com.is.android.model.Line;
import com.is.android.model.Operator;
import com.is.android.utils.Logger;
import com.is.android.views.generic.GenericListActivity;
import com.is.android.views.schedules.stops.LineDetailTabActivity;

import java.util.List;

import me.grantland.widget.AutofitHelper;

public class LinesByOperatorActivity extends GenericListActivity<Line> {

    /**
     * Extra key under which the caller passes the operator id.
     */
    public static final String OPERATOR_SELECTED = "OPERATOR_SELECTED";
    private String operatorIdSelected;
    private LinesAdapter linesAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent callIntent = getIntent();

        if (callIntent != null) {
            Bundle arguments = callIntent.getExtras();
            if (arguments != null) {
                // The id may remain null. getOperatorName then finds no match and returns "",
                // which gives the title "Schedules - ".
                operatorIdSelected = arguments.getString(OPERATOR_SELECTED);
            }
        }
        super.onCreate(savedInstanceState);

        // The view is inflated with no parent because it is added to the toolbar by hand.
        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.linesbyoperator_title_item, null);
        textView.setText(getResources().getString(R.string.schedules) + " - "
                + getOperatorName(operatorIdSelected));
        // Autofit shrinks the text so that long operator names fit in the toolbar.
        AutofitHelper.create(textView);
        this.getToolbar().addView(textView);

        // With no lines loaded, no adapter is built and the list stays empty.
        if (Contents.get().getLineManager().hasLines()) {
            linesAdapter = new LinesAdapter(this);
            buildAdapter(linesAdapter);
            // The school-lines preference defaults to false, so school lines are hidden unless the
            // user enabled them.
            boolean displaySchoolLines = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                    "pref_school_lines", false);
            List<Line> result = Contents.get().getLineManager()
                    .getLinesWithFilter(Modes.TRAIN, operatorIdSelected, displaySchoolLines);
            linesAdapter.update(result);
        }
    }

    /*
     * Looks for the operator name using the ID of the operator.
     */
    private String getOperatorName(String operatorIdSelected) {
        // A linear scan that returns the name of the first operator whose id matches.
        for (Operator operator : Contents.get().getNetwork().getOperators()) {
            if (operator.getId().equals(operatorIdSelected)) {
                return operator.getName();
            }
        }
        return "";
    }
    
    @Override
    public void onListItemClicked(View view, int position) {

        // The item is taken from the list view's adapter at the clicked position.
        Line line = (Line) getListView().getAdapter().getItem(position);
        // A line without an id is logged and not opened.
        if (line != null && line.getId() != null) {
            LineDetailTabActivity.launchActivity(this, line);
        } else {
            Logger.printWarning("onListItemClicked: line or lineId null!");
        }
    }

}
