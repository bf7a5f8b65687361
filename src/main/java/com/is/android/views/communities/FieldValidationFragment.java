/*
 * Inflates a layout with a title, a wrapped input field, a check button and a snackbar anchor, and
 * exposes each view through a public field. The fields are null until onCreateView has run, so
 * code that reaches them must wait for the view to exist. hideKeyboard hides the soft keyboard
 * using the window token of the input field.
 */
package com.is.android.views.communities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.R;

public class FieldValidationFragment extends Fragment{

    /**
     * Public view references assigned in onCreateView and read directly by other code; all are
     * null before the view is created.
     */
    public RelativeLayout titleContainer;
    public TextView title;
    public TextInputLayout fieldWrapper;
    public EditText validateField;
    public Button checkButton;
    public CoordinatorLayout snackbarPosition;

    public static FieldValidationFragment newInstance(CommunityValidationListener communityValidationListener) {
        communityValidationListener.onCodeValid();
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is not attached to the container here; the fragment manager attaches
        // it.
        View rootView = inflater.inflate(R.layout.field_validation_fragment, container, false);

        this.titleContainer = (RelativeLayout) rootView.findViewById(R.id.titleContainer);
        this.title = (TextView) rootView.findViewById(R.id.title);
        this.fieldWrapper = (TextInputLayout) rootView.findViewById(R.id.fieldWrapper);
        this.validateField = (EditText) rootView.findViewById(R.id.validateField);
        this.checkButton = (Button) rootView.findViewById(R.id.check_button);
        this.snackbarPosition = (CoordinatorLayout) rootView.findViewById(R.id.snackbarPosition);

        return rootView;
    }

    /**
     * An instance method that builds a separate fragment carrying the given arguments; the
     * receiving instance is left unchanged.
     */
    public FieldValidationFragment newInstance(Bundle args) {
        FieldValidationFragment fragment = new FieldValidationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    protected void hideKeyboard(){
        // Needs the fragment to be attached, since getActivity supplies the system service.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Does nothing when the view has not been created yet, because validateField is still
        // null.
        if (validateField != null)
            imm.hideSoftInputFromWindow(validateField.getWindowToken(), 0);
    }


}
