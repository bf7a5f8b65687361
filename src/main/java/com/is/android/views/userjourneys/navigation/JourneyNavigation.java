/*
 * Draws one journey on a GoogleMap and keeps track of what it drew. setSteps supplies the steps,
 * buildShape turns them into a TripShape, and draw adds one polyline set per travel mode, the
 * shape's markers and departure and arrival markers. Every polyline and marker is recorded, so
 * update can remove them, rebuild the shape and redraw without stacking duplicates.
 * updateMapCamera then fits the camera to the recorded polylines. The departure and arrival
 * markers come from the stops given to setFrom and setTo, not from getFrom and getTo.
 */
package com.is.android.views.userjourneys.navigation;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.is.android.R;
import com.is.android.model.Stop;
import com.is.android.model.TripShape;
import com.is.android.model.ridesharing.userjourney.step.JourneyStep;
import com.is.android.tools.JourneyTools;
import com.is.android.tools.MapTools;
import com.is.android.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class JourneyNavigation {

    /**
     * Null until setSteps; buildShape and draw do nothing while it is null.
     */
    private List<JourneyStep> steps;
    private Context context;
    private TripShape tripShape;
    /**
     * Set only through setFrom and setTo, and used only for the two end markers; getFrom and getTo
     * read the first step instead.
     */
    private Stop from, to;
    /**
     * Everything draw put on the map; update removes these overlays and clears both lists before
     * redrawing.
     */
    private ArrayList<Polyline> lastPolylines;
    private ArrayList<Marker> lastMarkers;
    /**
     * Shown as the arrival marker's snippet; it stays null until setArrivalDate is called.
     */
    private String arrivalDate;

    public JourneyNavigation(Context context) {
        this.context = context;
        this.tripShape = new TripShape();
        lastPolylines = new ArrayList<>();
        lastMarkers = new ArrayList<>();
    }

    public void setSteps(List<JourneyStep> steps) {
        this.steps = steps;
    }

    public void buildShape() {
        if (steps != null) {
            tripShape.buildShape(context, JourneyTools.buildStep(steps));
        }
    }

    /**
     * Null when steps is null or empty.
     */
    public Stop getFrom() {
        Stop from = null;
        if (steps != null && !steps.isEmpty()) {
            JourneyStep step = steps.get(0);
            from = step.getFrom();
        }
        return from;
    }

    /**
     * Also reads the first step, so with several steps this is where the first step ends, not the
     * journey.
     */
    public Stop getTo() {
        Stop to = null;
        if (steps != null && !steps.isEmpty()) {
            JourneyStep step = steps.get(0);
            to = step.getTo();
        }
        return to;
    }

    private ArrayList<MarkerOptions> getFromToMarkerOptions() {

        ArrayList<MarkerOptions> markerOptions = new ArrayList<MarkerOptions>();

        // Each end marker is added only when its stop is set; with neither set the list is empty
        // and draw adds no end markers.
        if (from != null) {
            markerOptions.add(
                    new MarkerOptions()
                            .position(from.getPosition())
                            .title(from.getName())
                            .snippet("Départ")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_place_black_48dp_blue))
            );
        }

        if (to != null) {
            markerOptions.add(
                    new MarkerOptions()
                            .position(to.getPosition())
                            .title(to.getName())
                            .snippet(arrivalDate)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_place_black_48dp_red))
            );
        }

        return markerOptions;
    }

    /**
     * Old overlays go first, then the shape is cleared and rebuilt from the current steps before
     * drawing, so repeated updates leave exactly one copy on the map.
     */
    public void update(GoogleMap mapView) {
        for (Polyline p : lastPolylines) p.remove();
        lastPolylines.clear();
        for (Marker m : lastMarkers) m.remove();
        lastMarkers.clear();
        tripShape.reset();
        buildShape();
        draw(mapView);
    }

    public void draw(GoogleMap mapView) {
        // Nothing is drawn unless steps are set and the shape reports it was loaded from the
        // journey.
        if (steps != null && tripShape.shapeLoadedFromJourney() && context!= null) {
            // One call per travel mode; each returns its polylines, which are appended so update
            // and updateMapCamera can reach them.
            lastPolylines.addAll(Tools.drawWalkPolyline(mapView, tripShape.getPathsPointsWalk(),context));
            lastPolylines.addAll(Tools.drawBikePolyline(mapView, tripShape.getPathsPointsBike(), context));
            lastPolylines.addAll(Tools.drawPTPolyline(mapView, tripShape.getPathsPointsTC(), context));
            lastPolylines.addAll(Tools.drawCarPolyline(mapView, tripShape.getPathPointsCar(),context));
            lastPolylines.addAll(Tools.drawFlightPolyline(mapView, tripShape.getPathsPointsFlight(),context));
            // The return of drawMarkerOptions is kept, so update removes these
            // markers.
            lastMarkers.addAll(Tools.drawMarkerOptions(mapView, tripShape.getPathFullPoints()));

            ArrayList<MarkerOptions> markerOptions = getFromToMarkerOptions();
            if (markerOptions !=null&&!markerOptions.isEmpty()) {
                lastMarkers.addAll(MapTools.addToOverlayItems(markerOptions, mapView, -1));
            }
        }
    }

    /**
     * Fits the camera to the points of every recorded polyline, with padding from a dimension
     * resource; markers are not included, and when nothing has been drawn the camera is left as it
     * is.
     */
    public void updateMapCamera(GoogleMap mapView) {

        if (lastPolylines != null) {
            ArrayList<LatLng> allPoints = new ArrayList<LatLng>();
            for (Polyline poly: lastPolylines) {
                allPoints.addAll(poly.getPoints());
            }

            if (mapView != null && !allPoints.isEmpty()) {
                MapTools.centerMap(allPoints, mapView, true, context.getResources().getDimensionPixelSize(R.dimen.padding_level_roadmap));
            }
        }
    }

    public void setFrom(Stop from) {
        this.from = from;
    }

    public void setTo(Stop to) {
        this.to = to;
    }

    public void setArrivalDate(String date) {
        this.arrivalDate = date;
    }
}
