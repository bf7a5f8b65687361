/*
 * Hosts a HomeRideSharingFragment in the frame_container of a toolbar screen titled "Test", and
 * implements Loginable with empty callbacks, so any of those calls from the fragment has no
 * effect.
 */
package com.is.android.views;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.generic.BaseActivity;
import com.is.android.views.home.ridesharing.HomeRideSharingFragment;
import com.is.android.views.user.register.Loginable;

public class TestActivity extends BaseActivity implements Loginable {
    private HomeRideSharingFragment homeRideSharingFragment;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		Tools.configureToolbar(this, R.id.toolbar);
        setTitle("Test");
        // A new fragment is made on each onCreate, and replace swaps out whatever the container
        // held, so recreation does not stack fragments.
        homeRideSharingFragment = new HomeRideSharingFragment();
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (homeRideSharingFragment != null) {
            ft.replace(R.id.frame_container, homeRideSharingFragment);
            ft.commit();
        }
    }

	/**
	 * Like every Loginable callback below, this one ignores its call, so login and ad events
	 * change nothing here.
	 */
	@Override
	public void onCodeSendSucceeded(String phoneNumber) {

	}

	@Override
	public void onChangePhone() {

	}

	@Override
	public void onCodeValid(String phoneNumber) {

	}

	@Override
	public void ignoreLogin() {

	}

	@Override
	public void showHome() {

	}

	@Override
	public void quickCreateAd() {

	}

	@Override
	public void onLogin() {

	}

	@Override
	public void onRegister() {

	}

	@Override
	public void onUserCreated() {

	}

}
