package com.is.android.views.aroundme;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.model.AroundPoints;
import com.is.android.tools.Tools;
import com.is.android.utils.PermissionsUtils;

/**
 * Hosts a map and a list child fragment and forwards every AroundMeView call to both. The
 * presenter fetches points only once a location has been stored in Contents.
 */
public class AroundMeFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, AroundMeView {

    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    private boolean requestingLocationUpdates = true;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationManager locationManager;
    private Location lastKnownLocation;
    private final int REQUEST_CODE_LOCATION_PERMISSIONS = 200;
    private final int REQUEST_PERMISSION_SETTING = 125;

    private AroundMePresenter aroundMePresenter = new AroundMePresenter();

    private AroundMeListFragment aroundMeListFragment;
    private AroundMeMapFragment aroundMeMapFragment;

    private String rationalePermissionMessage;
    private String rationaleAppSettingsMessage;

    /**
     * Create the View and load the rationale messages
     * @return The View
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.aroundme_v2_fragment, container, false);

        // The rationale strings are read here so they are ready before onViewCreated runs the
        // permission check.
        rationalePermissionMessage = getString(R.string.request_location_permission_message);
        rationaleAppSettingsMessage = getString(R.string.trip_results_request_location_settings);

        return rootView;
    }

    /**
     * Initiate fragments, create the GoogleApiClient, create the LocationRequest and check the Permissions and Location Settings
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both children are committed with commitNow so they exist before the presenter can call
        // back. The view methods below dereference both fields without null checks.
        initList();

        initMap();

        buildGoogleApiClient();
        createLocationRequest();
        buildLocationSettingsRequest();

        // Attach before the permission check, because aroundMePresenter.onStart() calls straight
        // back into this view.
        aroundMePresenter.attachView(this);

        checkPermissionsAndLocationsSettings();
    }

    private void initMap() {
        aroundMeMapFragment = AroundMeMapFragment.newInstance();
        getChildFragmentManager().beginTransaction().add(R.id.arround_me_map_fragment_container, aroundMeMapFragment).commitNow();
    }

    private void initList() {
        aroundMeListFragment = AroundMeListFragment.newInstance();
        getChildFragmentManager().beginTransaction().add(R.id.arround_me_list_fragment_container, aroundMeListFragment).commitNow();
    }

    //Build GoogleAPIClient
    protected synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
    }

    //Create LocationRequest for location updates
    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        // Interval is 2 * 60 * 1000 = 120000 ms (two minutes); the fastest interval is 10 * 1000 =
        // 10000 ms.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Sets the desired interval for active location updates. This interval is inexact.
        //You may not receive updates at all if no location sources are available, or
        //you may receive them slower than requested. You may also receive updates faster than requested if other applications are requesting location at a faster interval.
        locationRequest.setInterval(2 * 60 * 1000);
        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        locationRequest.setFastestInterval(10 * 1000);
    }

    //Create the locationSettingsRequest for location settings
    protected void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        // setAlwaysShow(true) asks Play services to show the settings dialog without a "never"
        // choice.
        builder.setAlwaysShow(true);
        locationSettingsRequest = builder.build();
    }

    /**
     * Starts the presenter only when fine location is already granted. Otherwise the permission
     * flow runs, and a grant re-enters here from onRequestPermissionsResult.
     */
    private void checkPermissionsAndLocationsSettings() {
        // Check for the builtin permission
        if (checkPermissions()) {
            aroundMePresenter.onStart();
        }
    }

    //Check if the app has permission to access the location or not
    private boolean checkPermissions() {
        // Only ACCESS_FINE_LOCATION counts here, whereas isLocationPermissionMissing() also accepts coarse.
        int permissionState = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);

