/*
 * Base activity that hosts a map fragment and shows the user's location layer when permission
 * allows. onCreate builds the map with its camera on the current network's position, and
 * onMapReady stores the map, enables zoom controls and tries to turn the location layer on.
 * onResume turns the layer on again and onPause turns it off, both only once the map exists.
 * Missing fine-location permission leads to a rationale or a direct request, refusals lead to
 * dialogs whose listener ends the activity, and a return from the settings request re-checks the
 * grant. Subclasses give the toolbar title and may move the camera with the goTo methods.
 */
package com.is.android.views.generic;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.location.LocationHelper;
import com.is.android.tools.Tools;
import com.is.android.utils.PermissionsUtils;

/**
 * Une classe Générique pour afficher une carte
 *
 */
public abstract class GenericMapActivity extends BaseActivity implements OnMapReadyCallback {
    public static long TIMEOUT_LOCATION = 10000;
    /**
     * Must be a compile-time constant because onRequestPermissionsResult uses it as a switch
     * label.
     */
    private final int mRequestCodePermission = 15;
    /**
     * Passed with the settings rationale after a permanent refusal and matched again in
     * onActivityResult.
     */
    private int mRequestCodeAppSetting = 16;
    private String mRationalePermission;
    protected GoogleMap googleMap;
    /**
     * When false, refreshUseLocation returns at once and the layer is never enabled from there.
     */
    private boolean useLocation = true;
    private boolean showUserLocationOnNextUpdate = true;
    private SupportMapFragment map;
    private int zoomLevel;

    private String mRationaleAppSetting;

    /**
     * Les informations de la position actuelle
     */
    private Location location = null;


