/*
 * Shows the next departures at a stop area, optionally limited to one line, as a list and as a map
 * of the stop points they leave from. onCreate reads the line and stop area from the intent
 * extras, builds the views and toolbar, then calls callNextDepartures, which also runs on every
 * swipe-to-refresh. The request's callback fills the adapter, switches between list/map and a
 * placeholder through manageListVisibility, and hands the departures to onPopulateMap. Tapping a
 * row stores its onward calls in Contents and opens JourneyTimetableActivity; the placeholder
 * button opens that activity without a departure.
 */
package com.is.android.views.schedules.nextdepartures;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.adapter.NextDeparturesTrainAdapter;
import com.is.android.components.overlay.StopPointOverlay;
import com.is.android.components.view.LineIconView;
import com.is.android.enumeration.Modes;
import com.is.android.model.Line;
import com.is.android.model.NextDeparture;
import com.is.android.model.NextDeparturesOld;
import com.is.android.model.StopArea;
import com.is.android.model.StopPoint;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.generic.BaseActivity;
import com.is.android.views.map.MapStops;
import com.is.android.views.schedules.JourneyTimetableActivity;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NextDeparturesTrainActivity extends BaseActivity implements OnItemClickListener {
    /**
     * TIMETABLES and CALL_LINES are both 1 and go, in that order reversed, as the last two int
     * arguments of getStopTimetable.
     */
    public final static int TIMETABLES = 1;
    public final static int CALL_LINES = 1;
    /**
     * Passed to getStopTimetable as a string, not an int.
     */
    public final static String NB_NEXTDEPARTURES = "2";
    /**
     * These keys are written by getIntent and read back in onCreate; renaming one side leaves the
     * matching field null.
     */
    private static final String INTENT_KEY_LINE = "intent_key_line";
    private static final String INTENT_KEY_SA_ID = "intent_key_sa_id";
    private static final String INTENT_KEY_SA_NAME = "intent_key_sa_name";
    private ProgressBar loadingIndicator;
    private RelativeLayout listContainer;
    private FrameLayout mapContainer;
    private Button placeholderButton;
    private SwipeRefreshLayout swipeLayout;
    private Toolbar toolbar;
    private ListView nextDeparturesListView;
    private RelativeLayout placeholder;
    private NextDeparturesTrainAdapter adapter;
    private String stopAreaId;
    private String stopAreaName;
    private Line line;
    private Callback<NextDeparturesOld> callback;
    private StopPointOverlay overlay;
    private MapStops stopsMap;

    /**
     * Convenience wrapper that starts the intent built by getIntent.
     */
    public static void launchActivity(Context context, Line line, String stopAreaId, String stopAreaName) {
        context.startActivity(getIntent(context, line, stopAreaId, stopAreaName));
    }

    /**
     * The line goes in as an extra that onCreate reads with getParcelable, so it must travel as a
     * Parcelable; a null line is allowed and means no line filter.
     */
    public static Intent getIntent(Context context, Line line, String stopAreaId, String stopAreaName) {
        Intent intent = new Intent(context, NextDeparturesTrainActivity.class);
        intent.putExtra(INTENT_KEY_LINE, line);
        intent.putExtra(INTENT_KEY_SA_ID, stopAreaId);
        intent.putExtra(INTENT_KEY_SA_NAME, stopAreaName);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The extras are read before super.onCreate so the fields are set before any view setup; a
        // missing extra leaves its field null.
        Intent callIntent = getIntent();
        if (callIntent != null) {
            Bundle b = callIntent.getExtras();
            if (b != null) {
                line = b.getParcelable(INTENT_KEY_LINE);
                stopAreaId = b.getString(INTENT_KEY_SA_ID);
                stopAreaName = b.getString(INTENT_KEY_SA_NAME);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nextdeparturesmap_activity);

        // Inflated with no parent; it is attached to the toolbar only when a line is present.
        View toolbarCustomView = getLayoutInflater().inflate(R.layout.toolbar_line_stop_layout, null);

        placeholder = findViewById(R.id.placeholder_container);
        loadingIndicator = findViewById(R.id.loading_spinner);
        nextDeparturesListView = findViewById(R.id.results_list);
        // The toolbar must be assigned here, before setCustomToolbarView adds the custom view to
        // it.
        toolbar = Tools.configureToolbar(this, R.id.toolbar);
        listContainer = findViewById(R.id.list_container);
        mapContainer = findViewById(R.id.map);
        placeholderButton = findViewById(R.id.placeholder_button);
        swipeLayout = findViewById(R.id.refreshLayout);
        // A pull-to-refresh reruns the whole request, which also recreates the adapter and map
        // overlay.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callNextDepartures();
            }
        });
        placeholderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JourneyTimetableActivity.launchActivity(NextDeparturesTrainActivity.this, line, stopAreaId);
            }
        });
        setCustomToolbarView(toolbarCustomView);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The spinner covers only the first load; both success and failure hide it and stop the
        // swipe indicator.
        loadingIndicator.setVisibility(View.VISIBLE);
        callNextDepartures();
    }

    /**
     * Returns null when the activity was started without a line, which callNextDepartures treats
     * like an empty id.
     */
    private String getLineId() {
        return line == null ? null : line.getId();
    }

    /**
     * With a line, the toolbar gets the line icon and stop name, and the operator label prefers
     * the subnetwork name, falls back to the operator name, and is cleared when both are empty;
     * without a line only the window title shows the stop area name.
     */
    private void setCustomToolbarView(View logo) {
        if (line != null) {
            LineIconView lineIconView = logo.findViewById(R.id.line_icon_view);
            lineIconView.build(line);

            AutofitHelper.create(((TextView) logo.findViewById(R.id.operatorName)));

            if (!TextUtils.isEmpty(line.getSubnetworkname())) {
                ((TextView) logo.findViewById(R.id.operatorName)).setText(line.getSubnetworkname());
            } else if (!TextUtils.isEmpty(line.getOperatorname())) {
                ((TextView) logo.findViewById(R.id.operatorName)).setText(line.getOperatorname());
            } else {
                ((TextView) logo.findViewById(R.id.operatorName)).setText("");
            }

            ((TextView) logo.findViewById(R.id.stopName)).setText(this.stopAreaName);
            toolbar.addView(logo);
        } else {
            setTitle(this.stopAreaName);
        }
    }

    /**
     * Each call builds a new adapter, overlay and callback, so markers and rows from an earlier
     * response do not pile up on refresh.
     */
    private void callNextDepartures() {
        adapter = new NextDeparturesTrainAdapter(NextDeparturesTrainActivity.this);
        nextDeparturesListView.setAdapter(adapter);
        nextDeparturesListView.setOnItemClickListener(NextDeparturesTrainActivity.this);
        overlay = new StopPointOverlay(this);
        callback = new Callback<NextDeparturesOld>() {

            @Override
            public void success(NextDeparturesOld nextDepartures, Response response) {
                loadingIndicator.setVisibility(View.GONE);
                if (swipeLayout != null) {
                    swipeLayout.setRefreshing(false);
                }

                ArrayList<NextDeparture> result = new ArrayList<>();

                // A null or empty journeytimes list counts as no result and shows the placeholder
                // instead of the list and map.
                if (nextDepartures.getJourneytimes() != null && !nextDepartures.getJourneytimes().isEmpty()) {
                    manageListVisibility(true);

                    // Copied into an ArrayList because both adapter.update and onPopulateMap take
                    // that type.
                    for (NextDeparture nextdep : nextDepartures.getJourneytimes()) {
                        result.add(nextdep);
                    }

                    adapter.update(result);
                    onPopulateMap(result);
                } else {
                    manageListVisibility(false);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                loadingIndicator.setVisibility(View.GONE);
                if (swipeLayout != null) {
                    swipeLayout.setRefreshing(false);
                }
                // On a failed request the placeholder is shown and the list is emptied.
                manageListVisibility(false);
                adapter.update(new ArrayList<NextDeparture>());
            }
        };

        // Without a line id the line argument is sent as an empty string; every other argument is
        // the same in both branches.
        if (TextUtils.isEmpty(getLineId())) {
            Contents.get().getInstantService().getStopTimetable(stopAreaId, "", "",
                    NB_NEXTDEPARTURES, "", CALL_LINES, TIMETABLES, callback);
        } else {
            Contents.get().getInstantService().getStopTimetable(stopAreaId, "", getLineId(),
                    NB_NEXTDEPARTURES, "", CALL_LINES, TIMETABLES, callback);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean eventHandled = false;
        switch (item.getItemId()) {
            // The home button finishes with RESULT_OK instead of navigating to a parent activity.
            case android.R.id.home:
                setResult(Activity.RESULT_OK);
                finish();
                eventHandled = true;
                break;
            default:
                eventHandled = super.onOptionsItemSelected(item);
        }

        return eventHandled;
    }

    /**
     * Stop points come from the cached stop area; if it is not found the list stays empty and no
     * map is shown. For each stop point, the first departure with the same stop point id picks the
     * marker icon from its line mode, so with three stop points and departures from two of them,
     * two markers are added.
     */
    protected void onPopulateMap(ArrayList<NextDeparture> result) {
        List<StopPoint> stopPointList = new ArrayList<StopPoint>();
        StopArea stopArea = Contents.get().getStopAreaManager().getStopArea(stopAreaId);
        if (stopArea != null) stopPointList = stopArea.getStoppoints();

        for (StopPoint sp : stopPointList) {
            boolean isFound = false;
            for (NextDeparture xnd : result) {
                if (!isFound) {
                    if (xnd.getStoppointid().equals(sp.getId())) {
                        switch (Modes.fromEnum(xnd.getLinemode())) {
                            case BUS:
                                overlay.addItem(sp, R.drawable.ic_bus_map);
                                break;
                            case TRAIN:
                                overlay.addItem(sp, R.drawable.ic_train_map);
                                break;
                            case METRO:
                                overlay.addItem(sp, R.drawable.ic_metro_map);
                                break;
                            case TRAMWAY:
                                overlay.addItem(sp, R.drawable.ic_tram_map);
                                break;
                            case COACH:
                                overlay.addItem(sp, R.drawable.ic_coach_map);
                                break;
                            // Modes without their own icon fall back to the bus marker.
                            default:
                                overlay.addItem(sp, R.drawable.ic_bus_map);
                                break;
                        }
                        // Leaves the inner loop after the first match so each stop point gets at
                        // most one marker.
                        break;
                    }
                }
            }
        }

        // The map fragment is replaced only when at least one marker was added; otherwise the
        // container keeps whatever fragment it already held.
        if (overlay != null && overlay.size() > 0) {
            stopsMap = MapStops.newInstance(null, true, overlay);
            getSupportFragmentManager().beginTransaction().replace(R.id.map, stopsMap).commit();
        }
    }

    /**
     * Reads the row from the list's own adapter; before launching, the departure's onward calls
     * are stored in shared Contents state and the departure itself is passed in the intent.
     */
    public void onListItemClicked(int position) {
        NextDeparture nextdep = (NextDeparture) nextDeparturesListView.getAdapter().getItem(position);

        if (nextdep == null) {
            Logger.printWarning("onListItemClicked: xnextdepartures or xnextdepartures null!");
        } else {
            Contents.get().setCurrentJourneyTimetable(nextdep.getOnwardcalls());
            Intent intent = JourneyTimetableActivity.getIntent(NextDeparturesTrainActivity.this, line, stopAreaId, nextdep);
            startActivity(intent);
        }
    }

    /**
     * Returns true without inflating anything, so the toolbar carries no menu items of its own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Delegates to onListItemClicked with the row position.
        onListItemClicked(position);
    }

    /**
     * The list and map are always shown or hidden together, and the placeholder takes the opposite
     * state.
     */
    private void manageListVisibility(boolean isVisible) {
        if (isVisible) {
            listContainer.setVisibility(View.VISIBLE);
            placeholder.setVisibility(View.GONE);
            mapContainer.setVisibility(View.VISIBLE);
        } else {
            listContainer.setVisibility(View.GONE);
            placeholder.setVisibility(View.VISIBLE);
            mapContainer.setVisibility(View.GONE);
        }
    }
}
