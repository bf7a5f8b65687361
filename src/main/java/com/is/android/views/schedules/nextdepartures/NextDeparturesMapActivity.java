/*
 * Shows the next departures at one stop area, optionally filtered to one line, as a list and as
 * markers on a map. onCreate reads the line, stop area id and name from the launch intent, builds
 * the toolbar and map fragment, then sends the request through the shared Retrofit callback. On
 * success the response is flattened into one XNextDepartures per line and destination; those
 * entries fill the adapter and a freshly built stop overlay. An empty or failed result hides the
 * list and map and shows a placeholder button that opens the timetable screen. Swipe-to-refresh
 * repeats the same request, and a menu switch changes how the adapter shows times.
 */
package com.is.android.views.schedules.nextdepartures;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.glomadrian.materialanimatedswitch.MaterialAnimatedSwitch;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.adapter.NextDeparturesAdapter;
import com.is.android.components.overlay.StopPointOverlay;
import com.is.android.components.view.LineIconView;
import com.is.android.components.view.NextDepartureHourFormatSwitch;
import com.is.android.enumeration.Modes;
import com.is.android.enumeration.NetworkIds;
import com.is.android.model.DestinationTime;
import com.is.android.model.Line;
import com.is.android.model.LineDeparture;
import com.is.android.model.NextDeparture;
import com.is.android.model.NextDepartures;
import com.is.android.model.StopPoint;
import com.is.android.model.XNextDepartures;
import com.is.android.tools.ColorTools;
import com.is.android.tools.Tools;
import com.is.android.views.generic.BaseActivity;
import com.is.android.views.map.MapStops;
import com.is.android.views.schedules.JourneyTimetableActivity;

import java.util.ArrayList;

