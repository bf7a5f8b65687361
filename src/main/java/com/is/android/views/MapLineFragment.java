/*
 * Shows a transit network on a map and lets the user inspect it from a bottom sheet. When the map
 * is ready it fetches destinations, draws their polylines and one stop marker per stop area,
 * centers the map, and then loads realtime vehicle positions. A Timer started in onResume repeats
 * that vehicle refresh on the UI thread until onPause cancels it. Tapping a vehicle marker loads
 * that journey's timetable into the sheet's list. Tapping a stop marker fetches the stop area's
 * next departures, shows up to two of them, circles the stop and centers on it. The marker maps,
 * journeys, destinations and points are shared by these paths and are created in onCreateView, so
 * that must run first.
 */
package com.is.android.views;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.ui.IconGenerator;
import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.adapter.JourneyTimetableAdapter;
import com.is.android.components.adapter.NextDepartureViewHolder;
import com.is.android.components.callbacks.CustomCallbackInterface;
import com.is.android.components.callbacks.MapViewCreatedListener;
import com.is.android.components.overlay.MapOverlay;
import com.is.android.components.overlay.StopPointOverlay;
import com.is.android.components.view.NextDeparturesComparator;
import com.is.android.components.view.SemiCircleDrawableView;
import com.is.android.components.view.list.BottomSheetListView;
import com.is.android.enumeration.Modes;
import com.is.android.enumeration.NetworkIds;
import com.is.android.model.Destination;
import com.is.android.model.DestinationTime;
import com.is.android.model.Destinations;
import com.is.android.model.Line;
import com.is.android.model.LineDeparture;
import com.is.android.model.Lines;
import com.is.android.model.NextDeparture;
import com.is.android.model.NextDepartures;
import com.is.android.model.Position;
import com.is.android.model.StopPoint;
import com.is.android.model.Timetable;
import com.is.android.model.VehicleJourney;
import com.is.android.model.VehicleJourneys;
import com.is.android.model.XNextDepartures;
import com.is.android.tools.DateTools;
import com.is.android.tools.MapTools;
import com.is.android.tools.Tools;
import com.is.android.utils.ViewBuilder;
import com.is.android.views.generic.GenericMapFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Registered as the child map fragment's callback, so onMapCreated runs once the GoogleMap is
 * ready.
 */
public class MapLineFragment extends Fragment implements MapViewCreatedListener {

    /**
     * Used as the Timer period, which is in milliseconds, so refreshes come every 30 seconds after
     * an immediate first run.
     */
    public static final int SEC_UPDATE = 30000;

    private GenericMapFragment map;
    /**
     * Stop markers; onMarkerStopClick treats the keys as stop-area ids when it sends the
     * next-departures request.
     */
    private HashMap<String, Marker> markers;
    /**
     * Vehicle markers keyed by vehicle-journey id; emptied at the start of each refresh and when a
     * realtime response fails or has no lines.
     */
    private HashMap<String, Marker> markersBus;

    private MapOverlay<StopPoint> stopPointOverlay;

    /**
     * Journeys from the latest realtime response, searched by id when a vehicle marker is tapped.
     */
    private ArrayList<VehicleJourney> currentVehicleJourneys;
    /**
     * Destinations appended by each drawDestinations call and searched by getStopPoint to find a
     * stop by its stop-area id.
     */
    private ArrayList<Destination> destinations;
    /**
     * Every stop position drawn so far, used by centerMap to fit the camera around the network.
     */
    private ArrayList<LatLng> allPoints;

    private ListView currentJourneyTimetable;

    /**
     * A new Timer is made in each onResume, because a cancelled Timer cannot schedule again.
     */
    private Timer handlerRefresh;
    /**
     * Highlight around the selected stop; drawCircleAroundStopPoint removes the old one first, so
     * at most one is kept.
     */
    private Circle circleDraw;

    /**
     * Kept so the old header can be removed before a new one is added, which stops headers from
     * piling up across taps.
     */
    private View headerViewList;
    private JourneyTimetableAdapter adapter;
    /**
     * Last tapped marker; its info window is shown again after centering and hidden when the panel
     * closes.
     */
    private Marker markerSelected;

    private Runnable refreshRunnable;

