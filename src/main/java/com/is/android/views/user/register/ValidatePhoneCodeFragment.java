/*
 * Checks the code typed by the user against the phone number from the previous step. onCreateView
 * turns the base register form into a numeric code field with a send button and a link back to the
 * phone entry. The send button trims and checks the field, then calls the phone service with the
 * stored number and the code. On success the listener receives the number; a 400 answer marks the
 * field as holding a wrong code, and any other failure shows a snackbar. The number must be set,
 * through newInstance, before the send button is used.
 */
package com.is.android.views.user.register;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.user.BaseRegisterFragment;

import java.net.HttpURLConnection;

import retrofit.ResponseCallback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Second registration step: the user types the code received on the phone number of the first
 * step. A valid code hands the number on to the registration form.
 */
public class ValidatePhoneCodeFragment extends BaseRegisterFragment {

    /**
     * Bound to the looper of the thread that builds the fragment; the success callback posts the
     * listener call through it, so the call runs on a later pass of that loop rather than inside
     * the callback.
     */
    private final Handler handler = new Handler();
    /**
     * Number the code was sent to; it is sent with the code and handed to onCodeValid.
     */
    private String phoneNumber;

    public static ValidatePhoneCodeFragment newInstance(final Loginable loginable, final String phoneNumber) {
        final ValidatePhoneCodeFragment fragment = new ValidatePhoneCodeFragment();
        fragment.setListener(loginable);
        fragment.setPhoneNumber(phoneNumber);
        return fragment;
    }

    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // title, actionButton and linkToButton are used right after this call, so the base view
        // must have set them up.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        getActivity().setTitle(getActivity().getString(R.string.register));
        title.setText(getActivity().getString(R.string.check_code));
        // editTextField is taken again with the code hint before its input type is set, so the
        // numeric keyboard applies to the field returned here.
        editTextField = getEditText(rootView, getActivity().getString(R.string.code));
        editTextField.setInputType(InputType.TYPE_CLASS_NUMBER);
        actionButton.setText(getActivity().getString(R.string.send));

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                hideKeyboard();
                validCode();
            }
        });

        // Goes back to the phone entry, to fix the number or have a new code sent.
        linkToButton.setText(getActivity().getString(R.string.change_phone));
        linkToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onChangePhone();
                }
            }
        });

        return rootView;
    }

    private void validCode() {
        final String code = editTextField.getText().toString().trim();
        // Trimming first means "  " counts as empty and gets the required error without a server
        // call, while " 1234 " is sent as "1234".
        if (TextUtils.isEmpty(code)) {
            editTextField.setError(getString(R.string.error_field_required));
            return;
        }
        // Clears an error left by an earlier attempt, such as the invalid code message.
        editTextField.setError(null);
        callWSCheckCode(code);
    }

    /**
     * The dialog is dismissed on both paths.
     */
    private void callWSCheckCode(final String code) {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "",
                getActivity().getString(R.string.process_check_code), true);

        Contents.get().getPhoneResources().validateCode("", phoneNumber, code, new ResponseCallback() {
            @Override
            public void success(final Response response) {
                dialog.dismiss();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped when no listener was set.
                        if (listener != null) {
                            listener.onCodeValid(phoneNumber);
                        }
                    }
                });
            }

            @Override
            public void failure(final RetrofitError error) {
                dialog.dismiss();
                // A 400 answer means the code does not match this number.
                if (error.getResponse() != null
                        && error.getResponse().getStatus() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    editTextField.setError(getString(R.string.invalid_code));
                } else {
                    Tools.showErrorSnack(coordinatorLayoutView, getString(R.string.error_checking_code), Snackbar.LENGTH_LONG);
                }
            }
        });
    }
}
