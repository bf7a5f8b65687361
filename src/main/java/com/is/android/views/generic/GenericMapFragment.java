/*
 * Hosts a Google map inside a child SupportMapFragment, with buttons to switch between satellite
 * and normal map types, center on the current location, or report a center action to a listener.
 * Configuration set before the view is created (zoom, initial bounds, lite mode, pinch zoom,
 * creation callback) is read when the map options are built and when the map becomes ready.
 * onMapReady stores the GoogleMap, and every camera, overlay and location method does nothing or
 * depends on it afterwards. The root view is wrapped in a touch-intercepting frame so that any
 * finger press marks the next camera change as manual.
 */
package com.is.android.views.generic;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.callbacks.MapViewCreatedListener;
import com.is.android.components.overlay.MapOverlay;
import com.is.android.tools.MapTools;
import com.is.android.utils.Logger;

import java.util.Collection;
import java.util.HashMap;

/**
 * T is the item type carried by the MapOverlay layers kept in overlayLayers.
 */
public class GenericMapFragment<T> extends Fragment implements OnMapReadyCallback {

    @BindView(R.id.actions_container)
    LinearLayout actionsContainer;
    @BindView(R.id.map_satellite)
    ImageButton mapTypeBtn;
    @BindView(R.id.map_center_to_location)
    ImageButton centerToLocationBtn;

    /**
     * Either the child fragment restored by the child FragmentManager or a new one added in
     * initAndWrapView.
     */
    private SupportMapFragment supportMapFragment;
    /**
     * Overlay layers keyed by name; refreshOverlay walks all of them, in HashMap order, which is
     * not insertion order.
     */
    public HashMap<String, MapOverlay<T>> overlayLayers = new HashMap<>();
    /**
     * Null until onMapReady runs, so each method that dereferences it without a check must only be
     * called after the map is ready.
     */
    private GoogleMap googleMap;
    /**
     * Zero means unset: initAndWrapView replaces it with the map_default_zoom_level resource, so
     * setZoom(0) also yields the default.
     */
    private int zoomLevel;
    /**
     * When set, the initial camera is centered on these bounds instead of the network position.
     */
    private LatLngBounds initBounds;
    /**
     * Read when options are built and again in onMapReady to block click-through on lite maps.
     */
    private boolean liteMode;
    /**
     * Told about the map one second after it is ready.
     */
    private MapViewCreatedListener callback;
    /**
     * Despite the name, it drives the on-screen zoom controls in onMapReady.
     */
    private boolean pinchZoom;
    private OnGenericMapActions listener;

    /**
     * The setters here must run before the fragment's view is created, because zoom, bounds and
     * lite mode are consumed only in initAndWrapView.
     */
    public static GenericMapFragment newInstance(MapViewCreatedListener listener, boolean lite) {
        GenericMapFragment miniMapFragment = new GenericMapFragment();
        miniMapFragment.setCallback(listener);
        miniMapFragment.setLiteMode(lite);
        return miniMapFragment;
    }

