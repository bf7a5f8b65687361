/*
 * Shows one journey as a map and a timeline, and lets the user swap a bike-sharing station, park
 * or park-and-ride, or evict a line or stop. onCreate reads the type and journey index from the
 * intent and resolves the journey list from the cached last trip or the selected ride-sharing
 * result. It then builds the header, map and timeline, finishes step building on a background task
 * and pushes the result into both fragments. A stand change sends a new search under a progress
 * dialog; its callback replaces currentJourney and refreshes the header, map and timeline. An
 * eviction records the element in the shared trip parameters and returns RESULT_OK with
 * REQUEST_SEARCH_REFRESH.
 */
package com.is.android.views.roadmapv2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.callbacks.MapViewCreatedListener;
import com.is.android.enumeration.JourneyType;
import com.is.android.model.BikeSharingStation;
import com.is.android.model.BikeSharingStationStep;
import com.is.android.model.Journey;
import com.is.android.model.Journeys;
import com.is.android.model.Line;
import com.is.android.model.Park;
import com.is.android.model.ParkAndRide;
import com.is.android.model.Step;
import com.is.android.model.Stop;
import com.is.android.model.TripParameter;
import com.is.android.tools.FormatTools;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.generic.BaseActivity;
import com.is.android.views.roadmapv2.map.RoadMapV2MapFragment;
import com.is.android.views.roadmapv2.timeline.RoadMapV2TimelineFragment;
import com.is.android.views.roadmapv2.timeline.RoadmapV2TimelineListener;
import com.is.android.views.roadmapv2.timeline.view.stand.TimelineStandInterface;

