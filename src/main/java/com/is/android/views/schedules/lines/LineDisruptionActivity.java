/*
 * Shows one line disruption on its own screen. The disruption id is read from the intent extras,
 * and the disruption is looked up in the lines-disruption manager. Its title becomes the screen
 * title, and the disruption object is handed to a LineDisruptionsFragment placed in the disruption
 * container. Pressing the toolbar home button returns RESULT_OK and closes the screen.
 */
package com.is.android.views.schedules.lines;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.model.LinesDisruption;
import com.is.android.tools.Tools;
import com.is.android.views.generic.BaseActivity;

public class LineDisruptionActivity extends BaseActivity {

    /**
     * Extra key under which the caller passes the disruption id as a string.
     */
    public static final String INTENT_ID = "intent_id";

    private String disruptionId;
    private LinesDisruption disruption;

    private LineDisruptionsFragment lineDisruptionsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The id is read before the superclass setup and before getDisruption, which depends on
        // it.
        readExtras();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.line_disruption_activity);
        Tools.configureToolbar(this, R.id.toolbar);

        getDisruption();
        // The disruption is null when the id was missing or empty, or when the manager returns
        // none; the default title then stays.
        if (disruption != null) {
            setTitle(disruption.getTitle());
        }

        // The fragment receives the object itself rather than a line id, so it takes its
        // single-disruption branch.
        lineDisruptionsFragment = LineDisruptionsFragment.newInstance(disruption);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.disruption_container, lineDisruptionsFragment).commit();
    }
    
    private void getDisruption() {
        if (!TextUtils.isEmpty(disruptionId)) {
            disruption = Contents.get().getLinesDisruptionManager().getDisruption(disruptionId);
        }
    }
    
    private void readExtras() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Defaults to "" so that a missing extra fails the isEmpty check in getDisruption and
            // no lookup happens.
            disruptionId = getIntent().getExtras().getString(INTENT_ID, "");
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            setResult(RESULT_OK);
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

}
