/*
 * Draws one vehicle journey on a map inside the timetable screen and follows the list's selection.
 * The parent creates it with ids, then calls setTimetables before the map is ready; onMapReady
 * then runs loadStops. loadStops builds a marker overlay: the first stop is blue, the last is red,
 * and the screen's stop point gets the selected marker. It then frames the camera around that stop
 * and draws the route. The route is a white polyline with a line-coloured one over the same
 * points, taken from the destination's encoded shape when it decodes to points, else through the
 * stop positions. select moves to a stop picked in the list, and the center action fits all stops
 * again.
 */
package com.is.android.views.schedules;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.overlay.TimetableOverlay;
import com.is.android.model.Destination;
import com.is.android.model.Line;
import com.is.android.model.Timetable;
import com.is.android.tools.MapTools;
import com.is.android.utils.Constants;
import com.is.android.utils.Logger;
import com.is.android.views.generic.GenericMapFragment;

import java.util.ArrayList;
import java.util.List;

public class JourneyTimetableMapFragment extends GenericMapFragment<Timetable> implements GenericMapFragment.OnGenericMapActions {

    public static final String KEY_LINE_ID = "key_line_id";
    public static final String KEY_SP_ID = "key_sp_id";
    public static final String KEY_BUSINESS_DATE = "key_business_date";
    public static final String KEY_LINE_MODE = "key_line_mode";
    private static final String KEY_OP_ID = "key_op_id";
    private static final String KEY_VJ_ID = "key_vj_id";
    private TimetableOverlay timetableOverlay;
    private String stoppointId;
    private String lineId;
    private Destination destination;
    /**
     * Index of the stop matching stoppointId among the non-null stops, used to frame the camera.
     * It stays 0 when nothing matches or when the match is the first or last stop.
     */
    private int indexCurrentTimetable;
    /**
     * Must be set through setTimetables before the map is ready; while it is null, loadStops draws
     * nothing.
     */
    private List<Timetable> lastTimetables;


