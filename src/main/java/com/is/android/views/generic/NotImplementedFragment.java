/*
 * A placeholder stepper page that shows a fixed "Not implemented yet" text in a line item layout
 * and always lets the stepper advance.
 */
package com.is.android.views.generic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.components.view.stepper.StepperFragment;

public class NotImplementedFragment extends StepperFragment {

    @Override
    public boolean onNextButton() {
        // Returning true lets the stepper move past this page.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.line_item, container, false);
        TextView tv = (TextView) v.findViewById(R.id.line_name);
        tv.setText("Not implemented yet");
        return v;
    }
}
