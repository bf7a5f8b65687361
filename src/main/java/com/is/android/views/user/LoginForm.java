/*
 * Login screen built on the shared register form. It relabels the form for login, checks an
 * email-or-phone and a password, and posts them as a form-urlencoded body to the user service. A
 * Facebook login, taken from the hosting register activity, goes through the same service call
 * with the Facebook user id, the access token and a provider field. After either login succeeds, a
 * user holding the returned token is stored, the full profile is fetched and stored, the listener
 * is asked to show home, and push-token registration starts. The link button hides this form and
 * asks the listener for the register screen.
 */
package com.is.android.views.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.fcm.FcmInstanceIdListenerService;
import com.is.android.components.gcm.RegisterGCMService;
import com.is.android.model.User;
import com.is.android.tools.FormTools;
import com.is.android.tools.Tools;
import com.is.android.views.communities.EnterpriseRegisterProcessActivity;
import com.is.android.views.user.register.Facebook;
import com.is.android.views.user.register.Loginable;
import com.is.android.views.user.register.RegisterProcessActivity;
import com.is.android.ws.response.RegisterUserResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginForm extends BaseRegisterFragment {

    private Facebook facebook;

    /**
     * The listener is attached directly on the new instance rather than passed through fragment
     * arguments.
     */
    public static LoginForm newInstance(final Loginable loginable) {
        final LoginForm fragment = new LoginForm();
        fragment.setListener(loginable);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // The superclass inflates the shared form and fills the protected fields that the rest of
        // this method relabels, so it must run first.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        getActivity().setTitle(getActivity().getString(R.string.login));
        title.setText(getActivity().getString(R.string.login));
        // This reverses the base defaults: the login-link block is shown and the code-check block
        // is hidden.
        linkToLoginLayout.setVisibility(View.VISIBLE);
        checkCodeLayout.setVisibility(View.INVISIBLE);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                hideLoginFieldKeyboard();
                validLogin();
            }
        });
        loginButton.setText(getActivity().getString(R.string.login));

        linkToButton.setText(getActivity().getString(R.string.createcompte));
        linkToButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                // The form is hidden before the listener switches to the register flow.
                rootView.setVisibility(View.INVISIBLE);

                if (listener != null) {
                    listener.onRegister();
                }
            }
        });

        // we disconnect from facebook
        LoginManager.getInstance().logOut();

        final LoginButton fbButton = (LoginButton) rootView.findViewById(R.id.fbButton);

        Activity activity = getActivity();

        // The Facebook helper belongs to the host activity, and only these two register activities
        // provide one. Under any other host, facebook stays null and the button is left
        // unconfigured.
        if (activity instanceof RegisterProcessActivity) {
            facebook = ((RegisterProcessActivity) activity).facebook;
        } else if (activity instanceof EnterpriseRegisterProcessActivity) {
            facebook = ((EnterpriseRegisterProcessActivity) activity).facebook;
        }

        if (facebook != null) {
            facebook.setLoginButton(fbButton);
            facebook.configureButton(this, new Facebook.Callback() {
                @Override
                public void onSuccess(final User user) {
                    // The Facebook user id serves as the username and the access token as the
                    // password, with the provider field set to facebook.
                    callWSSocialLogin(facebook.getUserId(), facebook.getAccessToken(), "facebook");
                }

                @Override
                public void onFailure() {
                    Tools.toast(getContext(), "Failed to retrieve Facebook profile");
                }
            });
        }

        final View forgotPasswordButton = rootView.findViewById(R.id.forgotPasswordButton);

        forgotPasswordButton.setVisibility(View.VISIBLE);
        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent intent = new Intent(getActivity(), ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        facebook.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets or clears an error on each field and calls the service only when neither field has an
     * error.
     */
    private void validLogin() {

        final String email = this.email.getText().toString();
        final String password = this.password.getText().toString();

        boolean cancel = false;

        // An empty password is not flagged here; a non-empty password must pass
        // FormTools.isPasswordValid.
        if (TextUtils.isEmpty(password) || FormTools.isPasswordValid(password)) {
            this.password.setError(null);
        } else {
            this.password.setError(getString(R.string.error_invalid_password));
            cancel = true;
        }

        // The login field accepts either an email address or a phone number. It is rejected, with
        // the invalid-email message, only when it is empty or fails both checks. For example, a
        // valid phone number fails isEmailValid, passes isPhoneValid and has its error cleared.
        if (TextUtils.isEmpty(email)) {
            this.email.setError(getString(R.string.error_invalid_email));
            cancel = true;
        } else if (!FormTools.isEmailValid(email)) {
            if (!FormTools.isPhoneValid(email)) {
                this.email.setError(getString(R.string.error_invalid_email));
                cancel = true;
            } else {
                this.email.setError(null);
            }
        } else {
            if (!FormTools.isPhoneValid(email)) {
                if (!FormTools.isEmailValid(email)) {
                    this.email.setError(getString(R.string.error_invalid_number_phone));
                    cancel = true;
                } else {
                    this.email.setError(null);
                }
            } else {
                this.email.setError(null);
            }
        }

        if (!cancel) {
            callWSLogin(email, password);
        }
    }

    // Encodes a value for use in a form-urlencoded body
    private static String formEncode(final String value) {
        // URLEncoder turns spaces into '+' and characters such as '&' and '=' into %XX, so a value
        // cannot break the key=value pairs. String.valueOf turns null into the text "null", and if
        // the charset is unsupported the raw value is returned.
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    private void callWSSocialLogin(final String username, final String token, final String provider) {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "",
                getActivity().getResources().getString(R.string.attempt_login), true);

        // For example, username 123, token a&b and provider facebook give
        // username=123&password=a%26b&provider=facebook.
        final String body = String.format("username=%s&password=%s&provider=%s", formEncode(username),
                formEncode(token), formEncode(provider));
        Contents.get().getUserService().login(Tools.geTypedOutput(body), new Callback<RegisterUserResponse>() {

            @Override
            public void success(final RegisterUserResponse registerResponse, final Response response) {

                final User user = new User();
                // In a social login the user id is read from the response headers, since the user
                // typed no username.
                user.setId(RegisterUserResponse.findUserIdFromHeaders(response));
                user.setToken(registerResponse);

                Contents.get().getUserManager().setUser(user);

                // The profile is fetched by that id, with fromSocial set to true for the analytics
                // tag. callWSUserInfo also takes over dismissing the dialog.
                callWSUserInfo(dialog, registerResponse, String.valueOf(user.getId()), true);

                // The push token is registered through Firebase when it is enabled, and otherwise
                // through the GCM registration service.
                if (ISApp.FIREBASE_ENABLE) {
                    FcmInstanceIdListenerService.updateTokenToServer(getActivity());

                } else {
                    getActivity().startService(new Intent(getActivity(), RegisterGCMService.class));
                }
            }

            @Override
            public void failure(final RetrofitError error) {
                Tools.showErrorSnack(coordinatorLayoutView, getActivity().getString(R.string.error_connection), Snackbar.LENGTH_LONG);
                dialog.dismiss();
            }
        });
    }

    private void callWSLogin(final String username, final String password) {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "",
                getActivity().getResources().getString(R.string.attempt_login), true);

        final String body = String.format("username=%s&password=%s", formEncode(username), formEncode(password));

        Contents.get().getUserService().login(Tools.geTypedOutput(body), new Callback<RegisterUserResponse>() {

            @Override
            public void success(final RegisterUserResponse registerResponse, final Response response) {
                // A provisional user holding the typed credentials and the token is stored at
                // once. callWSUserInfo replaces it when the profile arrives.
                final User user = new User();
                user.setUsername(username);
                user.setEmail(username);
                user.setPassword(password);
                user.setToken(registerResponse);

                Contents.get().getUserManager().setUser(user);

                // Here the typed username is the key for the profile lookup, and fromSocial is
                // false.
                callWSUserInfo(dialog, registerResponse, username, false);

                // In any case, we register to the GCM service
                getActivity().startService(new Intent(getActivity(), RegisterGCMService.class));

                if (ISApp.FIREBASE_ENABLE) {
                    FcmInstanceIdListenerService.updateTokenToServer(getActivity());

                } else {
                    getActivity().startService(new Intent(getActivity(), RegisterGCMService.class));
                }
            }

            @Override
            public void failure(final RetrofitError error) {
                // Kind HTTP means the server answered with an error status, which is shown as
                // invalid credentials. Network and other failures get the generic connection
                // message.
                if(error.getKind().equals(RetrofitError.Kind.HTTP)){
                    Tools.showErrorSnack(coordinatorLayoutView, getActivity().getString(R.string.error_connection_invalid_login), Snackbar.LENGTH_LONG);
                }
                else{
                    Tools.showErrorSnack(coordinatorLayoutView, getActivity().getString(R.string.error_connection), Snackbar.LENGTH_LONG);
                }

                dialog.dismiss();
            }
        });
    }

    /**
     * Fetches the full profile, copies the login token onto it and stores it, replacing the
     * provisional user. It dismisses the dialog it is given on both outcomes.
     */
    private void callWSUserInfo(final ProgressDialog dialog, final RegisterUserResponse
            registerUserResponse, final String username, final boolean fromSocial) {

        Contents.get().getUserService().user(username, new Callback<User>() {

            @Override
            public void success(final User user, final Response response) {

                user.setToken(registerUserResponse);

                Contents.get().getUserManager().setUser(user);

                Tools.showSnack(coordinatorLayoutView, getActivity().getString(R.string.connected), Snackbar.LENGTH_SHORT);

                dialog.dismiss();

                // showHome is posted so that it runs after this callback returns rather than
                // inside it.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.showHome();
                        }
                    }
                });

                // The login is tagged as "facebook" or "classic" according to fromSocial.
                ISApp.getFirebaseTagManager().tagLogin(user.getId(),
                        fromSocial ? "facebook" : "classic");
            }

            @Override
            public void failure(final RetrofitError error) {
                Tools.showErrorSnack(coordinatorLayoutView, getActivity().getString(R.string.error_connection), Snackbar.LENGTH_LONG);
                dialog.dismiss();
            }
        });
    }
}