    public static JourneyTimetableMapFragment newInstance(Destination destination, String stopPointId, String lineId, String lineMode, String operatorId, String businessDate, String vjId) {

        JourneyTimetableMapFragment map = new JourneyTimetableMapFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_LINE_ID, lineId);
        bundle.putString(KEY_SP_ID, stopPointId);
        bundle.putString(KEY_LINE_MODE, lineMode);
        bundle.putString(KEY_BUSINESS_DATE, businessDate);
        bundle.putString(KEY_OP_ID, operatorId);
        bundle.putString(KEY_VJ_ID, vjId);
        map.setArguments(bundle);
        map.setDestination(destination);
        return map;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the stop point and line ids are read back from the arguments here.
        stoppointId = getArguments().getString(KEY_SP_ID);
        this.lineId = getArguments().getString(KEY_LINE_ID);

    }

    @Override
    public void onMapReady(GoogleMap map) {
        super.onMapReady(map);
        // Registers this fragment so the generic map forwards the center action to
        // onCenterActionClick.
        setOnActionsListener(this);
        loadStops();
    }


    private void draw() {
        // Display the destination shape, else the polyline through the stops
        if (null != destination && !TextUtils.isEmpty(destination.getShape())) {
            // An empty or undecodable shape falls back to the stop positions, coloured by
            // getColor.
            ArrayList<LatLng> routes = MapTools.decode(destination.getShape());
            if (null != routes && !routes.isEmpty()) {
                drawRoutes(routes);
            } else {
                drawRoutes(timetableOverlay.getAllDataPosition(), getColor());
            }
        } else {
            drawRoutes(timetableOverlay.getAllDataPosition(), getColor());
        }
    }


    public void loadStops() {
        // Overlay to draw marker
        timetableOverlay = new TimetableOverlay(getActivity());
        // Counts only non-null stops, so null entries do not shift the first, last or selected
        // index.
        int index = 0;

        if (null != lastTimetables) {
            for (Timetable stop : lastTimetables) {
                if (stop != null) {
                    String stopPointId = stop.getStoppointid();

                    // First and last take precedence over the selected stop. A selected stop at
                    // either end keeps the blue or red marker and leaves indexCurrentTimetable
                    // unset, and a one-stop list gets only the blue marker.
                    if (index == 0) {
                        timetableOverlay.addItem(stop, R.drawable.ic_place_black_48dp_blue);
                    } else if (index == (lastTimetables.size() - 1)) {
                        timetableOverlay.addItem(stop, R.drawable.ic_place_black_48dp_red);
                    } else if (null != stopPointId && stopPointId.equals(stoppointId)) {
                        timetableOverlay.addItem(stop, R.drawable.ic_marker_select);
                        indexCurrentTimetable = index;
                    } else {
                        timetableOverlay.addItem(stop);
                    }
                    index++;
                }

            }

            addOverlayLayer("currentTimetable", timetableOverlay);
            try {
                // getResources throws IllegalStateException when the fragment is no longer
                // attached; returning here skips drawing the route.
                refreshOverlay(indexCurrentTimetable, getResources().getDimensionPixelSize(R.dimen.padding_level_journeytimetable), false);
            } catch (IllegalStateException ex) {
                return;
            }
            draw();
        }
    }


    /**
     * lcolor is a hex string without '#', for example "FF0000" becomes "#FF0000". For a circular
     * line, the first stop's position is put in front of the route. A NullPointerException, for
     * example once the activity is finishing, is logged instead of thrown.
     */
    private void drawRoutes(List<LatLng> routes, String lcolor) {
        try {
            Line line = Contents.get().getLineManager().getLineById(lineId);
            if (null != line && line.isCircular()) {
                routes.add(0, lastTimetables.get(0).getPosition());
            }
            PolylineOptions lineOptions = new PolylineOptions();
            lineOptions.addAll(routes);
            lineOptions.width(getResources().getDimensionPixelSize(R.dimen.width_polyline));
            lineOptions.color(Color.WHITE);
            addPolyline(lineOptions);

            lineOptions = new PolylineOptions();
            lineOptions.addAll(routes);
            lineOptions.width(getResources().getDimensionPixelSize(R.dimen.width_polyline));
            lineOptions.color(Color.parseColor("#" + lcolor));


            addPolyline(lineOptions);
        } catch (NullPointerException e) {
            Crashlytics.logException(e);
            Logger.print("activity finishing");
        }
    }

    /**
     * Same two-layer drawing as the string-colour overload, but the colour comes as an int from
     * the line manager. The decoded ArrayList from draw selects this overload.
     */
    public void drawRoutes(ArrayList<LatLng> routes) {

        try {
            Line line = Contents.get().getLineManager().getLineById(lineId);
            if (null != line && line.isCircular()) {
                routes.add(0, lastTimetables.get(0).getPosition());
            }
            PolylineOptions lineOptions = new PolylineOptions();
            lineOptions.addAll(routes);
            lineOptions.width(getResources().getDimensionPixelSize(R.dimen.width_polyline));
            lineOptions.color(Color.WHITE);
            addPolyline(lineOptions);

            lineOptions = new PolylineOptions();
            lineOptions.addAll(routes);
            lineOptions.width(getResources().getDimensionPixelSize(R.dimen.width_polyline));
            lineOptions.color(Contents.get().getLineManager().getLineColorForLine(lineId));

            addPolyline(lineOptions);
        } catch (NullPointerException ex) {
            Crashlytics.logException(ex);
            Logger.print("activity finishing");
        }
    }


    public void setDestination(Destination destination) {
        this.destination = destination;
    }

    /**
     * Precedence is the line's colour, then the destination's colour, then "000000" (black),
     * always as hex without '#'.
     */
    public String getColor() {
        String color = "000000";
        Line line = Contents.get().getLineManager().getLineById(lineId);
        if (null != line && !TextUtils.isEmpty(line.getColoururl())) {
            color = line.getColoururl();
        } else if (null != destination && !TextUtils.isEmpty(destination.getColor())) {
            color = destination.getColor();
        }

        return color;
    }


    /**
     * Markers are keyed "vehicleJourney|stopareaid". Every matching marker opens its info window
     * and moves the camera at zoom ZOOM_15.
     */
    public void select(Timetable timetable) {

        // Does nothing until loadStops has built the overlay. When several keys match, the last
        // match visited decides where the camera ends.
        if (timetableOverlay != null && timetableOverlay.getMarkers() != null) {
            for (String idMarker : timetableOverlay.getMarkers().keySet()) {
                if (idMarker.equals(timetable.getVehicleJourney() + "|" + timetable.getStopareaid())) {
                    Marker marker = timetableOverlay.getMarkers().get(idMarker);
                    marker.showInfoWindow();
                    goToLatLngPosition(marker.getPosition(), Constants.ZOOM_15);
                }
            }
        }
    }

    /**
     * Keeps the reference only; calling it after the map is ready does not redraw.
     */
    public void setTimetables(List<Timetable> timetables) {
        this.lastTimetables = timetables;

    }

    @Override
    public void onCenterActionClick() {
        // Fits the camera to all stop positions with the same padding loadStops uses for the first
        // framing.
        if (null != timetableOverlay
                && null != timetableOverlay.getAllDataPosition()
                && null != getMapView()) {
            int padding = ISApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.padding_level_journeytimetable);
            MapTools.centerMap(timetableOverlay.getAllDataPosition(), getMapView(), padding);
        }
    }


}
