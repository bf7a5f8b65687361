/*
 * Shows one ridesharing path in a dialog: a toolbar with a close button, a child map fragment, the
 * route line, and pickup and drop-off markers that take on the photo of the path's first user
 * journey. onCreateView builds camera bounds from the path's start and end stops. It gives
 * GenericMapFragment a callback that, once the map has loaded, moves the camera, draws the decoded
 * shape and only then calls showMarkers. The path arrives only through the one-argument
 * constructor; when it is null, no map fragment is added and only the toolbar is set up.
 */
package com.is.android.views.userjourneys.waitingroom;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.is.android.R;
import com.is.android.components.callbacks.MapViewCreatedListener;
import com.is.android.components.view.POITransformation;
import com.is.android.components.view.transformation.CircleTransformation;
import com.is.android.model.Path;
import com.is.android.model.Stop;
import com.is.android.tools.MapTools;
import com.is.android.views.generic.GenericMapFragment;
import com.is.android.views.userjourneys.navigation.PicassoMarker;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProposalMapDialog extends DialogFragment{

    /**
     * Path to display. It stays null when the framework builds the dialog through the no-argument
     * constructor, and then onCreateView skips the whole map setup.
     */
    private Path ridesharingPath;

    /**
     * Holds every PicassoMarker handed to Picasso, so this dialog keeps them referenced while
     * their photos load.
     */
    private List<PicassoMarker> markers = new ArrayList<>();

    /**
     * No-argument constructor, which the fragment framework calls when it recreates the dialog;
     * ridesharingPath is null on that path.
     */
    public ProposalMapDialog(){

    }

    public ProposalMapDialog(Path ridesharingPath) {
        this.ridesharingPath = ridesharingPath;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Same layout as RequestMapDialog; R.id.request_map inside it is the container the map
        // fragment is added to below.
        final View view = inflater.inflate(R.layout.waitingroom_proposalmap_fragment, container, false);

        ViewCompat.setElevation(view, getResources().getDimension(R.dimen.dialog_elevation));

        final Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getActivity().getResources().getColor(R.color.networkPrimaryColor));
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close pops the top entry of the activity's back stack instead of calling
                // dismiss, so what closes depends on how the dialog was shown.
                getActivity().getSupportFragmentManager().popBackStack();

            }
        });

        if (ridesharingPath != null) {

            final Stop from = ridesharingPath.getStart();
            final Stop to = ridesharingPath.getEnd();

            // Only the two end stops go into the bounds, so parts of the drawn shape can fall
            // outside the first view.
            final LatLngBounds bounds = LatLngBounds.builder()
                    .include(from.getPosition())
                    .include(to.getPosition())
                    .build();

            final GenericMapFragment mapFragment = GenericMapFragment.newInstance(new MapViewCreatedListener() {
                @Override
                public void onMapCreated(final GoogleMap googleMap) {
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    // Camera and drawing wait for the load callback because newLatLngBounds with
                    // padding needs a map that has already been laid out.
                    googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            // 75 is padding in pixels around the start and end bounds.
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 75));

                            // The path shape is decoded again on each use; onCenterActionClick
                            // repeats this decode.
                            final ArrayList<LatLng> points = MapTools.decode(ridesharingPath.getShape());

                            // The route is drawn before the markers, so the markers are added
                            // after it.
                            drawPolyline(googleMap, getContext(), points, getResources().getColor(R.color.is_blue));

                            showMarkers(googleMap);
                        }
                    });
                }
            }, false, true);

            // Bounds are given to the map fragment before the transaction commits, so they are set
            // when the fragment starts.
            mapFragment.setInitBounds(bounds);
            mapFragment.setOnActionsListener(new GenericMapFragment.OnGenericMapActions() {
                @Override
                public void onCenterActionClick() {
                    // Centering is skipped while the map view is not yet available; when it is,
                    // the map fits the whole decoded route, not just the two stops.
                    if (mapFragment.getMapView() != null) {
                        MapTools.centerMap(MapTools.decode(ridesharingPath.getShape()), mapFragment.getMapView(), true, getResources().getDimensionPixelSize(R.dimen.padding_level_roadmap));
                    }
                }
            });

            // Uses the child fragment manager, so the map fragment lives and dies with this
            // dialog.
            final FragmentTransaction ft = getChildFragmentManager().beginTransaction()
                    .add(R.id.request_map, mapFragment);
            ft.commit();
        }

        return view;
    }

    /**
     * Adds a pickup marker at the path start and a drop-off marker at its end, each first drawn
     * with its plain POI icon. It then asks Picasso to replace each icon with the same user photo:
     * resized to a square, cropped to a circle, then combined with the matching POI bitmap. The
     * photo comes from the first entry of getUserjourneys(), so that list must not be empty.
     */
    private void showMarkers(final GoogleMap googleMap) {

        final Stop from = ridesharingPath.getStart();
        // The snippet joins the map_support_to text with the path's start hour, separated by a
        // space.
        final Marker fromMarker = googleMap.addMarker(new MarkerOptions()
                .position(from.getPosition())
                .title(from.getName())
                .snippet(getString(R.string.map_support_to) + " " + ridesharingPath.startHour())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_pickup)));

        PicassoMarker fromPic = new PicassoMarker(fromMarker);
        markers.add(fromPic);

        final String imageUrl = ridesharingPath.getUserjourneys().get(0).getUser().getImageUrl();

        Picasso.with(getContext())
                .load(imageUrl)
                .resizeDimen(R.dimen.navigation_user_poi_pickup_dropoff_size, R.dimen.navigation_user_poi_pickup_dropoff_size)
                .transform(new CircleTransformation())
                .transform(new POITransformation(BitmapFactory.decodeResource(getResources(), R.drawable.poi_pickup)))
                .into(fromPic);

        final Stop to = ridesharingPath.getEnd();
        final Marker toMarker = googleMap.addMarker(new MarkerOptions()
                .position(to.getPosition())
                .title(to.getName())
                .snippet(getString(R.string.map_leave))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_dropoff)));

        // Kept in the markers list like the pickup wrapper.
        PicassoMarker toPic = new PicassoMarker(toMarker);
        markers.add(toPic);

        Picasso.with(getContext())
                .load(imageUrl)
                .resizeDimen(R.dimen.navigation_user_poi_pickup_dropoff_size, R.dimen.navigation_user_poi_pickup_dropoff_size)
                .transform(new CircleTransformation())
                .transform(new POITransformation(BitmapFactory.decodeResource(getResources(), R.drawable.poi_dropoff)))
                .into(toPic);
    }

    /**
     * Draws one solid line through all points in the given color, with the width taken from
     * R.dimen.width_polyline_stepper in pixels.
     */
    private void drawPolyline(final GoogleMap googleMap, final Context context, final ArrayList<LatLng> points, final int color) {
        final PolylineOptions roadLineFull = new PolylineOptions();
        roadLineFull.color(color);
        roadLineFull.addAll(points);
        roadLineFull.width(context.getResources().getDimensionPixelSize(R.dimen.width_polyline_stepper));
        googleMap.addPolyline(roadLineFull);
    }
}