    private LinearLayout containerNextDepartures;
    private View rootView;
    private TextView errorMessage;

    private BottomSheetBehavior<View> bottomSheetBehavior;
    private View bottomLayout;
    /**
     * Latest next-departures callback, cancelled when the panel is hidden so that a late response
     * does not reopen it.
     */
    private CustomCallbackInterface<NextDepartures> callbackNextDepartures;
    /**
     * Sheet height in pixels, used by centerOnStopPoint to keep the selected stop above the sheet.
     */
    private int panelHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.map_line_fragment, container, false);
        bottomLayout = rootView.findViewById(R.id.bottomPanel);

        bottomSheetBehavior = BottomSheetBehavior.from(bottomLayout);
        // The sheet starts hidden and only opens after a marker tap brings back a result.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        containerNextDepartures = (LinearLayout) rootView.findViewById(R.id.nextDepartures);
        // Setting a listener makes the container clickable, so touches on the panel are consumed
        // instead of passing through.
        containerNextDepartures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //no-op
            }
        });

        // Cast to the layout's BottomSheetListView type but stored and used as a plain ListView.
        currentJourneyTimetable = (BottomSheetListView) rootView.findViewById(R.id.listTimetableFragment);
        errorMessage = (TextView) rootView.findViewById(R.id.error_message);

        markersBus = new HashMap<>();
        markers = new HashMap<>();
        allPoints = new ArrayList<>();
        currentVehicleJourneys = new ArrayList<>();
        destinations = new ArrayList<>();
        stopPointOverlay = new StopPointOverlay(getActivity(), R.drawable.ic_big_marker);
        panelHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.panelHeightMapLineView);
        // Wrapped as a Runnable so the Timer's background thread can post the refresh to the UI
        // thread.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        };

        // Passes true so the map recenters even when the sheet is not collapsed.
        rootView.findViewById(R.id.recenterButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInvisiblePanel(true);
            }
        });

        // The callback is set before the transaction commits, so it is already there when the map
        // calls back.
        map = GenericMapFragment.newInstance(this, false, false);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction().replace(R.id.map, map);
        map.setCallback(this);
        ft.commit();
        return rootView;
    }

    @Override
    public void onMapCreated(GoogleMap googleMap) {
        // Clearing the map removes every drawn shape; the two clears that follow also empty the
        // marker maps so they no longer point to removed markers.
        if (map != null && map.getMapView() != null) {
            map.getMapView().clear();
        }
        clearBusMap();
        clearMarkerStop();
        // Checked before the request, because the callbacks below use getString and draw on the
        // map.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        Contents.get().getInstantServicev2().destinations(new Callback<Destinations>() {
            @Override
            public void success(Destinations dests, Response response) {
                // A non-200 status gives a message that includes the status code, for example 503.
                if (response.getStatus() == 200) {
                    drawDestinations(dests.getDestinations());
                } else {
                    error(getString(R.string.map_line_no_line_available_try_again, String.valueOf(response.getStatus())));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error(getString(R.string.map_line_no_line_available, error.getMessage()));
            }
        });
    }

    /**
     * Removes each stop marker from the map and then drops the references.
     */
    private void clearMarkerStop() {
        if (!markers.isEmpty()) {
            for (Marker m : markers.values()) {
                m.remove();
            }
        }
        markers.clear();
    }

    /**
     * For each destination, collects stops not yet seen by stop area, draws its polyline and
     * records it; then rebuilds the overlay and markers from the collected stops. For example,
     * destination A with stops s1 (area X) and s2 (area Y) and destination B with s3 (area X) give
     * the markers s1 and s2.
     */
    private void drawDestinations(List<Destination> destinations) {
        ArrayList<StopPoint> stopPoints = new ArrayList<>();
        for (Destination d : destinations) {
            for (StopPoint stop : d.getStoppoints()) {
                if (!stopAreaExists(stopPoints, stop)) {
                    stopPoints.add(stop);
                }
            }
            // Only the polyline needs the activity, so destinations are still recorded when it is
            // gone.
            if(getActivity() != null && !getActivity().isFinishing() && map != null && map.getMapView() != null) {
                Tools.drawPolyineDestination(getActivity(), map.getMapView(), d);
            }
            this.destinations.add(d);
        }
        // Markers
        stopPointOverlay.clear();
        for (StopPoint stop : stopPoints) {
            stopPointOverlay.addItem(stop);
        }

        if(map != null && map.getMapView() != null) {
            // The returned map can be null, so it is checked before merging into markers.
            HashMap<String, Marker> m = MapTools.addMarker(stopPointOverlay, map.getMapView());
            if (m != null) {
                markers.putAll(m);
            }
        }
        allPoints.addAll(stopPointOverlay.getAllDataPosition());

        if(map != null && map.getMapView() != null) {
            // Installed after the markers exist, so taps can be sorted into vehicle or stop.
            map.getMapView().setOnMarkerClickListener(onMarkerClickListener());
        }
        // Centers the map on all stops and then fetches vehicles right away instead of waiting for
        // the next timer tick.
        centerMap();
        refresh();
    }

    /**
     * Linear scan by stop-area id. TextUtils.isEmpty is true for null and "", so a stop without an
     * id never counts as found and is always added.
     */
    private boolean stopAreaExists(ArrayList<StopPoint> stopPoints, StopPoint stop) {
        boolean found = false;
        if (!TextUtils.isEmpty(stop.getStopareaid())) {
            for (StopPoint sp : stopPoints) {
                if (stop.getStopareaid().equals(sp.getStopareaid())) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    // REFRESH
    @Override
    public void onResume() {
        super.onResume();
        handlerRefresh();
    }

    /**
     * A delay of 0 makes the first tick immediate; each tick posts refreshRunnable to the UI
     * thread and is skipped while the fragment is detached.
     */
    private void handlerRefresh() {
        handlerRefresh = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(refreshRunnable);
                }
            }
        };
        handlerRefresh.schedule(tt, 0, SEC_UPDATE);
    }

    @Override
    public void onPause() {
        // Stops further ticks; onResume builds a new Timer, so pause and resume can repeat.
        handlerRefresh.cancel();
        super.onPause();
    }

    // BUS ICON
    private void refresh() {
        Tools.toast(getActivity(), getString(R.string.map_line_schedule_update));
        currentVehicleJourneys.clear();
        clearBusMap();
        Contents.get().getInstantService().currentRealtimeVehicleJourneys(getCallbackLines());
    }

    // RESTdata
    @NonNull
    private Callback<Lines> getCallbackLines() {
        return new Callback<Lines>() {
            @Override
            public void success(Lines lines, Response response) {
                // getString needs an attached fragment, so the message is built only when isAdded
                // is true; the markers are cleared either way.
                if (response == null || response.getStatus() != 200) {
                    if (isAdded()) {
                        error(getString(R.string.map_line_get_line_error));
                    }
                    clearBusMap();
                    return;
                }
                // Each line's vehicles are drawn and recorded; an empty line list clears the
                // vehicle markers instead.
                if (lines != null && !lines.getLines().isEmpty()) {
                    for (Line l : lines.getLines()) {
                        buildLineInMap(l);
                    }
                } else {
                    clearBusMap();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error(error.getMessage());
            }
        };
    }

    /**
     * Toasts only while the activity is alive, so callbacks that arrive late do nothing.
     */
    private void error(String errorMessage) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Tools.toast(getActivity(), errorMessage);
        }
    }

    // BUS ICON
    private void clearBusMap() {
        if (!markersBus.isEmpty()) {
            for (Marker busIcon : markersBus.values()) {
                busIcon.remove();
            }
        }
        markersBus.clear();
    }

    // DRAW
    private void buildLineInMap(Line line) {
        // A line with no destinations adds no vehicles and no journeys.
        if (line.getDestinations() == null || line.getDestinations().isEmpty()) {
            return;
        }

        for (Destination destination : line.getDestinations()) {
            for (VehicleJourney vj : destination.getVehicleJourneys()) {
                drawBus(vj.getId(), vj.getPosition());
                currentVehicleJourneys.add(vj);
            }
        }
    }

    /**
     * Builds a marker icon from a custom view tinted with the network's first color, over an arc
     * turned to the vehicle's bearing, with the last update hour as its snippet. Returns null
     * without drawing when the map or activity is missing.
     */
    private Marker drawBus(String id, Position position) {
        Marker markerBus = null;
        if (map != null && map.getMapView() != null && getActivity() != null) {
            View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.map_line_buspositionmarker_customview, null);
            IconGenerator iconGenerator = new IconGenerator(getActivity());
            int color = Contents.get().getNetwork().getFirstColor();
            iconGenerator.setContentView(rootView);
            iconGenerator.setBackground(null);
            Tools.colorImage((ImageView) rootView.findViewById(R.id.icon_bus), color);
            drawArc(position.getBear(), (RelativeLayout) rootView.findViewById(R.id.rootview), color);
            // The pattern tells DateTools how the position's update timestamp is written.
            String snippet = getString(R.string.lastupdate) + ": " + DateTools.getHours(position.getUpdate(), "yyyy-MM-dd HH:mm:ss");
            markerBus = Tools.drawIcon(map.getMapView(), iconGenerator, position, snippet);
            if (markerBus != null) {
                // put returns the marker already stored under this id; removing it leaves one
                // marker per journey even when a journey comes back twice.
                Marker previousBus = markersBus.put(id, markerBus);
                if (previousBus != null) {
                    previousBus.remove();
                }
            }
        }
        return markerBus;
    }

    private void drawArc(double bear, RelativeLayout view, int color) {
        // The bearing is cut to an int, so 87.9 becomes 87.
        SemiCircleDrawableView scd = new SemiCircleDrawableView(color, (int) bear);
        view.setBackgroundDrawable(scd);
    }

    // MAP
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the panel views and sheet at start without forcing a recenter.
        onInvisiblePanel();
    }

    private void onInvisiblePanel() {
        onInvisiblePanel(false);
    }

    /**
     * Hides the three panel views and the sheet, and leaves the callback, circle, info window and
     * camera as they are.
     */
    private void onInvisible() {
        containerNextDepartures.setVisibility(View.INVISIBLE);
        currentJourneyTimetable.setVisibility(View.INVISIBLE);
        errorMessage.setVisibility(View.INVISIBLE);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Always hides the panel views, info window and circle. A pending next-departures callback is
     * cancelled and the map recentered only when forced or when the sheet is collapsed.
     */
    private void onInvisiblePanel(boolean forceRecenter) {
        containerNextDepartures.setVisibility(View.INVISIBLE);
        currentJourneyTimetable.setVisibility(View.INVISIBLE);
        errorMessage.setVisibility(View.INVISIBLE);

        if (forceRecenter || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            if (callbackNextDepartures != null) {
                callbackNextDepartures.cancel();
            }
            centerMap();
        }
        if (markerSelected != null) {
            markerSelected.hideInfoWindow();
        }
        if (circleDraw != null) {
            circleDraw.remove();
        }
        // buildTimetableList makes the sheet non-hideable, so hideable is set back to true before
        // asking for the hidden state.
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

    }

    protected void showBottomPanel() {
        // Collapsed is the sheet's peek state, which here means shown at its resting height.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private void centerMap() {
        // Needs at least one stop point, a live map and an attached fragment, because the padding
        // comes from the activity's resources.
        if (allPoints != null && !allPoints.isEmpty() && map != null && map.getMapView() != null && isAdded()) {
            MapTools.centerMap(allPoints, map.getMapView(), true, getActivity().getResources().getDimensionPixelSize(R.dimen.padding_level_maplineview));
        }
    }

    /**
     * Returning true from the listener stops the map's default marker handling, so info windows
     * are opened here by hand.
     */
    private GoogleMap.OnMarkerClickListener onMarkerClickListener() {
        return new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (markerBusClick(marker)) {
                    onMarkerBusClick(marker);
                    markerSelected = marker;
                } else {
                    onMarkerStopClick(marker);
                    markerSelected = marker;
                    markerSelected.showInfoWindow();
                }
                return true;
            }
        };
    }

    /**
     * Membership is tested against the vehicle markers only; any other marker is handled as a
     * stop.
     */
    private boolean markerBusClick(Marker marker) {
        return !markersBus.isEmpty() && markersBus.containsValue(marker);
    }

    // MARKER TOUCH
    private void onMarkerBusClick(Marker marker) {
        if (marker == null) {
            return;
        }
        final VehicleJourney vj = getVehicleJourneyByMarkerBus(marker);
        if (vj != null) {
            updateTimetables(vj);
        }
    }

    /**
     * Finds the stop-area key whose marker has the same position as the tapped one, and takes the
     * first match. With no match it shows the no-departures message instead of sending a request.
     */
    public void onMarkerStopClick(Marker marker) {
        String stopAreaIdSelected = null;
        for (String stopareaid : markers.keySet()) {
            if (markers.get(stopareaid).getPosition().equals(marker.getPosition())) {
                stopAreaIdSelected = stopareaid;
                break;
            }
        }
        if (stopAreaIdSelected != null) {
            // A fresh callback is built for each tap and replaces the field, so only the latest
            // request can be cancelled.
            Contents.get().getInstantServicev2().nextDeparturesByStopAreaId(stopAreaIdSelected, buildCallbackNextDepartures(stopAreaIdSelected, marker.getPosition()));
        } else {
            panelNoNextDepartures();
        }
    }

    // GetTimeTables
    private void updateTimetables(final VehicleJourney vj) {
        // Fills in the tapped journey with the first journey returned and then builds the list; a
        // bad status and an empty result show the same message.
        Contents.get().getInstantService().getJourneyTimetable(vj.getId(), new Callback<VehicleJourneys>() {
            @Override
            public void success(VehicleJourneys vehicleJourneys, Response response) {
                if (response == null || response.getStatus() != 200) {
                    error(getString(R.string.map_line_schedule_error));
                    return;
                }

                if (vehicleJourneys == null || vehicleJourneys.getVehiclejourneys().isEmpty()) {
                    error(getString(R.string.map_line_schedule_error));
                    return;
                }

                vj.completeWithJourneyTimetableInfo(vehicleJourneys.getVehiclejourneys().get(0));
                buildTimetableList(vj);
            }

            @Override
            public void failure(RetrofitError error) {
                error(getString(R.string.error_exception) + error.getMessage() + " " + error.getUrl());
            }
        });
    }

    /**
     * Finds the id whose marker equals the tapped one, opens that marker's info window, and
     * returns the journey from the latest refresh, or null.
     */
    private VehicleJourney getVehicleJourneyByMarkerBus(Marker marker) {
        String vjId = null;
        for (String idVj : markersBus.keySet()) {
            if (markersBus.get(idVj).equals(marker)) {
                vjId = idVj;
                markersBus.get(idVj).showInfoWindow();
                break;
            }
        }
        return vjId != null ? getVehicleJourney(vjId) : null;
    }

    // Build Ui Panel

    private void buildTimetableList(final VehicleJourney vj) {
        // Switches the sheet to list mode; the callback asks for a new layout on every state
        // change so the list resizes with the sheet.
        errorMessage.setVisibility(View.INVISIBLE);
        currentJourneyTimetable.setVisibility(View.VISIBLE);
        containerNextDepartures.setVisibility(View.INVISIBLE);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                bottomSheet.requestLayout();
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Do Nothing
            }
        });

        List<Timetable> timetables = vj.getCurrentJourneyTimetableAfter();
        if (timetables != null && !timetables.isEmpty()) {
            // The color is read as hex after a "#" prefix, so "FF0000" becomes "#FF0000";
            // Color.parseColor throws IllegalArgumentException on a value it cannot parse.
            adapter = new JourneyTimetableAdapter(getActivity(), android.graphics.Color.parseColor("#" + vj.getColor()));
            adapter.setDisplayLastMinutes(true);
            // The header appears only when the first timetable's departure wait is over 30. Any
            // earlier header is removed first, so the list has at most one.
            if (!timetables.isEmpty() && timetables.get(0).getDeparturewait() > 30) {
                if (headerViewList != null) {
                    currentJourneyTimetable.removeHeaderView(headerViewList);
                }
                LayoutInflater inflat = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                headerViewList = inflat.inflate(R.layout.journeytimetable_map_line_header_item, null, false);
                ImageView imgMode = (ImageView) headerViewList.findViewById(R.id.mode);
                if (imgMode != null) {
                    // The line mode is the wire string ("TRAM"), which fromEnum matches.
                    imgMode.setImageResource(ViewBuilder.getImgResByModes(getActivity(), Modes.fromEnum(vj.getLinemode())));
                    currentJourneyTimetable.addHeaderView(headerViewList);
                }
            }
            currentJourneyTimetable.setAdapter(adapter);
            adapter.update(timetables);
            showBottomPanel();
            // The sheet cannot be swiped away while a timetable shows; onInvisiblePanel makes it
            // hideable again.
            bottomSheetBehavior.setHideable(false);
            rootView.requestLayout();
        } else {
            // With no timetables the sheet still opens, showing the no-schedule message.
            panelNoTimetableView();
            showBottomPanel();
        }
    }

    private void panelNoTimetableView() {
        currentJourneyTimetable.setVisibility(View.INVISIBLE);
        containerNextDepartures.setVisibility(View.INVISIBLE);
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(getString(R.string.no_schedule_available));
    }

    /**
     * Wraps the next-departures request with a cancel flag. Only success checks the flag, so a
     * failure still toasts after cancel. The tag methods keep nothing and return null.
     */
    private CustomCallbackInterface<NextDepartures> buildCallbackNextDepartures(final String stopareaid, final LatLng position) {
        callbackNextDepartures = new CustomCallbackInterface<NextDepartures>() {
            private boolean canceled;

            @Override
            public String getTag() {
                return null;
            }

            @Override
            public String setTag(String tag) {
                return null;
            }


            @Override
            public void cancel() {
                canceled = true;
            }

            @Override
            public boolean isCanceled() {
                return canceled;
            }

            @Override
            public void success(NextDepartures nextDepartures, Response response) {
                if (isCanceled()) {
                    return;
                }
                // Flattens the response, sorts it with NextDeparturesComparator, fills the panel,
                // and then highlights and centers on the stop.
                ArrayList<XNextDepartures> result = getxNextDepartures(stopareaid, nextDepartures);

                Collections.sort(result, new NextDeparturesComparator());

                fillPanelNextDepartures(result);
                showBottomPanel();

                drawCircleAroundStopPoint(position);

                if (stopareaid != null) {
                    centerOnStopPoint(stopareaid);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error(error.getMessage());
            }
        };
        return callbackNextDepartures;
    }

    private void drawCircleAroundStopPoint(LatLng position) {
        // Fixed 100 m radius around the tapped marker's position; the earlier circle is removed so
        // only one stays.
        double radiusInMeters = 100.0;
        int strokeColor = 0x44000000;
        int shadeColor = 0x44000000;
        CircleOptions circleOptions = new CircleOptions().center(position).radius(radiusInMeters).fillColor(shadeColor).strokeColor(strokeColor).strokeWidth(1);
        if (circleDraw != null) {
            circleDraw.remove();
        }
        circleDraw = map.getMapView().addCircle(circleOptions);

    }

    /**
     * Turns the stop into screen pixels, moves the point down by half the panel height, and
     * animates the camera there. The stop then sits above the sheet: with a 400 px panel and the
     * stop at (540, 900), the camera targets (540, 1100), putting the stop 200 px above the
     * center.
     */
    private void centerOnStopPoint(String stopAreaId) {
        StopPoint sp = getStopPoint(stopAreaId);
        if (sp != null) {
            Point mappoint = map.getMapView().getProjection().toScreenLocation(sp.getPosition());
            mappoint.set(mappoint.x, mappoint.y + panelHeight / 2);
            map.getMapView().animateCamera(CameraUpdateFactory.newLatLng(map.getMapView().getProjection().fromScreenLocation(mappoint)));
            if (markerSelected != null) {
                markerSelected.showInfoWindow();
            }
        }
    }

    /**
     * Returns the first stop, in destination order, whose stop-area id equals the argument, or
     * null.
     */
    private StopPoint getStopPoint(String stopareaid) {

        for (Destination d : destinations) {
            for (StopPoint point : d.getStoppoints()) {
                if (point.getStopareaid().equals(stopareaid)) {
                    return point;
                }
            }
        }
        return null;
    }

    @Nullable
    private VehicleJourney getVehicleJourney(String vjid) {
        VehicleJourney selectedVj = null;
        for (VehicleJourney vj : currentVehicleJourneys) {
            if (vj.getId().equals(vjid)) {
                selectedVj = vj;
                break;
            }
        }
        return selectedVj != null ? selectedVj : null;
    }

    private void fillPanelNextDepartures(ArrayList<XNextDepartures> result) {
        // In next-departures mode a drag is snapped back to collapsed, so the sheet cannot be
        // pulled open past its resting height.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                bottomSheet.requestLayout();
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Do Nothing
            }
        });
        // An empty result gives the no-departures message instead of rows.
        if (result == null || result.isEmpty()) {
            panelNoNextDepartures();
            return;
        }
        errorMessage.setVisibility(View.INVISIBLE);
        currentJourneyTimetable.setVisibility(View.INVISIBLE);
        containerNextDepartures.setVisibility(View.VISIBLE);
        View nextDepartureView = containerNextDepartures.findViewById(R.id.first);
        hideToLabelIfNeeded(nextDepartureView);
        // The holder's second argument is true only when the configured network is TWOALPES.
        NextDepartureViewHolder nextDepartureViewHolder = new NextDepartureViewHolder(nextDepartureView, Parameters.getNetwork(nextDepartureView.getContext()) == NetworkIds.TWOALPES, true);
        // The first row is made visible only when the first entry is non-null.
        if (result.get(0) != null) {
            nextDepartureViewHolder.bindView(getContext(), result.get(0));
            nextDepartureView.setVisibility(View.VISIBLE);
        }
        hideToLabelIfNeeded(nextDepartureView);
        nextDepartureView = containerNextDepartures.findViewById(R.id.second);
        NextDepartureViewHolder nextDepartureViewHolder1 = new NextDepartureViewHolder(nextDepartureView, Parameters.getNetwork(nextDepartureView.getContext()) == NetworkIds.TWOALPES, true);
        hideToLabelIfNeeded(nextDepartureView);
        // The second row is filled when there is a second entry and is set to GONE otherwise, so a
        // single departure takes one row.
        if (result.size() > 1 && result.get(1) != null) {
            nextDepartureViewHolder1.bindView(getContext(), result.get(1));
            nextDepartureView.setVisibility(View.VISIBLE);
        } else {
            nextDepartureView.setVisibility(View.GONE);
        }
    }

    private void hideToLabelIfNeeded(View nextDepartureView) {
        // labelTo is hidden only when the network is in MAPVIEWAPP and equals TWOALPES. Otherwise
        // labelTo is shown and the line icon is hidden.
        if (NetworkIds.MAPVIEWAPP.contains(Parameters.getNetwork(nextDepartureView.getContext())) && Parameters.getNetwork(nextDepartureView.getContext()) == NetworkIds.TWOALPES) {
            nextDepartureView.findViewById(R.id.labelTo).setVisibility(View.GONE);
        } else {
            nextDepartureView.findViewById(R.id.labelTo).setVisibility(View.VISIBLE);
            nextDepartureView.findViewById(R.id.line_icon_view).setVisibility(View.GONE);
        }
    }

    /**
     * Shows only the error text; the sheet's state is left unchanged.
     */
    private void panelNoNextDepartures() {
        currentJourneyTimetable.setVisibility(View.INVISIBLE);
        containerNextDepartures.setVisibility(View.INVISIBLE);
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(R.string.no_next_departure_available);
    }

    /**
     * Makes one entry per line and destination pair, each stamped with the response timestamp,
     * line id, destination display text and the stop area. Each NextDeparture is filled in place
     * with its line and destination data. For example, two lines with three and one destinations
     * give four entries.
     */
    private ArrayList<XNextDepartures> getxNextDepartures(String stopareaid, NextDepartures nextDepartures) {
        ArrayList<XNextDepartures> result = new ArrayList<>();
        XNextDepartures tmp;

        for (LineDeparture linedep : nextDepartures.getLines()) {

            for (DestinationTime dt : linedep.getDestinationsTime()) {
                tmp = new XNextDepartures(nextDepartures.getTimestamp());
                tmp.setLineid(linedep.getLineId());
                tmp.setDestdisplay(dt.getDisplay());
                tmp.setStopareaid(stopareaid);
                for (NextDeparture nd : dt.getTimes()) {
                    nd.completeWithLineDeparture(linedep);
                    nd.completeWithDestinationTime(dt);
                    tmp.getNextdepartures().add(nd);
                }
                result.add(tmp);
            }
        }
        return result;
    }
}