    /**
     * Le {@link LocationHelper}
     */
    private LocationHelper locationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic_map_activity);

        // Read before buildGoogleMapOptions, since the initial camera uses this zoom.
        zoomLevel = getResources().getInteger(R.integer.map_default_zoom_level);


        Tools.configureToolbar(this, R.id.toolbar);
        setTitle(getTitleToolbar());

        // The options read the current network's position from Contents, so a network must be
        // loaded before this activity is created.
        GoogleMapOptions options = buildGoogleMapOptions();
        map = SupportMapFragment.newInstance(options);
        // onMapReady arrives later; until then googleMap is null and every map call in this class
        // is skipped.
        map.getMapAsync(this);
        getSupportFragmentManager().beginTransaction().add(R.id.generic_map, map).commit();
        // Kept in fields so the permission callbacks can show them later.
        mRationalePermission = getString(R.string.request_location_permission_message);
        mRationaleAppSetting = getString(R.string.request_permission_location_settings);

    }

    public void setShowUserLocationOnNextUpdate(boolean showUserLocationOnNextUpdate) {
        this.showUserLocationOnNextUpdate = showUserLocationOnNextUpdate;
    }

    protected GoogleMapOptions buildGoogleMapOptions() {
        return new GoogleMapOptions()
                .camera(CameraPosition.fromLatLngZoom(Contents.get().getNetwork().getPosition(), zoomLevel))
                .mapToolbarEnabled(false);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A SecurityException from enabling the layer is swallowed so resume completes without the
        // layer.
        try {
            refreshUseLocation();
        } catch (SecurityException e) {

        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Same as in onResume: a SecurityException only leaves the layer as it was.
            pauseUseLocation();
        } catch (SecurityException e) {

        }

    }

    public abstract String getTitleToolbar();

    /**
     * @return La {@link GoogleMap} affichée
     */
    public GoogleMap getMapView() {
        return googleMap;
    }

    /**
     * @return Si l'utilisateur doit afficher sa localisation ou pas
     */
    public boolean useLocation() {
        return useLocation;
    }

    /**
     * Always true here; a subclass can override it to keep the location layer off.
     */
    public boolean showUserLocation() {
        return true;
    }

    /**
     * @param usePosition Si l'utilisateur doit afficher sa localisation ou pas
     */
    public void setUseLocation(boolean usePosition) {
        this.useLocation = usePosition;
    }

    /**
     * The annotation only informs lint; the body checks permissions itself before touching the
     * layer.
     */
    @RequiresPermission(anyOf = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    private void refreshUseLocation() {
        if (!useLocation()) {
            return;
        }
        // This does nothing until the map is ready; onMapReady calls it again once the map
        // loads, so the location layer appears then.
        if (showUserLocation() && googleMap != null) {
            // checkPermissions may open a dialog and returns false meanwhile; the answer arrives
            // in onRequestPermissionsResult.
            if (checkPermissions()) {
                if (checkLocationPermission()) {
                    googleMap.setMyLocationEnabled(true);

                }

            }
        }
    }

    /**
     * Looks at fine location only; when it is missing, shows a rationale if the system advises
     * one, otherwise requests it directly, and returns false in both cases.
     */
    private boolean checkPermissions() {
        boolean result = false;
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                PermissionsUtils.showRationale(this, Manifest.permission.ACCESS_FINE_LOCATION, mRequestCodePermission, mRationalePermission,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The listener given to the rationale ends the activity whenever
                                // it is called.
                                finish();
                            }
                        });

            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, mRequestCodePermission);


            }
        } else {
            result = true;
        }
        return result;
    }


    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // Only the first grant result is read, matching the single permission asked for in
            // checkPermissions.
            case mRequestCodePermission: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (googleMap != null && checkLocationPermission()) {
                        googleMap.setMyLocationEnabled(true);

                    }

                } else {
                    // Worked case: after a plain denial the system still advises a rationale, so
                    // this is false and the normal rationale shows again; after a denial with
                    // "don't ask again" it is true.
                    boolean never = !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
                    if (never) {
                        // Refus définitif : proposer d'ouvrir les paramètres de l'application
                        PermissionsUtils.showRationale(this, Manifest.permission.ACCESS_FINE_LOCATION
                                , mRequestCodeAppSetting, mRationaleAppSetting, true, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                    } else {
                        // An empty permissions array is treated as a fine-location denial; a
                        // result for any other permission just ends the activity.
                        if (permissions.length == 0 || Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0])) {
                            PermissionsUtils.showRationale(this, Manifest.permission.ACCESS_FINE_LOCATION
                                    , mRequestCodePermission, mRationalePermission, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });

                        } else {
                            finish();
                        }
                    }
                }
                return;
            }

            // Request codes this class did not issue go to the superclass.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }


    }


    /**
     * Either fine or coarse counts, so a coarse-only grant still enables the layer even though
     * checkPermissions asks for fine.
     */
    private boolean checkLocationPermission() {
        boolean result = false;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            result = true;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Back from the settings request only a fine-location grant turns the layer on, unlike
        // checkLocationPermission.
        if (requestCode == mRequestCodeAppSetting) {
            int permissionCheck = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED && googleMap != null) {
                googleMap.setMyLocationEnabled(true);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pause l'usage de sa position géographique
     *
     */
    private void pauseUseLocation() {
        if (useLocation()) {
        }
        // Unlike refreshUseLocation this ignores the useLocation flag, so the layer is turned off
        // on pause whatever that flag says.
        if (showUserLocation() && googleMap != null) {
            if (checkLocationPermission()) {
                googleMap.setMyLocationEnabled(false);
            }

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;

    }

    /**
     * location must be non-null; only latitude and longitude are copied.
     */
    public LatLng getLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }


    public Location getLocation() {
        return location;
    }

    public void goToLocation(Location location, int zoomLevel) {
        LatLng locationLatLng = getLatLng(location);
        goToLatLngPosition(locationLatLng, zoomLevel);
    }

    /**
     * Anime la caméra vers la position donnée avec le niveau de zoom donné
     *
     * @param position  La position où il faut se déplacer
     * @param zoomLevel Le niveau de zoom à appliquer
     */
    public void goToLatLngPosition(LatLng position, int zoomLevel) {
        // Calls made before onMapReady are dropped, not queued.
        if (googleMap != null) {
            CameraUpdate center =
                    CameraUpdateFactory.newLatLngZoom(position, zoomLevel);
            googleMap.animateCamera(center);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.googleMap = googleMap;

        // Controls and the location layer are applied here because onResume may have run before
        // the map existed.
        if (this.googleMap != null) {
            this.googleMap.getUiSettings()
                    .setZoomControlsEnabled(true);
            try {
                refreshUseLocation();
            } catch (SecurityException e) {

            }
        }

    }


}
