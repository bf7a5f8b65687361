/*
 * Within these files, only quickCreateAd and showHome are called, by ChooseUserPhotoFragment one
 * second after its photo step ends.
 */
package com.is.android.views.user.register;

/**
 * Callback interface for the login and registration flow.
 */
public interface Loginable {

    public void showHome();

    public void onCodeValid(String phoneNumber);

    public void onCodeSendSucceeded(String phoneNumber);

    public void onRegister();

    public void onLogin();

    public void onChangePhone();

    public void quickCreateAd();

    public void ignoreLogin();

    public void onUserCreated();

}
