/*
 * Hosts the trip search options screen for the TripParameter passed in the launching intent.
 * onCreate reads that parameter, sets up a toolbar whose navigation icon is a done mark, and
 * places a TripSearchOptionsFragment in the container. Leaving by back or by the toolbar button
 * first asks the fragment whether saving is possible. If it is, the fragment writes the edits and
 * sets the activity result; if not, the screen stays open.
 */
package com.is.android.views.trip.search.options;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.is.android.R;
import com.is.android.model.TripParameter;
import com.is.android.tools.Tools;
import com.is.android.views.generic.BaseActivity;

public class TripSearchOptionsActivity extends BaseActivity {

    public static final String INTENT_TRIP_PARAMETER = "tripParameter";

    private TripParameter tripParameter;

    private TripSearchOptionsFragment tripSearchOptionsFragment;

    /**
     * Uses plain startActivity, so the result set on save is not delivered to the caller. A caller
     * that needs the edited parameter back should pass getIntent to startActivityForResult.
     */
    public static void launchActivity(Context context, TripParameter tripParameter) {
        context.startActivity(getIntent(context, tripParameter));
    }

    public static Intent getIntent(Context context, TripParameter tripParameter) {
        Intent intent = new Intent(context, TripSearchOptionsActivity.class);
        intent.putExtra(INTENT_TRIP_PARAMETER, tripParameter);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trip_search_options_activity);

        // Without intent extras there is nothing to edit, so the screen closes at once.
        if(!initIntentArgs()) {
            finish();
        } else {
            Tools.configureToolbar(this, R.id.toolbar);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_done_white_24dp);
            setTitle(R.string.trip_search_general_options_title);

            // After recreation the fragment manager has already restored the fragment, so it is
            // reused here rather than rebuilt from the intent.
            tripSearchOptionsFragment = (TripSearchOptionsFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            if(tripSearchOptionsFragment == null) {
                tripSearchOptionsFragment = TripSearchOptionsFragment.newInstance(tripParameter);
            }

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, tripSearchOptionsFragment)
                    .commit();
        }
    }

    /**
     * Returns true whenever an extras bundle exists, even if the key is absent. In that case
     * tripParameter stays null and the fragment only logs it.
     */
    private boolean initIntentArgs() {
        Intent callIntent = getIntent();
        if (callIntent != null) {
            Bundle extras = callIntent.getExtras();
            if (extras != null) {
                tripParameter = extras.getParcelable(INTENT_TRIP_PARAMETER);
                return true;
            }
        }
        return false;
    }

    /**
     * Back is swallowed while a section refuses saving, for example when no mode is checked.
     */
    @Override
    public void onBackPressed() {
        if(saveUpdates()) {
            super.onBackPressed();
        }
    }

    /**
     * Also false when there is no fragment, in which case back and home do nothing.
     */
    private boolean saveUpdates() {
        boolean saved = false;

        if(tripSearchOptionsFragment != null && tripSearchOptionsFragment.isSavingPossible()) {
            tripSearchOptionsFragment.saveUpdates();
            saved = true;
        }

        return saved;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            // The toolbar navigation button, shown with the done icon, saves and closes, just like
            // back.
            case android.R.id.home:
                if(saveUpdates()){
                    finish();
                }
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