        boolean hasPermission = false;
        // If a permission has not been granted, request it.
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            // Permission not granted.
            // Should we show an explanation?
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Request code 15 must match the case in onRequestPermissionsResult. The dialog's
                // click listener only shows a toast.
                PermissionsUtils.showRationale(getContext(), Manifest.permission.ACCESS_FINE_LOCATION, 15, rationalePermissionMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tools.toast(getActivity(), getString(R.string.error_retreive_location));
                    }
                });
            } else {
                // no explanation needed, just request
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 15);
            }
        } else {
            // Permission granted
            hasPermission = true;
        }
        // False whenever a dialog or request was started; the real answer arrives later in
        // onRequestPermissionsResult.
        return hasPermission;
    }

    @Override
    public void showAroundMePoints(AroundPoints aroundPoints) {
        aroundMeMapFragment.showAroundMePoints(aroundPoints);
        aroundMeListFragment.showAroundMePoints(aroundPoints);
    }

    @Override
    public void notInBounds() {
        aroundMeMapFragment.notInBounds();
        aroundMeListFragment.notInBounds();
    }

    @Override
    public void showLoading() {
        aroundMeMapFragment.showLoading();
        aroundMeListFragment.showLoading();
    }

    @Override
    public void showError() {
        aroundMeMapFragment.showError();
        aroundMeListFragment.showError();
    }

    /**
     * Location updates start on connect; points are loaded from the permission check, from
     * startLocationUpdates and from onLocationChanged.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects after a suspension; the null check covers a call before buildGoogleApiClient.
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onStart() {
        super.onStart();
        googleApiClient.connect();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates resume only while the flag is set. It starts true and the requestLocationUpdates
        // result callback also sets it to true.
        if (googleApiClient.isConnected() && requestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing updates needs a connected client.
        if (googleApiClient.isConnected()) {
            stopLocationUpdates();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with connect() in onStart.
        googleApiClient.disconnect();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null fixes are ignored. The first fix is stored in Contents, which the presenter reads,
        // the points are refreshed, and updates are stopped.
        if (location != null) {
            this.lastKnownLocation = location;
            Contents.get().setLocation(location);

            aroundMePresenter.onStart();
            stopLocationUpdates();
        }
    }

    private void startLocationUpdates() {
        // isLocationPermissionMissing() is true when neither fine nor coarse location is granted, so this
        // returns early in that case.
        if (isLocationPermissionMissing()) {
            return;
        }

        // Does nothing unless requestingLocationUpdates is already true. With a disconnected
        // client it only starts connecting.
        if (requestingLocationUpdates) {
            if (!googleApiClient.isConnected()) {
                googleApiClient.connect();

            } else {
                if (lastKnownLocation != null) {
                    aroundMePresenter.onStart();
                }

                // With both a cached location and a fresh last location, the presenter runs twice.
                if (getLastKnownLocation()) {
                    aroundMePresenter.onStart();

                } else {
                    // With GPS off only a toast is shown. Otherwise the last location is tried
                    // once more.
                    boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                    if (!isGpsEnabled) {
                        Tools.toast(getActivity(), getString(R.string.gps_not_enabled));

                    } else if (getLastKnownLocation()) {
                        aroundMePresenter.onStart();

                    } else {
                        Tools.toast(getActivity(), getString(R.string.error_retreive_location));
                    }
                }

                // Updates are requested whether or not a location was found. The flag becomes true
                // when any result arrives, whatever its status.
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        googleApiClient, locationRequest, this).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        requestingLocationUpdates = true;
                    }
                });
            }
        }
    }

    protected void stopLocationUpdates() {
        // The flag is cleared when the removal result arrives, regardless of status. This is also
        // called from onLocationChanged after the first fix.
        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
                requestingLocationUpdates = false;
            }
        });
    }

    /**
     * Tries the fused provider, then LocationManager's best provider. On success the location is
     * stored here and in Contents. Returns false with no permission or no location.
     */
    private boolean getLastKnownLocation() {
        boolean retour = false;

        if (!isLocationPermissionMissing()) {
            Location location = null;

            try {
                location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            } catch (Exception e) {
                // Failures of the fused call are logged, and the LocationManager fallback below is
                // tried.
                Crashlytics.logException(e);
            }

            if (location == null) {
                try {
                    // false lets getBestProvider pick disabled providers too. getLastKnownLocation
                    // throws IllegalArgumentException for a null provider name.
                    location = locationManager.getLastKnownLocation(locationManager.getBestProvider(new Criteria(), false));
                } catch (IllegalArgumentException e) {
                    Crashlytics.logException(e);
                }
            }

            if (location != null) {
                this.lastKnownLocation = location;
                Contents.get().setLocation(lastKnownLocation);

                retour = true;

            } else {
                retour = false;
            }
        }
        return retour;
    }

    private boolean isLocationPermissionMissing() {
        // True means missing permission: neither ACCESS_FINE_LOCATION nor ACCESS_COARSE_LOCATION
        // is granted.
        return ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Case 15 matches the code used by checkPermissions() and its rationale dialog. On a
        // grant, checkPermissionsAndLocationsSettings re-checks and starts the presenter.
        switch (requestCode) {
            //The requestCode corresponding to your request, specified when requesting the permission
            case 15: {

                // Check whether user a has granted a location permission
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Request location updates or do location related task
                    checkPermissionsAndLocationsSettings();

                } else {
                    //If an accurate location is required to achieve your key tasks, you should notify and educate the user as to why the location permission is needed
                    boolean showRationale = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);

                    if (!showRationale) {//User has also checked the never show again checkbox and denied permission
                        PermissionsUtils.showRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, 16, rationaleAppSettingsMessage, true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Tools.toast(getActivity(), getString(R.string.error_retreive_location));
                            }
                        });

                        //Permission has been denied to explain its need
                    } else if (permissions.length > 0 && Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0])) {
                        PermissionsUtils.showRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, 15, rationalePermissionMessage, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Tools.toast(getActivity(), getString(R.string.error_retreive_location));
                            }
                        });

                        //Other denied permissions
                    } else {
                        Tools.toast(getActivity(), getString(R.string.error_retreive_location));
                    }
                }
            }
            break;
            default:
                // Any other request code is left to Fragment's default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