import hugo.weaving.DebugLog;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class RoadMapV2Activity extends BaseActivity implements MapViewCreatedListener,
        RoadmapV2TimelineListener {

    /**
     * Extra keys read in initIntentArgs. getIntent fills only INTENT_TYPE and
     * INTENT_JOURNEY_INDEX, so unless a caller adds the others, the ride-sharing type falls back
     * to PASSENGER and the user journey id is null.
     */
    public static final String INTENT_JOURNEY_INDEX = "intent_journey_index";
    public static final String INTENT_TYPE = "intent_type";
    public static final String TYPE_RS = "intent_type_rs";
    public static final String INTENT_UJOURNEYID = "intent_userjourneyid";
    public static final String REQUEST_SEARCH_REFRESH = "request_search_refresh";

    /**
     * type of search to load journey
     */
    private int type;

    /**
     * type of ridesharing, "PASSENGER" by default
     */
    private String ridesharingtype;
    /**
     * default : 0 //first journey, or journey index
     */
    private int journeyIndex;

    private String userjourneyid;
    /**
     * Sent unchanged as the check-in flag of the park request in changePark.
     */
    private boolean alreadyCheckIn;

    /**
     * data
     */
    private Journeys journeys;
    /**
     * The journey on screen. loadJourney sets it first, the background task in onCreate sets it
     * again, and each valid stand-change answer replaces it with its first journey.
     */
    private Journey currentJourney;
    private TripParameter tripParameter;

    private RoadMapV2MapFragment mapFragment;
    private RoadMapV2TimelineFragment timelineFragment;

    /**
     * Dialog of the pending stand change. It is null when none is showing, so
     * dismissChangeStandProgressDialog can be called from callbacks and from onDestroy alike.
     */
    private ProgressDialog changeStandProgressDialog;
    /**
     * Station ids kept from earlier successful bike-station changes. changeStation uses them to
     * choose which request to send and to fill the side the user did not just change.
     */
    private String idBikeStartSelected;
    private String idBikeEndSelected;

    /**
     * views
     */
    private TextView departureText;
    private TextView arrivalText;
    private TextView durationText;

    /**
     * Starts this screen directly. getIntent builds the same intent for callers that start it
     * themselves.
     */
    public static void launchActivity(Context activityContext, int type, int journeyIndex) {
        Intent intent = getIntent(activityContext, type, journeyIndex);
        activityContext.startActivity(intent);
    }

    public static Intent getIntent(Context context, int type, int journeyIndex) {
        Intent intent = new Intent(context, RoadMapV2Activity.class);
        intent.putExtra(INTENT_TYPE, type);
        intent.putExtra(INTENT_JOURNEY_INDEX, journeyIndex);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.roadmap_v2_activity);

        // initIntentArgs returns true in every case, so only a missing trip parameter finishes
        // here. loadJourney returns true on failure, and the return after finish skips building
        // views over an empty journey.
        if ( !initIntentArgs() || !initTripParameter()) {
            finish();
        } else {
            if (loadJourney()) {
                finish();
                return;
            }
            initViews(savedInstanceState);

            // On a background thread, picks the journey at journeyIndex and builds its steps if it
            // has none. It takes the journey from the last trip, or from the ride-sharing
            // selection for ride-sharing types or when no last trip exists. It returns false only
            // when building leaves no steps.
            AsyncTask<Void, Void, Boolean> loadingDataTask = new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {

                    if (!isFinishing()) {
                        Journeys lastTrip = Contents.get().getLastTrip(type, Contents.get().getTripParameters());
                        if (lastTrip != null && !JourneyType.RIDESHARING_JOURNEY.contains(type)) {
                            currentJourney = lastTrip.getJourneys().get(journeyIndex);
                        } else {
                            currentJourney = Contents.get().getRideSharingJourneySelected().getJourneys().get(journeyIndex);
                        }


                        // Only a journey without steps is built; one that already has steps is
                        // passed on as it is.
                        if (currentJourney != null && currentJourney.getSteps() == null) {
                            currentJourney.buildStepsV2(RoadMapV2Activity.this);

                            if (currentJourney.getSteps() == null || currentJourney.getSteps().size() == 0) {
                                return false;
                            }
                        }
                    }

                    return true;
                }


                @Override
                protected void onPostExecute(Boolean success) {
                    //TODO handle fail

                    if (success) {

                        // On true, both fragments get the journey built above. On false, neither
                        // is touched and the header keeps what initViews drew.
                        if (mapFragment != null) {
                            mapFragment.update();
                        }
                        if (timelineFragment != null) {
                            timelineFragment.setAdapterItems(currentJourney);
                        }
                    }
                }
            };

            loadingDataTask.execute();
        }
    }

    private boolean initIntentArgs() {
        Intent callIntent = getIntent();

        if (callIntent != null) {
            Bundle extras = callIntent.getExtras();

            if (extras != null) {
                type = extras.getInt(INTENT_TYPE);
                journeyIndex = extras.getInt(INTENT_JOURNEY_INDEX);
                // When extras are missing, type and journeyIndex stay 0, which is the first
                // journey. The default of getString gives PASSENGER when TYPE_RS is absent.
                ridesharingtype = extras.getString(TYPE_RS, "PASSENGER");
                userjourneyid = extras.getString(INTENT_UJOURNEYID);
            }
        }

        return true;
    }

    private boolean initTripParameter() {
        tripParameter = Contents.get().getTripParameters();
        return tripParameter != null;
    }


    @DebugLog
    private boolean loadJourney() {
        Logger.print("loadJourney() type " + type);
        Logger.print("loadJourney() tripParameter " + Contents.get().getTripParameters());
        // Ride-sharing types always use the selected ride-sharing result, even when a last trip is
        // cached. Other types use it only as a fallback when there is no last trip.
        Journeys lastTrip = Contents.get().getLastTrip(type, Contents.get().getTripParameters());

        // RideSharing type
        if (JourneyType.RIDESHARING_JOURNEY.contains(type) || lastTrip == null) {
            lastTrip = Contents.get().getRideSharingJourneySelected();
        }


        journeys = null;
        journeys = new Journeys(lastTrip);

        // A load succeeds only when the journey list is non-empty. The return value is inverted:
        // false means loaded, and true means the caller must finish after a warning log and a
        // toast of error_loading_trip.
        if (journeys != null && journeys.getJourneys() != null && !journeys.getJourneys().isEmpty()) {
            currentJourney = journeys.getJourneys().get(journeyIndex);

            Logger.print("currentJourney " + currentJourney);
            return false;

        } else {
            String error_message = getString(R.string.error_loading_trip);

            Logger.printWarning(error_message);
            Tools.toast(this, error_message);

            return true;
        }
    }

    /**
     * Order matters. The views must be found before updateJourneyInfosViews writes to them, and
     * that call needs currentJourney already set by loadJourney.
     */
    private void initViews(Bundle savedInstanceState) {
        findViews();
        configureToolBar();
        initMapStuff();
        initTimeline();
        updateJourneyInfosViews(currentJourney);
    }

    private void configureToolBar() {
        Toolbar toolbar = Tools.configureToolbar(this, R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(android.R.color.white));
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
        // mutate gives this screen its own copy of the drawable state, so the grey_dark tint does
        // not reach other users of the same arrow resource.
        upArrow.mutate().setColorFilter(getResources().getColor(R.color.grey_dark),
                PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    private void initMapStuff() {
        // The map fragment gets the whole journey list. Which entry it shows is set later in
        // onMapCreated from journeyIndex.
        mapFragment = RoadMapV2MapFragment.newInstance(this, false);
        mapFragment.build(this, journeys);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.map_fragment_container, mapFragment)
                .commit();
    }

    private void initTimeline() {
        timelineFragment = RoadMapV2TimelineFragment.newInstance();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.timeline_fragment_container, timelineFragment)
                .commit();
    }

    private void findViews() {
        departureText = (TextView) findViewById(R.id.departure_text);
        arrivalText = (TextView) findViewById(R.id.arrival_text);
        durationText = (TextView) findViewById(R.id.duration_text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.print("RM onActivityResult requestCode " + requestCode + " resultCode " + resultCode);

        // On request 2, a result of RESULT_CANCELED is passed on to our caller and this screen
        // closes.
        if (requestCode == 2) {
            if (resultCode == RESULT_CANCELED) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @DebugLog
    private void updateJourneyInfosViews(Journey currentJourney) {
        // Header
        // Header datetime
        departureText.setText(FormatTools.getHours(currentJourney.getRealstartdatetime(), "yyyy-MM-dd HH:mm:ss", "HH'h'mm"));
        arrivalText.setText(FormatTools.getHours(currentJourney.getArrivaldatetime(), "yyyy-MM-dd HH:mm:ss", "HH'h'mm"));

        // Header duration
        durationText.setText(FormatTools.getDurationToDisplay(currentJourney.getTotaltime()));
    }


    @Override
    @DebugLog
    public void onMapCreated(GoogleMap map) {
        Logger.print("mapFragment != null " + (mapFragment != null));
        Logger.print("Contents.get().inBounds() " + Contents.get().inBounds());
        // My-location is enabled only when the fragment exists, the app reports being in bounds
        // and location permission is granted. Selecting the current item and setting up the map
        // need only the fragment.
        if (mapFragment != null && Contents.get().inBounds() && Tools.hasLocationPermission(this)) {
            mapFragment.setMyLocationEnabled();
        }

        if (mapFragment != null) {
            mapFragment.updateCurrentItem(journeyIndex);
            mapFragment.manageMap(this);
        }
    }

    @Override
    @DebugLog
    public void seeStepOnMap(Step step) {
        // Steps without a start point are ignored. The timeline scrolls to the top before the map
        // centres on the step.
        if (step != null && step.getFrom() != null) {
            if (timelineFragment != null && mapFragment != null) {
                timelineFragment.smoothScrollToTop();
                mapFragment.centerOnStep(step);
            }
        }
    }

    @Override
    public void scrollToSeeAdapterPos(int adapterPos) {
        if (timelineFragment != null) {
            timelineFragment.scrollToSeeAdapterPos(adapterPos);
        }
    }

    @Override
    public void changeStand(TimelineStandInterface stand) {
        // Dispatches on the runtime class, and a stand of any other class is ignored without a
        // dialog. A ParkAndRide is also a Park, as the call to changeParkAndRide shows, so it must
        // be tested first or it would take the plain park request.
        if (stand instanceof BikeSharingStation) {
            changeStation((BikeSharingStation) stand);
        } else if (stand instanceof ParkAndRide){
            changeParkAndRide((ParkAndRide) stand);
        } else if (stand instanceof Park){
            changePark((Park) stand);
        }
    }

    @Override
    public void evictLine(Line line) {
        TripParameter tripParameter = Contents.get().getTripParameters();
        // Even with no trip parameter or a null line, the screen still finishes with the refresh
        // request.
        if (tripParameter != null && line != null) {
            tripParameter.addEvictedLine(line);
        }

        finishAndRequestSearchRefresh();
    }

    private void finishAndRequestSearchRefresh() {
        Intent intent = new Intent();
        // RESULT_OK with REQUEST_SEARCH_REFRESH set to true asks the caller to search again with
        // the evictions now stored in the trip parameters. The home button returns RESULT_OK
        // without this extra.
        intent.putExtra(REQUEST_SEARCH_REFRESH, true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void evictPoint(Stop point) {
        TripParameter tripParameter = Contents.get().getTripParameters();
        if (tripParameter != null && point != null) {
            tripParameter.addEvictedPoint(point);
        }

        finishAndRequestSearchRefresh();
    }

    private void changeParkAndRide(Park park) {

        // The dialog is shown before the request, and getChangeStandCallback closes it through the
        // success or failure handler.
        showChangeStandProgressDialog(getString(R.string.change_pr));

        TripParameter params = Contents.get().getTripParameters();

        // The final boolean is true only for type JourneyType.PTANDPARKANRIDE. Any other type sends
        // false.
        Contents.get().getInstantServicev3().getJourneyParkAndRide(
                Tools.getIdPlaceForWS(params.getFrom()),
                Tools.getIdPlaceForWS(params.getTo()),
                params.getDepartureTimeAsString(),
                params.getArrivalTimeAsString(),
                params.getAuthorizedPublicTransitModes(),
                park.getId(),
                Tools.languageApp(),
                type == JourneyType.PTANDPARKANRIDE,
                getChangeStandCallback(this));
    }

    private void changePark(Park park) {

        showChangeStandProgressDialog(getString(R.string.change_park));

        TripParameter params = Contents.get().getTripParameters();
        // Sends the current alreadyCheckIn flag. The last boolean is true only for type
        // JourneyType.WALKANDPARKS.
        Contents.get().getInstantServicev3().getJourneysPark(
                Tools.getIdPlaceForWS(params.getFrom()),
                Tools.getIdPlaceForWS(params.getTo()),
                params.getDepartureTimeAsString(),
                params.getArrivalTimeAsString(),
                params.getAuthorizedPublicTransitModes(),
                park.getId(),
                alreadyCheckIn,
                Tools.languageApp(),
                type == JourneyType.WALKANDPARKS,
                getChangeStandCallback(this));
    }

    @NonNull
    public retrofit.Callback<Journeys> getChangeStandCallback(Context context) {
        return new retrofit.Callback<Journeys>() {
            @Override
            public void success(Journeys journeys, Response response) {
                onChangeJourneyStandSuccess(context, journeys);
            }

            @Override
            public void failure(RetrofitError error) {
                onChangeJourneyStandFailure(error, context);
            }
        };
    }

    private void changeStation(BikeSharingStation station) {
        showChangeStandProgressDialog(getString(R.string.change_bikesharingstation));

        // Station type BikeSharingStationStep.START is the start station. Any other value is treated
        // as the end station.
        final boolean startStation = station.getBikeSharingStationType() == BikeSharingStationStep.START;
        // The station id is captured so that the callback can store it on the right side after a
        // valid answer.
        final String idBike = station.getId();
        TripParameter params = Contents.get().getTripParameters();
        final Context activity = this;

        retrofit.Callback<Journeys> callback = new retrofit.Callback<Journeys>() {
            @Override
            public void success(Journeys journeys, Response response) {
                onChangeJourneyStandSuccess(activity, journeys);
                // The id is stored only on a valid response, so a failed request keeps the previous
                // selection.
                if (!journeys.isValid()) {
                    return;
                }
                if (startStation) {
                    idBikeStartSelected = idBike;
                } else {
                    idBikeEndSelected = idBike;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onChangeJourneyStandFailure(error, activity);
            }
        };

        String from = Tools.getIdPlaceForWS(params.getFrom());
        String to = Tools.getIdPlaceForWS(params.getTo());
        String datetime = params.getDepartureTimeAsString();
        String datetimeRepresents = params.getArrivalTimeAsString();
        String langueNav = Tools.languageApp();
        // Bike road factor and strategy are always sent empty.
        String bikeRoadFactor = "";
        String bikeStrategy = "";
        // The request depends on which side was chosen and whether the other side has a stored id.
        // For example, choosing start A with no stored end sends the start-only request, and a
        // valid answer stores A. Choosing end B next finds A stored, so it takes the last branch.
        if (startStation && StringTools.isEmpty(idBikeEndSelected)) {
            Contents.get().getInstantServicev3().getJourneysBikeFromBSStart(
                    from,
                    to,
                    datetime,
                    datetimeRepresents,
                    idBike,
                    bikeRoadFactor,
                    bikeStrategy,
                    langueNav,
                    callback);
        } else if (!startStation && StringTools.isEmpty(idBikeStartSelected)) {
            Contents.get().getInstantServicev3().getJourneysBikeFromBSEnd(
                    from,
                    to,
                    datetime,
                    datetimeRepresents,
                    idBike,
                    bikeRoadFactor,
                    bikeStrategy,
                    langueNav,
                    callback);
        } else {
            // Sends both ids: the newly chosen station takes its own side and the stored id fills
            // the other. After start A, choosing end B sends A and B, and then choosing start C
            // sends C and B.
            Contents.get().getInstantServicev3().getJourneysBikeWithSelectedBS(
                    from,
                    to,
                    datetime,
                    datetimeRepresents,
                    startStation ? idBike : idBikeStartSelected,
                    startStation ? idBikeEndSelected : idBike,
                    bikeRoadFactor,
                    bikeStrategy,
                    langueNav,
                    callback);
        }
    }

    @DebugLog
    private void onChangeJourneyStandSuccess(Context context, Journeys journeys) {
        // A valid answer replaces currentJourney with the first returned journey and rebuilds its
        // steps. It then refreshes the timeline, the map entry at journeyIndex and the header, and
        // scrolls to the top. An invalid answer shows error_no_next_journey for zero journeys and
        // otherwise the French error message. The dialog closes in both cases.
        if (!journeys.isValid()) {
            Tools.toast(context, journeys.getJourneycount() == 0
                    ? context.getResources().getString(R.string.error_no_next_journey)
                    : journeys.getErrormessagefr());
        } else {
            currentJourney = journeys.getJourneys().get(0);
            currentJourney.buildStepsV2(context);
            if (timelineFragment != null) {
                timelineFragment.setAdapterItems(currentJourney);
            }
            if (mapFragment != null) {
                mapFragment.resetItem(journeyIndex, currentJourney);
            }
            updateJourneyInfosViews(currentJourney);

            scrollToSeeAdapterPos(0);
        }

        dismissChangeStandProgressDialog();
    }

    @DebugLog
    private void onChangeJourneyStandFailure(RetrofitError error, Context context) {
        Tools.toast(context, error.getMessage());
        dismissChangeStandProgressDialog();
    }

    private void showChangeStandProgressDialog(String message) {
        changeStandProgressDialog = ProgressDialog.show(
                this, "", message, true);
    }

    private void dismissChangeStandProgressDialog() {
        if (changeStandProgressDialog != null) {
            // Setting the field to null makes later calls no-ops, so dismissing it a second time
            // from onDestroy after a callback has already closed it does nothing.
            changeStandProgressDialog.dismiss();
            changeStandProgressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a stand-change dialog still open on this window before the activity goes away.
        dismissChangeStandProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isEventHandled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation returns RESULT_OK without extras, so the caller does not search
                // again.
                setResult(RESULT_OK);
                finish();
                isEventHandled = true;
                break;
            default:
                isEventHandled = super.onOptionsItemSelected(item);
                break;
        }
        return isEventHandled;
    }
}
