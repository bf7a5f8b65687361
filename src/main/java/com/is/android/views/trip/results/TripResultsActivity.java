package com.is.android.views.trip.results;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.generic.BaseActivity;
import com.is.android.views.roadmapv2.RoadMapV2NavigHelper;
import com.is.android.views.trip.resultsv2.TripSearcher;
import com.is.android.views.trip.resultsv2.tab.TripResultsV2TabFragment;

/**
 * Trip results without tabs: the public transport journeys of the current trip in one list.
 * Shown instead of the tabbed results when use_trip_results_v2 is false.
 */
public class TripResultsActivity extends BaseActivity implements TripSearcher {

    /**
     * Results tab type of the public transport journeys.
     */
    private static final int PUBLIC_TRANSPORT_TAB_TYPE = 1;

    private TripResultsV2TabFragment resultsFragment;

    public static void launchActivity(Context context) {
        context.startActivity(getIntent(context));
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, TripResultsActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trip_results_activity);
        Tools.configureToolbar(this, R.id.toolbar);
        setTitle(getString(R.string.trip_results_title));

        resultsFragment = TripResultsV2TabFragment.newInstance(PUBLIC_TRANSPORT_TAB_TYPE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.trip_results_tab_fragment_container, resultsFragment).commit();
    }

    @Override
    public void refreshTripSearch() {
        if (Contents.get().hasTrip()) {
            Contents.get().getTripParameters().updateDepartureDate();
            resultsFragment.loadJourneys();
        }
    }

    @Override
    public void seeRoadMap(int typeJourney, int indexJourney) {
        startActivity(RoadMapV2NavigHelper.getIntent(this, typeJourney, indexJourney));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
