/*
 * Map step in which the replying passenger picks a point near the driver's route. bundle builds
 * the arguments from an ad: the encoded shape of the first matched step, a hint text id, and the
 * from and to match positions when present. setArguments unpacks them into fields. When the map is
 * created, the decoded route is drawn, departure and arrival markers are added, and the camera
 * moves to the selected POI or to the subclass's pointToCenter. The address field opens a search
 * screen, and its result becomes the selected POI. Next posts the subclass's validationEvent only
 * once a POI is selected.
 */
package com.is.android.views.ads.request;

import android.content.Intent;
import android.os.Bundle;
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
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.events.AdEvent;
import com.is.android.model.POI;
import com.is.android.model.Place;
import com.is.android.model.ridesharing.ad.RideSharingAd;
import com.is.android.tools.MapTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Constants;
import com.is.android.views.MapSelectPointFragment;
import com.is.android.views.search.SearchTabActivity;

import java.util.ArrayList;

public abstract class ReplyToAdChooseLocation extends MapSelectPointFragment {
    public static final String TITLE_TEXT_ID = "TITLE_TEXT_ID";
    public static final String AD_SHAPE = "AD_SHAPE";

    public static final String FROM_POS = "FROM_POS";
    public static final String TO_POS = "TO_POS";

    private static final String RETURN_MATCHING = "RETURN_MATCHING";

    /**
     * Zoom shared by map.setZoom in onCreateView and both camera moves in drawShape.
     */
    public static final int ZOOM_LEVEL_FOR_AD_REPLY = 14;

    /**
     * Copies the values straight into fields without calling super, so these fields are where the
     * step's inputs live.
     */
    @Override
    public void setArguments(Bundle args) {
        adShape = args.getString(AD_SHAPE);
        titleTextId = args.getInt(TITLE_TEXT_ID);

        from = args.getParcelable(FROM_POS);
        to = args.getParcelable(TO_POS);
    }

    public static Bundle bundle(RideSharingAd ad,
                                int titleTextId) {
        Bundle bundle = new Bundle();
        // Requires getStepsMatch to hold at least one element; only the first step's encoded shape
        // is drawn.
        bundle.putString(AD_SHAPE, ad.getStepsMatch().get(0).getEncodedshape());
        bundle.putInt(TITLE_TEXT_ID, titleTextId);

        // From and to positions are optional; when missing, the matching marker is simply not
        // drawn.
        if (ad.getFromMatch() != null)
            bundle.putParcelable(FROM_POS, ad.getFromMatch().getPosition());

        if (ad.getToMatch() != null)
            bundle.putParcelable(TO_POS, ad.getToMatch().getPosition());
        return bundle;
    }

    private String adShape;
    private int titleTextId;
    private LatLng from;
    private LatLng to;
    /**
     * Marker whose info window is currently open, or null; used by the marker click listener to
     * toggle windows.
     */
    private Marker lastOpenedMarker = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // titleTextId must be a string resource id, because it is used as the address field's
        // hint.
        adresseText.setHint(titleTextId);

        if (poiSelected != null) {
            map.setZoom(ZOOM_LEVEL_FOR_AD_REPLY);
        }

