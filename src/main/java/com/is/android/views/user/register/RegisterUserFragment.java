/*
 * Collects a new user's profile, checks it, and sends it to the registration web service. The
 * phone number comes from construction, and the Facebook helper borrowed from the host activity
 * can prefill fields and hide the password inputs. The register button runs all validators, shows
 * a progress dialog and calls callWSRegister. A successful call logs the user in, registers a push
 * token and tells the listener, while a failed one shows a snackbar. Birth dates come from a date
 * picker written as dd-MM-yyyy, the same pattern validBirthDate parses.
 */
package com.is.android.views.user.register;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.login.widget.LoginButton;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.fcm.FcmInstanceIdListenerService;
import com.is.android.components.gcm.RegisterGCMService;
import com.is.android.enumeration.NetworkIds;
import com.is.android.model.User;
import com.is.android.tools.DateTools;
import com.is.android.tools.FormTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.communities.EnterpriseRegisterProcessActivity;
import com.is.android.ws.exception.ErrorResponse;
import com.is.android.ws.request.RegisterUserRequest;
import com.is.android.ws.response.RegisterUserResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegisterUserFragment extends Fragment {

    /**
     * Minimum age in years that validBirthDate accepts.
     */
    private static final int MAJ_FR = 18;

    private EditText mFirstName;

    private EditText mLastName;

    private EditText mBirthDate;

    private EditText mEmailView;

    private String phoneNumber;

    private EditText mPasswordView;

    private EditText mConfirmPassword;

    private TextInputLayout mPasswordInputLayout;

    private TextInputLayout mConfirmPasswordInputLayout;

    private RadioGroup radioSexGroup;

    private AppCompatCheckBox cguCheck;

    protected View coordinatorLayoutView;

    /**
     * Stays empty unless a Facebook profile supplies a picture URL; always sent in the request.
     */
    private String userImageUrl = "";

    /**
     * Starting date for the picker: 1 February 1990 until the user picks one, then the last picked
     * date.
     */
    private Date dateTime;

    private TextView communityCode;

    private String selectedCommunity;

    private Facebook facebook;

    private Loginable listener;

    /**
     * Listener and phone number are kept in plain fields, not in fragment arguments.
     */
    public static RegisterUserFragment newInstance(Loginable listener, String phoneNumber) {
        RegisterUserFragment fragment = new RegisterUserFragment();
        fragment.setListener(listener);
        fragment.setPhoneNumber(phoneNumber);
        return fragment;
    }

    public void setListener(Loginable listener) {
        this.listener = listener;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(getActivity().getString(R.string.register));
        View rootView = inflater.inflate(R.layout.register_user_fragment, container, false);

        radioSexGroup = (RadioGroup) rootView.findViewById(R.id.radioSex);
        mFirstName = (EditText) rootView.findViewById(R.id.prenom);
        mLastName = (EditText) rootView.findViewById(R.id.nom);
        mBirthDate = (EditText) rootView.findViewById(R.id.birthDate);
        mEmailView = (EditText) rootView.findViewById(R.id.email);
        mPasswordView = (EditText) rootView.findViewById(R.id.mdpWrapperText);
        mPasswordInputLayout = (TextInputLayout) rootView.findViewById(R.id.mdpWrapper);
        mConfirmPassword = (EditText) rootView.findViewById(R.id.confirmMdpText);
        mConfirmPasswordInputLayout = (TextInputLayout) rootView.findViewById(R.id.confirmMdpWrapper);
        // Sets only dateTime; the field text stays empty, so validation reports a format error
        // until a date is picked.
        defaultBirthdate();

        Button mButton = (Button) rootView.findViewById(R.id.registerButton);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tools.hideKeyboard(getActivity());
                // The dialog is created only after validation passes and is handed to
                // callWSRegister so both callbacks can dismiss it.
                if (validParameters()) {
                    ProgressDialog dialog = ProgressDialog
                            .show(getActivity(),
                                    "",
                                    getActivity()
                                            .getResources()
                                            .getString(
                                                    R.string.attempt_register),
                                    true);
                    callWSRegister(dialog);
                }
            }
        });
        coordinatorLayoutView = rootView.findViewById(R.id.snackbarPosition);
        cguCheck = (AppCompatCheckBox) rootView.findViewById(R.id.cguCheck);
        TextView cguCheckText = (TextView) rootView.findViewById(R.id.cguCheckText);
        cguCheckText.setMovementMethod(LinkMovementMethod.getInstance());
        cguCheckText.setLinkTextColor(Tools.color(R.color.networkPrimaryColor)); // Links color
        manageDateTime();

        // The layout's root view must be a ScrollView for this cast to succeed.
        final ScrollView scrollview = ((ScrollView) rootView);
        LoginButton fbButton = (LoginButton) rootView.findViewById(R.id.fbButton);

        // Any other host leaves facebook null, and the Facebook button setup below is skipped.
        if (getActivity() instanceof RegisterProcessActivity) {
            facebook = ((RegisterProcessActivity) getActivity()).facebook;
        } else if (getActivity() instanceof EnterpriseRegisterProcessActivity) {
            facebook = ((EnterpriseRegisterProcessActivity) getActivity()).facebook;
        }

        if (facebook != null) {
            facebook.setLoginButton(fbButton);
            facebook.configureButton(this, new Facebook.Callback() {
                @Override
                public void onSuccess(User user) {
                    // Without a gender in the profile, the current radio selection is kept.
                    if (user.getGender() != null) {
                        radioSexGroup.check(user.getGender().equals(User.Gender.MALE) ? R.id.radioMale : R.id.radioFemale);
                    }
                    mFirstName.setText(user.getFirstname());
                    mLastName.setText(user.getLastname());
                    mEmailView.setText(user.getEmail());
                    // The text is copied as given; it must still parse as dd-MM-yyyy to pass
                    // validBirthDate.
                    mBirthDate.setText(user.getBirthdate());
                    userImageUrl = user.getImageUrl();
                    // Hidden because validMdp skips password checks while isUsingFacebookLogin is
                    // true.
                    mPasswordInputLayout.setVisibility(View.GONE);
                    mConfirmPasswordInputLayout.setVisibility(View.GONE);
                    // Posted so the scroll happens after the newly filled fields are laid out.
                    scrollview.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }

                @Override
                public void onFailure() {
                    Tools.toast(getContext(), "Failed to retrieve Facebook profile");
                }
            });
        }

        return rootView;
    }

    private void defaultBirthdate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 1990);
        // Calendar months are zero-based, so FEBRUARY is 1 and the default is 1 February 1990.
        calendar.set(Calendar.MONTH, Calendar.FEBRUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        dateTime = calendar.getTime();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on so the Facebook login started from this fragment's button can
        // complete.
        facebook.onActivityResult(requestCode, resultCode, data);
    }

    private boolean validParameters() {
        // Uses &= rather than && so every validator runs and each bad field shows its own error in
        // one pass.
        boolean valid = true;
        valid &= validNotEmpty(mFirstName, getActivity()
                .getResources().getString(R.string.firstname));
        valid &= validNotEmpty(mLastName, getActivity()
                .getResources().getString(R.string.lastname));
        valid &= validBirthDate(mBirthDate);
        valid &= validEmail(mEmailView);
        valid &= validMdp(mPasswordView, mConfirmPassword);
        valid &= validCgu();
        return valid;
    }

    private boolean validCgu() {
        boolean error = false;

        // An unchecked terms box fails the form and puts the error on the checkbox itself.
        if (!cguCheck.isChecked()) {
            error = true;
        }

        if (error) {
            cguCheck.setError(getString(R.string.errorcgu));
        } else {
            cguCheck.setError(null);
        }
        return !error;
    }

    private boolean validMdp(EditText mPasswordView, EditText mConfirmPassword) {
        boolean valid = true;
        // With Facebook connected, password fields are not checked and count as valid.
        if (!isUsingFacebookLogin()) {
            boolean error = false;
            // Store values at the time of the register attempt.
            String password = mPasswordView.getText().toString();
            String cPassword = mConfirmPassword.getText().toString();

            // Check for a valid password, if the user entered one.
            if (TextUtils.isEmpty(password) || !FormTools.isPasswordValid(password)) {
                mPasswordView.setError(getString(R.string.error_invalid_password));
                error = true;
            } else if (TextUtils.isEmpty(cPassword)
                    || !FormTools.isPasswordValid(cPassword)) {
                mConfirmPassword.setError(getString(R.string.error_confirm_password_error));
                error = true;
            } else if (!password.equals(cPassword)) {
                mConfirmPassword.setError(getString(R.string.error_confirm_password_error));
                error = true;
            } else {
                // Errors are cleared on both fields only when every check passes.
                mPasswordView.setError(null);
                mConfirmPassword.setError(null);
            }

            if (error) {
                valid = false;
            }
        }
        return valid;
    }

    private boolean validEmail(EditText mEmailView) {
        boolean error = false;

        // Store values at the time of the register attempt.
        String email = mEmailView.getText().toString();

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.error_field_required));
            error = true;
        } else if (!FormTools.isEmailValid(email)) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            error = true;
        } else {
            mEmailView.setError(null);
        }
        return !error;
    }

    private boolean validBirthDate(EditText mBirthDate) {
        boolean valid = true;
        boolean error = false;
        String dateToValidate = mBirthDate.getText().toString();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        // Strict parsing rejects dates like 31-02-1990 rather than rolling them into March; empty
        // text also throws and gets the format error.
        sdf.setLenient(false);

        try {
            Date date = sdf.parse(dateToValidate);
            // Fails when DateTools.getDiffYears gives fewer than 18 years between the birth date
            // and now.
            if (DateTools.getDiffYears(date, new Date()) < MAJ_FR) { // less than 18
                mBirthDate.setError(getActivity().getResources().getString(
                        R.string.user_must_be_over));
                error = true;
            } else {
                mBirthDate.setError(null);
            }
            if (error) {
                valid = false;
            }
        } catch (ParseException e) {
            Logger.printWarning("ParseException " + e);
            mBirthDate.setError(getString(R.string.error_format_date));
            valid = false;
        }
        return valid;
    }

    private boolean validNotEmpty(EditText field, String fieldName) {
        boolean valid = true;
        boolean error = TextUtils.isEmpty(field.getText());
        if (error) {
            // Message comes from a format string filled with the field's display name.
            field.setError(String.format(
                    getString(R.string.error_field_required_format),
                    fieldName));
        } else {
            field.setError(null);
        }

        if (error) {
            valid = false;
        }
        return valid;
    }

    private void callWSRegister(final ProgressDialog dialog) {
        // Create RegisteredUser
        final RegisterUserRequest user = new RegisterUserRequest();
        user.setGender(getGender());
        user.setPhone(phoneNumber);
        user.setFirstname(mFirstName.getText().toString());
        user.setLastname(mLastName.getText().toString());
        user.setBirthdate(mBirthDate.getText().toString());
        user.setEmail(mEmailView.getText().toString());
        user.setPassword(mPasswordView.getText().toString());
        user.setImageUrl(userImageUrl);
        // Facebook token and user id are always attached, whether or not a Facebook login took
        // place.
        user.setSocialLogin("facebook", facebook.getAccessToken(), facebook.getUserId());

        // The community code is added only on that network's builds.
        if (Parameters.getNetwork(getActivity()) == NetworkIds.BOOGIENTERPRISE) {
            Contents.get().getUserManager().addCommunityCodeIfNeeded(user);
        }

        // Call API
        Contents.get().getUserService().register(user, new Callback<RegisterUserResponse>() {
            @Override
            public void success(RegisterUserResponse registerResponse, Response response) {
                dialog.dismiss();
                // Records the logged-in user before push registration and the listener call.
                Contents.get().getUserManager().newUserLogged(user, registerResponse, response);
                // FCM or the GCM service is chosen by ISApp.FIREBASE_ENABLE to send the device's
                // push token.
                if (ISApp.FIREBASE_ENABLE) {
                    FcmInstanceIdListenerService.updateTokenToServer(getActivity());
                } else {
                    getActivity().startService(new Intent(getActivity(), RegisterGCMService.class));
                }
                if (listener != null) {
                    // In RegisterProcessActivity this leads to the photo chooser.
                    listener.onUserCreated();
                }
                ISApp.getFirebaseTagManager().tagSignUp(getSignUpMethod());
            }

            @Override
            public void failure(RetrofitError error) {
                dialog.dismiss();
                ErrorResponse errorResponse = null;
                // The body is parsed as ErrorResponse; when that succeeds its message is shown,
                // otherwise a generic registration error.
                if (error != null && error.getBodyAs(ErrorResponse.class) instanceof ErrorResponse) {
                    errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                }
                if (errorResponse != null) {
                    Tools.showSnack(coordinatorLayoutView, errorResponse.message,
                            1000);
                } else {
                    Tools.showSnack(coordinatorLayoutView,
                            getActivity().getString(R.string.error_register),
                            1000);
                }
                Logger.printWarning("RetrofitError " + error);
            }
        });
    }

    private String getSignUpMethod() {
        // Analytics label for the sign-up: "facebook" when the helper reports a connection, else
        // "classic".
        return isUsingFacebookLogin() ? "facebook" : "classic";
    }

    private boolean isUsingFacebookLogin() {
        return facebook != null && facebook.isConnected();
    }

    /**
     * Looks up the checked button in the activity's views; any checked button other than radioMale
     * maps to FEMALE.
     */
    public User.Gender getGender() {
        int selectedId = radioSexGroup.getCheckedRadioButtonId();
        RadioButton radioSexButton = (RadioButton) getActivity().findViewById(
                selectedId);
        return R.id.radioMale == radioSexButton.getId() ? User.Gender.MALE
                : User.Gender.FEMALE;
    }

    private void manageDateTime() {
        mBirthDate.setClickable(true);
        mBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        // Focus also opens the picker, so tabbing into the field shows the dialog like a tap does.
        mBirthDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDatePicker();
                }
            }
        });
    }

    private void setDateTime(Date newDateTime) {
        dateTime = newDateTime;
        if (mBirthDate != null) {
            // Written in dd-MM-yyyy with Locale.US, matching the pattern validBirthDate parses.
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            mBirthDate.setText(format.format(dateTime));
        }
    }

    private void showDatePicker() {
        final Calendar cal = new GregorianCalendar();
        // Starts on dateTime, so the picker reopens on the default or the last chosen date.
        cal.setTime(dateTime);
        DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Fields are read from the picker view and written into the same calendar, then
                // stored through setDateTime.
                cal.set(Calendar.YEAR, view.getYear());
                cal.set(Calendar.MONTH, view.getMonth());
                cal.set(Calendar.DAY_OF_MONTH, view.getDayOfMonth());
                setDateTime(cal.getTime());
            }
        };
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                R.style.AlertDialogCustomBirthdate, datePickerListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }
}
