/*
 * Shows nearby points of sale, stop areas, bike and car sharing stations, park-and-rides and parks
 * on a Google map, and lists next departures in a sliding-up panel when a stop area marker is
 * tapped. Once the map fragment reports the map is ready, onMapCreated runs startSearch, which
 * either asks for fine location permission and waits for location broadcasts, or queries
 * getAroundMe around the stored location. Every getAroundMe response, whether from location, a
 * manual camera move or a search result, goes through the shared callback into onPopulateMap,
 * which rebuilds all overlays and the allPoints list used for camera fitting. Tapping a stop area
 * sends a departures request whose callback fills an adapter on the child list fragment and
 * reopens the panel. onInvisibleList hides the panel and cancels pending departure callbacks, and
 * onVisibleList shows it.
 */
package com.is.android.views;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.adapter.NextDeparturesAdapter;
import com.is.android.components.adapter.NextDeparturesTrainAdapter;
import com.is.android.components.adapter.generic.UpdatableAdapter;
import com.is.android.components.callbacks.CustomCallbackInterface;
import com.is.android.components.callbacks.MapViewCreatedListener;
import com.is.android.components.location.FusedLocationClient;
import com.is.android.components.overlay.BikeOverlay;
import com.is.android.components.overlay.CarOverlay;
import com.is.android.components.overlay.ParkAndRideOverlay;
import com.is.android.components.overlay.ParksOverlay;
import com.is.android.components.overlay.PointOfSaleOverlay;
import com.is.android.components.overlay.StopAreaOverlay;
import com.is.android.enumeration.Modes;
import com.is.android.enumeration.NetworkIds;
import com.is.android.model.AroundPoints;
import com.is.android.model.BikeSharingStation;
import com.is.android.model.CarSharingStation;
import com.is.android.model.DestinationTime;
import com.is.android.model.LineDeparture;
import com.is.android.model.NextDeparture;
import com.is.android.model.NextDepartures;
import com.is.android.model.NextDeparturesOld;
import com.is.android.model.Park;
import com.is.android.model.ParkAndRide;
import com.is.android.model.PointOfSale;
import com.is.android.model.StopArea;
import com.is.android.model.XNextDepartures;
import com.is.android.tools.MapTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Constants;
import com.is.android.utils.Logger;
import com.is.android.utils.PermissionsUtils;
import com.is.android.views.generic.GenericMapFragment;
import com.is.android.views.schedules.nextdepartures.NextDepartureListFragment;
import com.is.android.views.search.SearchTabActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AroundMeFragment extends Fragment implements GoogleMap.OnMarkerClickListener, MapViewCreatedListener,
        GenericMapFragment.OnGenericMapActions {

    /**
     * Both int constants are sent as request parameters to the timetable services;
     * NB_NEXTDEPARTURES is the number of departures requested per stop, sent as a string.
     */
    public static final int TIMETABLES = 1;
    public static final int CALL_LINES = 1;
    public static final String NB_NEXTDEPARTURES = "2";
    /**
     * Request code 200 tags the runtime permission request and is matched in
     * onRequestPermissionsResult; 125 tags the settings dialog flow and is matched in
     * onActivityResult.
     */
    private final int REQUEST_CODE_LOCATION_PERMISSIONS = 200;
    private final int REQUEST_PERMISSION_SETTING = 125;
    private final String sPermission = Manifest.permission.ACCESS_FINE_LOCATION;
    private NextDeparturesAdapter adapter;
    private NextDeparturesTrainAdapter adapterTrain;
    /**
     * The most recent departure callbacks, kept so onInvisibleList can cancel them; a canceled
     * callback discards its late response instead of filling the list.
     */
    private CustomCallbackInterface<NextDepartures> lastCallback;
    private CustomCallbackInterface<NextDeparturesOld> lastCallbackTrain;
    private GenericMapFragment mMapFragment;
    private NextDepartureListFragment nextDeparturesFrag;
    private SlidingUpPanelLayout mSlidingUpPanelLayout;
    private RelativeLayout mapContainer;
    /**
     * Stop area id to marker map, taken only from the stop overlay in onPopulateMap;
     * findIdByMarker searches its values, so markers from the other overlays resolve to no id.
     */
    private HashMap<String, Marker> markers;
    private StopAreaOverlay overlayStops;
    private BikeOverlay overlayBike;
    private ParkAndRideOverlay overlParkAndRideOverlay;
    private ParksOverlay overlayParkOverlay;
    private CarOverlay carOverlay;
    private PointOfSaleOverlay posOverlay;
    /**
     * One handler shared by every getAroundMe request (device location, camera move, search
     * result); a response only reaches the map through onPopulateMap.
     */
    private Callback<AroundPoints> callback;
    /**
     * Marker whose info window is open, so showInfoWindow can close it on a second tap or before
     * opening another one.
     */
    private Marker lastOpenedMarker;
    private Switch mapSwitch;
    private LinearLayout dragView;
    /**
     * handlerHidden and hidePanel are used only when Parameters.isJcdecaux is true; hidePanel is
     * built in onCreateView and posted by onVisibleList.
     */
    private Handler handlerHidden;
    private Runnable hidePanel;
    private RelativeLayout outsideBounds;
    private BroadcastReceiver mLocationUpdated;
    /**
     * Positions of every marker placed by the last onPopulateMap, used to fit the camera; holds
     * only the device location when a response had no points.
     */
    private ArrayList<LatLng> allPoints;
    /**
     * Stays 0 unless Parameters.isJcdecaux is true, in which case it is half the screen height;
     * onCenterStopArea offsets the camera by half of this value.
     */
    private int panelHeight;
    private boolean pinchAndZoom = true;

    public AroundMeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.aroundme_fragment, container, false);

        mSlidingUpPanelLayout = (SlidingUpPanelLayout) rootView.findViewById(R.id.slidingLayout);
        // setOverlayed(true) lets the panel slide over the map instead of shrinking it.
        mSlidingUpPanelLayout.setOverlayed(true);
        dragView = (LinearLayout) rootView.findViewById(R.id.dragView);
        mapContainer = (RelativeLayout) rootView.findViewById(R.id.mapContainer);
        outsideBounds = (RelativeLayout) rootView.findViewById(R.id.outOfbounds);
        // One overlay per point category; each one is emptied and refilled on every onPopulateMap
        // call.
        overlayStops = new StopAreaOverlay(getActivity());
        overlayBike = new BikeOverlay(getActivity());
        overlParkAndRideOverlay = new ParkAndRideOverlay(getActivity());
        overlayParkOverlay = new ParksOverlay(getActivity());
        carOverlay = new CarOverlay(getActivity());
        posOverlay = new PointOfSaleOverlay(getActivity());

        setHasOptionsMenu(true);

        // commit() only schedules the transaction, so the list view of this fragment is reached
        // later, from the departure callbacks through buildAdapter or buildAdapterTrain.
        nextDeparturesFrag = NextDepartureListFragment.newInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.listContainer, nextDeparturesFrag).commit();
        adapter = new NextDeparturesAdapter(getActivity(), true);
        adapterTrain = new NextDeparturesTrainAdapter(getActivity());

        callback = new Callback<AroundPoints>() {

            @Override
            public void success(AroundPoints aroundPoints, Response response) {

                // The response can arrive after the fragment has been detached or the activity is
                // closing; the map is touched only while the fragment is still added.
                if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {

                    onPopulateMap(aroundPoints);

                }

            }

            @Override
            public void failure(RetrofitError error) {

                // Failure only logs, so the map keeps the markers of the previous response.
                Logger.print("failure getAroundMe " + error.getMessage() + " ");

            }

        };


        // newInstance receives this fragment as a MapViewCreatedListener, so onMapCreated is the
        // entry point for loading data; setOnActionsListener routes the map's center action to
        // onCenterActionClick.
        mMapFragment = GenericMapFragment.newInstance(this, false, pinchAndZoom);
        mMapFragment.setOnActionsListener(this);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction().replace(R.id.mapContainer, mMapFragment);
        ft.commit();

        mapSwitch = (Switch) rootView.findViewById(R.id.switchMap);
        // The switch starts hidden; its listener still sets satellite imagery when checked and the
        // normal map when unchecked, each branch needing a map view that is null until the map is
        // ready.
        mapSwitch.setVisibility(View.GONE);

        mapSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    if (mMapFragment != null && mMapFragment.getMapView() != null) {
                        mMapFragment.getMapView().setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    } else {
                        Logger.printWarning("mapView null");
                    }
                } else {
                    if (mMapFragment != null && mMapFragment.getMapView() != null) {
                        mMapFragment.getMapView().setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    } else {
                        Logger.printWarning("mapView null");
                    }
                }

            }

        });

        // When Parameters.isJcdecaux is true, the panel is fixed: touch dragging is off, its
        // height is half the screen, list clicks are disabled and an auto-hide task is prepared.
        if (Parameters.isJcdecaux(getActivity())) {

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mapSwitch.getLayoutParams();
            if (params != null) {
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.seize_dp);
            }
            mapSwitch.setLayoutParams(params);
            mSlidingUpPanelLayout.setTouchEnabled(false);

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Multiplying before dividing keeps integer precision: a 1917 px tall display gives
            // 1917 * 50 / 100 = 958 px.
            panelHeight = (metrics.heightPixels * 50) / 100;

            mSlidingUpPanelLayout.setPanelHeight(panelHeight);

            nextDeparturesFrag.disableClickEvents();

            // Hides the departure list; onVisibleList reposts it ten seconds after each time the
            // panel opens.
            hidePanel = new Runnable() {

                @Override
                public void run() {
                    onInvisibleList();

                }
            };

        }

        return rootView;
    }

    @Override
    public void onStart() {

        super.onStart();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item opens search. A result with code SEARCH_ITEM_FORM and coordinates comes
        // back through onActivityResult and reloads the map around that point.
        Intent i = new Intent(getContext(), SearchTabActivity.class);
        startActivityForResult(i, Constants.SEARCH_ITEM_NOW);

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds every overlay from one getAroundMe response and gathers all positions into
     * allPoints; each category is handled the same way: clear the overlay's markers and data, add
     * each item, then push its markers to the map.
     */
    protected void onPopulateMap(AroundPoints aroundPoints) {

        // Start to populate the map
        if (mMapFragment.getMapView() != null) {

            // GoogleMap.clear removes every marker at once; each overlay is then emptied and
            // refilled so its data matches what is redrawn.
            mMapFragment.getMapView().clear();
            mMapFragment.getMapView().getUiSettings().setMyLocationButtonEnabled(false);
            mMapFragment.getMapView().getUiSettings().setZoomControlsEnabled(false);
            if (allPoints == null) {
                allPoints = new ArrayList<>();
            }
            // The reused list is emptied so positions from the previous area take no part in
            // centering.
            allPoints.clear();

            posOverlay.clearMarker();
            posOverlay.clear();
            for (PointOfSale s : aroundPoints.getPointofsales()) {
                posOverlay.addItem(s, R.drawable.ic_pos_map);
                allPoints.add(s.getPosition());
            }
            MapTools.addMarker(posOverlay, mMapFragment.getMapView());
            overlayStops.clearMarker();
            overlayStops.clear();
            for (StopArea s : aroundPoints.getStopareas()) {
                // The first matching mode picks the icon in the order TRAIN, TRAMWAY, METRO; a
                // stop with TRAMWAY and METRO gets the tram icon, and a stop with none of them
                // gets the overlay's default icon.
                if (s.getModes().contains(Modes.TRAIN)) {
                    overlayStops.addItem(s, R.drawable.ic_train_map);
                } else if (s.getModes().contains(Modes.TRAMWAY)) {
                    overlayStops.addItem(s, R.drawable.ic_tram_map);
                } else if (s.getModes().contains(Modes.METRO)) {
                    overlayStops.addItem(s, R.drawable.ic_metro_map);
                } else {
                    overlayStops.addItem(s);
                }
                allPoints.add(s.getPosition());
            }
            // Only the stop overlay's marker map is kept, replacing the previous one; it backs
            // findIdByMarker when a marker is tapped.
            markers = MapTools.addMarker(overlayStops, mMapFragment.getMapView());

            overlayBike.clearMarker();
            overlayBike.clear();
            for (BikeSharingStation s : aroundPoints.getBikesharingstations()) {
                overlayBike.addItem(s);
                allPoints.add(s.getPosition());
            }
            MapTools.addMarker(overlayBike, mMapFragment.getMapView());

            carOverlay.clearMarker();
            carOverlay.clear();
            for (CarSharingStation s : aroundPoints.getCarsharingstations()) {
                carOverlay.addItem(s);
                allPoints.add(s.getPosition());
            }
            MapTools.addMarker(carOverlay, mMapFragment.getMapView());


            overlParkAndRideOverlay.clearMarker();
            overlParkAndRideOverlay.clear();
            for (ParkAndRide s : aroundPoints.getParkandrides()) {
                overlParkAndRideOverlay.addItem(s);
                allPoints.add(s.getPosition());
            }
            MapTools.addMarker(overlParkAndRideOverlay, mMapFragment.getMapView());


            overlayParkOverlay.clearMarker();
            overlayParkOverlay.clear();
            for (Park s : aroundPoints.getParks()) {
                overlayParkOverlay.addItem(s);
                allPoints.add(s.getPosition());
            }
            MapTools.addMarker(overlayParkOverlay, mMapFragment.getMapView());


            if (allPoints != null && !allPoints.isEmpty()) { // There is markers to show on the map

                mMapFragment.getMapView().setOnMarkerClickListener(this);
                // The flag is false after location, search or the center action, so the camera
                // fits all points; when it is true the response came from the user's own camera
                // move, so the camera is left alone and the panel is hidden instead.
                if (!mMapFragment.isNextCameraChangeIsManual()) {

                    try {
                        // Any exception from fitting the camera is only logged, so the markers
                        // stay on the map even if centering fails.
                        MapTools.centerMap(allPoints, mMapFragment.getMapView(), true, getActivity().getResources()
                                .getDimensionPixelSize(R.dimen.padding_level_aroundme));
                    } catch (Exception e) {
                        Logger.printWarning("", e);
                    }

                } else {
                    onInvisibleList();

                }

            } else {

                // With an empty response, the device location, when known, becomes the only entry
                // in allPoints so the center action still has a target.
                Location location = Contents.get().getLocation();
                if (location != null) {
                    allPoints.add(new LatLng(location.getLatitude(), location.getLongitude()));
                }

            }

        } else {

            Logger.printWarning("MapView null");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The panel starts hidden; this relies on mSlidingUpPanelLayout being set in onCreateView,
        // which runs before onActivityCreated.
        onInvisibleList();

    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        boolean result = showInfoWindow(marker);

        onInvisibleList();
        // For a marker from another overlay the id is "", getStopAreaClicked finds no stop with
        // that id, and no request is sent.
        String id = findIdByMarker(marker);
        StopArea saClicked = getStopAreaClicked(id);
        boolean isTrain = saClicked != null && saClicked.getModes() != null && saClicked.getModes().contains(
                Modes.TRAIN);
        if (id != null && saClicked != null) {
            // Train stops use the older timetable service and NextDeparturesOld, except for
            // network ids STIF and STIVO, which take the v2 path like other stops.
            if (isTrain && Parameters.getNetwork(getActivity()) != NetworkIds.STIF &&
                    Parameters.getNetwork(getActivity()) != NetworkIds.STIVO) {

                lastCallbackTrain = buildCallbackNextDeparturesTrain(saClicked);
                Contents.get().getInstantService().getStopTimetable(id, "", "", NB_NEXTDEPARTURES, "", TIMETABLES, CALL_LINES,
                        lastCallbackTrain);

                // The panel opens right after the request is sent, showing the cleared list until
                // the callback fills it.
                onVisibleList();
            } else {

                // Only the v2 path shows a progress dialog; its callback dismisses it on both
                // success and failure.
                ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.next_departures),
                        true);

                lastCallback = buildCallbackNextDepartures(saClicked, dialog);
                Contents.get().getInstantServicev2().getXStopTimetables(id, "", "", NB_NEXTDEPARTURES, "", 1,
                        CALL_LINES, Tools.scholar(getActivity()), lastCallback);
                onVisibleList();


            }
        }

        return result;
    }

    /**
     * Example: tap A opens A; tap A again closes it and clears lastOpenedMarker; tap B while A is
     * open closes A and opens B. The result is true in every case.
     */
    private boolean showInfoWindow(final Marker marker) {

        if (lastOpenedMarker != null) {

            lastOpenedMarker.hideInfoWindow();

            if (lastOpenedMarker.equals(marker)) {

                lastOpenedMarker = null;
                return true;

            }

        }

        marker.showInfoWindow();
        lastOpenedMarker = marker;

        return true;

    }

    /**
     * Linear search over the stop overlay's current data by id; returns null when no stop matches.
     */
    private StopArea getStopAreaClicked(String id) {

        for (StopArea s : overlayStops.getAllData()) {

            if (s.getId().equals(id)) {

                return s;

            }

        }

        return null;

    }

    /**
     * Flattens lines, then destinations, then times into one XNextDepartures per line and
     * destination pair, all sharing the response timestamp. Two lines with three destinations each
     * give six entries, each holding that destination's times.
     */
    private ArrayList<XNextDepartures> getxNextDepartures(StopArea saClicked, NextDepartures nextDepartures) {

        ArrayList<XNextDepartures> result = new ArrayList<>();

        for (LineDeparture linedep : nextDepartures.getLines()) {

            for (DestinationTime dt : linedep.getDestinationsTime()) {

                XNextDepartures tmp = new XNextDepartures(nextDepartures.getTimestamp());
                tmp.setStopareaid(saClicked != null ? saClicked.getId() : null);

                for (NextDeparture nd : dt.getTimes()) {
                    // The NextDeparture objects from the response are changed in place to carry
                    // their line and destination data, and get the tapped stop's id when they have
                    // none.
                    nd.completeWithLineDeparture(linedep);
                    nd.completeWithDestinationTime(dt);
                    if (TextUtils.isEmpty(nd.getStopareaid())) {
                        nd.setStopareaid(saClicked != null ? saClicked.getId() : "");
                    }
                    tmp.getNextdepartures().add(nd);

                }

                result.add(tmp);

            }

        }
        return result;
    }

    @NonNull
    private CustomCallbackInterface<NextDeparturesOld> buildCallbackNextDeparturesTrain(final StopArea saClicked) {

        return new CustomCallbackInterface<NextDeparturesOld>() {

            // Set by cancel(), which onInvisibleList calls; getTag and setTag carry no state and
            // return null.
            private boolean canceled;

            @Override
            public String getTag() {

                return null;
            }

            @Override
            public String setTag(String tag) {

                return null;
            }

            @Override
            public void cancel() {

                canceled = true;

            }

            @Override
            public boolean isCanceled() {

                return canceled;
            }

            @Override
            public void success(NextDeparturesOld nextDeparturesOld, Response response) {

                // A canceled response is dropped, so the list stays as onInvisibleList left it,
                // empty.
                if (isCanceled()) {
                    Logger.print("canceled");
                } else {

                    ArrayList<NextDeparture> result = new ArrayList<>();

                    // Copies the journey times into a new list that is handed to the train
                    // adapter.
                    for (NextDeparture nextdep : nextDeparturesOld.getJourneytimes()) {
                        result.add(nextdep);
                    }

                    // The adapter is attached again on each response because the same list view
                    // also serves the v2 adapter; the last callback to finish decides which one is
                    // shown.
                    buildAdapterTrain(adapterTrain);

                    adapterTrain.update(result);
                    // One second later the panel is shown again and the camera is moved onto the
                    // tapped stop.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            onVisibleList();
                            if (saClicked != null) {

                                onCenterStopArea(saClicked);

                            }
                        }
                    }, 1000);

                }

            }

            @Override
            public void failure(RetrofitError error) {

                buildAdapterTrain(adapterTrain);
                // On failure an empty list is bound, so the adapter's empty message appears
                // instead of stale departures.
                adapterTrain.update(new ArrayList<NextDeparture>());

            }

        };

    }

    @NonNull
    private CustomCallbackInterface<NextDepartures> buildCallbackNextDepartures(final StopArea saClicked,
                                                                                final ProgressDialog dialog) {

        return new CustomCallbackInterface<NextDepartures>() {

            private boolean canceled;

            @Override
            public String getTag() {

                return null;
            }

            @Override
            public String setTag(String tag) {

                return null;
            }

            @Override
            public void cancel() {

                canceled = true;

            }

            @Override
            public boolean isCanceled() {

                return canceled;
            }

            @Override
            public void success(NextDepartures nextDepartures, Response response) {
                // The dialog is dismissed before the canceled check, so it closes even when the
                // response is discarded.
                if (dialog != null) {
                    dialog.dismiss();
                }

                if (!isCanceled()) {

                    // Departures are grouped per line and destination before they reach the
                    // adapter.
                    ArrayList<XNextDepartures> result = getxNextDepartures(saClicked, nextDepartures);

                    buildAdapter(adapter);
                    adapter.update(result);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            onVisibleList();
                            if (saClicked != null) {
                                onCenterStopArea(saClicked);
                            }
                        }
                    }, 1000);

                }

            }

            @Override
            public void failure(RetrofitError error) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // On failure an empty list is bound so the empty message shows; the panel state is
                // not changed here.
                buildAdapter(adapter);
                adapter.update(new ArrayList<XNextDepartures>());

            }

        };

    }

    /**
     * Moves the camera so the tapped stop is drawn above the screen center. With panelHeight 960
     * and the stop at screen y 500, the new target is y 980, so the stop ends up 480 px above the
     * center of the map view.
     */
    private void onCenterStopArea(StopArea saClicked) {

        // Marking the coming camera move as not manual keeps onCameraChange from sending a
        // getAroundMe query for it.
        mMapFragment.setNextCameraChangeIsManual(false);
        Point mappoint = mMapFragment.getMapView().getProjection().toScreenLocation(
                saClicked.getPosition());
        // Shift the camera target so the stop stays visible above the sliding panel
        mappoint.set(mappoint.x, mappoint.y + (panelHeight / 2));

        mMapFragment.getMapView().animateCamera(CameraUpdateFactory
                .newLatLng(mMapFragment.getMapView().getProjection().fromScreenLocation(mappoint)));

    }

    /**
     * Fits the camera to all current points, if there are any and the map exists, without
     * triggering a new query from onCameraChange.
     */
    private void centerAllPoints() {

        mMapFragment.setNextCameraChangeIsManual(false);
        if (allPoints != null && !allPoints.isEmpty() && mMapFragment.getMapView() != null) {
            MapTools.centerMap(allPoints, mMapFragment.getMapView(), true, getActivity().getResources()
                    .getDimensionPixelSize(R.dimen.padding_level_aroundme));
        }

    }

    /**
     * Reverse lookup from a marker to its stop area id in the markers map; returns "" rather than
     * null when the marker is not a stop marker.
     */
    private String findIdByMarker(final Marker marker) {

        if (markers != null && markers.containsValue(marker)) {
            for (String key : markers.keySet()) {

                if (marker.equals(markers.get(key))) {
                    return key;
                }

            }

        } else {
            Logger.print("marker doesnt exist " + marker.getId());
        }

        return "";

    }

    /**
     * Only when the panel is COLLAPSED, meaning it is showing, are the pending departure callbacks
     * canceled and the camera refitted; in every case the lists are emptied, the shadow removed
     * and the panel HIDDEN. A call while it is already hidden therefore leaves the camera where it
     * is.
     */
    private void onInvisibleList() {

        boolean recenter = mSlidingUpPanelLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.COLLAPSED);
        if (recenter) {

            if (lastCallback != null) {
                lastCallback.cancel();
            }
            if (lastCallbackTrain != null) {
                lastCallbackTrain.cancel();
            }

            centerAllPoints();

        }

        // onVisibleList locks the same layout object, so the hide steps here and its show steps
        // never interleave.
        synchronized (mSlidingUpPanelLayout) {
            clearNextDepartures();

            mSlidingUpPanelLayout.setShadowHeight(0);
            mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

        }

    }

    private void clearNextDepartures() {

        if (adapter != null) {
            adapter.update(new ArrayList<XNextDepartures>());
        }

        if (adapterTrain != null) {
            adapterTrain.update(new ArrayList<NextDeparture>());
        }

    }

    /**
     * Shows the panel collapsed with an 8dp shadow. When Parameters.isJcdecaux is true it also
     * restarts a ten-second hide timer, so only the latest open counts: opening at 0 s and again
     * at 6 s hides at 16 s.
     */
    protected void onVisibleList() {

        synchronized (mSlidingUpPanelLayout) {
            mSlidingUpPanelLayout.setShadowHeight(Tools.dimen(R.dimen.eightDp));
            mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }

        try {

            if (Parameters.isJcdecaux(getActivity())) {

                if (handlerHidden != null) {
                    handlerHidden.removeCallbacks(hidePanel);
                } else {
                    handlerHidden = new Handler();
                }
                handlerHidden.postDelayed(hidePanel, 10000);

            }

        } catch (NullPointerException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Sets the list's empty text and empty view, binds the adapter and tells the panel which view
     * scrolls so drags inside the list scroll it; the train variant below leaves the scrollable
     * view as it was last set.
     */
    protected void buildAdapter(final UpdatableAdapter<XNextDepartures> adapter1) {

        nextDeparturesFrag.setEmptyText(adapter1.getEmptyListMessage());
        nextDeparturesFrag.getListView().setEmptyView(nextDeparturesFrag.getEmptyView());
        nextDeparturesFrag.getListView().setAdapter(adapter1);
        mSlidingUpPanelLayout.setScrollableView(nextDeparturesFrag.getListView());

    }

    protected void buildAdapterTrain(final UpdatableAdapter<NextDeparture> adapter1) {

        nextDeparturesFrag.setEmptyText(adapter1.getEmptyListMessage());
        nextDeparturesFrag.getListView().setEmptyView(nextDeparturesFrag.getEmptyView());
        nextDeparturesFrag.getListView().setAdapter(adapter1);

    }

    /**
     * The map is ready: load data around the user first, then attach the camera listener that
     * reloads for manual moves.
     */
    @Override
    public void onMapCreated(final GoogleMap map) {

        startSearch();

        setListenerOnMap();

    }

    /**
     * Without fine location permission it asks for it (first with a rationale dialog if the system
     * asks for one) and registers the location receiver once; with permission it unregisters any
     * receiver and loads around the stored location. The receiver calls back here on each update,
     * so once permission is granted the first update unregisters it and triggers the load.
     */
    private void startSearch() {
        int hasPermission = ContextCompat.checkSelfPermission(getActivity(), sPermission);

        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(sPermission)) {
                PermissionsUtils.showRationale(getActivity(),
                        this,
                        sPermission,
                        REQUEST_CODE_LOCATION_PERMISSIONS,
                        getString(R.string.request_location_permission_message)
                );
            } else {
                requestPermissions(new String[]{sPermission}, REQUEST_CODE_LOCATION_PERMISSIONS);
            }

            if (mLocationUpdated == null) {
                initLocationReceiver();
            }
        } else {
            if (mLocationUpdated != null) {
                if (getActivity() != null) {
                    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLocationUpdated);
                }
                mLocationUpdated = null;
            }
            onLocationStatusUpdate();
        }
    }

    private void setListenerOnMap() {

        // Every camera change flagged as manual sends getAroundMe for the new center, and the
        // response reaches onPopulateMap through the shared callback.
        mMapFragment.getMapView().setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

                if (isAdded() && mMapFragment.isNextCameraChangeIsManual()) {

                    LatLng currentCenterPosition = cameraPosition.target;
                    Contents.get().getInstantServicev2().getAroundMe(0, currentCenterPosition.latitude,
                            currentCenterPosition.longitude, 0, Tools.scholar(getActivity()), callback);

                }

            }

        });
    }

    /**
     * Does nothing until a location is stored. Inside the service bounds it hides the notice,
     * queries around the location and enables the my-location layer; outside the bounds it only
     * shows the notice and sends no query.
     */
    private void onLocationStatusUpdate() {
        if (Contents.get().getLocation() != null) {
            onInvisibleList();

            dragView.setVisibility(View.VISIBLE);

            if (Contents.get().inBounds()) {
                outsideBounds.setVisibility(View.GONE);

                Contents.get().getInstantServicev2().getAroundMe(0, Contents.get().getLocation().getLatitude(),
                        Contents.get().getLocation().getLongitude(), 0, Tools.scholar(getActivity()), callback);

                try {
                    // A SecurityException can still occur if permission is revoked; it is reported
                    // rather than thrown.
                    mMapFragment.getMapView().setMyLocationEnabled(true);
                } catch (SecurityException se) {
                    Crashlytics.logException(se);
                }

            } else {
                outsideBounds.setVisibility(View.VISIBLE);
                ((TextView) outsideBounds.findViewById(R.id.outOfboundsText)).setText(
                        getString(R.string.outsideBounds));

            }

        }
    }

    /**
     * Public entry that reruns the permission check and the location-based load.
     */
    public void getLocation() {

        startSearch();

    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

        inflater.inflate(R.menu.search_layout, menu);

    }

    @Override
    public void onDestroy() {

        // Removes the receiver that startSearch may have left registered while permission was
        // missing.
        if (mLocationUpdated != null) {

            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLocationUpdated);
            mLocationUpdated = null;

        }

        super.onDestroy();

    }

    /**
     * When permission is granted, the last known location is stored first so startSearch, now
     * passing the permission check, can load right away. When it is denied and the system no
     * longer offers a rationale, a dialog with REQUEST_PERMISSION_SETTING is shown, whose return
     * is handled in onActivityResult; otherwise the rationale is shown again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_LOCATION_PERMISSIONS: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLastKnownLocation();
                    startSearch();
                } else {
                    boolean showRationale = shouldShowRequestPermissionRationale(sPermission);
                    if (!showRationale) {
                        PermissionsUtils.showRationale(
                                getActivity(),
                                this,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                REQUEST_PERMISSION_SETTING,
                                getString(R.string.request_permission_location_settings),
                                true
                        );
                    } else if (permissions.length > 0 && sPermission.equals(permissions[0])) {
                        PermissionsUtils.showRationale(
                                getActivity(),
                                this,
                                sPermission,
                                REQUEST_CODE_LOCATION_PERMISSIONS,
                                getString(R.string.request_location_permission_message)
                        );
                    }
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Works only when hosted by MainInstantSystem: stores its last known location in Contents,
     * which onLocationStatusUpdate reads, and starts location updates.
     */
    private void getLastKnownLocation() {
        if (getActivity() instanceof MainInstantSystem) {
            FusedLocationClient locationClient = ((MainInstantSystem) getActivity()).getLocationClient();
            if (locationClient != null) {
                Location location = locationClient.getLastKnownLocation();
                if (location != null) {
                    Contents.get().setLocation(location);
                }

                locationClient.startLocationUpdates();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the settings flow: permission is checked again and, if granted, loading
        // starts.
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            int hasPermission = ContextCompat.checkSelfPermission(getActivity(), sPermission);
            if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                getLastKnownLocation();
                startSearch();
            }
        }
        // Independent of the request code, a search result carrying coordinates reloads the map
        // around that point.
        if (resultCode == Constants.SEARCH_ITEM_FORM) {
            // 200.0 is outside valid coordinates and marks a missing position
            double lat = data.getDoubleExtra("intent_poi_lat", 200.0);
            double lon = data.getDoubleExtra("intent_poi_lng", 200.0);

            if (lat != 200.0 && lon != 200.0) {
                // The flag is cleared so the response fits the camera to the new points, and the
                // old departures are hidden before the query goes out.
                mMapFragment.setNextCameraChangeIsManual(false);
                onInvisibleList();
                Contents.get().getInstantServicev2().getAroundMe(0, lat, lon, 0,
                        Tools.scholar(getActivity()), callback);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initLocationReceiver() {
        // Stores each broadcast location in Contents and reruns startSearch, which loads data once
        // permission exists.
        mLocationUpdated = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                try {

                    final Location locObtained = intent
                            .getParcelableExtra("LBM_EVENT_LOCATION_UPDATE");
                    Contents.get().setLocation(locObtained);

                    startSearch();

                } catch (Exception e) {

                }
            }
        };
        // The field is set even when the fragment is no longer added, so startSearch will not
        // build a second receiver.
        if (isAdded()) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLocationUpdated,
                    new IntentFilter("INTENT_FILTER_LOCATION_UPDATE")
            );
        }
    }

    /**
     * Handler for the map fragment's center action; does nothing when no points are known.
     */
    @Override
    public void onCenterActionClick() {

        if (allPoints != null && !allPoints.isEmpty()) {
            mMapFragment.setNextCameraChangeIsManual(false);
            MapTools.centerMap(allPoints, mMapFragment.getMapView(), true, getActivity()
                    .getResources().getDimensionPixelSize(R.dimen.padding_level_aroundme));
        }

    }

}
