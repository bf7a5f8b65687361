/*
 * Shows the parking areas of the first airport held by Contents both as a list and as markers on a
 * child map fragment, and opens ParkInfoActivity for a park picked from either. onCreateView
 * builds the adapter, overlay and marker map, fills the list and attaches the map. onMapCreated
 * then waits for the map to load before it draws markers and hooks marker clicks. The markers,
 * parks and airParkOverlay fields are shared by the load callback, onMarkerClick and
 * onCenterActionClick. A MajDataEvent reloads the list but not the markers.
 */
package com.is.android.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.adapter.AirParkAdapter;
import com.is.android.components.callbacks.MapViewCreatedListener;
import com.is.android.components.overlay.ParksOverlay;
import com.is.android.model.Airpark;
import com.is.android.model.Park;
import com.is.android.tools.MapTools;
import com.is.android.utils.Logger;
import com.is.android.views.generic.GenericListFragment;
import com.is.android.views.generic.GenericMapFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AirParksFragment extends GenericListFragment<Airpark> implements MapViewCreatedListener, GoogleMap.OnMarkerClickListener, GenericMapFragment.OnGenericMapActions {


    private AirParkAdapter adapterPark;
    private ParksOverlay airParkOverlay;
    /**
     * Maps a park id to its marker; it is replaced wholesale on each map load and searched by
     * value in findIdByMarker.
     */
    private HashMap<String, Marker> markers;
    private GenericMapFragment mapFragment;
    private List<Airpark> parks;


    public static AirParksFragment newInstance() {
        return new AirParksFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        //inflate fragment container
        View rootView = inflater.inflate(R.layout.airpark_fragment, container, false);

        //init adapter
        adapterPark = new AirParkAdapter(getActivity());
        // Created before the map fragment is attached, so onMapLoaded and onCenterActionClick find
        // an overlay.
        airParkOverlay = new ParksOverlay(getContext());
        markers = new HashMap<>();
        parks = new ArrayList<>();

        //event bus
        register();

        // list view
        initListView(rootView);

        // create map view
        mapFragment = GenericMapFragment.newInstance(this, false, true);
        mapFragment.setOnActionsListener(this);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.airport_park_map_container, mapFragment);
        ft.commit();

        // load parks
        displayParks((ArrayList<Airpark>) Contents.get().getAirportManager().getAirports().get(0).getParks());
        return rootView;
    }


    @Override
    public void onListItemClicked(View view, int position){
        Contents.get().setParkSelected(onSelectedPark(position));
        Intent infoIntent = new Intent(getActivity(), ParkInfoActivity.class);
        startActivity(infoIntent);
    }

    public void onEvent(OtherModesFragment.MajDataEvent event){
        displayParks((ArrayList<Airpark>) Contents.get().getAirportManager().getAirports().get(0).getParks());
    }

    private void displayParks(ArrayList<Airpark> places) {
        this.buildAdapter(adapterPark);
        adapterPark.update(places);
        getListView().setAdapter(adapterPark);
    }

    private Park onSelectedPark(int position){
        // Reads the item from the adapter currently set on the list, so the position maps to
        // whatever displayParks last loaded.
        return (Airpark) getListView().getAdapter().getItem(position);
    }

    private void initListView(View rootView) {
        RelativeLayout rootViewList = (RelativeLayout) rootView.findViewById(R.id.airport_park_list);
        init(rootViewList);
    }

    /**
     * Picks the marker icon from the free places: 10 or more gives green, 1 to 9 orange (for
     * example 3), exactly 0 red, and a negative count returns -1.
     */
    private int getParkIconColor(Integer places) {
        if (places >= 10)
            return R.drawable.ic_park_green_map;
        else if (places < 10 && places > 0)
            return R.drawable.ic_park_orange_map;
        else if (places == 0)
            return R.drawable.ic_park_red_map;
        else
            return -1;
    }

    @Override
    public void onMapCreated(final GoogleMap googleMap) {
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Re-reads the parks here so marker clicks match what is drawn, and empties the
                // overlay first so repeated loads do not stack items.
                parks = Contents.get().getAirportManager().getAirports().get(0).getParks();
                airParkOverlay.clearMarker();
                airParkOverlay.clear();
                for (Airpark park : parks) {
                    airParkOverlay.addItem(park, getParkIconColor(park.getAvailableparks()));
                }
                markers = MapTools.addMarker(airParkOverlay, googleMap);
                // Moves the camera to fit the overlay items, padded by the roadmap dimension.
                MapTools.goToOverlayItems(airParkOverlay, googleMap, getActivity().getResources().getDimensionPixelSize(R.dimen.padding_level_roadmap), -1, true);
                // Marker clicks are wired only after the markers exist, so findIdByMarker can
                // resolve them.
                mapFragment.getMapView().setOnMarkerClickListener(AirParksFragment.this);
            }
        });
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        String id = findIdByMarker(marker);
        Airpark parkToShow = null;

        // Without a break the last park with a matching id wins; an unknown marker yields an empty
        // id and normally no match, so nothing opens.
        for (Airpark airpark : parks) {
            if (airpark.getId().equals(id)) {
                parkToShow = airpark;
            }
        }
        if (parkToShow != null) {
            Contents.get().setParkSelected(parkToShow);
            Intent infoIntent = new Intent(getActivity(), ParkInfoActivity.class);
            startActivity(infoIntent);
        }

        // Returning false lets the map also run its default marker behaviour.
        return false;
    }

    private String findIdByMarker(Marker marker) {

        // containsValue rules out unknown markers before the key scan, which then returns the
        // first key mapped to an equal marker.
        if (markers != null
              && markers.containsValue(marker)) {

            for (String id : markers.keySet()) {
                if (marker.equals(markers.get(id)))
                    return id;
            }
        } else {
            Logger.print("marker doesnt exist " + marker.getId());
        }
        return "";
    }

    @Override
    public void onCenterActionClick() {
        // When getMapView returns null the tap does nothing; otherwise it re-fits the camera the
        // same way onMapLoaded does.
        if (mapFragment.getMapView() != null) {
            MapTools.goToOverlayItems(airParkOverlay, mapFragment.getMapView(), getActivity().getResources().getDimensionPixelSize(R.dimen.padding_level_roadmap), -1, true);
        }
    }
}
