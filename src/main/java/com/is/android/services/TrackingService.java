/*
 * Runs as a started service that reports the device's position for one ride-sharing user journey
 * to the server and rebroadcasts it for the UI. onStartCommand records the journey id and type,
 * builds a fused-location client once, posts an ongoing notification, registers a receiver for
 * other users' positions and starts a timer. Each fix from onLocationChanged and each timer tick
 * go through updateRideWithLastLocation, which calls updateRide on a new thread and broadcasts
 * USER_LOCATION. The status sent moves from "0" to "1" after the first post, and endRide sends "2"
 * and broadcasts STOP_GUIDANCE. onDestroy cancels the timer, notification, receiver and location
 * updates before ending the ride.
 */
package com.is.android.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.enumeration.GcmMessageType;
import com.is.android.enumeration.JsonMapper;
import com.is.android.model.ridesharing.userjourney.UserJourney;
import com.is.android.utils.Logger;
import com.is.android.views.userjourneys.navigation.MapNavigationActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.RetrofitError;

/**
 * Acts as its own location and Play services connection listener, so the client built in
 * createLocationProvider reports back to onConnected and onLocationChanged here.
 */
public class TrackingService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    public static final String DRIVERSTARTED = "DRIVERSTARTED";
    public static final String PASSENGERSTARTED = "PASSENGERSTARTED";
    /**
     * Matched against the broadcast action in NotificationUserLocation.
     */
    public static final String UPDATE_POSITION = "UPDATEPOSITION";

    /**
     * Action set on the notification's quit button intent; onStartCommand treats it as a request
     * to end the ride and stop.
     */
    public static final String ACTION_STOP = "stop";

    /**
     * Extra keys: INTENT_UJ carries the updated journey as JSON in USER_LOCATION broadcasts and
     * INTENT_LOCATION the Location itself; the id and type keys are read from the start intent and
     * copied into the navigation intent.
     */
    public static final String INTENT_UJ = "userjourney";
    public static final String INTENT_RIDESHARING_TYPE = "ridesharingtype";
    public static final String INTENT_ID_JOURNEY = "journeyid";
    public static final String INTENT_LOCATION = "location";

    /**
     * Broadcast actions sent by this service: USER_LOCATION after every position post,
     * STOP_GUIDANCE once per ride from endRide.
     */
    public static final String USER_LOCATION = "USER_LOCATION";
    public static final String STOP_GUIDANCE = "stop_guidance";

    /**
     * The same id is used to post and to cancel, so a restart replaces the existing notification
     * rather than adding a second one.
     */
    public static final int NOTIFICATION_ID = 999;
    private NotificationManager mNotificationManager;

    private Timer timerRefreshOnNav;
    private TimerTask timerRefreshTaskOnNav;
    /**
     * Guards the two timer fields, which onStartCommand, onLocationChanged and onDestroy replace
     * or cancel.
     */
    private final Object lock = new Object();

    @Retention(RetentionPolicy.SOURCE)
    public @interface TrackingAction {
    }

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;


    /**
     * Fastest automatic location update frequency in ms
     */
    public static final int FAST_LOCATION_FREQUENCY_FIVE_SEC = 5000;

    /**
     * Automatic location update frequency in ms
     */
    public static final int LOCATION_FREQUENCY_THIRTY_SEC = 30000;

    /**
     * Smallest displacement in meters between location updates
     */
    public static final int SMALLEST_METERS = 10;

    /**
     * Automatic location update period in ms
     */
    public static final int AUTOMATIC_LOCATION_UPDATE_PERIOD = 30000;
    /**
     * Status sent with each position: "0" until the first post thread finishes, "1" afterwards.
     * endRide passes "2" directly without touching this field, and a new start does not reset it.
     */
    private String journeyStatus = "0";
    private String userJourneyId;
    private String ridesharingType;
    /**
     * Most recent fix; timer ticks resend it and endRide sends it with status "2". While it is
     * still null, both skip the server call.
     */
    private Location lastKnownLocation;
    /**
     * Makes endRide act once per ride; reset to false on each start.
     */
    private boolean rideEnded;
    private NotificationUserLocation gcmReceiver;
    /**
     * Last position of each other user journey reported through the receiver, one entry per
     * journey id; replaced with an empty list on every start.
     */
    private List<NotifyLocation> notifyUsers;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so no binder is returned.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // in case of intent empty
        if (intent == null) {
            // A null intent means the system restarted the sticky service without the original
            // intent; there is no journey id to track, so nothing is done and no further restart
            // is asked for.
            return START_NOT_STICKY;
        }
        // in case the usager want to stop the service
        if (intent.getAction() != null && intent.getAction().equals(ACTION_STOP)) {
            // endRide starts the final status post here; when stopSelf leads to onDestroy, its
            // second call to endRide does nothing.
            endRide();
            stopSelf();
            return START_STICKY;
        }
        // in case we want to start the service to track the user
        Log.i("TrackingService", "TrackingService Started.");
        // The start intent must carry extras with the journey id and type; ridesharingType is
        // compared in createNotification, so it must not be null.
        userJourneyId = intent.getExtras().getString(INTENT_ID_JOURNEY);
        ridesharingType = intent.getExtras().getString(INTENT_RIDESHARING_TYPE);
        rideEnded = false;
        notifyUsers = new ArrayList<>();
        createLocationProvider();
        createNotification();
        // register service on gcm
        if (gcmReceiver != null) {
            // Without this, a repeated start would leave the previous receiver registered and the
            // same positions would be handled twice.
            this.unregisterReceiver(gcmReceiver);
        }
        gcmReceiver = new NotificationUserLocation();
        IntentFilter filter = new IntentFilter(GcmMessageType.UPDATEPOSITION.getType());
        this.registerReceiver(gcmReceiver, filter);
        synchronized (lock) {
            // Cancelling both old objects before creating new ones keeps one timer posting. Delay
            // 0 makes the first tick immediate, which posts nothing while lastKnownLocation is
            // still null; ticks then follow every 30 s.
            if (timerRefreshTaskOnNav != null) {
                timerRefreshTaskOnNav.cancel();
            }
            if (timerRefreshOnNav != null) {
                timerRefreshOnNav.cancel();
            }
            timerRefreshOnNav = new Timer();
            timerRefreshTaskOnNav = new TimerTask() {
                @Override
                public void run() {
                    updateRideWithLastLocation(lastKnownLocation);
                }
            };
            timerRefreshOnNav.schedule(timerRefreshTaskOnNav, 0, AUTOMATIC_LOCATION_UPDATE_PERIOD);
        }
        return START_STICKY;
    }

    private void createLocationProvider() {
        // in case already created
        if (mGoogleApiClient != null) {
            return;
        }
        // config
        mGoogleApiClient = new GoogleApiClient.Builder(ISApp.getAppContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // High-accuracy fixes about every 30 s, no faster than every 5 s, and only after moving at
        // least 10 m.
        mLocationRequest = new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(LOCATION_FREQUENCY_THIRTY_SEC)
                .setSmallestDisplacement(SMALLEST_METERS)
                .setFastestInterval(FAST_LOCATION_FREQUENCY_FIVE_SEC);
        // start
        mGoogleApiClient.connect();
        // connect() is asynchronous, so isConnected is usually false here and the request is then
        // made from onConnected.
        if (mGoogleApiClient.isConnected()) {
            requestLocationUpdates();
        }
    }

    private void requestLocationUpdates() {
        Logger.print("FUSED LOCATION - requestLocationUpdates");
        try {
            // If this throws, for example a SecurityException when location permission is missing,
            // no fixes arrive, lastKnownLocation stays null and timer ticks post nothing.
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
        } catch (SecurityException ex) {
            // ignored
        } catch (Exception ex) {
            // ignored
        }
    }

    @NonNull
    private Intent openMapNavigation() {
        // Carries the journey id and type so the activity can reopen the same ride.
        final Intent intent = new Intent(this, MapNavigationActivity.class);
        intent.putExtra(INTENT_ID_JOURNEY, userJourneyId);
        intent.putExtra(INTENT_RIDESHARING_TYPE, ridesharingType);
        return intent;
    }

    @Override
    public void onDestroy() {
        synchronized (lock) {
            if (timerRefreshTaskOnNav != null) {
                timerRefreshTaskOnNav.cancel();
                timerRefreshTaskOnNav = null;
            }
            if (timerRefreshOnNav != null) {
                timerRefreshOnNav.cancel();
                timerRefreshOnNav = null;
            }
        }
        // onTaskRemoved calls onDestroy directly, so this can run twice. The null checks make the
        // timer and receiver steps no-ops the second time, and endRide only acts once per ride.
        if (mNotificationManager == null) {
            // Fetched here when the service is destroyed before createNotification ever ran, such
            // as after a start with a null intent.
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        mNotificationManager.cancel(NOTIFICATION_ID);
        if (gcmReceiver != null) {
            this.unregisterReceiver(gcmReceiver);
            gcmReceiver = null;
        }
        // Location updates stop before endRide, so no new fix can replace lastKnownLocation while
        // the final post is under way.
        stopLocationUpdates();
        endRide();
        Log.i("TrackingService", "TrackingService Stopped.");
        super.onDestroy();
    }

    private void stopLocationUpdates() {
        // A client that is still connecting is disconnected as well, so it never requests updates.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
            // Cleared so the next start builds and connects a fresh client.
            mGoogleApiClient = null;
        }
    }

    //Location methods
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Called once the asynchronous connect from createLocationProvider completes, and again
        // after each reconnect.
        requestLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
        if (mGoogleApiClient != null) {
            // Reconnecting leads back to onConnected, which renews the update request.
            mGoogleApiClient.connect();
        }
    }

    /**
     * Each fix is posted at once, then the pending timer task is replaced by one that first runs
     * 30 s later, so resends only happen after 30 s without a new fix. For example, fixes at 0 s
     * and 12 s lead to the next timer resend at 42 s, not 30 s.
     */
    @Override
    public void onLocationChanged(Location location) {
        // the timer job
        updateRideWithLastLocation(location);
        // restart the periodic update delay
        synchronized (lock) {
            // Skipped when no timer is running, as after onDestroy, so a late fix does not restart
            // periodic posting.
            if (timerRefreshTaskOnNav != null) {
                timerRefreshTaskOnNav.cancel();
                timerRefreshTaskOnNav = new TimerTask() {
                    @Override
                    public void run() {
                        updateRideWithLastLocation(lastKnownLocation);
                    }
                };
                // The Timer object itself is reused; only its cancelled task is swapped.
                timerRefreshOnNav.schedule(timerRefreshTaskOnNav, TrackingService.AUTOMATIC_LOCATION_UPDATE_PERIOD, TrackingService.AUTOMATIC_LOCATION_UPDATE_PERIOD);
            }
        }

    }

    private void updateRideWithLastLocation(final Location location) {
        if (location != null) {
            // Stored before the thread starts, so timer ticks and endRide see this fix
            // immediately.
            lastKnownLocation = location;
            // The network call runs off the calling thread, which is the main thread for location
            // callbacks; each post gets its own thread, so slow posts can overlap.
            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    UserJourney updatedUJ = updateRide(location, journeyStatus, userJourneyId);
                    // broadcast for ui update
                    final Intent locationToSend = new Intent();
                    locationToSend.setAction(USER_LOCATION);
                    locationToSend.putExtra(INTENT_LOCATION, location);
                    // When the server call failed, the broadcast still goes out with the location
                    // alone and no INTENT_UJ extra.
                    if (updatedUJ != null) {
                        try {
                            locationToSend.putExtra(INTENT_UJ, JsonMapper.INSTANCE.mapper().writeValueAsString(updatedUJ));
                        } catch (JsonProcessingException e) {
                            Logger.printWarning("Failed to serialize user journey", e);
                        }
                    }
                    TrackingService.this.sendBroadcast(locationToSend);
                    // Set after the first post finishes, whether or not it succeeded, so later
                    // posts send "1".
                    journeyStatus = "1";
                }
            });
            thread.start();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Logger.print("FUSED LOCATION - onConnectionFailed ");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Runs the full cleanup when the app's task is removed.
        onDestroy();
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Sends one position to the server and returns the updated journey, or null when the Retrofit
     * call fails. It blocks on the network, so callers run it on a worker thread. The position
     * goes as "lat,lon", e.g. 48.85 and 2.35 become "48.85,2.35", together with accuracy, speed,
     * bearing and a time.
     */
    public static UserJourney updateRide(Location location, String journeyStatus, final String journeyId) {
        String utcTime = "";
        if (location != null) {
            // The fix's own timestamp is formatted in the device time zone as yyyy-MM-dd HH:mm:ss.
            long s = location.getTime();
            Date d = new Date();
            d.setTime(s);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            utcTime = sdf.format(d);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            utcTime = sdf.format(new Date());
        }
        UserJourney updatedUJ = null;
        try {
            updatedUJ = Contents.get().getInstantService().updateRide(journeyStatus, journeyId,
                    location.getLatitude() + "," + location.getLongitude(), location.getAccuracy(), location.getSpeed(), location.getBearing(), utcTime);
        } catch (RetrofitError e) {
            Logger.printWarning("UpdateRide FAILED ! Status : " + journeyStatus, e);
        }
        return updatedUJ;
    }

    /**
     * Sends status "2" with the last fix on a background thread, only if a fix exists.
     * STOP_GUIDANCE is always broadcast. Later calls for the same ride do nothing.
     */
    public void endRide() {
        if (rideEnded) {
            return;
        }
        // Set first, so even without a fix the ride counts as ended and STOP_GUIDANCE goes out
        // only once.
        rideEnded = true;
        if (lastKnownLocation != null) {
            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Reads lastKnownLocation when the thread runs, not when endRide was called.
                    updateRide(lastKnownLocation, "2", userJourneyId);
                }
            });
            thread.start();
        }
        sendIntentToEndNav();
    }

    private void sendIntentToEndNav() {
        final Intent stopGuidanceIntent = new Intent();
        stopGuidanceIntent.setAction(STOP_GUIDANCE);
        TrackingService.this.sendBroadcast(stopGuidanceIntent);
    }

    private void createNotification() {
        // Reassigned on each start; onDestroy cancels the notification through it.
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = R.drawable.notification_icon;
        if (ridesharingType.equals("PASSENGER")) {
            icon = R.drawable.notification_icon;
        }

        // The quit button sends ACTION_STOP back to onStartCommand, which ends the ride and stops
        // the service.
        Intent pauseIntent = new Intent(this, TrackingService.class).setAction(TrackingService.ACTION_STOP);
        PendingIntent pause = PendingIntent.getService(this, 0, pauseIntent, 0);

        // FLAG_UPDATE_CURRENT on the content intent replaces the extras of an existing
        // PendingIntent, so a click opens the journey of the latest start.
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(this.getString(R.string.tracking_ongoing_guidance))
                .addAction(R.drawable.ic_close, getString(R.string.tracking_quit_guidance), pause)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(icon)
                // Open map navigation when clicked.
                .setContentIntent(PendingIntent.getActivity(this, 0, openMapNavigation(), PendingIntent.FLAG_UPDATE_CURRENT));
        mNotificationManager.notify(NOTIFICATION_ID, mNotifyBuilder.build());
    }

    /**
     * Pairs another user journey's id with its last reported position.
     */
    class NotifyLocation {
        private Location location;
        private String userJourneyId;

        NotifyLocation(Location location, String userJourneyId) {
            this.location = location;
            this.userJourneyId = userJourneyId;
        }

        public Location getLocation() {
            return location;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        String getUserJourneyId() {
            return userJourneyId;
        }
    }

    /**
     * Scans the whole list even after a match; the receiver relies on it to keep one entry per id.
     */
    private boolean existsNotifyLocation(final String otherUserJourneyId) {
        boolean exists = false;
        for (NotifyLocation notify : notifyUsers) {
            if (notify.getUserJourneyId().equals(otherUserJourneyId)) {
                exists = true;
            }
        }
        return exists;
    }

    /**
     * Replaces the position of every entry with that id; the receiver only calls it after
     * existsNotifyLocation found one.
     */
    private void updateNotifyLocation(final String otherUserJourneyId, final Location lastOtherUserLocation) {
        for (NotifyLocation notify : notifyUsers) {
            if (notify.getUserJourneyId().equals(otherUserJourneyId)) {
                notify.setLocation(lastOtherUserLocation);
            }
        }
    }

    /**
     * Registered in onStartCommand and unregistered in onDestroy; it runs on the main thread,
     * which is also where notifyUsers is replaced.
     */
    private class NotificationUserLocation extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // Only this action is handled; any other action leaves the list unchanged.
                case UPDATE_POSITION:
                    try {
                        final String otherUserJourneyId = intent.getExtras().getString("userjourneyid");
                        // Built from string extras; a missing or non-numeric latitude or longitude
                        // throws, is caught below and leaves notifyUsers unchanged.
                        final Location lastOtherUserLocation = new Location("otherUserLocation");
                        lastOtherUserLocation.setLatitude(Double.parseDouble(intent.getStringExtra("userlat")));
                        lastOtherUserLocation.setLongitude(Double.parseDouble(intent.getStringExtra("userlon")));
                        // New journey ids are appended, known ones are updated in place.
                        if (!existsNotifyLocation(otherUserJourneyId)) {
                            notifyUsers.add(new NotifyLocation(lastOtherUserLocation, otherUserJourneyId));
                        } else {
                            updateNotifyLocation(otherUserJourneyId, lastOtherUserLocation);
                        }
                    } catch (Exception pxe) {
                        Logger.printWarning("Could not read other user position : " + pxe.getMessage());
                    }
                    break;
            }

        }
    }

}
