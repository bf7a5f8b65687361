/*
 * Lets the user choose a start stop area on a line, then an end stop area reachable from it, and
 * opens next departures for the pair. onCreate reads the line from the arguments, and
 * onViewCreated binds the views. onActivityCreated then restores saved lists and indices, and
 * fetches the start list when none was restored. Picking a start clears the end choice and fetches
 * a fresh end list for that start. The end field is enabled only when a start is chosen and a
 * loaded, non-empty end list is not being reloaded. The selected indices point into the two lists,
 * -1 means no choice, and all four values are saved across recreation.
 */
package com.is.android.views.schedules.station;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.model.Line;
import com.is.android.model.StopArea;
import com.is.android.model.StopAreaLight;
import com.is.android.model.StopAreas;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.schedules.nextdeparturesv2.NextDeparturesV2NavigHelper;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SchedulesStationsSelectionFragment extends Fragment {

    // ===========================================================
    // Constants
    // ===========================================================

    public static final String EXTRA_LINE = "extra_line";

    // ===========================================================
    // Fields
    // ===========================================================

    private ProgressBar progressBar;

    /**
     * Shown in place of progressBar once the start list is available.
     */
    private ViewGroup contentViewGroup;

    private EditText startStationText;

    private EditText endStationText;

    /**
     * Visible only while an end-list request is in flight.
     */
    private ProgressBar endProgressBar;

    private Button searchButton;

    private Line line;

    /**
     * True from the start of an end request until its success or failure. While true, the end
     * picker is not opened and the end field is disabled.
     */
    private boolean loadingEndStopAreas;

    /**
     * Null until loaded or restored. The first non-empty value also hides the main progress bar on
     * restore.
     */
    private ArrayList<StopArea> startStopAreas;

    /**
     * Replaced by a new list at each end request. Its identity is used to drop responses from
     * older requests.
     */
    private ArrayList<StopArea> endStopAreas;

    /**
     * Position in startStopAreas, or -1 when no start has been picked yet.
     */
    private int startStopAreaSelectedIndex = -1;

    /**
     * Position in endStopAreas, or -1. It is reset to -1 whenever the start changes.
     */
    private int endStopAreaSelectedIndex = -1;

    /**
     * Runs the delayed dialog dismissals. Its pending messages are cleared in onPause.
     */
    private Handler handler = new Handler();

    // ===========================================================
    // Constructors
    // ===========================================================

    public static SchedulesStationsSelectionFragment newInstance(@NonNull Line line) {
        // The line travels in the arguments so it is restored with the fragment after recreation.
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_LINE, line);
        SchedulesStationsSelectionFragment fragment = new SchedulesStationsSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // ===========================================================
    // Lifecycle
    // ===========================================================

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The line has to be read here, before onActivityCreated starts the requests that use
        // line.getId().
        initArgs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.schedules_stations_selection_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        contentViewGroup = (ViewGroup) view.findViewById(R.id.contentPanel);
        startStationText = (EditText) view.findViewById(R.id.start_station_text);
        endStationText = (EditText) view.findViewById(R.id.end_station_text);
        endProgressBar = (ProgressBar) view.findViewById(R.id.end_progressBar);
        searchButton = (Button) view.findViewById(R.id.search_button);
        startStationText.setOnClickListener(onStationClickListener);
        endStationText.setOnClickListener(onStationClickListener);
        searchButton.setOnClickListener(onSearchClickListener);

        // Runs before the state is restored, so the start index is still -1 and the end field
        // starts disabled. It is checked again in onActivityCreated.
        updateEndStationState();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (handler != null) {
            // Drops any pending dismiss runnable, so a picker dialog still waiting out its delay
            // stays open.
            handler.removeCallbacksAndMessages(null);
        }
    }

    // ===========================================================
    // Methods
    // ===========================================================

    private void initArgs() {
        Bundle args = getArguments();

        if (args != null) {
            line = args.getParcelable(EXTRA_LINE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving the lists lets a recreated fragment skip the network. The keys must match those
        // in onRestoreInstanceState.
        outState.putParcelableArrayList("startStopAreas", startStopAreas);
        outState.putParcelableArrayList("endStopAreas", endStopAreas);
        outState.putInt("startStopAreaSelectedIndex", startStopAreaSelectedIndex);
        outState.putInt("endStopAreaSelectedIndex", endStopAreaSelectedIndex);
    }

    private void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            startStopAreas = savedInstanceState.getParcelableArrayList("startStopAreas");
            endStopAreas = savedInstanceState.getParcelableArrayList("endStopAreas");
            startStopAreaSelectedIndex = savedInstanceState.getInt("startStopAreaSelectedIndex");
            endStopAreaSelectedIndex = savedInstanceState.getInt("endStopAreaSelectedIndex");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run before initStopAreas, otherwise a restored start list would be fetched again.
        onRestoreInstanceState(savedInstanceState);
        initStopAreas();

        // On a fresh screen the start index is -1, so loadEndStopAreas does nothing. After a
        // restore with a saved start but no end list, it refetches the end list.
        if (endStopAreas == null || endStopAreas.isEmpty()) {
            loadEndStopAreas();
        }

        updateEndStationState();
    }

    private void initStopAreas() {
        boolean areStartStopAreasInit = startStopAreas != null && !startStopAreas.isEmpty();

        if (areStartStopAreasInit) {
            toggleMainProgress(false);
        } else {
            // Hides the content until the start list arrives. Both callbacks hide the progress
            // again.
            toggleMainProgress(true);
            loadStartStopAreas();
        }
    }

    private void loadStartStopAreas() {
        Contents.get().getInstantServicev2().getStopAreasByLine(
                Parameters.getNetwork(getContext()),
                Tools.positionForWs(),
                line.getId(),
                new Callback<StopAreas>() {

                    @Override
                    public void success(StopAreas stopAreas, Response response) {
                        // Success replaces startStopAreas without touching the selected index.
                        List<StopArea> result = getStopAreasFromStopAreaLights(stopAreas);
                        toggleMainProgress(false);
                        setNewStartStopAreas(result);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        toggleMainProgress(false);
                        displayApiError();
                    }
                });
    }

    @DebugLog
    private void loadEndStopAreas() {
        // Only runs for a valid start index. Otherwise no request is sent and the end progress is
        // left as it is.
        if (startStopAreas != null && startStopAreaSelectedIndex >= 0 && startStopAreaSelectedIndex < startStopAreas.size()) {
            String fromStationId = startStopAreas.get(startStopAreaSelectedIndex).getId();
            toggleEndProgress(true);
            // Each request gets its own list object, and that object is captured for the staleness
            // check below.
            endStopAreas = new ArrayList<>();
            final ArrayList<StopArea> requestEndStopAreas = endStopAreas;

            Contents.get().getInstantServicev2().getStopAreasByLineWithFrom(
                    Parameters.getNetwork(getContext()),
                    Tools.positionForWs(),
                    line.getId(),
                    fromStationId,
                    new Callback<StopAreas>() {

                        @Override
                        public void success(StopAreas stopAreas, Response response) {
                            // If the start was changed again meanwhile, endStopAreas refers to a
                            // newer list and this reply is ignored. For example, picking A then B
                            // before A's reply arrives drops A's result, and the progress stays
                            // shown for B.
                            if (requestEndStopAreas != endStopAreas) {
                                return;
                            }
                            List<StopArea> result = getStopAreasFromStopAreaLights(stopAreas);
                            toggleEndProgress(false);
                            setNewEndStopAreas(result);
                            updateEndStationState();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A failure is not compared with the current request. It hides the end
                            // progress and leaves endStopAreas as the empty list made for this
                            // request.
                            toggleEndProgress(false);
                            displayApiError();
                        }
                    });
        }
    }

    private void setNewStartStopAreas(List<StopArea> result) {
        // Copies the result so the field is an ArrayList, as onSaveInstanceState requires.
        startStopAreas = new ArrayList<>(result);
    }

    private void setNewEndStopAreas(List<StopArea> result) {
        // Appends to the list created for this request, which success has just confirmed is still
        // current.
        endStopAreas.addAll(result);
    }

    private void displayApiError() {
        // Once the fragment is detached, the error is silently skipped.
        if (isAdded()) {
            Tools.toast(getContext(), getContext().getString(R.string.error));
        }
    }

    /**
     * The two views are always shown in opposite states.
     */
    private void toggleMainProgress(boolean showProgress) {
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        contentViewGroup.setVisibility(!showProgress ? View.VISIBLE : View.GONE);
    }

    private void toggleEndProgress(boolean showProgress) {
        // Both callbacks clear the flag through this method, so it cannot stay set after a reply.
        loadingEndStopAreas = showProgress;
        endProgressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
    }

    /**
     * The end list depends on the start, so the previous end choice and text are cleared before
     * reloading.
     */
    private void onStartStationSet() {
        endStationText.setText(null);
        endStopAreaSelectedIndex = -1;
        loadEndStopAreas();
    }

    private void onEndStationSet() {
    }

    /**
     * Opens a single-choice dialog listing the names of the start or end list, with the current
     * index pre-checked (-1 checks nothing). A choice stores the index, shows the name and
     * triggers the follow-up for that side. The dialog closes 200 ms later through handler.
     */
    private void showStationPicker(boolean startStation) {
        final ArrayList<StopArea> stopAreas = startStation ? startStopAreas : endStopAreas;
        final CharSequence[] stations = getStopAreasNames(stopAreas);
        int resTitle = startStation ?
                R.string.schedules_stations_selection_station_start_dialog_title :
                R.string.schedules_stations_selection_station_end_dialog_title;
        int selectedIndex = startStation ? startStopAreaSelectedIndex : endStopAreaSelectedIndex;

        new AlertDialog.Builder(getActivity())
                .setTitle(resTitle)
                .setSingleChoiceItems(stations, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, int position) {
                        final CharSequence stationName = stations[position];

                        if (startStation) {
                            startStopAreaSelectedIndex = position;
                            startStationText.setText(stationName);
                            onStartStationSet();
                        } else {
                            endStopAreaSelectedIndex = position;
                            endStationText.setText(stationName);
                            onEndStationSet();
                        }

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialogInterface.dismiss();
                            }
                        }, 200);
                    }
                })
                .create().show();
    }

    private void updateEndStationState() {
        // A start counts as selected once its index is 0 or more.
        boolean isStartStationSelected = startStopAreaSelectedIndex >= 0;
        boolean endStationLoaded = endStopAreas != null && !endStopAreas.isEmpty() && !loadingEndStopAreas;

        endStationText.setEnabled(isStartStationSelected && endStationLoaded);
        // A disabled end field is drawn at half opacity.
        endStationText.setAlpha(endStationText.isEnabled() ? 1.0f : 0.5f);
    }

    // ===========================================================
    // OnEvent
    // ===========================================================

    private View.OnClickListener onStationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Any clicked view other than the start field is treated as the end field.
            boolean startStation = view == startStationText;

            // The start picker always opens. The end picker does not open while its list is
            // loading.
            if (startStation || !loadingEndStopAreas) {
                showStationPicker(startStation);
            }
        }
    };

    private View.OnClickListener onSearchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each id is taken only when its index lies within its list. If either id is missing,
            // an error is logged and nothing is launched.
            String startStopAreaId = null;
            String endStopAreaId = null;

            if (startStopAreaSelectedIndex >= 0 && startStopAreas != null && startStopAreaSelectedIndex < startStopAreas.size()) {
                startStopAreaId = startStopAreas.get(startStopAreaSelectedIndex).getId();
            }

            if (endStopAreaSelectedIndex >= 0 && endStopAreas != null && endStopAreaSelectedIndex < endStopAreas.size()) {
                endStopAreaId = endStopAreas.get(endStopAreaSelectedIndex).getId();
            }

            if (startStopAreaId == null) {
                Logger.printError("startStopAreaId == null");
            } else if (endStopAreaId == null) {
                Logger.printError("endStopAreaId == null");
            } else {
                // Also passes the start station's name, read from the same selected entry.
                NextDeparturesV2NavigHelper.launchActivity(
                        getActivity(),
                        line,
                        startStopAreaId,
                        startStopAreas.get(startStopAreaSelectedIndex).getName(),
                        endStopAreaId);
            }
        }
    };

    // ===========================================================
    // Static methods
    // ===========================================================

    @NonNull
    private static CharSequence[] getStopAreasNames(ArrayList<StopArea> stopAreas) {
        // A null list yields an empty array, so the dialog then shows no items.
        int size = stopAreas == null ? 0 : stopAreas.size();
        CharSequence[] stations = new CharSequence[size];

        for (int i=0; i < size; i++) {
            stations[i] = stopAreas.get(i).getName();
        }

        return stations;
    }

    @NonNull
    private static List<StopArea> getStopAreasFromStopAreaLights(StopAreas stopAreas) {
        List<StopArea> result = new ArrayList<>();
        // Converts each light entry through StopArea.createFromStopAreaLight, keeping the service
        // order.
        for (StopAreaLight sa : stopAreas.getStopareas()) {
            StopArea stopArea = StopArea.createFromStopAreaLight(sa);
            result.add(stopArea);
        }
        return result;
    }
}
