/*
 * Shows elevator and accessibility information for one stop, hosting an ElevatorFragment built
 * from the stop id and stop-area flag passed as intent extras. launchActivity and getIntent build
 * that intent. onCreate finishes straight away when the stop id is missing or empty. On
 * recreation, the fragment already in the container is kept rather than added again.
 */
package com.is.android.views.elevator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MenuItem;

import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.generic.BaseActivity;

public class ElevatorActivity extends BaseActivity {

    /**
     * Extra keys written by getIntent and read back by initIntentArgs.
     */
    public static final String INTENT_STOP_ID = "intent_stop_id";
    public static final String INTENT_IS_STOP_AREA = "intent_type_area";

    private String stopId;
    private boolean isStopArea;

    @Nullable private ElevatorFragment elevatorFragment;

    /**
     * Starts the activity from any context using the intent built by getIntent.
     */
    public static void launchActivity(@NonNull Context context, @NonNull String stopId, boolean isStopArea) {
        context.startActivity(getIntent(context, stopId, isStopArea));
    }

    public static Intent getIntent(@NonNull Context context, @NonNull String stopId, boolean isStopArea) {
        Intent intent = new Intent(context, ElevatorActivity.class);

        intent.putExtra(ElevatorActivity.INTENT_STOP_ID, stopId);
        intent.putExtra(ElevatorActivity.INTENT_IS_STOP_AREA, isStopArea);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set even when the activity is about to finish for missing arguments.
        setContentView(R.layout.elevator_activity);


        if (!initIntentArgs()) {
            finish();
        } else {
            Tools.configureToolbar(this, R.id.toolbar);
            this.setTitle(R.string.elevator_info_title);
            // After a configuration change the fragment manager restores the earlier fragment into
            // the container, so a new one is only built and committed when none is found.
            elevatorFragment = (ElevatorFragment) getSupportFragmentManager().findFragmentById(R.id.container);

            if (elevatorFragment == null) {
                elevatorFragment = ElevatorFragment.newInstance(stopId, isStopArea);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, elevatorFragment)
                        .commit();
            }
        }

    }

    /**
     * Returns true only when a non-empty stop id was supplied; a missing intent, missing extras or
     * an empty string all give false. isStopArea defaults to false when its extra is absent.
     */
    private boolean initIntentArgs() {
        Intent callIntent = getIntent();
        if (callIntent != null) {
            Bundle extras = callIntent.getExtras();

            if (extras != null) {
                stopId = extras.getString(INTENT_STOP_ID);
                isStopArea = extras.getBoolean(INTENT_IS_STOP_AREA);
            }
        }

        return !TextUtils.isEmpty(stopId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The home arrow closes the activity with RESULT_OK.
            case android.R.id.home:
                setResult(RESULT_OK);
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
