/*
 * Hosts the community validation steps in one frame and reports the outcome to whoever started it.
 * The community id, name and membership rule come from the intent. On first creation the rule
 * chooses the opening step: the email fragment for "EMAIL_AND_CODE", the code fragment for "CODE".
 * The fragments call back through CommunityValidationListener: onMailValid swaps in the code step,
 * and onCodeValid or a skip set a result and finish.
 */
package com.is.android.views.communities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.generic.BaseActivity;

public class CommunityValidationActivity extends BaseActivity implements CommunityValidationListener {

    /**
     * These keys are shared by the intent extras and the fragment argument bundles.
     */
    public static final String MEMBER_SHIP_RULE = "member_ship_rule";
    public static final String COMMUNITY_ID = "community_id";
    public static final String COMMUNITY_NAME = "community_name";
    public static final String EMAIL = "email";
    /**
     * CODE_REQUEST is the request code CommunityViewHolder uses to start this activity; 302 and
     * 303 are the results it can get back.
     */
    public static final int CODE_REQUEST = 301;
    public static final int RESULT_CODE_VALID = 302;
    public static final int RESULT_CODE_SKIP = 303;

    private String memberShipRule;
    private String communityId;
    private String communityName;
    private CommunityCodeValidationFragment codeValidationFragment;
    private CommunityMailValidationFragment mailValidationFragment;
    private Fragment currentFragment;
    private Button ignoreButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The fields are filled from the intent before anything else runs in onCreate, so every
        // later step sees them.
        readExtras();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_validation_activity);
        Tools.configureToolbar(this, R.id.toolbar);

        // The email fragment is built on every creation, including restores and the code-only path
        // where it is never shown.
        getMailValidationFragment();

        if (savedInstanceState != null) {
            // The fragment manager restores the step shown, but not its listener.
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
            if (currentFragment instanceof CommunityMailValidationFragment) {
                ((CommunityMailValidationFragment) currentFragment).setListener(this);
            } else if (currentFragment instanceof CommunityCodeValidationFragment) {
                ((CommunityCodeValidationFragment) currentFragment).setListener(this);
            }
        } else if (!TextUtils.isEmpty(memberShipRule)) {
            // Any rule other than the two handled values leaves the frame empty on first creation,
            // with only the skip button working.
            switch (memberShipRule) {
                case "EMAIL_AND_CODE":
                    /*Code and email*/
                    displayNewView(mailValidationFragment);
                    break;
                case "CODE":
                    /*Code only*/
                    getCodeValidationFragment(null);
                    displayNewView(codeValidationFragment);
                    break;
                default:
                    break;

            }
        }

        ignoreButton = (Button) findViewById(R.id.ignoreButton);
        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping returns RESULT_CODE_SKIP, the same result onSkipValidation gives.
                setResult(RESULT_CODE_SKIP);
                finish();
            }
        });
    }

    private void getMailValidationFragment(){
        Bundle bundle = new Bundle();
        bundle.putString(MEMBER_SHIP_RULE, memberShipRule);
        bundle.putString(COMMUNITY_NAME, communityName);
        bundle.putString(COMMUNITY_ID, communityId);
        mailValidationFragment = CommunityMailValidationFragment.newInstance(bundle, this);
    }

    private void getCodeValidationFragment(String email){
        Bundle bundle = new Bundle();
        bundle.putString(MEMBER_SHIP_RULE, memberShipRule);
        bundle.putString(COMMUNITY_NAME, communityName);
        bundle.putString(COMMUNITY_ID, communityId);
        bundle.putString(EMAIL, email);
        codeValidationFragment = CommunityCodeValidationFragment.newInstance(bundle, this);
    }


    private void readExtras() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            communityId = getIntent().getExtras().getString(COMMUNITY_ID);
            communityName = getIntent().getExtras().getString(COMMUNITY_NAME);
            memberShipRule = getIntent().getExtras().getString(MEMBER_SHIP_RULE);
        }
    }

    /**
     * A null fragment clears currentFragment without a transaction; commitAllowingStateLoss lets
     * the swap go through even after state is saved, as can happen with the deferred onMailValid
     * call, though such a change may be lost on restore.
     */
    public void displayNewView(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        currentFragment = fragment;
        if (currentFragment != null) {
            ft.replace(R.id.frame_container, currentFragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Get the validated mail from the mail fragment and pass it to the code fragment
     * @param email the validated e-mail address
     */
    @Override
    public void onMailValid(String email) {
        // A fresh code fragment is built each time so the address is carried in its arguments.
        getCodeValidationFragment(email);
        displayNewView(codeValidationFragment);
    }

    /**
     * Send result valid and finish activity
     */
    @Override
    public void onCodeValid() {
        setResult(RESULT_CODE_VALID);
        this.finish();
    }

    @Override
    public void onSkipValidation() {
        setResult(RESULT_CODE_SKIP);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled;

        switch (item.getItemId()) {
            // Finishing without setResult gives the caller the default RESULT_CANCELED rather than
            // either validation result.
            case android.R.id.home:
                finish();
                handled = true;

                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

}
