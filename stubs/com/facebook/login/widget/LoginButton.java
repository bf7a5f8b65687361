// Stand-in for Facebook's login button (com.facebook.login.widget.LoginButton): a plain Button
// that reads "Log in with Facebook".
// No sign-in service exists here, so a click ends the login attempt at once as cancelled, handed
// through the registered CallbackManager to the registered callback.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LoginButton extends Button {

    private static final int LOGIN_REQUEST_CODE = 0xface;

    private List<String> readPermissions = Collections.emptyList();
    private Fragment fragment;
    private CallbackManager callbackManager;

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setText("Log in with Facebook");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
    }

    public void setReadPermissions(String... permissions) {
        readPermissions = Arrays.asList(permissions);
    }

    /**
     * The fragment whose onActivityResult receives the login result.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        if (callbackManager instanceof CallbackManager.Registry) {
            ((CallbackManager.Registry) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                    new CallbackManager.Registry.ResultCallback() {
                        @Override
                        public void onActivityResult(int resultCode, Intent data) {
                            // No login screen can grant a token here, so every result is a
                            // cancelled login.
                            callback.onCancel();
                        }
                    });
        }
    }

    /**
     * A login for readPermissions has no screen to run on, so it ends as cancelled right away.
     */
    private void logIn() {
        if (callbackManager != null) {
            callbackManager.onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        }
    }
}
