/*
 * Builds one TripShapeV2 per journey of a Journeys set and draws only the selected journey's shape
 * on the map. build must run first, because resetItem, centerMap, manageMap and update all index
 * into the src and shapes it creates. currentItem is the shared index into both lists:
 * updateCurrentItem moves it, and manageMap or update then clears the map, builds that shape if it
 * is not loaded yet, and draws its walk, bike, public transport, car and flight polylines plus
 * markers before centring. The recenter button and the map-type switch act on this same map view.
 */
package com.is.android.views.roadmapv2.map;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.callbacks.MapViewCreatedListener;
import com.is.android.model.Journey;
import com.is.android.model.Journeys;
import com.is.android.model.Step;
import com.is.android.model.TripShapeV2;
import com.is.android.tools.DateTools;
import com.is.android.tools.MapTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.generic.GenericMapFragment;

import hugo.weaving.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Map fragment of the roadmap_v2 screen.
 * <p>
 * Draws the shape of the selected journey.
 */
public class RoadMapV2MapFragment extends GenericMapFragment {

    /**
     * Set by build. Journey i here pairs with shapes.get(i), so the two lists must keep the same
     * order and size.
     */
    private Journeys src;
    /**
     * Index of the selected journey, defaulting to 0. It is only changed through
     * updateCurrentItem.
     */
    private int currentItem;

    /**
     * Contains polyline and markers for each journey
     */
    private ArrayList<TripShapeV2> shapes;
    private ImageButton recenterButton;
    private Switch mapSwitch;
    private String businessdate; // Used to see if today is running service or not for this journey

    /**
     * Callback and lite mode are handed to GenericMapFragment before the view exists.
     */
    public static RoadMapV2MapFragment newInstance(MapViewCreatedListener callback, boolean liteMode) {
        RoadMapV2MapFragment f = new RoadMapV2MapFragment();
        f.setCallback(callback);
        f.setLiteMode(liteMode);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout holds the two controls, which are bound before the base class wraps
        // the view.
        View rootView = inflater.inflate(R.layout.roadmap_v2_map_fragment, container, false);
        initSpecificViews(rootView);
        return initAndWrapView(rootView);
    }

