/*
 * Map screen for one car-sharing station, chosen by the id passed in the launching intent. The id
 * is read before super.onCreate runs. When the map is ready, loadStop looks up the station, adds
 * its marker with the info window open and moves the camera there at zoom 14. The toolbar title is
 * the station's name.
 */
package com.is.android.views.map;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.is.android.Contents;
import com.is.android.components.overlay.CarOverlay;
import com.is.android.model.CarSharingStation;
import com.is.android.views.generic.GenericMapActivity;

public class MapCarActivity extends GenericMapActivity {
    public static final String INTENT_KEY_ID = "intent_key_id";
    private CarOverlay carOverlay;
    private CarSharingStation car;
    private String id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        /* Receiving objects from caller activity */
        Intent callIntent = getIntent();
        // A missing intent or missing extras leaves id null, so no marker is drawn and the title
        // is "".
        if (callIntent != null) {
            Bundle extras = callIntent.getExtras();
            if (extras != null)
                id = extras.getString(INTENT_KEY_ID);
        }

        super.onCreate(savedInstanceState);
        carOverlay = new CarOverlay(this);

        setUseLocation(false);
        setShowUserLocationOnNextUpdate(false);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        loadStop();
    }

    public void loadStop() {
        if (id != null) {
            // An unknown id gives a null station, and then the map is left unchanged.
            car = Contents.get().getCarManager().getCarById(id);
            if (car != null) {
                carOverlay.addItem(car);

                //show infoWindow
                getMapView().addMarker(carOverlay.getItem(0)).showInfoWindow();

                goToLatLngPosition(car.getPosition(), 14);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getTitleToolbar() {
        // The title is the station name, or "" when there is no id or no station matches it.
        String s = "";
        if (id != null) {
            CarSharingStation car = Contents.get().getCarManager().getCarById(id);
            if (car != null)
                s = car.getName();
        }
        return s;
    }
}
