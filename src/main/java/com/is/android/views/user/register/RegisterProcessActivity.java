/*
 * Runs a login and registration flow inside one container, swapping fragments as the Loginable
 * callbacks arrive. An int read from the launching intent picks the first screen: the login form
 * or phone entry. Registration then moves from phone entry to code entry (onCodeSendSucceeded), to
 * the profile form (onCodeValid) and to the photo chooser (onUserCreated), while quickCreateAd can
 * show a quick ad form. Every swap is posted to a Handler, and the public Facebook helper is
 * shared with the fragments and fed this activity's results and destroy event. Skipping or going
 * home ends the activity.
 */
package com.is.android.views.user.register;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.ads.create.CreateAdQuickFragment;
import com.is.android.views.generic.BaseActivity;
import com.is.android.views.user.LoginForm;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RegisterProcessActivity extends BaseActivity implements Loginable {

    /**
     * Marker annotation kept only in source; it has no members and no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeRegister {
    }

    /**
     * Extra key holding LOGIN or REGISTER; when extras exist but lack this key, readMode falls
     * back to REGISTER.
     */
    public static final String INTENT_MODE = "intent_key_mode";
    public static final int LOGIN = 1;
    public static final int REGISTER = 2;

    private LoginForm fragmentLogin;
    private ValidatePhoneFragment fragmentVerify;
    private RegisterUserFragment fragmentSetInfo;
    private ChooseUserPhotoFragment fragmentUserPhoto;
    private CreateAdQuickFragment createAdQuickFragment;
    /**
     * Last fragment handed to a posted swap; ignoreLogin reads it to choose the analytics tag.
     */
    private Fragment currentFragment;
    /**
     * Created with the activity on the main thread, so posted swaps run on the main looper after
     * the current callback returns.
     */
    private Handler handler = new Handler();
    private int mode;
    /**
     * Public so hosted fragments such as RegisterUserFragment can read it and attach their
     * Facebook button to the same helper.
     */
    public Facebook facebook;
    private Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Mode is read before super.onCreate; with no extras at all it stays 0, which matches
        // neither LOGIN nor REGISTER, so no first fragment is shown.
        readMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_process_activity);
        mToolbar = Tools.configureToolbar(this, R.id.toolbar);
        fragmentVerify = ValidatePhoneFragment.newInstance(this);
        fragmentLogin = LoginForm.newInstance(this);
        facebook = new Facebook(this);
        // Needs mode and both fragments set up first, since it may display either one.
        startRegisterProcess(savedInstanceState);
    }

    private void readMode() {
        Intent callIntent = getIntent();
        if (callIntent != null) {
            Bundle extras = callIntent.getExtras();
            if (extras != null) {
                mode = extras.getInt(INTENT_MODE, REGISTER);
            }
        }
    }

    private void startRegisterProcess(Bundle savedInstanceState) {
        findViewById(R.id.frame_container).setBackgroundColor(Color.WHITE);
        // On recreation with saved state nothing is displayed or wired here, and the fragment
        // manager's restored state is left alone.
        if (savedInstanceState == null) {
            setListenerOnToolbar();
            if (mode == LOGIN) {
                displayNewView(fragmentLogin);
            } else if (mode == REGISTER) {
                displayNewView(fragmentVerify);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        switch (item.getItemId()) {
            // The home arrow hides the keyboard and finishes, the same result as showHome.
            case android.R.id.home:
                Tools.hideKeyboard(RegisterProcessActivity.this);
                finish();
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so a Facebook login started from a fragment can finish.
        facebook.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        facebook.onDestroy();
    }

    /**
     * The replace is posted, not run inline, and no back stack entry is added. A null fragment
     * sets currentFragment to null and commits nothing.
     */
    public void displayNewView(final Fragment fragment) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                currentFragment = fragment;
                if (currentFragment != null) {
                    ft.replace(R.id.frame_container, currentFragment);
                    ft.commit();
                }
            }
        });
    }

    /**
     * Same steps as displayNewView; used by onChangePhone to go back to phone entry.
     */
    public void displayBackView(final Fragment fragment) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                currentFragment = fragment;
                if (currentFragment != null) {
                    ft.replace(R.id.frame_container, currentFragment);
                    ft.commit();
                }
            }
        });
    }

    @Override
   public void onCodeSendSucceeded(String phoneNumber) {
        if (mToolbar != null) {
            mToolbar.setVisibility(View.VISIBLE);
            // Below API 21 the navigation click returns to phone entry instead of skipping, until
            // setListenerOnToolbar rewires it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            onChangePhone();
                    }
                });
            }
        }
        ValidatePhoneCodeFragment fragmentVerifyCode = ValidatePhoneCodeFragment.newInstance(this, phoneNumber);
        displayNewView(fragmentVerifyCode);
    }

    @Override
    public void onChangePhone() {
        // Rewires the navigation click back to skipping, then shows the same phone fragment
        // instance that was built in onCreate.
        setListenerOnToolbar();
        displayBackView(fragmentVerify);
    }

    private void setListenerOnToolbar() {
        if (mToolbar != null) {
            mToolbar.setVisibility(View.VISIBLE);
            // On API 21 and above no listener is set here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ignoreLogin();
                    }
                });
            }
        }
    }

    @Override
    public void onCodeValid(String phoneNumber) {
        setListenerOnToolbar();
        fragmentSetInfo = RegisterUserFragment.newInstance(this, phoneNumber);
        displayNewView(fragmentSetInfo);
    }

    @Override
    public void onLogin() {
        setListenerOnToolbar();
        displayNewView(fragmentLogin);
    }

    @Override
    public void onRegister() {
        setListenerOnToolbar();
        displayNewView(fragmentVerify);
    }

    @Override
    public void ignoreLogin() {
        // Only the login form gets the skip-login tag, and only the two phone steps get the
        // skip-register tag; other screens just close.
        if (currentFragment != null && currentFragment instanceof LoginForm) {
            ISApp.getFirebaseTagManager().tagSkipLogin();
        } else if (currentFragment != null
                && (currentFragment instanceof ValidatePhoneFragment || currentFragment instanceof ValidatePhoneCodeFragment)) {
            ISApp.getFirebaseTagManager().tagSkipRegister();
        }
        showHome();
    }

    @Override
    public void showHome() {
        Tools.hideKeyboard(this);
        finish();
    }

    @Override
    public void quickCreateAd() {
        Bundle args = new Bundle();
        // Arguments for the quick ad form: a fixed trip type, regular trips only, and a flag named
        // for bypassing a button.
        args.putString("type", "DOMICILE/TRAVAIL");
        args.putBoolean("regular_only", true);
        args.putBoolean("args_bypass_button", true);
        createAdQuickFragment = CreateAdQuickFragment.newInstance(args, this);
        displayNewView(createAdQuickFragment);
    }

    @Override
    public void onUserCreated() {
        // Called by RegisterUserFragment after a successful registration call; a new photo chooser
        // is built each time.
        fragmentUserPhoto = ChooseUserPhotoFragment.newInstance(this);
        displayNewView(fragmentUserPhoto);
    }
}
