/*
 * Shows upcoming departures at one stop area, optionally for one line and toward a destination
 * stop area, as a list next to a map of the stops. The extras written by getIntent are read back
 * at the start of onCreate, before the views are built, because the toolbar and the request both
 * depend on them. callApi sends the schedule request, and its callback turns the first returned
 * stop area into list items through the factory, fills the map overlay, and switches between the
 * list and the placeholder. Swipe-to-refresh repeats the same request, and the menu switch changes
 * displayLastMinutes and applies it to the items already loaded without a new request.
 */
package com.is.android.views.schedules.nextdeparturesv2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.glomadrian.materialanimatedswitch.MaterialAnimatedSwitch;
import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.overlay.StopPointOverlay;
import com.is.android.components.view.LineIconView;
import com.is.android.components.view.NextDepartureHourFormatSwitch;
import com.is.android.components.view.SimpleDividerItemDecoration;
import com.is.android.enumeration.NetworkIds;
import com.is.android.model.Line;
import com.is.android.model.NextDeparturesResponse;
import com.is.android.model.NextDeparturesStopArea;
import com.is.android.model.StopPoint;
import com.is.android.tools.ColorTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.generic.BaseActivity;
import com.is.android.views.map.MapStops;
import com.is.android.views.schedules.JourneyTimetableActivity;
import com.is.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDirectAdapterDelegate;
import com.is.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDirectionSectionAdapterDelegate;
import com.is.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDirectionTimeAdapterDelegate;
import com.is.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDisplayTimeAdapterDelegate;
import com.is.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface;
import com.is.android.views.schedules.nextdeparturesv2.model.base.NextDepartureBaseTimeAdapterItem;
import com.is.android.views.schedules.nextdeparturesv2.model.factory.NextDepartureAdapterItemFactory;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NextDeparturesV2Activity extends BaseActivity {

    /**
     * Extra keys shared by getIntent and readExtras; both must use the same constants or the
     * fields come back null.
     */
    private static final String INTENT_KEY_LINE = "intent_key_line";
    private static final String INTENT_KEY_SA_ID = "intent_key_sa_id";
    private static final String INTENT_KEY_SA_NAME = "intent_key_sa_name";
    private static final String INTENT_KEY_TO_SA_ID = "intent_key_to_sa_id";

    /**
     * Display mode passed to the factory for each response and to every time item; starts true and
     * becomes the inverse of the menu switch's checked state, so a refresh keeps the chosen
     * format.
     */
    private boolean displayLastMinutes = true;
    /**
     * Remembered visibility of the switch menu item, because a response can arrive before the menu
     * exists; onPrepareOptionsMenu applies it once the item is found.
     */
    private boolean displaySwitchMenuItem = false;

    private NextDepartureAdapterItemFactory nextDepartureAdapterItemFactory = new NextDepartureAdapterItemFactory();

    private ProgressBar loadingIndicator;

    private RecyclerView recyclerView;
    private NextDeparturesV2Adapter adapter;
    private ViewGroup listContainer;

    private Line line;
    private String stopAreaId;
    private String stopAreaName;
    private String toStopAreaId;
    private Button allSchedulesButton;
    private TextView placeholderText;

    private Toolbar toolbar;
    private MapStops stopsMapFragment;
    private StopPointOverlay mapStopPointsOverlay;
    private SwipeRefreshLayout swipeLayout;
    private MenuItem switchMenuItem;

    public static void launchActivity(Context context, Line line, String stopAreaId, String stopAreaName, String toStopAreaId) {

        Intent intent = getIntent(context, line, stopAreaId, stopAreaName, toStopAreaId);
        context.startActivity(intent);
    }

    /**
     * The line goes in as a parcelable and is read back with getParcelable; a null or empty
     * toStopAreaId later selects the request that has no destination.
     */
    public static Intent getIntent(Context context, Line line, String stopAreaId, String stopAreaName, String toStopAreaId) {
        Intent i = new Intent(context, NextDeparturesV2Activity.class);
        i.putExtra(INTENT_KEY_LINE, line);
        i.putExtra(INTENT_KEY_SA_ID, stopAreaId);
        i.putExtra(INTENT_KEY_SA_NAME, stopAreaName);
        i.putExtra(INTENT_KEY_TO_SA_ID, toStopAreaId);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before any view work because setCustomView, onPopulateMap and callApi
        // all use line, stopAreaName and the ids.
        readExtras();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nextdepartures_v2_activity);
        findViews();
        initViews();
        showLoading(true);

        // First request; a swipe refresh calls the same method again.
        callApi();
    }

    /**
     * Fields stay null when there is no intent or no extras; a null line then takes the title-only
     * toolbar path and sends a null line id.
     */
    private void readExtras() {
        Intent callIntent = getIntent();
        if (callIntent != null) {
            Bundle extras = callIntent.getExtras();
            if (extras != null) {
                line = extras.getParcelable(INTENT_KEY_LINE);
                stopAreaId = extras.getString(INTENT_KEY_SA_ID);
                stopAreaName = extras.getString(INTENT_KEY_SA_NAME);
                toStopAreaId = extras.getString(INTENT_KEY_TO_SA_ID);
            }
        }
    }

    private void findViews() {

        toolbar = Tools.configureToolbar(this, R.id.toolbar);
        loadingIndicator = (ProgressBar) findViewById(R.id.loading_spinner);
        recyclerView = (RecyclerView) findViewById(R.id.results_list);
        listContainer = (ViewGroup) findViewById(R.id.list_container);
        allSchedulesButton = (Button) findViewById(R.id.all_schedules_button);
        placeholderText = (TextView) findViewById(R.id.placeholder_text);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
    }

    private void initViews() {

        allSchedulesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // JourneyTimetableActivity takes the destination id before the stop name, an order
                // that differs from this class's launchActivity.
                JourneyTimetableActivity.launchActivity(NextDeparturesV2Activity.this, line, stopAreaId, toStopAreaId, stopAreaName);
            }

        });
        // Text colour follows whether the network's first colour is dark: white for a dark colour,
        // car_black otherwise.
        allSchedulesButton.setTextColor(ColorTools.isDarkColor(Contents.get().getNetwork().getFirstColor()) ?
                getResources().getColor(R.color.white)
                : getResources().getColor(R.color.car_black));

        initToolBar();

        initMapFragment();

        // Created once and reused; onPopulateMap clears it before adding the stops from each
        // response.
        mapStopPointsOverlay = new StopPointOverlay(this);

        initAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));

        // The adapter starts with an empty list, and updateItems replaces that list on each
        // successful response.
        recyclerView.setAdapter(adapter);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner is stopped by showLoading(false), which both callback paths
                // call.
                callApi();
            }
        });

        showAllScheduleButton(true);
        showLoading(true);
    }

    private void initAdapter() {
        // Each delegate renders one kind of NextDepartureAdapterInterface item; the manager picks
        // the delegate for each position in the list.
        AdapterDelegatesManager<List<NextDepartureAdapterInterface>> delegatesManager = new AdapterDelegatesManager<>();
        delegatesManager.addDelegate(new NextDepartureDirectAdapterDelegate(this))
                .addDelegate(new NextDepartureDirectionSectionAdapterDelegate(this))
                .addDelegate(new NextDepartureDirectionTimeAdapterDelegate(this))
                .addDelegate(new NextDepartureDisplayTimeAdapterDelegate(this));

        adapter = new NextDeparturesV2Adapter(this, delegatesManager, new ArrayList<NextDepartureAdapterInterface>());
    }

    private void initMapFragment() {
        // networks STIVO and STIF get a map fragment with the flag turned off
        stopsMapFragment = MapStops.newInstance(null,
                Parameters.getNetwork(getApplicationContext()) != NetworkIds.STIVO
                && Parameters.getNetwork(getApplicationContext()) != NetworkIds.STIF);
        // replace puts this fragment into the R.id.map container in place of any fragment already
        // there.
        getSupportFragmentManager().beginTransaction().replace(R.id.map, stopsMapFragment).commit();
    }

    private void initToolBar() {
        // Inflated with no parent; setCustomView adds it to the toolbar only when a line exists.
        View v = getLayoutInflater().inflate(R.layout.toolbar_line_stop_layout, null);
        setCustomView(v);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    private void setCustomView(View v) {

        if (line != null) {
            LineIconView lineIconView = (LineIconView) v.findViewById(R.id.line_icon_view);
            lineIconView.build(line);

            // get operator name
            AutofitHelper.create((TextView) v.findViewById(R.id.operatorName));
            // The operator label prefers the subnetwork name, falls back to the operator name, and
            // is left empty when both are empty.
            if (!TextUtils.isEmpty(line.getSubnetworkname())) {
                ((TextView) v.findViewById(R.id.operatorName)).setText(line.getSubnetworkname());
            } else if (!TextUtils.isEmpty(line.getOperatorname())) {
                ((TextView) v.findViewById(R.id.operatorName)).setText(line.getOperatorname());
            } else {
                ((TextView) v.findViewById(R.id.operatorName)).setText("");
            }

            // get stop point name
            ((TextView) v.findViewById(R.id.stopName)).setText(stopAreaName);

            toolbar.addView(v);
        } else {
            // without a line, the stop name becomes the title
            setTitle(stopAreaName);
        }
    }

    @DebugLog
    private void callApi(){
        // The network id comes from the shared Contents and is sent with every request.
        int networkId = Contents.get().getNetwork().getId();

        Callback<NextDeparturesResponse> callback = new Callback<NextDeparturesResponse>() {
            @DebugLog
            @Override
            public void success(NextDeparturesResponse nextDeparturesResponse, Response response) {
                showLoading(false);

                List<NextDepartureAdapterInterface> items = null;
                NextDeparturesStopArea nextDeparturesStopArea = null;
                // At this point hasItems only means the response has at least one stop area; only
                // the first stop area is used and any others are ignored.
                boolean hasItems = nextDeparturesResponse.getStopAreas() != null && nextDeparturesResponse.getStopAreas().size() > 0;

                if(hasItems){
                    nextDeparturesStopArea = nextDeparturesResponse.getStopAreas().get(0);
                    items = nextDepartureAdapterItemFactory.getAdapterItems(nextDeparturesStopArea, displayLastMinutes);
                    // hasItems now means the factory produced rows; for example, a stop area with
                    // no departures gives an empty list, so the placeholder is shown and the
                    // switch is hidden.
                    hasItems = !items.isEmpty();
                    if(!hasItems){
                        Logger.printError("items are null");
                    }
                }

                if (hasItems) {
                    // Items, then map, then visibility: the list is filled before it is made
                    // visible, so it never shows stale or empty rows.
                    updateItems(items);
                    onPopulateMap(nextDeparturesStopArea);
                    showError(false);
                    showSwitchMenuItem(true);
                } else {
                    showError(true);
                    showSwitchMenuItem(false);
                }
            }

            @DebugLog
            @Override
            public void failure(RetrofitError error) {
                // Handled like an empty result. Earlier items stay in the adapter, but the list is
                // hidden behind the placeholder.
                showLoading(false);
                showError(true);
                showSwitchMenuItem(false);
            }
        };

        // A null or empty destination selects the overload without toStopAreaId; a missing line
        // sends a null line id in both overloads.
        if (TextUtils.isEmpty(toStopAreaId)) {
            Contents.get().getInstantServicev3().getSchedules(networkId, line == null ? null : line.getId(), stopAreaId, callback);
        } else {
            Contents.get().getInstantServicev3().getSchedules(networkId, line == null ? null : line.getId(), stopAreaId, toStopAreaId, callback);
        }
    }

    /**
     * Updates the loaded items in place instead of requesting again. Only
     * NextDepartureBaseTimeAdapterItem instances carry the flag, and other rows are left
     * unchanged. Nothing happens while the adapter is empty.
     */
    private void updateDisplayLastMinutesOnItems() {
        if (adapter != null && adapter.getItemCount() > 0) {
            List<NextDepartureAdapterInterface> items = adapter.getItems();
            for (NextDepartureAdapterInterface item : items) {
                if (item instanceof NextDepartureBaseTimeAdapterItem) {
                    ((NextDepartureBaseTimeAdapterItem) item).setDisplayLastMinutes(displayLastMinutes);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @DebugLog
    private void updateItems(List<NextDepartureAdapterInterface> items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds the departure stop and, when present, the destination stop, both with the map icon of
     * the line's mode, then hands the overlay to the map to fit both stops. With a null stop area,
     * the map receives the cleared, empty overlay.
     */
    protected void onPopulateMap(NextDeparturesStopArea nextDeparturesStopArea) {
        mapStopPointsOverlay.clear();
        if (nextDeparturesStopArea != null) {
            int resIcon = line.getModeAsEnum().getDrawableMap(this);
            if (nextDeparturesStopArea.getStopArea() != null) {
                mapStopPointsOverlay.addItem(new StopPoint(nextDeparturesStopArea.getStopArea()), resIcon);
            }
            if (nextDeparturesStopArea.getToStopArea() != null) {
                mapStopPointsOverlay.addItem(new StopPoint(nextDeparturesStopArea.getToStopArea()), resIcon);
            }
        }
        stopsMapFragment.setStopOverlayAndCenterOnBounds(mapStopPointsOverlay);
    }

    /**
     * The spinner and the list container are never visible together. Hiding the spinner also ends
     * the pull-to-refresh animation, which would otherwise keep running after a refresh.
     */
    private void showLoading(boolean show) {
        if(swipeLayout != null && !show){
            swipeLayout.setRefreshing(false);
        }
        loadingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        listContainer.setVisibility(!show ? View.VISIBLE : View.GONE);
    }

    /**
     * The placeholder and the list replace each other; success and failure both call this method
     * so that only one of them is shown.
     */
    private void showError(boolean show) {
        placeholderText.setVisibility(show ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(!show ? View.VISIBLE : View.GONE);
    }

    private void showAllScheduleButton(boolean show) {
        allSchedulesButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The flag is stored even when the menu item is not known yet, and applied at once when it is.
     */
    private void showSwitchMenuItem(boolean show) {
        displaySwitchMenuItem = show;
        if (switchMenuItem != null) {
            switchMenuItem.setVisible(displaySwitchMenuItem);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.next_departure_format_switch_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the item and the listener are fetched again and
        // the stored visibility is reapplied.
        switchMenuItem = menu.findItem(R.id.switchFormat);
        showSwitchMenuItem(displaySwitchMenuItem);
        NextDepartureHourFormatSwitch nextDepartureHourFormatSwitch = (NextDepartureHourFormatSwitch) switchMenuItem.getActionView();
        if (nextDepartureHourFormatSwitch != null) {
            nextDepartureHourFormatSwitch.getMaterialAnimatedSwitch().setOnCheckedChangeListener(new MaterialAnimatedSwitch.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(boolean isChecked) {
                    // Checked means displayLastMinutes is false. For example, checking the switch
                    // sets it to false and updates the rows; a callback with an unchanged value
                    // does nothing.
                    boolean newDisplayLastMinuteValue = !isChecked;
                    if (displayLastMinutes != newDisplayLastMinuteValue) {
                        displayLastMinutes = !isChecked;
                        updateDisplayLastMinutesOnItems();
                    }
                }
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean used;
        switch (item.getItemId()) {

            // Up finishes this screen with RESULT_OK rather than rebuilding a parent activity.
            case android.R.id.home:
                setResult(RESULT_OK);
                finish();
                used = true;
                break;
            default:
                used = super.onOptionsItemSelected(item);

        }
        return used;
    }
}
