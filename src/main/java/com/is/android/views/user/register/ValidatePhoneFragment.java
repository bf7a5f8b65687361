/*
 * Collects the phone number that starts registration. The send button trims the field and checks
 * it with FormTools.isPhoneValid, then asks the phone service to send a verification code. On
 * success the listener gets the trimmed number through onCodeSendSucceeded. Any failure, whatever
 * its status, only shows a connection snackbar and leaves the field as typed. The link button
 * hands control to the login screen through the listener.
 */
package com.is.android.views.user.register;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.tools.FormTools;
import com.is.android.tools.Tools;
import com.is.android.views.user.BaseRegisterFragment;

import retrofit.ResponseCallback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * First registration step: the user enters a phone number, to which the server sends a code.
 * Once sent, the listener moves on to the code check.
 */
public class ValidatePhoneFragment extends BaseRegisterFragment {

    /**
     * Same role as in the code step: the success path posts the listener call through this handler
     * instead of calling it inside the callback.
     */
    private final Handler handler = new Handler();

    public static ValidatePhoneFragment newInstance(final Loginable loginable) {
        final ValidatePhoneFragment fragment = new ValidatePhoneFragment();
        fragment.setListener(loginable);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The base form already shows the phone field and the send code button.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        getActivity().setTitle(getActivity().getString(R.string.register));
        title.setText(getActivity().getString(R.string.register));
        editTextField.setInputType(InputType.TYPE_CLASS_PHONE);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                hideKeyboard();
                validPhone();
            }
        });

        linkToButton.setText(getActivity().getString(R.string.login));
        linkToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Skipped when no listener was set.
                if (listener != null) {
                    listener.onLogin();
                }
            }
        });

        return rootView;
    }

    private void validPhone() {
        // The trimmed value is both checked and sent, so surrounding spaces never reach the
        // server.
        final String phoneNumber = editTextField.getText().toString().trim();
        if (!FormTools.isPhoneValid(phoneNumber)) {
            editTextField.setError(getString(R.string.error_invalid_number_phone));
            return;
        }
        // Clears a previous invalid number error before the call.
        editTextField.setError(null);
        callWSSendCode(phoneNumber);
    }

    /**
     * Asks the server to send a code by SMS to the number. The dialog is dismissed on both paths.
     */
    private void callWSSendCode(final String phoneNumber) {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "",
                getActivity().getString(R.string.sendcode), true);

        Contents.get().getPhoneResources().sendCodeVerification("", phoneNumber, new ResponseCallback() {
            @Override
            public void success(final Response response) {
                dialog.dismiss();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // The trimmed number is passed on, the same one the code was sent to.
                            listener.onCodeSendSucceeded(phoneNumber);
                        }
                    }
                });
            }

            @Override
            public void failure(final RetrofitError error) {
                // Unlike the code step, no status is looked at: a bad request and a lost
                // connection show the same message.
                dialog.dismiss();
                Tools.showErrorSnack(coordinatorLayoutView, getString(R.string.error_connection), Snackbar.LENGTH_LONG);
            }
        });
    }
}
