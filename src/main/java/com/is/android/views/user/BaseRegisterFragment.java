/*
 * Base fragment for the login and register screens. It inflates one shared form layout, stores its
 * views in protected fields and gives them default labels, colors and visibility; subclasses call
 * onCreateView first and then relabel and wire those fields. The Loginable listener passed to
 * setListener receives the ignore action and may be null, so the click checks it first. The
 * keyboard helpers act on fields found during onCreateView, so they only have an effect after it
 * has run.
 */
package com.is.android.views.user;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.views.user.register.Loginable;

public class BaseRegisterFragment extends Fragment {

    /**
     * onCreateView sets this, and the private lookup helpers below read it, so they only work
     * after inflation.
     */
    protected View rootView;
    protected View separatorView;
    /**
     * This listener receives the ignore action here and other actions in subclasses. It may stay
     * null, so each use checks it.
     */
    protected Loginable listener;
    /**
     * Subclasses pass this view as the anchor for their snackbars.
     */
    protected View coordinatorLayoutView;

    protected Button ignoreButton;
    protected Button loginButton;
    protected Button linkToButton;
    protected TextView errorText;
    protected Button actionButton;
    protected EditText editTextField;
    protected TextView title;
    protected EditText email;
    protected EditText password;
    protected LinearLayout checkCodeLayout;
    protected LinearLayout linkToLoginLayout;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        rootView = inflater.inflate(R.layout.register_form_fragment, container, false);

        title = getTitle(rootView);
        errorText = getErrorText(rootView);
        // getEditText and getButton change the views as a side effect: the field's wrapper gets
        // the phone hint and the button gets the send-code label.
        editTextField = getEditText(rootView, getActivity().getString(R.string.phone));
        actionButton = getButton(rootView, getActivity().getString(R.string.sendcode));
        actionButton.setTextColor(Color.WHITE);

        ignoreButton = (Button) rootView.findViewById(R.id.ignoreButton);

        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (listener != null) {
                    listener.ignoreLogin();
                }
            }
        });

        linkToButton = (Button) rootView.findViewById(R.id.linkToButton);
        // Both link-style buttons take the network's first color, while the filled buttons are set
        // to white.
        linkToButton.setTextColor(Contents.get().getNetwork().getFirstColor());
        ignoreButton.setTextColor(Contents.get().getNetwork().getFirstColor());

        email = getEmailEditText();
        password = getPasswordEditText();

        checkCodeLayout = (LinearLayout) rootView.findViewById(R.id.form_check_code);
        // By default the code-check block is shown and the login-link block is hidden. INVISIBLE
        // keeps the block's space in the layout, and LoginForm swaps these two settings.
        checkCodeLayout.setVisibility(View.VISIBLE);


        linkToLoginLayout = (LinearLayout) rootView.findViewById(R.id.linkToLogin);
        linkToLoginLayout.setVisibility(View.INVISIBLE);


        loginButton = (Button) rootView.findViewById(R.id.loginButton);
        loginButton.setTextColor(Color.WHITE);

        coordinatorLayoutView = rootView.findViewById(R.id.snackbarPosition);

        return rootView;
    }


    public void hideSeparator() {
        if (separatorView != null) {
            separatorView.setVisibility(View.INVISIBLE);
        }
    }

    public void setListener(final Loginable listener) {
        this.listener = listener;
    }

    private EditText getPasswordEditText() {

        return (EditText) rootView
                .findViewById(R.id.mdpWrapperText);
    }

    private EditText getEmailEditText() {

        return (EditText) rootView
                .findViewById(R.id.email);
    }

    /**
     * This always returns the send-code/phone button, whatever text is passed; the text only sets
     * its label.
     */
    private Button getButton(View rootView, String text) {
        Button button = (Button) rootView
                .findViewById(R.id.sendCodeNPhoneButton);
        button.setText(text);

        return button;
    }

    private void setTitle(View rootView, String title) {
        ((TextView) rootView.findViewById(R.id.title)).setText(title);
    }

    private TextView getTitle(View rootView) {
        return ((TextView) rootView.findViewById(R.id.title));
    }

    /**
     * The hint is set on the TextInputLayout wrapper rather than the EditText, so it floats above
     * the field.
     */
    protected EditText getEditText(View rootView, String hint) {
        EditText editText = (EditText) rootView
                .findViewById(R.id.textCodeNPhone);

        TextInputLayout wrapper = (TextInputLayout) rootView
                .findViewById(R.id.textPhoneCodeWrapper);

        wrapper.setHint(hint);

        return editText;
    }

    private TextView getErrorText(View rootView) {
        return (TextView) rootView
                .findViewById(R.id.errorTextMessage);
    }

    /**
     * Each field's window token goes to the InputMethodManager. The null checks cover calls made
     * before onCreateView found the fields.
     */
    protected void hideLoginFieldKeyboard() {

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        if (email != null) {
            imm.hideSoftInputFromWindow(email.getWindowToken(), 0);
        }
        if (password != null) {
            imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
        }
    }

    protected void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        if (editTextField != null) {
            imm.hideSoftInputFromWindow(editTextField.getWindowToken(), 0);
        }
    }
}
