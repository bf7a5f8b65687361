/*
 * Drives the enterprise sign-up and login flow inside one container, swapping fragments in
 * response to the Loginable callbacks they make back into this activity. An INTENT_MODE extra
 * picks the first screen: the login form when true, the communities list otherwise. Registration
 * runs community validation, then phone entry, code entry, the user-info form and finally the
 * photo chooser. Each step is started by the callback of the step before it. The activity tells
 * its caller how it ended through setResult, with SHOW_HOME_RESULT_CODE or
 * BACK_PRESSED_RESULT_CODE, before finishing.
 */
package com.is.android.views.communities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.is.android.R;
import com.is.android.tools.NavigationTools;
import com.is.android.tools.Tools;
import com.is.android.views.ads.create.CreateAdQuickFragment;
import com.is.android.views.generic.BaseActivity;
import com.is.android.views.user.LoginForm;
import com.is.android.views.user.register.ChooseUserPhotoFragment;
import com.is.android.views.user.register.Facebook;
import com.is.android.views.user.register.Loginable;
import com.is.android.views.user.register.RegisterUserFragment;
import com.is.android.views.user.register.ValidatePhoneCodeFragment;
import com.is.android.views.user.register.ValidatePhoneFragment;

public class EnterpriseRegisterProcessActivity extends BaseActivity implements Loginable {

    public static final int START_REGISTER_PROCESS_RESULT_CODE = 300;
    /**
     * Set by showHome and by a skipped community validation, so the caller knows to open its home
     * screen.
     */
    public static final int SHOW_HOME_RESULT_CODE = 301;
    /**
     * Set both for the hardware back button and for the toolbar home item.
     */
    public static final int BACK_PRESSED_RESULT_CODE = 302;
    /**
     * Boolean extra key read by readMode; a missing extra counts as false and opens the
     * communities list.
     */
    public static final String INTENT_MODE = "intent_key_mode";

    /**
     * True when started with INTENT_MODE set, in which case the login form is shown first instead
     * of the communities list.
     */
    private boolean onMenu;
    private Button alreadyMember;
    private Toolbar mToolbar;
    private CommunitiesFragment communitiesFragment;
    private RegisterUserFragment fragmentSetInfo;
    private ValidatePhoneFragment fragmentVerify;
    private ChooseUserPhotoFragment fragmentUserPhoto;
    private LoginForm fragmentLogin;
    private View coordinatorLayoutView;
    private CreateAdQuickFragment createAdQuickFragment;

