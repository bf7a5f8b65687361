/*
 * Shows a live navigation map for one user journey, named by the journey id and ride-sharing type
 * passed as intent extras. Once the map fragment reports its map ready, start() fetches the
 * journey from the instant service, retrying every 15 seconds until a non-empty list arrives. It
 * then hands the route steps to JourneyNavigation, and the accepted, unfinished ride-sharing
 * requests to UsersNavigation and a pager of other users. Later changes arrive through broadcasts
 * to UserUpdateReceiver and through EventBus request events, each ending in doUpdate or a pager
 * refresh. A TrackingService starts once fine location is granted, and stops when guidance ends or
 * the feedback request code comes back.
 */
package com.is.android.views.userjourneys.navigation;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.callbacks.MapViewCreatedListener;
import com.is.android.components.events.RideSharingRequestActionSuccess;
import com.is.android.components.receiver.DynamicRideShareReceiver;
import com.is.android.components.view.CustomViewPager;
import com.is.android.components.view.MessageBar;
import com.is.android.enumeration.GcmMessageType;
import com.is.android.enumeration.JsonMapper;
import com.is.android.model.Flight;
import com.is.android.model.TripParameter;
import com.is.android.model.ridesharing.Request;
import com.is.android.model.ridesharing.userjourney.UserJourney;
import com.is.android.model.ridesharing.userjourney.UserJourneys;
import com.is.android.services.TrackingService;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.generic.BaseActivity;
import com.is.android.views.generic.GenericMapFragment;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MapNavigationActivity extends BaseActivity implements MapViewCreatedListener,
        GoogleMap.OnMarkerClickListener, GenericMapFragment.OnGenericMapActions {

    /**
     * Request code matched in onRequestPermissionsResult; any other code is ignored there.
     */
    private static final int ACCESS_FINE_LOCATION_CODE = 123;

    /**
     * Extra keys read from the launching intent and copied under the same names onto the
     * TrackingService intent in createService.
     */
    public static final String INTENT_ID_JOURNEY = "journeyid";
    public static final String INTENT_RIDESHARING_TYPE = "ridesharingtype";

    private View bottomPanel;
    private LinearLayout changeUser;
    private RelativeLayout containerChangeUser;

    private GenericMapFragment map;

    private CustomViewPager usersViewPager;

    /**
     * Index of the other user last chosen by the change-user button or a zoom-area click; the
     * button advances it cyclically.
     */
    private int pagerPosition;

    /**
     * Static flag, true from onStart until onStop, readable from other classes.
     */
    public static boolean navigating = false;

    /**
     * Request code that onActivityResult treats as the end of the feedback form, stopping the
     * tracking service.
     */
    private static final int FEEDBACK_FORM_ACTIVITY_RESULT = 5454;

    /**
     * Retry period, in milliseconds, of the timer that repeats start() until a journey is loaded.
     */
    private static final long PERIOD_REFRESH_USERJOURNEY_ONSTART = 15 * 1000;

    private static final long PERIOD_REFRESH_USERJOURNEY_ONNAV = 30 * 1000;

    private String userJourneyId;

    private String rideSharingType;

    private MessageBar messageBar;

    /**
     * Holds the current user and the other users; it receives the map view in start() and is asked
     * to refresh markers and camera by updateDrawingStateMapCamera.
     */
    private UsersNavigation users;

    /**
     * Route holder: from, to and steps are set from the fetched journey, then update() or
     * updateMapCamera() apply them to the map view.
     */
    private JourneyNavigation journeyNavigation;

    //Receiver for location updates and ride events
    private UserUpdateReceiver trackingReceiver;

    //Receiver to react on server messages / push notifications
    private DynamicRideShareReceiver dynamicRideShareReceiver;

    /**
     * Latest journey, replaced by every successful fetch and by journeys carried in USER_LOCATION
     * broadcasts; null until the first one arrives.
     */
    private UserJourney userJourney;

    /**
     * Non-null only while the first load is being retried; refreshTimerOnStart checks it to avoid
     * a second timer, and stopTimerOnStart cancels and clears it.
     */
    private Timer timerRefreshOnStart;

    private TimerTask timerRefreshTaskOnStart;

    /**
     * Created in fetchUsers; stays null until a journey with at least one request is loaded, which
     * is why the page listener checks it.
     */
    private UserNavigationPagerAdapter usersPagerAdapter;

    private EventBus bus = EventBus.getDefault();

    /**
     * Started at the end of onCreate and stopped first in onDestroy.
     */
    private GcmFix gcmFix;

    /**
     * Runs before super.onCreate so both fields are set before anything else reads them. A missing
     * type extra becomes an empty string, but if the intent has no extras at all both fields stay
     * null, and start() then requests nothing.
     */
    private void readExtras(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            userJourneyId = intent.getExtras().getString(INTENT_ID_JOURNEY);
            rideSharingType = intent.getExtras().getString(INTENT_RIDESHARING_TYPE, "");
        }
    }

    /**
     * Builds the screen in a fixed order: extras, EventBus registration, map fragment, recenter
     * button, then the user pager. users is created only after the first bottomPanelDisplay call,
     * so that call sees null and hides the panel. The tracking service starts here only if fine
     * location is already granted; otherwise the permission result decides. Loading the journey
     * waits for onMapCreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        readExtras(getIntent());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_navigation_activity);

        bus.register(this);

        Tools.keepScreenOn(this);
        Tools.configureToolbar(this, R.id.toolbar, R.string.createad);
        map = GenericMapFragment.newInstance(this, false);
        map.setOnActionsListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.generic_map, map).commit();

        final ImageButton recenterButton = (ImageButton) findViewById(R.id.recenterButton);
        recenterButton.setVisibility(View.VISIBLE);
        recenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map != null) {
                    journeyNavigation.updateMapCamera(map.getMapView());
                }
            }
        });

        bottomPanel = findViewById(R.id.bottomPanel);
        ViewCompat.setElevation(bottomPanel, getResources().getDimension(R.dimen.dialog_elevation));
        usersViewPager = (CustomViewPager) bottomPanel.findViewById(R.id.otherUsersPager);
        usersViewPager.addOnPageChangeListener(pageOtherUsersChanged());
        usersViewPager.setPagingEnabled(true);
        containerChangeUser = (RelativeLayout) findViewById(R.id.containerChangeUser);
        changeUser = (LinearLayout) findViewById(R.id.changeUser);
        changeUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles through the other users: with three of them the position goes 0, 1, 2,
                // then back to 0. The control is visible only when there are two or more, so the
                // divisor is not zero while it can be clicked.
                pagerPosition = ((pagerPosition + 1) % users.sizeOtherUsers());
                usersViewPager.setCurrentItem(pagerPosition);
            }
        });

        bottomPanelDisplay();

        users = new UsersNavigation(this);
        UserNavigation currentUser = new UserNavigation(this);
        currentUser.setUserJourneyId(userJourneyId);
        currentUser.setRideSharingType(rideSharingType);
        users.setCurrentUser(currentUser);
        journeyNavigation = new JourneyNavigation(this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    ACCESS_FINE_LOCATION_CODE);
        } else {
            createService();
        }
        setTitles();

        messageBar = new MessageBar(this, (ViewGroup) findViewById(R.id.messageBarContainer));

        gcmFix = new GcmFix(this);
        gcmFix.start();
    }

    /**
     * Panel rule by number of other users: users still null or none hides the whole bottom panel,
     * exactly one shows the panel without the change-user control, and two or more show both.
     */
    private void bottomPanelDisplay() {
        if (users != null && users.sizeOtherUsers() != 0) {
            if (users.sizeOtherUsers() == 1) {
                bottomPanel.setVisibility(View.VISIBLE);
                containerChangeUser.setVisibility(View.GONE);
            } else {
                bottomPanel.setVisibility(View.VISIBLE);
                containerChangeUser.setVisibility(View.VISIBLE);
                changeUser.setVisibility(View.VISIBLE);
            }
        } else {
            bottomPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Plays the system default notification sound through the application context, used with the
     * start notices in UserUpdateReceiver.
     */
    private void playDefaultRingtone() {
        Uri notification = RingtoneManager.getDefaultUri
                (RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(ISApp.getAppContext(), notification);
        r.play();
    }

    @NonNull
    private ViewPager.OnPageChangeListener pageOtherUsersChanged() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (usersPagerAdapter != null) {
                    UserNavigation userNavigation = usersPagerAdapter.getDataItem(position);
                    if (userNavigation != null) {
                        // The pager pages and the list given to UsersNavigation both come from the
                        // same otherUsers list in fetchUsers, so one index serves both.
                        users.centerWithCurrentUser(position);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    /**
     * Title by mode: ride-sharing mode clears it; active guidance shows the destination, using the
     * flight number when the destination is a Flight and its name otherwise, or a generic roadmap
     * title when there are no trip parameters. In any other mode the title stays as
     * configureToolbar set it. updateTitle may later replace it with the arrival time.
     */
    private void setTitles() {
        if (Parameters.isRidesharingMode(this)) {
            setTitle("");
        } else if (Parameters.isGuidanceActive(this)) {
            TripParameter tp = Contents.get().getTripParameters();
            if (tp != null) {
                if (tp.getTo().getData() instanceof Flight) {
                    setTitle(String.format(getResources().getString(R.string.roadmapTo), ((Flight) tp.getTo().getData()).getAirlineflight()));
                } else {
                    setTitle(String.format(getResources().getString(R.string.roadmapTo), tp.getTo().getData().getName()));
                }
            } else {
                setTitle(getResources().getString(R.string.roadmap));
            }
        }
    }

    /**
     * Called when the map fragment's map is ready. The my-location layer is enabled only if both
     * fine and coarse location are granted, with the built-in my-location button hidden; then the
     * journey load begins.
     */
    @Override
    public void onMapCreated(GoogleMap googleMap) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.getMapView().setMyLocationEnabled(true);
            map.getMapView().getUiSettings().setMyLocationButtonEnabled(false);
            map.getMapView().getUiSettings().setCompassEnabled(true);
        }
        start();
    }


    /**
     * Loads the journey and needs the map view, which is why it runs from onMapCreated. On a
     * non-empty result it stops any retry timer, takes the first journey, sets route ends and
     * steps, redraws the route and builds the other users. An empty list or a network failure
     * starts the 15-second retry timer instead. With no journey id nothing is requested and no
     * retry is scheduled.
     */
    private void start() {
        if (userJourneyId != null) {
            Callback<UserJourneys> callbackRideSharing = new Callback<UserJourneys>() {
                @Override
                public void success(UserJourneys journeys, Response response) {
                    if (!journeys.getUserjourneys().isEmpty()) {
                        stopTimerOnStart();
                        userJourney = journeys.getUserjourneys().get(0);
                        journeyNavigation.setFrom(userJourney.getFrom());
                        journeyNavigation.setTo(userJourney.getTo());
                        updateTitle(userJourney);
                        journeyNavigation.setSteps(userJourney.getSteps());
                        journeyNavigation.update(map.getMapView());
                        fetchUsers();
                    } else {
                        Crashlytics.log("Expecting at least one user journey to navigate");
                        refreshTimerOnStart();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Crashlytics.logException(error);
                    Logger.printWarning("Failed to retrieve journeys ride sharing");
                    Tools.toast(MapNavigationActivity.this, getString(R.string.impossible_toload_userjourney));
                    refreshTimerOnStart();
                }
            };
            // Set before the request so UsersNavigation already has the map when fetchUsers runs
            // in the callback.
            users.setMapView(map.getMapView());
            Contents.get().getInstantService().getUserJourneys(userJourneyId, callbackRideSharing);
        }
    }

    /**
     * Replaces the title with the journey's formatted arrival time only when showing the ETA is
     * enabled.
     */
    private void updateTitle(UserJourney userJourney) {
        if (Parameters.isShowingETA(this)) {
            setTitle(getString(R.string.map_navigation_title, userJourney.getArrivalTimeFormatted()));
        }
    }

    /**
     * Schedules start() at once and then every 15 seconds on a Timer thread. While a timer exists,
     * further failures add no timer; each run of start() sends a new request, and the first
     * non-empty result cancels the timer.
     */
    private void refreshTimerOnStart() {
        if (timerRefreshOnStart == null) {
            timerRefreshOnStart = new Timer();
            timerRefreshTaskOnStart = new TimerTask() {
                @Override
                public void run() {
                    start();
                }
            };
            timerRefreshOnStart.schedule(timerRefreshTaskOnStart, 0, PERIOD_REFRESH_USERJOURNEY_ONSTART);
        }
    }

    /**
     * Cancels and clears the timer so a later failure can create a new one. Called on success and
     * from onPause, onStop and onDestroy.
     */
    private void stopTimerOnStart() {
        if (timerRefreshOnStart != null) {
            timerRefreshOnStart.cancel();
            timerRefreshOnStart = null;
        }
    }

    @Override
    public void onPause() {
        stopTimerOnStart();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Refetches the journey after map setup and applies it with doUpdate. Results are dropped
     * while the activity is finishing or when the list is empty, and a failure is only logged,
     * with no retry.
     */
    private void fetchUserJourneyAndUpdate() {
        Callback<UserJourneys> callbackRideSharing = new Callback<UserJourneys>() {
            @Override
            public void success(UserJourneys journeys, Response response) {
                if (!MapNavigationActivity.this.isFinishing() && !journeys.getUserjourneys().isEmpty()) {
                    userJourney = journeys.getUserjourneys().get(0);
                    doUpdate();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.printWarning("Failed to retrieve journeys ride sharing");
            }
        };
        Contents.get().getInstantService().getUserJourneys(userJourneyId, callbackRideSharing);
    }

    /**
     * Applies userJourney in order: ETA title, new route steps, route redraw, then the other
     * users' request states. userJourney must already be set.
     */
    private void doUpdate() {
        updateTitle(userJourney);
        journeyNavigation.setSteps(userJourney.getSteps());
        journeyNavigation.update(map.getMapView());
        updateOtherUsers();
    }

    /**
     * Only fine location is requested, so only the first result is checked. Granting starts the
     * tracking service and turns on the location layer and its button if the map already exists;
     * denial, or an empty result array from a cancelled request, closes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ACCESS_FINE_LOCATION_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createService();
                    if (map != null && map.getMapView() != null) {
                        if (checkLocationPermission()) {
                            map.getMapView().setMyLocationEnabled(true);
                        }
                        map.getMapView().getUiSettings().setMyLocationButtonEnabled(true);
                        map.getMapView().getUiSettings().setCompassEnabled(true);
                    }
                } else {
                    finish();
                }
        }
    }

    /**
     * True when either fine or coarse location is granted, unlike onMapCreated, which needs both.
     */
    private boolean checkLocationPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the driver label only for the exact type DRIVER; any other type gets the passenger
     * label.
     */
    @NonNull
    private String getTitleMapNavigation() {
        return rideSharingType.equals("DRIVER") ? getResources().getString(R.string.ridesharing_driver) : getResources().getString(R.string.ridesharing_passenger);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.stop_guidance, menu);
        return true;
    }

    /**
     * Starts TrackingService with this journey's id and type, except when plain guidance is active
     * outside ride-sharing mode, where no service is started here.
     */
    private void createService() {
        if (!Parameters.isGuidanceActive(this) || Parameters.isRidesharingMode(this)) {
            Intent intentTracking = new Intent(this, TrackingService.class);
            intentTracking.putExtra(INTENT_ID_JOURNEY, userJourneyId);
            intentTracking.putExtra(INTENT_RIDESHARING_TYPE, rideSharingType);
            startService(intentTracking);
        }
    }

    /**
     * Sets the static navigating flag. In ride-sharing mode both receivers are registered for the
     * same set of actions; each old one is unregistered first, because the tracking receiver
     * survives onStop and would otherwise be registered twice when the activity returns.
     */
    @Override
    protected void onStart() {
        super.onStart();
        navigating = true;
        if (Parameters.isRidesharingMode(this)) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("USER_LOCATION");
            intentFilter.addAction("stop_guidance");
            intentFilter.addAction(GcmMessageType.NEWREQUEST.getType());
            intentFilter.addAction(GcmMessageType.DRIVERSTARTED.getType());
            intentFilter.addAction(GcmMessageType.PASSENGERSTARTED.getType());
            intentFilter.addAction(GcmMessageType.UPDATEPOSITION.getType());
            intentFilter.addAction(GcmMessageType.NEWJOURNEY.getType());
            removeTrackingReceiver();
            trackingReceiver = new UserUpdateReceiver();
            registerReceiver(trackingReceiver, intentFilter);

            removeDynamicRideReceiver();
            dynamicRideShareReceiver = new DynamicRideShareReceiver(this);
            registerReceiver(dynamicRideShareReceiver, intentFilter);
        }
        if (Parameters.isGuidanceActive(getApplicationContext())) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(GcmMessageType.INCAR.getType());
        }
    }

    /**
     * Stops the retry timer and the dynamic ride-share receiver, but leaves the tracking receiver
     * registered until onDestroy, back, or the next onStart replaces it, so its broadcasts still
     * arrive while stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        clearOtherUsers();

        navigating = false;
        removeDynamicRideReceiver();
        stopTimerOnStart();
    }

    private void clearOtherUsers() {
    }

    /**
     * Stops gcmFix, unregisters from EventBus so no onEvent call reaches a destroyed activity,
     * cancels the retry timer and finally drops the tracking receiver.
     */
    @Override
    protected void onDestroy() {
        gcmFix.stop();

        bus.unregister(this);
        stopTimerOnStart();
        super.onDestroy();
        removeTrackingReceiver();
    }

    /**
     * Both remove methods clear the field after unregistering, so a second call, as with
     * onBackPressed followed by onStop or onDestroy, does not unregister the same receiver twice,
     * which Android rejects with an exception.
     */
    private void removeDynamicRideReceiver() {
        if (dynamicRideShareReceiver != null) {
            unregisterReceiver(dynamicRideShareReceiver);
            dynamicRideShareReceiver = null;
        }
    }

    private void removeTrackingReceiver() {
        if (trackingReceiver != null) {
            unregisterReceiver(trackingReceiver);
            trackingReceiver = null;
        }
    }

    /**
     * Drops both receivers before leaving and returns RESULT_OK to the caller.
     */
    @Override
    public void onBackPressed() {
        removeDynamicRideReceiver();
        removeTrackingReceiver();
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Builds the other-user list from the journey's requests and feeds the same list to
     * UsersNavigation and a new pager adapter. Each fragment gets a zoom-area click that selects
     * and centers its own index, captured in a final copy of the loop counter. When the journey
     * has no requests the pager is left untouched, yet markers and camera are still refreshed.
     */
    private void fetchUsers() {
        if (userJourney != null && !userJourney.getRequests().isEmpty()) {
            List<Request> requests = userJourney.getRequests();
            ArrayList<UserNavigation> otherUsers = new ArrayList<>();
            for (Request request : requests) {
                // Only accepted, unfinished requests become users: with three requests of which
                // two are accepted and open, the pager gets two pages and starts on the first.
                if (request.notFinished() && request.isAccepted()) {
                    UserNavigation otherUser = UserNavigation.createFromRequest(this, userJourney, request);
                    otherUsers.add(otherUser);
                }
            }
            users.setOtherUsers(userJourney, otherUsers);
            usersPagerAdapter = new UserNavigationPagerAdapter(getSupportFragmentManager(), otherUsers, rideSharingType);
            usersViewPager.setAdapter(usersPagerAdapter);
            if (usersPagerAdapter.getCount() > 0) {
                usersViewPager.setCurrentItem(0);
                for (int i = 0; i < usersPagerAdapter.getCount(); i++) {
                    final int index = i;
                    Fragment fragment = usersPagerAdapter.getItem(i);
                    if (fragment != null && fragment instanceof UserNavigationFragment) {
                        ((UserNavigationFragment) fragment).setListenerForZoomArea(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pagerPosition = index;
                                users.centerWithCurrentUser(index);
                            }
                        });
                    }
                }
            }
            bottomPanelDisplay();
        }
        updateDrawingStateMapCamera();
    }

    /**
     * Refreshes request states inside UsersNavigation and copies its other-user list back into the
     * pager adapter; the cast requires that list to be an ArrayList at run time. Nothing happens
     * when the journey has no requests.
     */
    private void updateOtherUsers() {
        if (userJourney != null && !userJourney.getRequests().isEmpty()) {
            List<Request> requests = userJourney.getRequests();
            users.updateRequests(requests);
            if (usersPagerAdapter != null) {
                usersPagerAdapter.setUsers((ArrayList<UserNavigation>) users.getOtherUsers());
                usersPagerAdapter.notifyDataSetChanged();
            }
            bottomPanelDisplay();
            updateDrawingStateMapCamera();
        }
    }

    /**
     * Runs only once the map view exists; attaches this activity as marker click listener and asks
     * UsersNavigation to redraw markers and move the camera.
     */
    private void updateDrawingStateMapCamera() {
        if (map.getMapView() != null) {
            map.getMapView().setOnMarkerClickListener(this);
            users.invalidateMarkersAndCamera();
        }
    }

    /**
     * Stop guidance asks for confirmation first; the home arrow behaves like back, dropping the
     * receivers and returning RESULT_OK.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int itemId = item.getItemId();
        if (itemId == R.id.stop_guidance) {
            confirmStopGuidance();
        } else if (itemId == android.R.id.home) {
            onBackPressed();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Only the positive button stops guidance; cancel just closes the dialog.
     */
    private void confirmStopGuidance() {
        AlertDialog.Builder confirmationDialog = new AlertDialog.Builder(this);
        confirmationDialog.setTitle(ISApp.getAppContext().getResources().getString(R.string.quitride))
                .setMessage(ISApp.getAppContext().getResources().getString(R.string.quitridemessage))
                .setPositiveButton(R.string.confirm_stop_guidance_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        stopGuidance();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        confirmationDialog.show();
    }

    /**
     * Ends guidance for the users, stops TrackingService and sends a navigation-quit tag with the
     * user manager's current user id and the journey id. The activity stays open; it closes only
     * on a stop_guidance broadcast, back, or denied permission.
     */
    private void stopGuidance() {
        users.stopGuidance();
        serviceStopped();
        ISApp.getFirebaseTagManager().tagNavigationQuit(String.valueOf(Contents.get().getUserManager().getUser().getId()), userJourneyId);
    }

    /**
     * Handles the broadcasts registered in onStart; filter actions with no matching case are
     * ignored here.
     */
    private class UserUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "USER_LOCATION":
                    // The location extra updates the current user; the same intent may also carry
                    // the whole journey as JSON, which replaces userJourney and triggers doUpdate.
                    // A parse failure is logged and the previous journey kept.
                    Location userLocation = intent.getExtras().getParcelable("location");
                    if (userLocation != null) {
                        users.updateCurrentLocation(userLocation);
                    }
                    if (intent.getExtras().containsKey("userjourney")) {
                        String userJourneyAsString = intent.getExtras().getString("userjourney");
                        try {
                            userJourney = JsonMapper.INSTANCE.mapper().readValue(userJourneyAsString, UserJourney.class);
                            doUpdate();
                        } catch (IOException e) {
                            Logger.printWarning("Failed to read user journey from new user location intent", e);
                        }
                    }
                    break;
                case "UPDATEPOSITION":
                    String otherUserJourneyId;
                    try {
                        // The whole intent goes to UsersNavigation with the sender's journey id,
                        // then this user's journey is refetched so request states follow. Any
                        // exception, for example from missing extras, is logged to Crashlytics
                        // instead of leaving the receiver.
                        otherUserJourneyId = intent.getExtras().getString("userjourneyid");
                        users.updateOtherUserLocation(intent, otherUserJourneyId);
                        fetchUserJourneyAndUpdate();
                    } catch (Exception pxe) {
                        Crashlytics.logException(pxe);
                        Logger.printWarning("Could not read other user position : " + pxe.getMessage());
                    }
                    break;
                case "stop_guidance":
                    finish();
                    break;
                // Both start notices show the other user's alias in the message bar and play the
                // notification sound.
                case "PASSENGERSTARTED":
                    String messagePassenger = String.format(getResources().getString(R.string.passenger_started_notification), intent.getExtras().getString("useralias"));
                    messageBar.show(messagePassenger);
                    playDefaultRingtone();
                    break;
                case "DRIVERSTARTED":
                    String messageDriver = getResources().getString(R.string.driver_started_journey_notification, intent.getExtras().getString("useralias"));
                    messageBar.show(messageDriver);
                    playDefaultRingtone();
                    break;
            }
        }
    }

    /**
     * Public entry that reruns the full initial load, including handing over the map view and
     * rebuilding the other users.
     */
    public void updateRoute() {
        start();
    }


    /**
     * Returning false keeps the map's default marker behaviour, centering on the marker and
     * opening its info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * The map fragment's center action does the same as the recenter button.
     */
    @Override
    public void onCenterActionClick() {
        journeyNavigation.updateMapCamera(map.getMapView());
    }

    /**
     * EventBus delivers this after a ride-sharing request action succeeds, since the activity
     * registers in onCreate. PICKUP refetches the journey. COMPLETE removes the pair of journeys
     * from UsersNavigation; if that ends the ride, guidance stops, otherwise the pager, panel and
     * markers are refreshed and the map centers on the user of the current page.
     */
    public void onEvent(RideSharingRequestActionSuccess event) {
        switch (event.getActionRequest()) {
            case "PICKUP":
                fetchUserJourneyAndUpdate();
                break;
            case "COMPLETE":
                users.removeUserNavigation(event.getFromUserJourneyId(), event.getToUserJourneyId());
                if (users.rideFinished()) {
                    stopGuidance();
                } else {
                    usersPagerAdapter.setUsers((ArrayList<UserNavigation>) users.getOtherUsers());
                    usersPagerAdapter.notifyDataSetChanged();
                    bottomPanelDisplay();
                    updateDrawingStateMapCamera();
                    users.centerWithCurrentUser(usersViewPager.getCurrentItem());
                }
                break;
        }
    }

    private void serviceStopped() {
        stopService(new Intent(this, TrackingService.class));
    }

    /**
     * The feedback request code stops the tracking service and is not forwarded; every other
     * result goes to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FEEDBACK_FORM_ACTIVITY_RESULT) {
            serviceStopped();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
