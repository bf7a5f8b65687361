/*
 * Map fragment that shows road traffic around the user's favorite places. onCreate creates the
 * favorites overlay. When the map is ready, the traffic layer is switched on and the camera is
 * placed: one favorite gets a marker and a tilted camera at zoom 13, several are all fitted into
 * view with padding, and none falls back to the current location at zoom 12. onDetach clears a
 * child fragment manager field by reflection.
 */
package com.is.android.views.map;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.overlay.FavoriteOverlay;
import com.is.android.model.Favorite;
import com.is.android.tools.MapTools;
import com.is.android.views.generic.GenericMapFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MapRoadTraffic extends GenericMapFragment {
    private FavoriteOverlay favoriteOverlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        favoriteOverlay = new FavoriteOverlay(getActivity());
    }

    public static MapRoadTraffic newInstance() {
        return new MapRoadTraffic();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        super.onMapReady(map);
        enableTrafficLayer();
        centerOnFavoriteDest();
    }


    /**
     * The favorite manager is refreshed before its list is read. A NullPointerException anywhere
     * in this block, for example a favorite with null data, is logged to Crashlytics and stops the
     * rest of the placement; markers already added stay on the map.
     */
    private void centerOnFavoriteDest() {
        ArrayList<LatLng> allPoints = new ArrayList<>();
        try {
            Contents.get().getFavoriteManager().update();
            for (Favorite f : Contents.get().getFavoriteManager().getFavoriteList()) {
                favoriteOverlay.addIcon(f.getFavoriteName(), f.getData().getPosition());
                allPoints.add(f.getData().getPosition());
            }

            if (favoriteOverlay.size() > 0) {
                if (favoriteOverlay.size() == 1) {
                    getMapView().addMarker(favoriteOverlay.getItem(0));
                    goToLatLngPositionTilted(favoriteOverlay.getItem(0).getPosition(), 13);

                } else if (favoriteOverlay.size() > 1) {
                    for (MarkerOptions mo : favoriteOverlay.getAll()) {
                        getMapView().addMarker(mo);
                    }

                    // allPoints holds the same positions as the overlay, in the same order, so the
                    // bounds cover every marker added above.
                    MapTools.centerMap(allPoints, getMapView(), false, getActivity().getResources().getDimensionPixelSize(R.dimen.padding_road_traffic));
                }
            } else if (Contents.get().getLocation() != null) {
                goToLocation(Contents.get().getLocation(), 12);

                // isAdded is checked before getActivity is used; either the fine or the coarse
                // location permission is enough to turn on the my-location layer.
                if(isAdded() && (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    getMapView().setMyLocationEnabled(true);
                }

            }
        } catch (NullPointerException e) {
            Crashlytics.logException(e);
        }
    }

    public void enableTrafficLayer() {
        getMapView().setTrafficEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the private mChildFragmentManager field of the support Fragment to null after
            // detaching. If the field does not exist or cannot be written, the exception is
            // rethrown as a RuntimeException and detaching fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
