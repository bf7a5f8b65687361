/*
 * Screen that hosts the start/end station picker for one Line, which it receives as a Parcelable
 * intent extra. If that extra is missing, the activity finishes right away without setting up the
 * toolbar or the fragment. The static helpers build the intent with the same key that onCreate
 * reads back. The toolbar home button closes the screen.
 */
package com.is.android.views.schedules.station;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.is.android.R;
import com.is.android.model.Line;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.generic.BaseActivity;

public class SchedulesStationsSelectionActivity extends BaseActivity {

    // ===========================================================
    // Constants
    // ===========================================================

    private static final String INTENT_LINE = "intent_line";

    // ===========================================================
    // Fields
    // ===========================================================

    private Line line;

    private SchedulesStationsSelectionFragment fragment;

    // ===========================================================
    // Lifecycle
    // ===========================================================

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before initFragment, which puts the fragment into R.id.container
        // from this layout.
        setContentView(R.layout.schedules_stations_selection_activity);

        // When the line is missing the activity finishes here, so line is non-null whenever
        // initFragment runs.
        if (!initIntentArgs()) {
            finish();
        } else {
            Tools.configureToolbar(this, R.id.toolbar);
            setTitle(R.string.schedules_stations_selection_title);
            initFragment();
        }
    }

    // ===========================================================
    // Methods
    // ===========================================================

    public static void launchActivity(final Context c, Line line) {
        c.startActivity(getIntent(c, line));
    }

    public static Intent getIntent(final Context pContext, Line line) {
        Intent i = new Intent(pContext, SchedulesStationsSelectionActivity.class);
        // Stored under INTENT_LINE, which is the key initIntentArgs reads.
        i.putExtra(INTENT_LINE, line);
        return i;
    }

    private void initFragment() {
        // After a recreation the fragment manager has already restored the fragment into the
        // container. Reusing it avoids stacking a second instance and losing its saved selections.
        fragment = (SchedulesStationsSelectionFragment) getSupportFragmentManager().findFragmentById(R.id.container);

        if (fragment == null) {
            fragment = SchedulesStationsSelectionFragment.newInstance(line);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    /**
     * Returns false when the intent, its extras or the line is absent, and logs a warning in that
     * case.
     */
    private boolean initIntentArgs() {
        boolean hasLine = true;

        final Intent callIntent = getIntent();

        if (callIntent != null) {
            final Bundle b = callIntent.getExtras();
            if (b != null) {
                line = b.getParcelable(INTENT_LINE);
            }
        }

        if (line == null) {
            Logger.printWarning("line wasn't correctly passed to our activity");
            hasLine = false;
        }

        return hasLine;
    }

    // ===========================================================
    // OnEvent
    // ===========================================================

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;

        // Handle item selection
        switch (item.getItemId())
        {
            // The home/up button just finishes this activity and returns true to consume the
            // event.
            case android.R.id.home:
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