    public Facebook facebook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        readMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enterprise_register_process_activity);
        mToolbar = Tools.configureToolbar(this, R.id.toolbar);
        // These fragments are created once and reused: onChangePhone returns to fragmentVerify,
        // onLogin to fragmentLogin and onRegister to communitiesFragment, so the same instances
        // come back rather than fresh ones.
        fragmentVerify = ValidatePhoneFragment.newInstance(this);
        fragmentLogin = LoginForm.newInstance(this);
        coordinatorLayoutView = findViewById(R.id.snackbarPosition);
        communitiesFragment = CommunitiesFragment.newInstance(onMenu, this);
        facebook = new Facebook(this);

        setListenerOnToolbar();

        if (onMenu)
            NavigationTools.displayNewView(this, fragmentLogin);
        else
            NavigationTools.displayNewView(this, communitiesFragment);
    }

    /**
     * Leaves onMenu at its default false when there is no intent or no extras bundle.
     */
    private void readMode() {
        Intent callIntent = getIntent();
        if (callIntent != null) {
            Bundle extras = callIntent.getExtras();

            if (extras != null) {
                onMenu = extras.getBoolean(INTENT_MODE, false);
            }
        }
    }

    /**
     * Entered only after a valid community result; it sets the container background to white and
     * shows the phone-number step.
     */
    private void startRegisterProcess() {
        findViewById(R.id.frame_container).setBackgroundColor(Color.WHITE);
        NavigationTools.displayNewView(this, fragmentVerify);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar home arrow hides the keyboard and leaves with BACK_PRESSED_RESULT_CODE,
            // as the back button does.
            case android.R.id.home:
                Tools.hideKeyboard(this);
                setResult(BACK_PRESSED_RESULT_CODE);
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Facebook gets every result before the request-code switch, including CODE_REQUEST
        // results, so its login callback still fires whatever this activity does with the result.
        facebook.onActivityResult(requestCode, resultCode, result);

        switch (requestCode) {
            case CommunityValidationActivity.CODE_REQUEST:
                // A RESULT_CODE_VALID result from the CODE_REQUEST request moves on to phone
                // verification. A RESULT_CODE_SKIP result closes this activity with
                // SHOW_HOME_RESULT_CODE. Any other result code is ignored.
                if (resultCode == CommunityValidationActivity.RESULT_CODE_VALID) {
                    snackLog(R.string.community_checked);
                    startRegisterProcess();
                }
                else if(resultCode == CommunityValidationActivity.RESULT_CODE_SKIP){
                    setResult(SHOW_HOME_RESULT_CODE);
                    finish();
                }
                break;
        }
    }
    /**
     * The 1000 is passed through to Tools.showSnack, anchored on the snackbarPosition view.
     */
    private void snackLog(@StringRes int textId) {
        Tools.showSnack(coordinatorLayoutView, textId, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        facebook.onDestroy();
    }

    @Override
    public void onCodeSendSucceeded(String phoneNumber) {
        if(mToolbar != null) {
            mToolbar.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onChangePhone();
                    }
                });
            }
        }
        ValidatePhoneCodeFragment fragmentVerifyCode = ValidatePhoneCodeFragment.newInstance(this,phoneNumber);
        NavigationTools.displayNewView(this,fragmentVerifyCode);
    }

    @Override
    public void onChangePhone() {
        setListenerOnToolbar();
        NavigationTools.displayBackView(this, fragmentVerify);
    }

    /**
     * Before Lollipop, a toolbar navigation click hides the keyboard and finishes; on later
     * versions this method only makes the toolbar visible and leaves the navigation click as
     * already configured.
     */
    private void setListenerOnToolbar(){
        if(mToolbar != null) {
            mToolbar.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tools.hideKeyboard(EnterpriseRegisterProcessActivity.this);
                        EnterpriseRegisterProcessActivity.this.finish();
                    }
                });
            }
        }
    }

    @Override
    public void onCodeValid(String phoneNumber){
        setListenerOnToolbar();
        fragmentSetInfo = RegisterUserFragment.newInstance(this,phoneNumber);
        NavigationTools.displayNewView(this, fragmentSetInfo);
    }

    @Override
    public void onBackPressed() {
        setResult(BACK_PRESSED_RESULT_CODE);
        super.onBackPressed();
    }

    @Override
    public void onLogin() {
        setListenerOnToolbar();
        NavigationTools.displayNewView(this, fragmentLogin);
    }

    @Override
    public void onRegister() {
        setListenerOnToolbar();
        NavigationTools.displayNewView(this, communitiesFragment);
    }

    @Override
    public void ignoreLogin() {
        showHome();
    }

    @Override
    public void showHome() {
        Tools.hideKeyboard(EnterpriseRegisterProcessActivity.this);
        setResult(SHOW_HOME_RESULT_CODE);
        finish();
    }

    @Override
    public void quickCreateAd() {
        Bundle args = new Bundle();
        args.putString("type", "DOMICILE/TRAVAIL");
        args.putBoolean("regular_only", true);
        args.putBoolean("args_bypass_button", true);

        createAdQuickFragment = CreateAdQuickFragment.newInstance(args, this);
        NavigationTools.displayNewView(this, createAdQuickFragment);
    }

    @Override
    public void onUserCreated() {
        fragmentUserPhoto = ChooseUserPhotoFragment.newInstance(this);
        NavigationTools.displayNewView(this, fragmentUserPhoto);
    }


}
