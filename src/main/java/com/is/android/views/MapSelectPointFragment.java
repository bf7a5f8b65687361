/*
 * Shows a map with a marker image and turns the point the user drags the map to into an
 * address-mode POI. onCreateView adds a touchable map fragment. Once the map exists, onMapCreated
 * installs a MapStateListener. After a touch is released and the camera settles, the listener
 * reverse-geocodes the camera target off the main thread and publishes the result to adresseText,
 * poiSelected and the registered MapSelectPointInterface. select sets a POI directly and recentres
 * the map. Every new selection increments selectionVersion, and a background lookup applies its
 * result only if the counter still holds the value it took when it started, so the latest
 * selection wins. Subclasses supply the marker drawable.
 */
package com.is.android.views;

import android.graphics.drawable.Drawable;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.is.android.R;
import com.is.android.components.callbacks.MapViewCreatedListener;
import com.is.android.components.view.mapevents.MapStateListener;
import com.is.android.components.view.mapevents.TouchableMapFragment;
import com.is.android.components.view.stepper.StepperActivity;
import com.is.android.components.view.stepper.StepperFragment;
import com.is.android.model.POI;
import com.is.android.model.Place;
import com.is.android.tools.ISGeocoder;
import com.is.android.utils.Logger;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class MapSelectPointFragment extends StepperFragment implements MapViewCreatedListener {
    protected TouchableMapFragment map;
    protected TextView adresseText;
    protected GoogleMap.OnMapLoadedCallback mapLoadedCallback;
    protected ISGeocoder geoCoder;
    protected ImageView bigMarker;
    /**
     * The current choice, read by the hosting activity; set by select or by an applied geocode
     * result.
     */
    protected POI poiSelected;
    protected View spinner;
    protected MapStateListener mapStateListener;
    protected EventBus bus = EventBus.getDefault();
    private MapSelectPointInterface mapSelectPointInterface;
    /**
     * Incremented by select and at the start of each lookup; a lookup whose captured value no
     * longer matches discards its result.
     */
    private int selectionVersion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mapselectpoint_fragment, container, false);
        geoCoder = new ISGeocoder(getActivity());
        adresseText = (TextView) rootView.findViewById(R.id.addressText);
        spinner = rootView.findViewById(R.id.progressBar);

        // This fragment is passed in as the MapViewCreatedListener, which is how onMapCreated gets
        // called.
        map = TouchableMapFragment.newInstance(this, false);
        // The map is added through the activity's fragment manager into R.id.map; commit is
        // asynchronous, so the map is not ready when this method returns.
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.map, map).commit();

        bigMarker = (ImageView) rootView.findViewById(R.id.bigMarker);
        bigMarker.setImageDrawable(getMarkerDrawable());

        // When poiSelected is already set here, the map opens on bounds containing only that
        // position and its name is shown.
        if (poiSelected != null) {
            map.setInitBounds(new LatLngBounds.Builder().include(poiSelected.getData().getPosition()).build());
            adresseText.setText(poiSelected.getData().getName());
        }

        return rootView;
    }

    public void select(POI data) {
        // Advancing the counter first means any lookup still running will drop its result instead
        // of overwriting this choice.
        selectionVersion++;
        poiSelected = data;
        // A null POI, or one without data, still replaces poiSelected and cancels pending lookups,
        // but leaves the text and camera unchanged.
        if (poiSelected != null && poiSelected.getData() != null) {
            adresseText.setText(poiSelected.getData().getName());
            map.goToLatLngPosition(poiSelected.getData().getPosition(), 13);
        }
    }

    protected abstract Drawable getMarkerDrawable();

    public void setMapLoadedCallback(GoogleMap.OnMapLoadedCallback mapLoadedCallback) {
        this.mapLoadedCallback = mapLoadedCallback;
    }


    public void setMapSelectPointInterface(MapSelectPointInterface mapSelectPointInterface) {
        this.mapSelectPointInterface = mapSelectPointInterface;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener exists only after onMapCreated, so it may still be null here.
        if (mapStateListener != null) {
            mapStateListener.cancel();
        }
    }

    @Override
    public void onMapCreated(GoogleMap googleMap) {
        // setListener needs map.getMapView(), so it runs from this callback rather than from
        // onCreateView.
        setListener();
        // The load callback only reaches the map if it was set before this point; setting it later
        // does not attach it.
        if (mapLoadedCallback != null) {
            googleMap.setOnMapLoadedCallback(mapLoadedCallback);
        }
    }

    /**
     * Reverse-geocodes one point off the main thread. poiSelected and the text are replaced on
     * the main thread, unless another selection was made meanwhile. A failed or empty lookup
     * leaves both unchanged and only hides the spinner.
     */
    protected void selectLatLng(final LatLng latLng) {
        final int version = ++selectionVersion;
        new AsyncTask<Void, Void, String>() {
            private POI geocodedPoi;

            @Override
            protected String doInBackground(Void... voids) {
                try {
                    List<Address> geoAddresses = geoCoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                    // At most one address is requested; an empty list yields null and the method
                    // falls through to return null.
                    Address geoAddress = (geoAddresses.isEmpty()) ? null : geoAddresses.get(0);
                    if (geoAddress != null) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(geoAddress.getAddressLine(0));
                        if (geoAddress.getAddressLine(1) != null) {
                            builder.append(" ").append(geoAddress.getAddressLine(1));
                        }
                        String result = builder.toString();

                        Place place = new Place();
                        place.setName(result);
                        place.setLon(latLng.longitude);
                        place.setLat(latLng.latitude);
                        // Points taken from the map are stored with id -1 and mode ADDRESS.
                        geocodedPoi = new POI(-1, POI.POIMode.ADDRESS, place);
                        return result;
                    }
                } catch (Exception x) {
                    Logger.printWarning("Failed to geocode " + latLng.latitude + "," + latLng.longitude, x);
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                spinner.setVisibility(View.INVISIBLE);
                if (s != null && version == selectionVersion) {
                    poiSelected = geocodedPoi;
                    adresseText.setText(s);
                    if (mapSelectPointInterface != null) {
                        mapSelectPointInterface.onSelectPoint();
                    }
                }
            }
        }.execute();
    }

    protected void setListener() {
        mapStateListener = new MapStateListener(map.getMapView(), map, (AppCompatActivity) getActivity()) {
            // Set on release and cleared on settle, so only settling after a user touch triggers a
            // lookup; camera moves from select do not.
            private boolean touched;

            @Override
            public void onMapTouched() {
                // Inside a stepper, the next button is disabled as soon as the user starts
                // dragging.
                if (MapSelectPointFragment.this.getActivity() instanceof StepperActivity) {
                    ((StepperActivity) MapSelectPointFragment.this.getActivity()).setNextButtonEnabled(false);
                }
            }

            @Override
            public void onMapReleased() {
                touched = true;
            }

            @Override
            public void onMapUnsettled() {
            }

            @Override
            public void onMapSettled() {
                if (touched) {
                    touched = false;
                    // The lookup point is the camera target, the centre of the map view when it
                    // settled.
                    final double latitude = MapSelectPointFragment.this.map.getMapView().getCameraPosition().target.latitude;
                    final double longitude = MapSelectPointFragment.this.map.getMapView().getCameraPosition().target.longitude;

                    // Text and hint are blanked while the spinner shows; if the lookup fails or is
                    // superseded, the text stays empty.
                    adresseText.setText("");
                    adresseText.setHint("");
                    spinner.setVisibility(View.VISIBLE);
                    // Same versioning as select: a later drag or select makes this result stale.
                    final int version = ++selectionVersion;
                    new AsyncTask<Void, Void, String>() {
                        private POI geocodedPoi;

                        @Override
                        protected String doInBackground(Void... voids) {
                            try {
                                List<Address> geoAddresses = geoCoder.getFromLocation(latitude, longitude, 1);
                                Address geoAddress = (geoAddresses.isEmpty()) ? null : geoAddresses.get(0);
                                if (geoAddress != null) {
                                    StringBuilder builder = new StringBuilder();
                                    builder.append(geoAddress.getAddressLine(0));
                                    if (geoAddress.getAddressLine(1) != null) {
                                        builder.append(" ").append(geoAddress.getAddressLine(1));
                                    }
                                    String result = builder.toString();

                                    Place place = new Place();
                                    place.setName(result);
                                    place.setLon(longitude);
                                    place.setLat(latitude);
                                    geocodedPoi = new POI(-1, POI.POIMode.ADDRESS, place);
                                    return result;

                                }
                            } catch (Exception x) {
                                Logger.printWarning("Failed to geocode " + latitude + "," + longitude, x);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            spinner.setVisibility(View.INVISIBLE);
                            if (s != null && version == selectionVersion) {
                                poiSelected = geocodedPoi;
                                adresseText.setText(s);
                                if (mapSelectPointInterface != null) {
                                    mapSelectPointInterface.onSelectPoint();
                                }
                                // Only an applied result re-enables the stepper's next button; a
                                // failed or stale lookup leaves it as onMapTouched set it.
                                if (MapSelectPointFragment.this.getActivity() instanceof StepperActivity) {
                                    ((StepperActivity) MapSelectPointFragment.this.getActivity()).setNextButtonEnabled(true);
                                }
                            }
                        }
                    }.execute();
                }
            }
        };
    }

    /**
     * Fired only when a map-drag lookup result is applied, not by select.
     */
    public interface MapSelectPointInterface {
        void onSelectPoint();
    }
}
