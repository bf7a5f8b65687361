/*
 * Shows the ad's route on a map and lets the user pick an extra stop by moving the map. Once the
 * map view exists, it installs listeners and draws the first matched step's encoded shape with
 * departure and arrival markers. When the user releases the map and it settles, the camera target
 * is sent as a via point in a car journey request, and a successful reply redraws the route
 * through it. At the same time, a background reverse geocode of that point fills the address field
 * and stores the stop that getCurrentPlace returns. The touched flag is shared by these steps: it
 * blocks the automatic zoom in drawShape while the user moves the map, and the journey request's
 * callbacks reset it.
 */
package com.is.android.views.ads.edit;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.callbacks.MapViewCreatedListener;
import com.is.android.components.view.mapevents.MapStateListener;
import com.is.android.model.Journey;
import com.is.android.model.Journeys;
import com.is.android.model.Path;
import com.is.android.model.Step;
import com.is.android.model.Stop;
import com.is.android.model.ridesharing.ad.RideSharingAd;
import com.is.android.tools.MapTools;
import com.is.android.tools.Tools;
import com.is.android.utils.JourneyOptionsDef;
import com.is.android.utils.Logger;
import com.is.android.views.MapSelectPointFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Carte pour ajouter une etape a l'annonce
 *
 */
public class EditAddStepMapFragment extends MapSelectPointFragment {

    /**
     * Zoom used by both camera animations in drawShape, whether it centers on the selected stop or
     * on pointToCenter.
     */
    public static final int ZOOM_LEVEL_FOR_AD_REPLY = 14;
    /**
     * La derniere position selectionee est retournee
     */
    private Stop stopSelected;
    /**
     * l'annonce a definir
     */
    private RideSharingAd ad;
    /**
     * Pour gerer l'affichage des markers
     */
    private Marker lastOpenedMarker = null;
    /**
     * Un drapeau pour savoir si l'utilisateur touche la carte
     */
    private boolean touched = false;

    /**
     * The ad is not set here, so setAd must be called before the map is created, because the map
     * callback reads ad right away.
     */
    public static EditAddStepMapFragment newInstance() {
        return new EditAddStepMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listener setup and drawing wait for the GoogleMap to be ready because they all go
        // through map.getMapView(). The first matched step must exist, since get(0) is read
        // without a check.
        map.setMapViewCreatedListener(new MapViewCreatedListener() {
            @Override
            public void onMapCreated(GoogleMap googleMap) {
                setListener();
                configureShapeListener();
                drawShape(ad.getStepsMatch().get(0).getEncodedshape());
            }
        });

    }

    @Override
    protected Drawable getMarkerDrawable() {
        // Builds a blue text bubble with the add-step label and returns it to the parent class as
        // the marker image.
        IconGenerator iconFactory = new IconGenerator(getActivity());
        iconFactory.setColor(Tools.color(R.color.is_blue));
        iconFactory.setTextAppearance(R.style.TextDepartureArrival);
        Bitmap bitmap = iconFactory.makeIcon(getString(R.string.add_step_ad_flag));
        return new BitmapDrawable(getResources(), bitmap);

    }

    @Override
    public boolean onNextButton() {
        return false;
    }

    public void setAd(RideSharingAd ad) {
        this.ad = ad;
    }

    /**
     * Returns the last successfully geocoded point, or null until one is found; it is written from
     * the geocoding background thread.
     */
    public Stop getCurrentPlace() {
        return stopSelected;
    }

    /**
     * Methode pour dessiner le trajet de l'annonce sur la carte
     *
     * @param shape
     */
    private void drawShape(final String shape) {
        // On decode le trajet
        ArrayList<LatLng> allPoints = MapTools.decode(shape);

        // Drawing needs resources and strings, so it is skipped when the fragment is detached.
        // clear() removes the previous polyline and markers, so each call replaces the route
        // rather than stacking routes.
        if (isAdded() && getActivity() != null) {
            map.getMapView().clear();
            Tools.drawPolyline(map.getMapView(), getActivity(), allPoints, getResources().getColor(R.color. networkPrimaryColor));
            // One descriptor is shared by the departure and arrival markers, both anchored at
            // their center.
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker);

            if (ad.getFrom() != null) {
                map.getMapView().addMarker(
                        new MarkerOptions().position(ad.getFrom().getPosition()).title(getString(R.string.ad_edit_driver_departure)).anchor(0.5f, 0.5f).icon(icon));
            }
            if (ad.getTo() != null) {
                map.getMapView().addMarker(
                        new MarkerOptions().position(ad.getTo().getPosition()).title(getString(R.string.ad_edit_driver_arrival)).anchor(0.5f, 0.5f).icon(icon));
            }
            // The click listener is installed again after each redraw.
            disableMapCenteringOnClickedMarker();
        }

