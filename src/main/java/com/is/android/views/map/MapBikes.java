/*
 * Map screen for one bike-sharing station, chosen by the id passed in the launching intent.
 * onCreate reads the id before calling super.onCreate, so the field is already set while the base
 * class is being created. When the map is ready, loadStop looks up the station, adds it as a
 * marker with its info window open and moves the camera to it at zoom 14. The toolbar title is the
 * station name.
 */
package com.is.android.views.map;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.is.android.Contents;
import com.is.android.components.overlay.BikeOverlay;
import com.is.android.managers.BikeManager;
import com.is.android.model.BikeSharingStation;
import com.is.android.views.generic.GenericMapActivity;

public class MapBikes extends GenericMapActivity {
    public static final String INTENT_KEY_ID = "intent_key_id";
    private BikeOverlay bikeOverlay;
    private BikeSharingStation bike;
    private String id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        /* Receiving objects from caller activity */
        Intent callIntent = getIntent();
        // A missing intent or missing extras leaves id null; then loadStop draws nothing and the
        // title is an empty string.
        if (callIntent != null) {
            Bundle extras = callIntent.getExtras();
            if (extras != null)
                id = extras.getString(INTENT_KEY_ID);
        }

        super.onCreate(savedInstanceState);

        setUseLocation(false);
        setShowUserLocationOnNextUpdate(false);

        // loadStop adds the station to this overlay and reads its first item back.
        bikeOverlay = new BikeOverlay(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        loadStop();
    }

    public void loadStop() {
        if (id != null) {
            bike = Contents.get().getBikeManager().getBikeById(id);
            if (bike != null) {
                bikeOverlay.addItem(bike);

                //show infoWindow
                getMapView().addMarker(bikeOverlay.getItem(0)).showInfoWindow();

                goToLatLngPosition(bike.getPosition(), 14);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getTitleToolbar() {
        String s = "";
        // The title falls back to "" when the id, the bike manager or the station is missing.
        if (id != null) {
            BikeManager bikeManager = Contents.get().getBikeManager();
            if (bikeManager != null) {
                BikeSharingStation bikeSharingStationSelected = bikeManager.getBikeById(id);
                if (bikeSharingStationSelected != null) {
                    s = bikeSharingStationSelected.getName();
                }
            }
        }
        return s;
    }
}
