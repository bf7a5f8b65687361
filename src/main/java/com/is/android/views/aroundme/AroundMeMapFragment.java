/*
 * Draws the points found around the user on an embedded map and toggles an out-of-bounds banner.
 * onViewCreated builds six overlays and then embeds a GenericMapFragment, which calls back
 * onMapCreated once its map exists. showAroundMePoints always stores the latest points, so points
 * that arrive before the map is ready are replayed by onMapCreated. Each draw clears the map and
 * every overlay, re-adds markers category by category, and fits the camera to all collected
 * positions. The other state callbacks only show or hide the banner and set whether the embedded
 * map view is clickable.
 */
package com.is.android.views.aroundme;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.is.android.R;
import com.is.android.components.callbacks.MapViewCreatedListener;
import com.is.android.components.overlay.BikeOverlay;
import com.is.android.components.overlay.CarOverlay;
import com.is.android.components.overlay.ParkAndRideOverlay;
import com.is.android.components.overlay.ParksOverlay;
import com.is.android.components.overlay.PointOfSaleOverlay;
import com.is.android.components.overlay.StopAreaOverlay;
import com.is.android.enumeration.Modes;
import com.is.android.model.AroundPoints;
import com.is.android.model.BikeSharingStation;
import com.is.android.model.CarSharingStation;
import com.is.android.model.Park;
import com.is.android.model.ParkAndRide;
import com.is.android.model.PointOfSale;
import com.is.android.model.StopArea;
import com.is.android.tools.MapTools;
import com.is.android.views.generic.GenericMapFragment;

import java.util.ArrayList;
import java.util.List;

public class AroundMeMapFragment extends Fragment implements AroundMeView, MapViewCreatedListener  {

    /**
     * Bound by ButterKnife in onCreateView; all four state callbacks dereference it without a null
     * check, so they need the view to exist first.
     */
    @BindView(R.id.notInBounds)
    LinearLayout notInBounds;

    private GenericMapFragment mapFragment;
    private PointOfSaleOverlay overlayPos;
    private StopAreaOverlay overlayStops;
    private BikeOverlay overlayBike;
    private CarOverlay overlayCar;
    private ParkAndRideOverlay overlayParkAndRide;
    private ParksOverlay overlayPark;

