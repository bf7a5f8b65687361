/*
 * Shows a user journey on a map in the same dialog shell as ProposalMapDialog: the same layout,
 * close toolbar and child GenericMapFragment. After the map loads, the journey steps are converted
 * into a TripShape and drawn as separate walk, bike, public transport, car and flight lines plus
 * point markers. showMarkers then adds start and end markers from the first and last steps. For a
 * driver it first adds pickup and drop-off markers, with photos, for each accepted or pending
 * request. The journey arrives only through the one-argument constructor; when it is null, no map
 * is added.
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
import com.is.android.model.Stop;
import com.is.android.model.TripShape;
import com.is.android.model.User;
import com.is.android.model.ridesharing.Request;
import com.is.android.model.ridesharing.userjourney.UserJourney;
import com.is.android.model.ridesharing.userjourney.step.JourneyStep;
import com.is.android.tools.JourneyTools;
import com.is.android.tools.MapTools;
import com.is.android.tools.Tools;
import com.is.android.views.generic.GenericMapFragment;
import com.is.android.views.userjourneys.navigation.PicassoMarker;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RequestMapDialog extends DialogFragment {

    /**
     * Journey to display. It stays null when the framework recreates the dialog through the
     * no-argument constructor.
     */
    private UserJourney userJourney;

    /**
     * Holds every PicassoMarker handed to Picasso for passenger photos, so this dialog keeps them
     * referenced while loading.
     */
    private List<PicassoMarker> markers = new ArrayList<>();

    public RequestMapDialog(){

    }

    public RequestMapDialog(UserJourney userJourney) {
        this.userJourney = userJourney;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.waitingroom_proposalmap_fragment, container, false);

        ViewCompat.setElevation(view, getResources().getDimension(R.dimen.dialog_elevation));

        final Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getActivity().getResources().getColor(R.color.networkPrimaryColor));
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();

            }
        });

        if (userJourney != null) {

            final Stop from = userJourney.getFrom();
            final Stop to = userJourney.getTo();

            // The camera bounds use the journey's from and to stops, while the start and end
            // markers use the first step's from and the last step's to, so the two sets can
            // differ.
            final LatLngBounds bounds = LatLngBounds.builder()
                    .include(from.getPosition())
                    .include(to.getPosition())
                    .build();

            final GenericMapFragment mapFragment = GenericMapFragment.newInstance(new MapViewCreatedListener() {
                @Override
                public void onMapCreated( final GoogleMap googleMap) {

                    // Drawing waits for the map to load because newLatLngBounds with padding needs
                    // a laid-out map.
                    googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 75));

                            final TripShape tripShape = new TripShape();
                            // The steps are converted by JourneyTools.buildStep before TripShape
                            // splits their geometry by travel mode.
                            tripShape.buildShape(getContext(), JourneyTools.buildStep(userJourney.getSteps()));

                            Context c = getContext();

                            // Each mode gets its own drawing call; the list of full points only
                            // gets point markers through drawMarkerOptions.
                            Tools.drawWalkPolyline(googleMap, tripShape.getPathsPointsWalk(), c);
                            Tools.drawBikePolyline(googleMap, tripShape.getPathsPointsBike(), c);
                            Tools.drawPTPolyline(googleMap, tripShape.getPathsPointsTC(), c);
                            Tools.drawCarPolyline(googleMap, tripShape.getPathPointsCar(), c);
                            Tools.drawFlightPolyline(googleMap, tripShape.getPathsPointsFlight(), c);
                            Tools.drawMarkerOptions(googleMap, tripShape.getPathFullPoints());

                            // Markers are added after all the lines.
                            showMarkers(googleMap);
                        }
                    });
                }
            }, false, true);

            mapFragment.setOnActionsListener(new GenericMapFragment.OnGenericMapActions() {
                @Override
                public void onCenterActionClick() {
                    // Centering fits every journey position returned by getJourneyPositions, not
                    // the two-stop bounds used at first.
                    final List<LatLng> positions = userJourney.getJourneyPositions();
                    MapTools.centerMap(positions, mapFragment.getMapView(), true, getResources().getDimensionPixelSize(R.dimen.padding_level_roadmap));
                }
            });

            // Set before the commit, so the bounds are in place when the map fragment starts.
            mapFragment.setInitBounds(bounds);

            final FragmentTransaction ft = getChildFragmentManager().beginTransaction()
                    .add(R.id.request_map, mapFragment);
            ft.commit();
        }

        return view;
    }

    /**
     * Adds the start and end markers in blue and red place icons. The start snippet is the
     * departure label plus the formatted departure time; the end snippet is the arrival text. The
     * steps list must hold at least one step: with 3 steps, indices 0 and 2 are used, and with 1
     * step the same step gives both ends.
     */
    private void showMarkers(final GoogleMap googleMap) {

        // Passenger markers are drawn only for the exact string "DRIVER", and before the journey's
        // own start and end markers.
        if (userJourney.getRidesharingtype().equals("DRIVER")) {
            showPassengersMarkers(googleMap);
        }

        JourneyStep startStep = userJourney.getSteps().get(0);

        Stop startStop = startStep.getFrom();

        final Marker fromMarker = googleMap.addMarker(new MarkerOptions()
                .position(startStop.getPosition())
                .title(startStop.getName())
                .snippet(getString(R.string.departureat) + " " + userJourney.getDepartureTimeFormatted())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_place_black_48dp_blue)));

        List<JourneyStep> userJourneySteps = userJourney.getSteps();
        JourneyStep endStep = userJourneySteps.get(userJourneySteps.size() - 1);

        Stop endStop = endStep.getTo();
        final Marker toMarker = googleMap.addMarker(new MarkerOptions()
                .position(endStop.getPosition())
                .title(endStop.getName())
                .snippet(getString(R.string.arrival))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_place_black_48dp_red)));
    }

    /**
     * For each accepted or pending request, adds a pickup marker at the request's from stop and a
     * drop-off marker at its to stop. Both are titled with the other user's alias and later
     * re-iconed with that user's circular photo combined with the matching POI bitmap. A null
     * request list or any other request status adds nothing.
     */
    private void showPassengersMarkers(final GoogleMap googleMap) {
        if (userJourney.getRequests() != null) {
            for (final Request request : userJourney.getRequests()) {

                if (request.isAccepted() || request.isPending()) {

                    final User otherUser = request.getOtherUser();

                    // The pickup snippet joins the map_support_to text with the request's
                    // formatted departure date and time.
                    final Marker from = googleMap.addMarker(new MarkerOptions()
                            .position(request.getFrom().getPosition())
                            .title(otherUser.getAlias())
                            .snippet(getString(R.string.map_support_to) + " " + request.getDepartureDateTimeFormatted())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_pickup)));
                    PicassoMarker fromPic = new PicassoMarker(from);
                    markers.add(fromPic);

                    Picasso.with(getContext())
                            .load(otherUser.getImageUrl())
                            .resizeDimen(R.dimen.navigation_user_poi_pickup_dropoff_size, R.dimen.navigation_user_poi_pickup_dropoff_size)
                            .transform(new CircleTransformation())
                            .transform(new POITransformation(BitmapFactory.decodeResource(getResources(), R.drawable.poi_pickup)))
                            .into(fromPic);

                    final Marker to = googleMap.addMarker(new MarkerOptions()
                            .position(request.getTo().getPosition())
                            .title(otherUser.getAlias())
                            .snippet(getString(R.string.map_leave))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_dropoff)));

                    PicassoMarker toPic = new PicassoMarker(to);
                    markers.add(toPic);

                    Picasso.with(getContext())
                            .load(otherUser.getImageUrl())
                            .resizeDimen(R.dimen.navigation_user_poi_pickup_dropoff_size, R.dimen.navigation_user_poi_pickup_dropoff_size)
                            .transform(new CircleTransformation())
                            .transform(new POITransformation(BitmapFactory.decodeResource(getResources(), R.drawable.poi_dropoff)))
                            .into(toPic);

                    // Only pending requests that have a todetour get a line, drawn in the
                    // network's secondary color at the smaller width. Accepted requests show
                    // markers only.
                    if (request.isPending() && request.getTodetour() != null) {
                        final ArrayList<LatLng> detourPoints = MapTools.decode(request.getTodetour().getShape());
                        drawPolyline(googleMap, detourPoints, getResources().getColor(R.color.networkSecondaryColor), getContext().getResources().getDimensionPixelSize(R.dimen.width_polyline_smaller));
                    }
                }
            }
        }
    }

    /**
     * Like ProposalMapDialog's helper, but the caller supplies the width in pixels.
     */
    private void drawPolyline(final GoogleMap googleMap, final ArrayList<LatLng> points, final int color, final int width) {
        final PolylineOptions roadLineFull = new PolylineOptions();
        roadLineFull.color(color);
        roadLineFull.addAll(points);
        roadLineFull.width(width);
        googleMap.addPolyline(roadLineFull);
    }
}