import me.grantland.widget.AutofitHelper;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NextDeparturesMapActivity extends BaseActivity {
    /**
     * The constant NB_NEXTDEPARTURES.
     */
    public static final String NB_NEXTDEPARTURES = "2";

    // Appel des horaires
    /**
     * The constant TIMETABLES.
     */
    public static final int TIMETABLES = 0;

    // Appel des lignes
    /**
     * The constant CALL_LINES.
     */
    public static final int CALL_LINES = 0;
    /**
     * These extra keys are written by getIntent and read back in onCreate, so both sides must use
     * the same constants.
     */
    private static final String INTENT_KEY_LINE = "intent_key_line";
    private static final String INTENT_KEY_SA_ID = "intent_key_sa_id";
    private static final String INTENT_KEY_SA_NAME = "intent_key_sa_name";
    private ListView mListView;
    private ProgressBar mLoadingIndicator;
    private Line line;
    private String stopAreaId;
    private String stopAreaName;
    private NextDeparturesAdapter adapter;
    private retrofit.Callback<NextDepartures> callback;
    private StopPointOverlay overlay;
    private MapStops stopsMap;
    private FrameLayout mMapContainer;
    private View headerListView;

    private SwipeRefreshLayout swipeLayout;
    private MenuItem favoriteMenu;
    private Toolbar mToolbar;
    private RelativeLayout mListContainer;
    private RelativeLayout mPlaceholder;
    private Button mPlaceholderButton;
    private MenuItem switchMenuItem;

    /**
     * Created while the activity is constructed, so it posts to that thread's looper; the success
     * callback uses it to run its view updates there.
     */
    private Handler handle = new Handler();

    private String[] TITLES;

    /**
     * Launch activity.
     *
     * @param context    the context
     * @param lineJourney the line
     * @param stopAreaId the stop area id
     */
    public static void launchActivity(Context context, Line lineJourney, String stopAreaId, String stopAreaName) {
        context.startActivity(getIntent(context, lineJourney, stopAreaId, stopAreaName));
    }

    /**
     * The line goes in as an extra and is read back with getParcelable; a null line is allowed and
     * means no line filter.
     */
    public static Intent getIntent(Context context, Line lineJourney, String stopAreaId, String stopAreaName) {
        Intent intent = new Intent(context, NextDeparturesMapActivity.class);
        intent.putExtra(INTENT_KEY_LINE, lineJourney);
        intent.putExtra(INTENT_KEY_SA_ID, stopAreaId);
        intent.putExtra(INTENT_KEY_SA_NAME, stopAreaName);
        return intent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle extras;
        Intent callIntent = getIntent();
        // Extras are read before super.onCreate and before any view setup, because setCustomView
        // and the first request both depend on line, stopAreaId and stopAreaName. Without extras
        // all three stay null.
        if (callIntent != null && (extras = callIntent.getExtras()) != null) {
            line = extras.getParcelable(INTENT_KEY_LINE);
            stopAreaId = extras.getString(INTENT_KEY_SA_ID);
            stopAreaName = extras.getString(INTENT_KEY_SA_NAME);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.nextdeparturesmap_activity);

        mPlaceholder = (RelativeLayout) findViewById(R.id.placeholder_container);
        mLoadingIndicator = (ProgressBar) findViewById(R.id.loading_spinner);
        mListView = (ListView) findViewById(R.id.results_list);
        mToolbar = Tools.configureToolbar(this, R.id.toolbar);
        mListContainer = (RelativeLayout) findViewById(R.id.list_container);
        mMapContainer = (FrameLayout) findViewById(R.id.map);

        mPlaceholderButton = (Button) findViewById(R.id.placeholder_button);
        mPlaceholderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JourneyTimetableActivity.launchActivity(NextDeparturesMapActivity.this, line, stopAreaId);
            }
        });
        // The button takes the network's first color. Its text is white when that color is dark
        // and car_black otherwise, which keeps the label readable on either background.
        mPlaceholderButton.setBackgroundColor(Contents.get().getNetwork().getFirstColor());
        mPlaceholderButton.setTextColor(ColorTools.isDarkColor(Contents.get().getNetwork().getFirstColor()) ? getResources().getColor(R.color.white) : getResources().getColor(R.color.car_black));
        View logo =  getLayoutInflater().inflate(R.layout.toolbar_line_stop_layout, null);
        // Must run after mToolbar is assigned above, because the line branch adds the custom view
        // to the toolbar.
        setCustomView(logo);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        overlay = new StopPointOverlay(this);
        adapter = new NextDeparturesAdapter(this, true);
        // One callback instance serves the first load and every swipe refresh, so they all share
        // the same success and failure handling.
        callback = getCallbackNextDepartures();

        // manage swipe to refresh
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callNextDepartures();
            }
        });

        // Initialize fragment
        stopsMap = MapStops.newInstance(null, false);
        // commit() is asynchronous, so the map fragment may not have a map view yet when results
        // arrive; onPopulateMap checks for that.
        getSupportFragmentManager().beginTransaction().replace(R.id.map, stopsMap).commit();
        // Start loading
        mLoadingIndicator.setVisibility(View.VISIBLE);
        // The spinner stays visible until the success or failure callback hides it.
        callNextDepartures();
        //Ensure the list is not clickable
        mListView.setOnItemClickListener(null);
    }

    private void setCustomView(View customView) {
        // With a line, the toolbar gets the line icon, an operator label and the stop name.
        // Without one, only the activity title is set, to the stop name.
        if (line != null) {
            ((LineIconView) customView.findViewById(R.id.line_icon_view)).build(line);
            AutofitHelper.create((TextView)customView.findViewById(R.id.operatorName));

            // The label prefers the subnetwork name, then the operator name, else empty. For
            // example, an empty subnetwork name and an operator name of "X" show "X".
            if (!TextUtils.isEmpty(line.getSubnetworkname())) {
                ((TextView) customView.findViewById(R.id.operatorName)).setText(line.getSubnetworkname());
            } else if (!TextUtils.isEmpty(line.getOperatorname())) {
                ((TextView) customView.findViewById(R.id.operatorName)).setText(line.getOperatorname());
            } else {
                ((TextView) customView.findViewById(R.id.operatorName)).setText("");
            }
            ((TextView) customView.findViewById(R.id.stopName)).setText(stopAreaName);
            mToolbar.addView(customView);
        } else {
            setTitle(stopAreaName);
        }
    }

    private void setSwitchFormat(MaterialAnimatedSwitch materialAnimatedSwitch) {
        materialAnimatedSwitch.setOnCheckedChangeListener(new MaterialAnimatedSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                if (adapter != null) {
                    // The flag is the inverse of the switch: checked sets
                    // setDisplayLastMinutes(false), unchecked sets it to true. The list is then
                    // redrawn with the same data.
                    adapter.setDisplayLastMinutes(!isChecked);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @NonNull
    private retrofit.Callback<NextDepartures> getCallbackNextDepartures() {
        return new retrofit.Callback<NextDepartures>() {
            @Override
            public void success(final NextDepartures nextDepartures, Response response) {

                // All view changes for a success are posted through the handler, so they run on
                // the handler's looper thread as a later message.
                handle.post(new Runnable() {

                    @Override
                    public void run() {

                        if (swipeLayout != null) {
                            swipeLayout.setRefreshing(false);
                        }

                        mLoadingIndicator.setVisibility(View.GONE);
                        // Flattening happens before any view is filled, so both the list and the
                        // map use the same entries.
                        ArrayList<XNextDepartures> result = getxNextDepartures(nextDepartures);

                        // On Android versions before 4.4, addHeaderView must be called before
                        // setAdapter. That is why the header step comes ahead of setAdapter below.
                        addHeader();

                        // An empty result only swaps in the placeholder. The adapter and the map
                        // markers are not updated in this branch.
                        if (result.isEmpty()) {
                            manageListVisibility(false);
                        } else {
                            manageListVisibility(true);
                            mListView.setAdapter(adapter);
                            onPopulateMap(result);
                            update(result);
                        }
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                if (swipeLayout != null) {
                    swipeLayout.setRefreshing(false);
                }
                mLoadingIndicator.setVisibility(View.GONE);
                manageListVisibility(false);
                update(new ArrayList<XNextDepartures>());
            }
        };
    }

    /**
     * Call next departures.
     */
    private void callNextDepartures() {

        // Handle correctly is the line was specified or not
        if (line == null) {
            // The two requests differ only in the third argument: empty here, the line id below.
            // All other arguments are the same, and both report to the shared callback.
            Contents.get().getInstantServicev2().getXStopTimetables(stopAreaId,
                    "", "", NB_NEXTDEPARTURES,
                    "", 0, 0,
                    Tools.scholar(this), callback);
        } else {
            Contents.get().getInstantServicev2().getXStopTimetables(stopAreaId,
                    "", line.getId(), NB_NEXTDEPARTURES,
                    "", 0, 0,
                    Tools.scholar(this), callback);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home sets RESULT_OK, closes the activity and reports the item as handled. Any other item
        // goes to BaseActivity.
        boolean isAccueil = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(Activity.RESULT_OK);
                finish();
                isAccueil = true;
                break;
            default:
                isAccueil = super.onOptionsItemSelected(item);
                break;
        }
        return isAccueil;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.next_departure_format_switch_menu, menu);
        // Returning true makes the inflated menu, including the format switch, appear.
        return true;
    }

    @NonNull
    private ArrayList<XNextDepartures> getxNextDepartures(NextDepartures nextDepartures) {

        // Produces one entry per line and destination pair. For example, two lines with three and
        // one destinations give four entries. Each entry carries the response timestamp and this
        // activity's stopAreaId rather than an id from the response.
        ArrayList<XNextDepartures> result = new ArrayList<XNextDepartures>();

        for (LineDeparture linedep : nextDepartures.getLines()) {
            for (DestinationTime dt : linedep.getDestinationsTime()) {

                XNextDepartures xNextDepartures = new XNextDepartures(nextDepartures.getTimestamp());
                xNextDepartures.setLineid(linedep.getLineId());
                xNextDepartures.setStopareaid(stopAreaId);

                xNextDepartures.setDestdisplay(dt.getDisplay());
                xNextDepartures.setSubnetworkname(linedep.getSubnetworkname());
                xNextDepartures.setSubnetworkid(linedep.getSubnetworkid());

                // Each departure object is filled in place with its line and destination data
                // before it joins the entry. Later code, such as the map's mode lookup, reads
                // those fields.
                for (NextDeparture nd : dt.getTimes()) {
                    nd.completeWithLineDeparture(linedep);
                    nd.completeWithDestinationTime(dt);
                    xNextDepartures.getNextdepartures().add(nd);
                }

                result.add(xNextDepartures);
            }
        }

        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The item is kept so that visibilitySwitch can show or hide it. Until this method first
        // runs the field is null, and visibility changes are skipped.
        switchMenuItem = menu.findItem(R.id.switchFormat);

        View actionView = switchMenuItem.getActionView();
        if (actionView != null && actionView instanceof NextDepartureHourFormatSwitch) {
            // The listener is attached again each time the menu is prepared, so the switch always
            // controls the current adapter.
            setSwitchFormat(((NextDepartureHourFormatSwitch) actionView).getMaterialAnimatedSwitch());
        }

        return true;
    }

    /**
     * Update xNextDepartures
     *
     * @param arrayList
     */
    private void update(ArrayList<XNextDepartures> arrayList) {
        // The adapter gets the list before the switch visibility is updated, so the switch follows
        // the data just shown.
        adapter.update(arrayList);
        visibilitySwitch(arrayList);

    }

    private void visibilitySwitch(ArrayList<XNextDepartures> arrayList) {
        if (switchMenuItem != null) {
            // A null or empty list hides the switch, because there are no times to format.
            if (arrayList == null || arrayList.isEmpty()) {
                switchMenuItem.setVisible(false);
            } else {
                switchMenuItem.setVisible(true);
            }
        }
    }


    /**
     * Add header if we should display it !
     */
    private void addHeader() {
        // Only network id AIX shows the header. It is inflated once and reused across refreshes.
        if (Contents.get().getNetwork().getId() == NetworkIds.AIX) {
            // The header is inflated and added at most once while it is kept. For other networks,
            // an existing header is removed and the reference cleared, so it can be added again
            // later.
            if (headerListView == null) {
                headerListView = getLayoutInflater().inflate(R.layout.nextdeparture_header_theoric_view, null);
                mListView.addHeaderView(headerListView);
            }
        } else if (headerListView != null) {
            mListView.removeHeaderView(headerListView);
            headerListView = null;
        }
    }

    //--------------------------------------------------------------------------
    //
    // MAPS
    //
    //--------------------------------------------------------------------------
    protected void onPopulateMap(ArrayList<XNextDepartures> result) {
        // A new overlay is built for each result, so markers from an earlier load are dropped. The
        // map view is then cleared, if it exists, before the new overlay is set.
        overlay = new StopPointOverlay(this);
        buildOverlayStopPoints(result, null);
        if (stopsMap.getMapView() != null) {
            stopsMap.getMapView().clear();
        }
        stopsMap.setStopOverlay(overlay);
    }

    private void buildOverlayStopPoints(ArrayList<XNextDepartures> result, StopPoint sp) {
        for (XNextDepartures xnd : result) {
            // Entries with no departures add no markers.
            if (xnd.getNextdepartures() == null || xnd.getNextdepartures().isEmpty()) {
                continue;
            }

            for (NextDeparture nextdep : xnd.getNextdepartures()) {
                // Each departure with a non-empty mode adds its own marker, so a stop with several
                // departures gets several items. Listed modes choose their own icon; any other
                // mode uses the bus icon. Departures with an empty mode get no marker.
                if (!TextUtils.isEmpty(nextdep.getLinemode())) {
                    switch (Modes.fromEnum(nextdep.getLinemode())) {
                        case BUS:
                            overlay.addItem(StopPoint.createFromNextDeparture(nextdep), R.drawable.ic_bus_map);
                            break;
                        case METRO:
                            overlay.addItem(StopPoint.createFromNextDeparture(nextdep), R.drawable.ic_metro_map);
                            break;
                        case TRAIN:
                            overlay.addItem(StopPoint.createFromNextDeparture(nextdep), R.drawable.ic_train_map);
                            break;
                        case TRAMWAY:
                            overlay.addItem(StopPoint.createFromNextDeparture(nextdep), R.drawable.ic_tram_map);
                            break;
                        case COACH:
                            overlay.addItem(StopPoint.createFromNextDeparture(nextdep), R.drawable.ic_coach_map);
                            break;
                        case RER:
                            overlay.addItem(StopPoint.createFromNextDeparture(nextdep), R.drawable.ic_rer_map);
                            break;
                        default:
                            overlay.addItem(StopPoint.createFromNextDeparture(nextdep), R.drawable.ic_bus_map);
                            break;
                    }
                }
            }
        }
    }

    private void manageListVisibility(boolean hasData) {
        // The list and the map are always shown or hidden together, and the placeholder takes the
        // opposite state.
        if (hasData) {
            mListContainer.setVisibility(View.VISIBLE);
            mPlaceholder.setVisibility(View.GONE);
            mMapContainer.setVisibility(View.VISIBLE);
        } else {
            mListContainer.setVisibility(View.GONE);
            mPlaceholder.setVisibility(View.VISIBLE);
            mMapContainer.setVisibility(View.GONE);
        }
    }
}