    /**
     * Most recent result, kept so onMapCreated can draw it when the map becomes available after
     * the points.
     */
    private AroundPoints lastAroundMePoints;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.aroundme_map_fragment, container, false);

        // Must run before any state callback reaches notInBounds, or that field is still null.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    public static AroundMeMapFragment newInstance() {
        return new AroundMeMapFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Overlays are built before the map fragment is committed, so a replay through
        // onMapCreated that follows the commit finds them non-null.
        setOverlays();

        // This fragment is passed as the MapViewCreatedListener, which is how onMapCreated gets
        // called.
        this.mapFragment = GenericMapFragment.newInstance(this, false);

        // commitNow attaches the map fragment synchronously, so mapFragment is in place when this
        // method returns; replace drops any fragment already in map_container.
        getChildFragmentManager().beginTransaction().replace(R.id.map_container, this.mapFragment).commitNow();
    }

    private void setOverlays() {
        overlayStops = new StopAreaOverlay(getActivity());
        overlayBike = new BikeOverlay(getActivity());
        overlayParkAndRide = new ParkAndRideOverlay(getActivity());
        overlayPark = new ParksOverlay(getActivity());
        overlayCar = new CarOverlay(getActivity());
        overlayPos = new PointOfSaleOverlay(getActivity());
    }

    @Override
    public void showAroundMePoints(AroundPoints aroundPoints) {
        // The banner is hidden and the points stored even when the map isn't ready; in that case
        // nothing is drawn until onMapCreated.
        notInBounds.setVisibility(View.GONE);
        this.lastAroundMePoints = aroundPoints;
        if (mapFragment != null && mapFragment.getMapView() != null) {

            GoogleMap googleMap = mapFragment.getMapView();
            // Clearing the map, and each overlay's markers and items below, keeps markers from an
            // earlier result from piling up on a redraw.
            googleMap.clear();

            // Gathers every drawn position for the single camera fit at the end.
            List<LatLng> latLngs = new ArrayList<>();

            // Point of sale markers are added first
            overlayPos.clearMarker();
            overlayPos.clear();
            for (PointOfSale pos : aroundPoints.getPointofsales()) {
                overlayPos.addItem(pos, R.drawable.ic_pos_map);
                latLngs.add(pos.getPosition());
            }
            MapTools.addMarker(overlayPos, googleMap);

            overlayStops.clearMarker();
            overlayStops.clear();
            for (StopArea sa : aroundPoints.getStopareas()) {
                // Icon priority is train, then tramway, then metro; for example a stop serving
                // both train and metro gets the train icon, and stops with none of the three get
                // the overlay's default.
                if (sa.getModes().contains(Modes.TRAIN)) {
                    overlayStops.addItem(sa, R.drawable.ic_train_map);
                } else if (sa.getModes().contains(Modes.TRAMWAY)) {
                    overlayStops.addItem(sa, R.drawable.ic_tram_map);
                } else if (sa.getModes().contains(Modes.METRO)) {
                    overlayStops.addItem(sa, R.drawable.ic_metro_map);
                } else {
                    overlayStops.addItem(sa);
                }
                latLngs.add(sa.getPosition());
            }
            MapTools.addMarker(overlayStops, googleMap);

            overlayBike.clearMarker();
            overlayBike.clear();
            for (BikeSharingStation s : aroundPoints.getBikesharingstations()) {
                overlayBike.addItem(s);
                latLngs.add(s.getPosition());
            }
            MapTools.addMarker(overlayBike, googleMap);

            overlayCar.clearMarker();
            overlayCar.clear();
            for (CarSharingStation s : aroundPoints.getCarsharingstations()) {
                overlayCar.addItem(s);
                latLngs.add(s.getPosition());
            }
            MapTools.addMarker(overlayCar, googleMap);

            overlayParkAndRide.clearMarker();
            overlayParkAndRide.clear();
            for (ParkAndRide park : aroundPoints.getParkandrides()) {
                overlayParkAndRide.addItem(park);
                latLngs.add(park.getPosition());
            }
            MapTools.addMarker(overlayParkAndRide, googleMap);

            overlayPark.clearMarker();
            overlayPark.clear();
            for (Park park : aroundPoints.getParks()) {
                overlayPark.addItem(park);
                latLngs.add(park.getPosition());
            }
            MapTools.addMarker(overlayPark, googleMap);

            // An empty result draws nothing and leaves the camera where it was.
            if (!latLngs.isEmpty()) {
                MapTools.centerMap(latLngs, googleMap, true, getActivity().getResources().getDimensionPixelSize(R.dimen.padding_level_aroundme));
            }
        }
    }

    @Override
    public void notInBounds() {
        // Out of bounds: the banner shows and the map view is made non-clickable.
        notInBounds.setVisibility(View.VISIBLE);
        if (mapFragment != null && mapFragment.getView() != null) {
            mapFragment.getView().setClickable(false);
        }
    }

    @Override
    public void showLoading() {
        notInBounds.setVisibility(View.GONE);
        // Loading is the only state that makes the map view clickable again after notInBounds or
        // showError.
        if (mapFragment != null && mapFragment.getView() != null) {
            mapFragment.getView().setClickable(true);
        }
    }

    @Override
    public void showError() {
        notInBounds.setVisibility(View.GONE);
        if (mapFragment != null && mapFragment.getView() != null) {
            // Errors hide the banner but still leave the map view non-clickable.
            mapFragment.getView().setClickable(false);
        }
    }

    @Override
    public void onMapCreated(GoogleMap googleMap) {
        // Points may not have been received yet
        if (lastAroundMePoints != null) {
            showAroundMePoints(lastAroundMePoints);
        }
    }
}