    public static GenericMapFragment newInstance(MapViewCreatedListener listener, boolean lite, boolean pinchZoom) {
        GenericMapFragment miniMapFragment = new GenericMapFragment();
        miniMapFragment.setCallback(listener);
        miniMapFragment.setLiteMode(lite);
        miniMapFragment.setPinchZoom(pinchZoom);
        return miniMapFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.generic_map_fragment, container, false);
        ButterKnife.bind(this, inflate);
        return initAndWrapView(inflate);
    }

    /**
     * Any exception while setting up the map is only logged, so the returned wrapper may then
     * contain a view with no map in it.
     */
    protected View initAndWrapView(View inflate) {
        // Map
        try {

            if (zoomLevel == 0) {
                zoomLevel = getResources().getInteger(R.integer.map_default_zoom_level);
            }

            // The recenter button is optional in the layout; it is hidden only when present.
            View recenterButton = inflate.findViewById(R.id.recenterButton);
            if (recenterButton != null)
                recenterButton.setVisibility(View.GONE);

            // map configuration
            GoogleMapOptions googleMapOptions = buildGoogleMapOptions();
            googleMapOptions.liteMode(liteMode);

            // Configure SupportMapFragment
            Fragment restored = getChildFragmentManager().findFragmentById(R.id.generic_map);
            // On recreation the child FragmentManager already holds the map fragment, so it is
            // reused and the freshly built options, including lite mode, are not applied to it.
            if (restored instanceof SupportMapFragment) {
                supportMapFragment = (SupportMapFragment) restored;
            } else {
                supportMapFragment = SupportMapFragment.newInstance(googleMapOptions);
                getChildFragmentManager().beginTransaction().add(
                        R.id.generic_map, supportMapFragment).commit();
            }
            // Triggers onMapReady asynchronously; the view is returned before the map exists.
            supportMapFragment.getMapAsync(this);

        } catch (Exception e) {
            Logger.print("Erreur create supportMapFragment " + e);
        }

        // The wrapper becomes the fragment's root, so all touches on the map pass through its
        // dispatchTouchEvent first.
        mTouchView = new TouchableWrapper(getContext());
        mTouchView.addView(inflate);
        return mTouchView;
    }

    /**
     * Both branches disable the map toolbar and use zoomLevel; only the camera target differs,
     * being the bounds center or the network position from Contents.
     */
    protected GoogleMapOptions buildGoogleMapOptions() {
        return initBounds != null ? new GoogleMapOptions()
                .camera(CameraPosition.fromLatLngZoom(initBounds.getCenter(), zoomLevel))
                .mapToolbarEnabled(false) :
                new GoogleMapOptions()
                        .camera(CameraPosition.fromLatLngZoom(Contents.get().getNetwork().getPosition(), zoomLevel))
                        .mapToolbarEnabled(false);
    }

    public void hideActionsContainer() {
        actionsContainer.setVisibility(View.GONE);
    }

    public void showActionsContainer() {
        actionsContainer.setVisibility(View.VISIBLE);
    }

    public void setZoom(int zoom) {
        zoomLevel = zoom;
    }

    public void setLiteMode(boolean liteMode) {
        this.liteMode = liteMode;
    }

    public void setInitBounds(LatLngBounds initbounds) {
        initBounds = initbounds;
    }

    /**
     * Precondition: the map must be ready, since googleMap is not checked here.
     */
    protected void addPolyline(PolylineOptions polylineOptions) {
        googleMap.addPolyline(polylineOptions);
    }

    public void setCallback(MapViewCreatedListener callback) {
        this.callback = callback;
    }

    public void setOnActionsListener(OnGenericMapActions pListener) {
        this.listener = pListener;
    }

    /**
     * Location display is re-enabled on resume and disabled on pause; before onMapReady the map is
     * still null, so the resume call does nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUseLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseUseLocation();
    }

    public GoogleMap getMapView() {
        return googleMap;
    }

    private void refreshUseLocation() {
        if (checkLocationPermission()) {
            enableMyLocationEnabled(true);
        }
    }

    /**
     * Either fine or coarse location permission is enough.
     */
    private boolean checkLocationPermission() {
        return ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Also requires the map to be ready and Contents to report inBounds; if it does not, the
     * my-location layer is left in its current state.
     */
    @RequiresPermission(anyOf = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    private void enableMyLocationEnabled(boolean enabled) {
        if (googleMap != null && Contents.get().inBounds() && checkLocationPermission()) {
            googleMap.setMyLocationEnabled(enabled);
        }
    }

    private void pauseUseLocation() {
        if (checkLocationPermission()) {
            enableMyLocationEnabled(false);
        }
    }

    public LatLng getLatLng(Location pLocation) {
        return new LatLng(pLocation.getLatitude(), pLocation.getLongitude());
    }

    public void goToLocation(Location pLocation, int zoomLevel) {
        goToLatLngPosition(getLatLng(pLocation), zoomLevel);
    }

    /**
     * Bearing is reset to 0 so the map is north-up after the move.
     */
    public void goToLatLngPosition(LatLng position, int zoomLevel) {
        if (googleMap != null) {
            CameraUpdate cp = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(position).zoom(zoomLevel).bearing(0).build());
            googleMap.animateCamera(cp);
        }
    }

    /**
     * Builds the same camera position as the two-argument version; isAnimation picks animateCamera
     * over an immediate moveCamera.
     */
    public void goToLatLngPosition(LatLng position, int zoomLevel, boolean isAnimation) {
        if (googleMap != null) {
            if (isAnimation) {
                CameraUpdate cp = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .target(position).zoom(zoomLevel).bearing(0).build());
                googleMap.animateCamera(cp);
            } else {
                CameraUpdate cp = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .target(position).zoom(zoomLevel).bearing(0).build());
                googleMap.moveCamera(cp);
            }
        }
    }

    /**
     * Moves instantly, with a 25 degree tilt and north-up bearing.
     */
    public void goToLatLngPositionTilted(LatLng position, int zoomLevel) {
        if (googleMap != null) {
            CameraUpdate cp = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(position).zoom(zoomLevel).bearing(0).tilt(25).build());
            googleMap.moveCamera(cp);
        }
    }

    /**
     * A null overlay removes the key instead of storing null.
     */
    public void addOverlayLayer(String key, MapOverlay<T> layerOverlay) {
        if (null == layerOverlay) overlayLayers.remove(key);
        else overlayLayers.put(key, layerOverlay);


    }

    /**
     * Each layer is handed to MapTools with the same marker index, zoom and animation flag.
     */
    public void refreshOverlay(int indexCurrentMarker, int zoomLevel, boolean isAnimating) {
        Collection<MapOverlay<T>> currentoverlayLayerItems = overlayLayers.values();
        for (MapOverlay<T> items : currentoverlayLayerItems) {
            MapTools.goToOverlayItems(items, googleMap, zoomLevel, indexCurrentMarker, isAnimating);
        }
    }

    /**
     * Zoom controls follow pinchZoom; lite maps get an empty click listener.
     */
    @Override
    public void onMapReady(final GoogleMap pGoogleMap) {
        googleMap = pGoogleMap;
        if (googleMap != null) {
            if (liteMode) {
                disableOpenGoogleMapsOnClick(googleMap);
            }
            googleMap.getUiSettings().setZoomControlsEnabled(pinchZoom);
        }
        // The Handler is created on the thread running onMapReady; the callback fires one second
        // later and only if the fragment still has a context.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (getContext() != null && callback != null) {
                    callback.onMapCreated(pGoogleMap);
                }
            }
        }, 1000);
    }

    /**
     * Desactive ouverture des Google Maps au clic d'une carte qu'on affiche uniquement en mode lecture.
     */
    private void disableOpenGoogleMapsOnClick(GoogleMap map) {
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                // Disable clic on map (which open Google Maps)
            }
        });
    }

    /**
     * The map is cleared and the location layer turned off only when a location permission is
     * held.
     */
    @Override
    public void onDestroy() {
        if (null != getMapView()) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                getMapView().setMyLocationEnabled(false);
                getMapView().clear();
            }
        }
        super.onDestroy();
    }


    public void setPinchZoom(boolean pPinchZoom) {
        pinchZoom = pPinchZoom;
    }

    /**
     * Set to true by any finger press on the wrapper and never reset in this class; callers clear
     * it through the setter.
     */
    private boolean nextCameraChangeIsManual = false;

    public boolean isNextCameraChangeIsManual() {
        return nextCameraChangeIsManual;
    }

    public void setNextCameraChangeIsManual(boolean pNextCameraChangeIsManual) {
        nextCameraChangeIsManual = pNextCameraChangeIsManual;
    }

    /**
     * Only notifies the listener, if one is set; the map is not moved here.
     */
    @OnClick(R.id.map_center_to_point)
    protected void centerToPointPressed() {
        if (listener != null) {
            listener.onCenterActionClick();
        }
    }

    @OnClick(R.id.map_center_to_location)
    protected void centerToLocationPressed() {
        if (null != googleMap) {
            Location tmpLocation = Contents.get().getLocation();
            // A latitude or longitude of exactly 0 is treated as no fix, and the click is then
            // ignored.
            if (tmpLocation != null && tmpLocation.getLatitude() != 0 && tmpLocation.getLongitude() != 0) {
                LatLng latLngLocation = new LatLng(Contents.get().getLocation().getLatitude(), Contents.get().getLocation().getLongitude());
                if (checkLocationPermission()) {
                    enableMyLocationEnabled(true);
                }
                // Animates to the location at a fixed zoom of 14.
                goToLatLngPosition(latLngLocation,14);
            }
        }
    }

    @OnClick(R.id.map_satellite)
    protected void satellitePressed() {
        switchMapType();
    }

    /**
     * Only satellite toggles back to normal; any other current type, such as terrain, switches to
     * satellite, and the button icon is swapped to match.
     */
    private void switchMapType() {
        if (googleMap != null) {
            if (googleMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                mapTypeBtn.setImageResource(R.drawable.ic_earth);
            } else {
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                mapTypeBtn.setImageResource(R.drawable.ic_map_white_24dp);
            }
        }
    }

    public interface OnGenericMapActions {
        public void onCenterActionClick();
    }

    private TouchableWrapper mTouchView;

    /**
     * Lets touch events through unchanged while watching them for presses.
     */
    private class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            int touchAction = event.getAction();
            switch (touchAction) {
                case MotionEvent.ACTION_DOWN:
                    nextCameraChangeIsManual = true;
                    break;

                default:
                    break;
            }

            // The event is always forwarded, so the map still receives every touch.
            return super.dispatchTouchEvent(event);
        }
    }
}