    private void initSpecificViews(View rootView) {
        recenterButton = (ImageButton) rootView.findViewById(R.id.roadmap_recenterButton);
        mapSwitch = (Switch) rootView.findViewById(R.id.roadmap_switchMap);
        recenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centerMap(currentItem);
            }
        });
        mapSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Before the map is ready there is no map view, and a toggle then changes nothing.
                if (getMapView() != null) {
                    if (isChecked) {
                        getMapView().setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    } else {
                        getMapView().setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                }
            }
        });
    }


    @DebugLog
    public void build(Context c, Journeys j) {
        // A journey with null or empty steps still gets an unbuilt shape, so shape indexes stay
        // aligned with journey indexes.
        src = j;
        shapes = new ArrayList<>();
        for (int i = 0; i < src.getJourneys().size(); i++) {
            Journey journey = src.getJourneys().get(i);
            TripShapeV2 shape = new TripShapeV2();
            if (journey.getSteps() != null && !journey.getSteps().isEmpty()) {
                shape.buildShape(c, journey.getSteps(), true);
            }
            shapes.add(shape);
        }
        // Only the first journey's real start time decides businessdate. With no start string, or
        // one that does not parse as "yyyy-MM-dd HH:mm:ss", the field keeps its previous value.
        if (src != null && src.getJourneys().size() > 0) {
            String str = src.getJourneys().get(0).getRealstartdatetime();
            if (str != null && !str.isEmpty()) {
                Date businessDate = DateTools.getDate(str, "yyyy-MM-dd HH:mm:ss");
                if (businessDate != null) {
                    // Both dates are reduced to yyyyMMdd, so only the day is compared. A start on
                    // the device's current day gives "", any other day gives "REFERENCE".
                    this.businessdate = new SimpleDateFormat("yyyyMMdd").format(businessDate);
                    String todaydate = new SimpleDateFormat("yyyyMMdd").format(new Date());
                    if (!todaydate.equals(businessdate)) {
                        this.businessdate = "REFERENCE";
                    } else {
                        this.businessdate = "";
                    }
                }
            }
        }
    }

    /**
     * Change the selected itinerary
     */
    public void resetItem(int position, Journey j) {
        // Replaces the journey at position, then clears the shape at that same position.
        // manageMap() then rebuilds whichever shape is not loaded.
        src.getJourneys().set(position, j);
        shapes.get(position).reset();
        // The index is moved before manageMap, so that the lazy rebuild targets the shape just
        // reset at position.
        updateCurrentItem(position);
        manageMap(getActivity());
    }

    @DebugLog
    public void centerMap(int currentItem) {
        // Skips a detached or finishing activity and shapes without points. Padding is 48dp turned
        // into pixels for the current screen.
        if (getActivity() != null && !getActivity().isFinishing() && shapes.get(currentItem).getFullPoints() != null && !shapes.get(currentItem).getFullPoints().isEmpty()) {
            MapTools.centerMap(shapes.get(currentItem).getFullPoints(), getMapView(), true, (int) Tools.convertDpToPixel(48, getActivity()));
        }
    }

    /**
     * Change current selected itinerary
     */
    public void updateCurrentItem(int currentItem) {
        // Only moves the index; nothing is redrawn until manageMap or update runs.
        this.currentItem = currentItem;
    }

    /**
     * Whether the shape of the current itinerary has already been built.
     */
    private boolean checkPolylineAvailability() {
        return shapes.get(currentItem).shapeLoadedFromJourney();
    }

    public void update() {
        manageMap(getActivity());
    }

    @DebugLog
    public void manageMap(Context c) {
        if (getMapView() == null) {
            Logger.printWarning("manageMap, getMapView() == null");
            return;
        }
        // Clearing first removes the previously drawn journey, so only one journey's overlays are
        // ever on the map.
        getMapView().clear();
        // The shape is built on first display. Both branches end in the same draw.
        if (!checkPolylineAvailability()) {
            shapes.get(currentItem).buildShape(c, src.getJourneys().get(currentItem).getSteps(), true);
            drawPolylineFromData(c);
        } else {
            drawPolylineFromData(c);
        }
    }

    @DebugLog
    private void drawPolylineFromData(Context c) {
        TripShapeV2 shape = shapes.get(currentItem);
        // Draws nothing, and does not centre, when the shape is still unloaded or there is no
        // context.
        if (shape.shapeLoadedFromJourney() && c != null) {
            Tools.drawWalkPolyline(getMapView(), shape.getPathsPointsWalk(), c);
            Tools.drawBikePolyline(getMapView(), shape.getPathsPointsBike(), c);
            Tools.drawPTPolylineV2(getMapView(), shape.getPathsPointsTC(), c);
            Tools.drawCarPolyline(getMapView(), shape.getPathPointsCar(), c);
            Tools.drawFlightPolyline(getMapView(), shape.getPathsPointsFlight(), c);
            Tools.drawMarkerOptions(getMapView(), shape.getPathFullPoints());
            centerMap(currentItem);
        }
    }

    public void setMyLocationEnabled() {
        // Needs Contents reporting inBounds, a map view and location permission. A
        // SecurityException from the map is caught and ignored, leaving the location layer off.
        if (Contents.get().inBounds() && this.getMapView() != null && Tools.hasLocationPermission(getActivity())) {
            try {
                this.getMapView().setMyLocationEnabled(true);
            } catch (SecurityException ex) {
            }
        }
    }

    public void centerOnStep(Step step) {
        // Centres on the step's from and to positions, whichever are present, with padding taken
        // from a dimension resource rather than a fixed dp.
        if (step != null && (step.getFrom() != null || step.getToStop() != null)) {
            ArrayList<LatLng> positions = new ArrayList<>();
            if (step.getFrom() != null) {
                positions.add(step.getFrom().getPosition());
            }
            if (step.getTo() != null) {
                positions.add(step.getTo().getPosition());
            }
            Logger.print("centerOnStep positions count : " + positions.size());
            MapTools.centerMap(positions, getMapView(), true, getActivity().getResources().getDimensionPixelSize(R.dimen.padding_level_roadmap));

        }
    }
}