        // on zoom seulement si l'utilisateur n'a pas touche la carte
        if (!touched) {
            // A stop already chosen takes priority: the camera goes back to it rather than to the
            // route's start.
            if (stopSelected != null) {

                map.getMapView().animateCamera(
                        CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(stopSelected.getPosition(), ZOOM_LEVEL_FOR_AD_REPLY)));
            } else {
                // An empty decoded shape leaves the camera where it is, and no point is selected.
                if (!allPoints.isEmpty()) {
                    if (map != null) {
                        if(map.getMapView()!=null){
                            if (getActivity() != null) {
                                map.getMapView().animateCamera(
                                        CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(pointToCenter(), ZOOM_LEVEL_FOR_AD_REPLY)));
                                // The same center point is passed to the parent's selection, so
                                // the pin and the camera agree.
                                selectLatLng(pointToCenter());
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Empeche le centrage de la carte au clic sur un marker : le clic ouvre ou ferme seulement son info.
     */
    private void disableMapCenteringOnClickedMarker() {
        // Returning true consumes the click, so the map neither centers nor opens the info window
        // by itself. Tapping A shows A; tapping A again hides it and clears lastOpenedMarker;
        // tapping B while A is open hides A and shows B.
        map.getMapView().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (lastOpenedMarker != null) {
                    lastOpenedMarker.hideInfoWindow();
                    if (lastOpenedMarker.equals(marker)) {
                        // On met a null pour pouvoir afficher l'info la prochaine fois que l'utilisateur touche
                        lastOpenedMarker = null;
                        return true;
                    }
                }
                marker.showInfoWindow();
                lastOpenedMarker = marker;
                return true;
            }
        });
    }

    /**
     * Uses the ad's matched departure when there is one, and otherwise the network's default
     * position.
     */
    protected LatLng pointToCenter() {
        if(ad != null){
            if(ad.getFromMatch() != null){
                return ad.getFromMatch().getPosition();
            }
        }
        return Contents.get().getNetwork().getPosition();
    }

    private void configureShapeListener() {
        // The listener object is created only for its callbacks, and no reference to it is kept.
        new MapStateListener(map.getMapView(), map, getActivity()) {
            @Override
            public void onMapTouched() {

            }

            @Override
            public void onMapReleased() {
                // Only a release marks the map as touched, so the settle that follows a drag
                // triggers the lookups below.
                touched = true;
            }

            @Override
            public void onMapUnsettled() {
            }

            @Override
            public void onMapSettled() {


                // The settled camera target is the candidate stop, and it is read once so both
                // requests use the same point.
                final double latitude = map.getMapView().getCameraPosition().target.latitude;
                final double longitude = map.getMapView().getCameraPosition().target.longitude;

                /**
                 * Si la carte a ete touchee, on tente de recuperer l'adresse correspondante aux coordonnees
                 */

                if (touched) {

                    // The via point is sent as "latitude,longitude" from String.valueOf, e.g.
                    // "45.19,5.72", together with the ad's endpoints and its toll preference.
                    Contents.get().getInstantServicev3().getJourneysCar(Tools.getIdPlaceForWS(ad.getFrom()), Tools.getIdPlaceForWS(ad.getTo()),
                            String.format("%s,%s", String.valueOf(latitude), String.valueOf(longitude)),
                            JourneyOptionsDef.isAvoidingTolls(ad.isAvoidingTolls()), new Callback<Journeys>() {

                        @Override
                        public void success(Journeys journeys, Response response) {

                            // Error code 0 means success. Only the first path of the first journey
                            // is drawn, and a zero journey count changes nothing.
                            switch (journeys.getErrorcode().intValue()) {

                                case 0:
                                    if(journeys.getJourneycount()>0){
                                        drawShape(journeys.getJourneys().get(0).getPaths().get(0).getShape());
                                        // touched is cleared after drawShape, so this redraw does
                                        // not move the camera away from the user's point.
                                        touched = false;

                                    }
                                    break;

                                default:
                                    // The toast needs a context, so it is skipped once the
                                    // fragment is detached.
                                    if (isAdded()) {
                                        Tools.toast(getActivity(), getString(R.string.ad_edit_journey_update_error));
                                    }
                                    touched = false;

                                    break;
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A network failure only resets the flag and shows no message.
                            touched = false;

                        }
                    });

                    // The field is emptied and the spinner shown until the geocode result arrives;
                    // this runs in parallel with the journey request.
                    adresseText.setText("");
                    adresseText.setHint("");
                    spinner.setVisibility(View.VISIBLE);
                    new AsyncTask<Void, Void, String>() {

                        /*
                         * (non-Javadoc)
                         * @see android.os.AsyncTask#doInBackground(Params[])
                         */
                        @Override
                        protected String doInBackground(Void... params) {
                            try {
                                // At most one result is asked for, and an empty list is treated
                                // like no address.
                                List<Address> geocode = geoCoder.getFromLocation(latitude, longitude, 1);
                                Address address = geocode.isEmpty() ? null : geocode.get(0);
                                if (address != null) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(address.getAddressLine(0));
                                    if (address.getAddressLine(1) != null) {
                                        sb.append(" ").append(address.getAddressLine(1));
                                    }
                                    String addressString = sb.toString();
                                    Stop data = new Stop();
                                    data.setName(addressString);
                                    data.setLon(longitude);
                                    data.setLat(latitude);
                                    // The selected stop changes only when an address is found, so
                                    // a failed lookup keeps the previous stop.
                                    stopSelected = data;
                                    return addressString;
                                }
                            } catch (Exception e) {
                                // Any geocoding exception is logged, and null is returned so the
                                // field stays empty.
                                Logger.printWarning("Failed to geocode " + latitude + "," + longitude, e);
                            }
                            return null;
                        }

                        /*
                         * (non-Javadoc)
                         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
                         */
                        @Override
                        protected void onPostExecute(String addressString) {
                            // The spinner is hidden in every case, and the text is set only for a
                            // found address.
                            spinner.setVisibility(View.INVISIBLE);
                            if (addressString != null) {
                                adresseText.setText(addressString);
                            }
                        }
                    }.execute();
                }
            }
        };
    }
}