        listeners();
        return rootView;
    }

    private void listeners() {
        adresseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchTabActivity.class);
                intent.putExtra("intent_src_res_id", R.id.addressText);
                // The search screen is told which field asked for the result by passing
                // R.id.addressText; request code 2005 is not checked again in onActivityResult.
                startActivityForResult(intent, 2005);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying the SEARCH_ITEM_FORM result code are applied; any other result
        // code is ignored.
        if (resultCode == Constants.SEARCH_ITEM_FORM) {
            populateTextView(data);
        }
    }

    private void populateTextView(Intent data) {
        Bundle bundle = data.getExtras();
        // The search screen echoes back the source resource id, and only results for addressText
        // are applied below.
        int editViewResId = bundle.getInt("intent_src_res_id");
        int poiMode = bundle.getInt("intent_poi_mode");
        Place placeSelected = Tools.getPlaceFromIntent(data);
        if (placeSelected == null) {
            return;
        }

        if (editViewResId == R.id.addressText) {
            // The picked place is wrapped in a POI with id -1 and the returned mode. Flights are
            // not saved to the recent-queries completion list.
            POI placeAddress = new POI(-1, poiMode, placeSelected);
            if (!placeSelected.isFlight() && getActivity() != null) {
                Contents.get().getRecentQueriesManager().saveInCompletion(getActivity(), placeAddress);
            }
            if (placeSelected != null && adresseText != null) {
                adresseText.setText(placeSelected.getRestrictedName());
            }
            if (adresseText != null) {
                // The POI is handed to the superclass's select, which makes it the point chosen on
                // this step.
                select(placeAddress);
            }
        }
    }

    @Override
    public void onMapCreated(GoogleMap map) {
        super.onMapCreated(map);
        drawShape();
    }

    private void drawShape() {
        // Decodes the encoded polyline received through the arguments into the route's points.
        ArrayList<LatLng> allPoints = MapTools.decode(adShape);

        // Drawing uses resources and getString, so it runs only while the fragment is attached to
        // an activity.
        if (isAdded() && getActivity() != null) {
            Tools.drawPolyline(map.getMapView(), getActivity(), allPoints, getResources().getColor(R.color
                    .networkPrimaryColor));
            // Departure and arrival share one icon, anchored at its center so it sits on the exact
            // position.
            BitmapDescriptor departureIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker);

            if (from != null) {
                map.getMapView().addMarker(new MarkerOptions().position(from).title(
                        getString(R.string.ad_edit_driver_departure)).anchor(0.5f, 0.5f).icon(departureIcon));
            }

            if (to != null) {
                map.getMapView().addMarker(new MarkerOptions().position(to).title(
                        getString(R.string.ad_edit_driver_arrival)).anchor(0.5f, 0.5f).icon(departureIcon));
            }

            disableMapCenteringOnClickedMarker();
        }

        // A POI that is already selected takes priority for the camera. Otherwise, when the route
        // has points, the camera goes to the subclass's pointToCenter, and that point is also
        // selected, so Next works without any user action.
        if (poiSelected != null) {
            map.getMapView().animateCamera(
                    CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(poiSelected.getData
                            ().getPosition(), ZOOM_LEVEL_FOR_AD_REPLY)));
        } else if (!allPoints.isEmpty() && map != null && map.getMapView() != null && getActivity() != null) {
            map.getMapView().animateCamera(
                    CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(pointToCenter(),
                            ZOOM_LEVEL_FOR_AD_REPLY)));
            selectLatLng(pointToCenter());
        }
    }

    /**
     * Returning true from the listener consumes the click, so the map neither recenters nor
     * applies its default handling. Tapping the open marker again closes its window, and tapping
     * another marker closes the old window and opens the new one.
     */
    private void disableMapCenteringOnClickedMarker() {
        map.getMapView().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker newMarkerClicked) {
                if (lastOpenedMarker != null) {
                    lastOpenedMarker.hideInfoWindow();
                    if (lastOpenedMarker.equals(newMarkerClicked)) {
                        lastOpenedMarker = null;
                        return true;
                    }
                }
                newMarkerClicked.showInfoWindow();
                lastOpenedMarker = newMarkerClicked;
                return true;
            }
        });
    }


    /**
     * Next is refused until a point is selected; otherwise the subclass's event is posted on the
     * bus.
     */
    @Override
    public synchronized boolean onNextButton() {
        if (poiSelected == null) {
            return false;
        } else {
            bus.post(validationEvent());
            return true;
        }
    }

    /**
     * Subclass hook for the point used for the first camera position and the default selection.
     */
    protected abstract LatLng pointToCenter();

    /**
     * Subclass hook for the event posted when the step is validated.
     */
    protected abstract AdEvent validationEvent();
}
