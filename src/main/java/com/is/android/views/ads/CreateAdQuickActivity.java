/*
 * Hosts CreateAdQuickFragment for the quick ad-creation flow. readExtras copies the launch
 * intent's extras into fields, onCreate repackages them as fragment arguments under its own keys,
 * and setLoginable builds the listener handed to the fragment. The only listener callback that
 * does anything is quickCreateAd, which ends the activity with RESULT_OK, the same result the
 * toolbar's home button returns.
 */
package com.is.android.views.ads;

import android.os.Bundle;
import android.view.MenuItem;

import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.ads.create.CreateAdQuickFragment;
import com.is.android.views.generic.BaseActivity;
import com.is.android.views.user.register.Loginable;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CreateAdQuickActivity extends BaseActivity {


    private CreateAdQuickFragment createAdQuickFragment;
    private String type;
    private boolean useTripParameter;
    private int indexJourneyChoosen;
    private int journeyType;

    private EventBus bus = EventBus.getDefault();
    private Loginable listener;

    /**
     * Values for INTENT_MODE; AdListFragment sends one or the other and the fragment receives it
     * as its "type" argument.
     */
    public static final String NORMAL = "NORMAL";
    public static final String HOMETOWORK = "DOMICILE/TRAVAIL";
    public static final String INTENT_MODE = "intent_mode";
    public static final String INTENT_USE_TP = "intent_use_tp";
    public static final String INTENT_INDEX_JOURNEY_CHOOSEN = "intent_index_journey_choosen";
    public static final String JOURNEY_TYPE = "intent_journey_type";

    /**
     * Source retention only, so this empty annotation leaves nothing in compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeQuickCreate {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate; the launch intent is already available, so the fields are
        // ready before the fragment arguments are built.
        readExtras();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_ad_quick_activity);
        Tools.configureToolbar(this, R.id.toolbar);
        setTitle(getString(R.string.createad));
        setLoginable();

        Bundle args = new Bundle();
        args.putString("type", type);
        // regular_only is always false from this activity.
        args.putBoolean("regular_only", false);
        args.putBoolean("use_tp", useTripParameter);
        args.putInt("index_journey_choosen", indexJourneyChoosen);
        args.putInt("args_journey_type", journeyType);
        // The fragment gets both the argument bundle and the listener at creation; replace swaps
        // out any fragment already in the container.
        createAdQuickFragment = CreateAdQuickFragment.newInstance(args, listener);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.quickCreateAdContainer, createAdQuickFragment)
                .commit();
    }

    private void setLoginable() {
        // Every callback but quickCreateAd is empty, so the fragment can only close this activity
        // through that one.
        listener = new Loginable() {
            @Override
            public void ignoreLogin() {

            }

            @Override
            public void quickCreateAd() {
                finishCreateAd();
            }

            @Override
            public void onLogin() {

            }

            @Override
            public void onRegister() {

            }

            @Override
            public void onCodeValid(String phoneNumber) {

            }

            @Override
            public void showHome() {

            }

            @Override
            public void onCodeSendSucceeded(String phoneNumber) {

            }

            @Override
            public void onChangePhone() {

            }

            @Override
            public void onUserCreated() {

            }
        };
    }

    private void readExtras() {

        // Without extras the fields keep Java defaults: type null and both ints 0, not the NORMAL
        // and -1 defaults used when a bundle exists but lacks a key. For example, an intent with
        // only INTENT_MODE set gives indexJourneyChoosen -1, while an intent with no extras gives
        // 0.
        if (getIntent() != null && getIntent().getExtras() != null) {
            type = getIntent().getExtras().getString(INTENT_MODE, NORMAL);
            useTripParameter = getIntent().getExtras().getBoolean(INTENT_USE_TP, false);
            indexJourneyChoosen = getIntent().getExtras().getInt(INTENT_INDEX_JOURNEY_CHOOSEN, -1);
            journeyType = getIntent().getExtras().getInt(JOURNEY_TYPE, -1);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consume;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation reports RESULT_OK just like a completed creation, so the caller
                // cannot tell them apart by result code.
                setResult(RESULT_OK);
                finish();
                consume = true;
                break;
            default:
                consume = super.onOptionsItemSelected(item);
        }
        return consume;
    }

    private void finishCreateAd(){
        setResult(RESULT_OK);
        finish();

    }
}
