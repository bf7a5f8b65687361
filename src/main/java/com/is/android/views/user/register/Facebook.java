/*
 * Wraps Facebook login for registration: it sets up a LoginButton, keeps the access token, and
 * turns the logged-in profile into a User handed to a Callback. The caller must call
 * setLoginButton before configureButton, and must forward onActivityResult so the SDK's
 * CallbackManager can deliver the login result. A successful login only stores the token. The User
 * is built when the profile tracker reports a new profile: it copies the names and a 128 by 128
 * picture URL, then requests email, gender and birthday from the Graph API before calling
 * onSuccess.
 */
package com.is.android.views.user.register;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.is.android.model.User;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Facebook {

    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    private AccessToken accessToken;
    private String userId;
    private Callback callback;
    private ProgressDialog dialog;
    private LoginButton loginButton;

    /**
     * A null new profile, as after logout, clears userId, which makes isConnected false.
     */
    private final ProfileTracker profileTracker = new ProfileTracker() {
        @Override
        protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
            if (newProfile == null) {
                userId = null;
            } else {
                final User user = new User();
                userId = newProfile.getId();
                user.setFirstname(newProfile.getFirstName());
                user.setLastname(newProfile.getLastName());
                user.setImageUrl(newProfile.getProfilePictureUri(128, 128).toString());
                fetchOtherDetails(user);
            }
        }
    };

    public Facebook(Activity activity) {
    }

    /**
     * True only with both a non-empty token and a non-empty profile id. getAccessToken returns an
     * empty string when no token is held.
     */
    boolean isConnected() {
        return !TextUtils.isEmpty(getAccessToken()) && !TextUtils.isEmpty(getUserId());
    }

    private void fetchOtherDetails(final User user) {

        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    final JSONObject json = response.getJSONObject();
                    // A null JSON body goes to onFailure.
                    if (json != null) {
                        if (json.has("email")) {
                            user.setEmail(json.getString("email"));
                        }
                        if (json.has("gender")) {
                            String gender = json.getString("gender");
                            // Any gender value other than male is stored as FEMALE.
                            if ("male".equals(gender)) {
                                user.setGender(User.Gender.MALE);
                            } else {
                                user.setGender(User.Gender.FEMALE);
                            }
                        }
                        if (json.has("birthday")) {
                            String birthday = json.getString("birthday");
                            // Converts the Graph birthday to day-first form, so 07/04/1990 becomes
                            // 04-07-1990. A value that does not parse throws and ends in
                            // onFailure.
                            Date date = new SimpleDateFormat("MM/dd/yyyy").parse(birthday);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                            user.setBirthdate(sdf.format(date));
                        }

                        if (callback != null) {
                            callback.onSuccess(user);
                        }
                    } else if (callback != null) {
                        callback.onFailure();
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,email,gender,birthday");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        profileTracker.stopTracking();
    }

    public void configureButton(final Fragment fragment, final Callback callback) {

        this.callback = callback;

        // Requests the permissions that the email and birthday Graph fields need.
        loginButton.setReadPermissions("public_profile", "email", "user_birthday");

        loginButton.setFragment(fragment);
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                // Only the token is kept here. The User reaches the callback later, through the
                // profile tracker.
                accessToken = loginResult.getAccessToken();
            }

            @Override
            public void onCancel() {
                callback.onFailure();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(FacebookException exception) {
                callback.onFailure();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void setLoginButton(LoginButton button) {
        this.loginButton = button;
    }

    public interface Callback {
        void onSuccess(final User user);

        void onFailure();
    }

    public String getAccessToken() {
        return accessToken == null ? "" : accessToken.getToken();
    }

    public String getUserId() {
        return userId;
    }
}
