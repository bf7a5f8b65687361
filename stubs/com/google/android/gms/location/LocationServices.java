/* Stand-in for Google Play services' location API: the entry point of fused location. Here the
   fused provider answers from Android's LocationManager (see FusedLocationApi below). */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    /**
     * The last location is the newest last known location of LocationManager's enabled providers.
     * Updates are asked of each enabled provider but the passive one (and GPS only for high
     * accuracy), no more often than the request's fastest interval and its smallest displacement,
     * and come to the listener on the calling thread's looper (the main one if it has none). Like
     * the real provider, it needs a connected client and location permission (a SecurityException
     * tells of none).
     */
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {

        private final Map<LocationListener, List<android.location.LocationListener>> registrations = new HashMap<>();

        @Override
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = locationManager(client);
            Location last = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            return last;
        }

        @Override
        public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            LocationManager manager = locationManager(client);
            removeLocationUpdates(client, listener);
            Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
            List<android.location.LocationListener> forwarders = new ArrayList<>();
            for (String provider : manager.getProviders(true)) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)
                        || LocationManager.GPS_PROVIDER.equals(provider) && request.getPriority() != LocationRequest.PRIORITY_HIGH_ACCURACY) {
                    continue;
                }
                android.location.LocationListener forwarder = new android.location.LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        listener.onLocationChanged(location);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                };
                manager.requestLocationUpdates(provider, request.getFastestInterval(), request.getSmallestDisplacement(), forwarder, looper);
                forwarders.add(forwarder);
            }
            registrations.put(listener, forwarders);
            return new PendingResult<>(new Status(0));
        }

        @Override
        public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            LocationManager manager = locationManager(client);
            List<android.location.LocationListener> forwarders = registrations.remove(listener);
            if (forwarders != null) {
                for (android.location.LocationListener forwarder : forwarders) {
                    manager.removeUpdates(forwarder);
                }
            }
            return new PendingResult<>(new Status(0));
        }

        private LocationManager locationManager(GoogleApiClient client) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
    };

    private LocationServices() {
    }
}
