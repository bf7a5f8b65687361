/*
 * Map fragment that draws one journey chosen from a Journeys list. build stores the list, creates
 * one TripShape per journey, works out businessdate and registers the center action. currentItem
 * selects which journey manageMap and update draw, so updateCurrentItem must be called before
 * drawing. build must run before any method that reads shapes or src. resetItem replaces one
 * journey, resets its shape and redraws it.
 */
package com.is.android.views.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.callbacks.MapViewCreatedListener;
import com.is.android.model.Journey;
import com.is.android.model.Journeys;
import com.is.android.model.Projection;
import com.is.android.model.TripShape;
import com.is.android.tools.DateTools;
import com.is.android.tools.MapTools;
import com.is.android.tools.Tools;
import com.is.android.utils.ParcelableArrayListLatLng;
import com.is.android.views.generic.GenericMapFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MapRoadmap extends GenericMapFragment {
    private ArrayList<TripShape> shapes;
    private Journeys src;
    private int currentItem;

    private String businessdate;

    public static MapRoadmap newInstance(MapViewCreatedListener callback, boolean liteMode) {
        final MapRoadmap f = new MapRoadmap();

        f.setCallback(callback);
        f.setLiteMode(liteMode);

        return f;
    }


    /**
     * shapes gets the same size and order as the journeys, so shape i belongs to journey i. A
     * journey with null or empty steps gets an unbuilt shape; manageMap tries to build it later.
     */
    public void build(Context c, Journeys j) {
        src = j;
        shapes = new ArrayList<>();
        for (int i = 0; i < src.getJourneys().size(); i++) {
            Journey journey = src.getJourneys().get(i);
            TripShape shape = new TripShape();
            if (journey.getSteps() != null && !(journey.getSteps().isEmpty()))
                shape.buildShape(c, journey.getSteps());

            shapes.add(shape);

        }

        // businessdate comes from the first journey's realstartdatetime. A start on a different
        // calendar day from today (compared as yyyyMMdd) gives "REFERENCE", the same day gives "".
        // A missing or unparsable value leaves the field as it was, which is null after
        // construction.
        if (null != src && src.getJourneys().size() > 0) {
            String str = src.getJourneys().get(0).getRealstartdatetime();
            if (str != null && !str.isEmpty()) {
                Date businessDate = DateTools.getDate(str, "yyyy-MM-dd HH:mm:ss");
                if (null != businessDate) {
                    businessdate = new SimpleDateFormat("yyyyMMdd").format(businessDate);
                    String todaydate = new SimpleDateFormat("yyyyMMdd").format(new Date());
                    if (!todaydate.equals(businessdate)) {
                        businessdate = "REFERENCE";
                    } else {
                        businessdate = "";
                    }
                }
            }
        }

        // The center button uses currentItem as it is at click time, not at build time.
        setOnActionsListener(new OnGenericMapActions() {
            @Override
            public void onCenterActionClick() {
                centerMap(currentItem);
            }
        });

    }

    /**
     * position must be a valid index into both the journeys and shapes. The redraw uses
     * getActivity() as its context.
     */
    public void resetItem(int position, Journey j) {
        src.getJourneys().set(position, j);
        shapes.get(position).reset();
        updateCurrentItem(position);
        manageMap(getActivity());
    }

    /**
     * Does nothing when the activity is gone or finishing, or when the shape has no full points.
     * The padding comes from padding_level_roadmap.
     */
    public void centerMap(int currentItem) {
        if (getActivity() != null && !getActivity().isFinishing() && shapes.get(currentItem).getFullPoints() != null && !shapes.get(currentItem).getFullPoints().isEmpty()) {
            MapTools.centerMap(shapes.get(currentItem).getFullPoints(), getMapView(), true, getActivity().getResources().getDimensionPixelSize(R.dimen.padding_level_roadmap));
        }
    }

    public void updateCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    private boolean checkPolylineAvailability() {
        return shapes.get(currentItem).shapeLoadedFromJourney();
    }

    public void update() {
        manageMap(getActivity());
    }

    /**
     * Clears everything on the map, builds the current shape from its journey's steps if it has
     * not been loaded yet, and then draws it. A null map view makes this a no-op.
     */
    public void manageMap(Context c) {
        if (getMapView() != null) {
            getMapView().clear();
            if (!checkPolylineAvailability()) { //Shape not yet built from the journey
                shapes.get(currentItem).buildShape(c, src.getJourneys().get(currentItem).getSteps());
                drawPolylineFromData(c);
            } else {
                drawPolylineFromData(c);
            }
        }
    }

    private void drawPolylineFromData(Context c) {
        TripShape shape = shapes.get(currentItem);
        // Nothing is drawn for a null context or a shape that is still not loaded. Otherwise the
        // walk, bike, public transport, car and flight polylines are drawn first, then the
        // markers, and the camera is centered last.
        if (shape.shapeLoadedFromJourney() && c != null) {
            Tools.drawWalkPolyline(getMapView(), shape.getPathsPointsWalk(), c);
            Tools.drawBikePolyline(getMapView(), shape.getPathsPointsBike(), c);
            Tools.drawPTPolyline(getMapView(), shape.getPathsPointsTC(), c);
            Tools.drawCarPolyline(getMapView(), shape.getPathPointsCar(), c);
            Tools.drawFlightPolyline(getMapView(), shape.getPathsPointsFlight(), c);
            Tools.drawMarkerOptions(getMapView(), shape.getPathFullPoints());
            centerMap(currentItem);
        }
    }

    /**
     * buildAndGetRoutes is called twice. One result goes into a one-entry map drawn right away.
     * The other is stored in the shape at index, so a later full redraw includes this line. The
     * method synchronizes on the fragment.
     */
    private synchronized void drawPtPolyline(Projection projection, String lineId, int index) {
        HashMap<String, ParcelableArrayListLatLng> pathsPointsTC = new HashMap<>();
        pathsPointsTC.put(lineId, projection.buildAndGetRoutes());
        shapes.get(index).addPathPointTC(lineId, projection.buildAndGetRoutes());
        Tools.drawPTPolyline(getMapView(), pathsPointsTC, lineId, getActivity());
    }

    public void setMyLocationEnabled() {
        // The my-location layer turns on only when Contents reports inBounds, the map exists, the
        // fragment is added and a location permission is granted. The built-in location button is
        // then hidden.
        if (Contents.get().inBounds() && getMapView() != null && isAdded() && (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            getMapView().setMyLocationEnabled(true);
            getMapView().getUiSettings().setMyLocationButtonEnabled(false);
        }
    }
}
