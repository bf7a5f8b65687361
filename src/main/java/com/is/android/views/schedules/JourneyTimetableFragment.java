/*
 * Shows the stops of one vehicle journey as a list, with a child map fragment showing the same
 * stops. On each start it asks the instant service for the journey timetable by operator, business
 * date and vehicle journey id, and a successful reply is posted as a TimetableLoaded event on the
 * default EventBus. That event comes back into onEvent because the fragment registers in onCreate
 * and unregisters in onDestroy. onEvent stamps the line mode on every timetable, keeps the stops
 * still ahead for the list, and gives the full list to a new map fragment. The list selection is
 * shared with the adapter and shifted by one when a mode header row sits on top.
 */
package com.is.android.views.schedules;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.glomadrian.materialanimatedswitch.MaterialAnimatedSwitch;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.adapter.JourneyTimetableAdapter;
import com.is.android.components.events.schedules.TimetableLoaded;
import com.is.android.components.view.NextDepartureHourFormatSwitch;
import com.is.android.enumeration.Modes;
import com.is.android.model.Destination;
import com.is.android.model.Line;
import com.is.android.model.Timetable;
import com.is.android.model.VehicleJourneys;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.utils.ViewBuilder;
import com.is.android.views.generic.GenericListFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class JourneyTimetableFragment extends GenericListFragment<Timetable> {

    public static final String KEY_LINE_ID = "key_line_id";
    public static final String KEY_SP_ID = "key_sp_id";
    public static final String KEY_BUSINESS_DATE = "key_business_date";
    public static final String KEY_LINE_MODE = "key_line_mode";
    public static final String KEY_NB_TIMETABLE = "key_timetable";
    public static final String KEY_TIMESTAMP = "key_timestamp";
    private static final String KEY_OP_ID = "key_op_id";
    private static final String KEY_VJ_ID = "key_vj_id";
    private String stoppointid;
    private String lineId;
    private String timestamp;
    private String lineMode;
    private String businessDate;
    private String operatorId;
    private String vehicleJourneyId;
    /**
     * Rows handed to the adapter: only timetables whose departure wait is above zero;
     * setTimetablesList replaces null with an empty list.
     */
    private List<Timetable> lastTimetablesAfter;
    /**
     * List row to scroll to and highlight: the index of the first row at this fragment's stop
     * point, plus one when the header is shown. It is not reset, so it keeps its old value when no
     * row matches.
     */
    private int position;
    private JourneyTimetableMapFragment map;
    private JourneyTimetableAdapter adapter;
    private MenuItem switchHourFormat;
    /**
     * Becomes true once the header is added; it stops a second addHeaderView and makes updateList
     * subtract one.
     */
    private boolean headerDisplay;
    /**
     * Set through setDestination rather than the arguments bundle, so onCreate never reads it
     * back; it is only passed on to the map.
     */
    private Destination destination;


    /**
     * Stores the ids and timestamp in the arguments, which onCreate reads back; the destination
     * goes into a field instead.
     */
    public static JourneyTimetableFragment newInstance(String stpid, String lineid, String linemode, String businessDate, String operatorid, String vehicle_journey_id, String timestamp, Destination destination) {
        JourneyTimetableFragment fragment = new JourneyTimetableFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_LINE_ID, lineid);
        bundle.putString(KEY_SP_ID, stpid);
        bundle.putString(KEY_LINE_MODE, linemode);
        bundle.putString(KEY_BUSINESS_DATE, businessDate);
        bundle.putString(KEY_OP_ID, operatorid);
        bundle.putString(KEY_VJ_ID, vehicle_journey_id);
        bundle.putString(KEY_TIMESTAMP, timestamp);
        fragment.setDestination(destination);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and unregistration in onDestroy bound when onEvent can run; any
        // TimetableLoaded posted on the default bus reaches it, not only the one from
        // loadTimetable.
        EventBus.getDefault().register(this);
        lineId = getArguments().getString(KEY_LINE_ID);
        stoppointid = getArguments().getString(KEY_SP_ID);
        timestamp = getArguments().getString(KEY_TIMESTAMP);
        lineMode = getArguments().getString(KEY_LINE_MODE);
        businessDate = getArguments().getString(KEY_BUSINESS_DATE);
        operatorId = getArguments().getString(KEY_OP_ID);
        vehicleJourneyId = getArguments().getString(KEY_VJ_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.journeytimetable_fragment, container, false);
        init(rootView.findViewById(R.id.stops));
        setHasOptionsMenu(true);

        return rootView;
    }

    public void setDestination(Destination destination) {
        this.destination = destination;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so each return to the screen fetches again and rebuilds the adapter
        // and map.
        loadTimetable();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A null timetable list is ignored. The line mode set here is later read by the view holder to
     * pick the departure-now icon.
     */
    public void onEvent(TimetableLoaded timetableLoaded) {
        if (null != timetableLoaded.timetables) {
            for (Timetable t : timetableLoaded.timetables) {
                t.setLinemode(lineMode);
            }

            lastTimetablesAfter = getCurrentJourneyTimetableAfter(timetableLoaded.timetables);
            setTimetablesList();
            loadTimetableMap(timetableLoaded.timetables);
        }
    }


    private void setTimetablesList() {

        getListView().setDivider(null);

        // A new adapter is built on every load, so it starts in countdown mode whatever the menu
        // switch shows.
        adapter = new JourneyTimetableAdapter(getActivity(), lineId, stoppointid, timestamp);

        adapter.setDisplayLastMinutes(true);

        if (null == lastTimetablesAfter) {
            lastTimetablesAfter = new ArrayList<>();
        }
        // Finds the first row at this fragment's stop point. For rows at stops A, B, C and stop
        // point B, position becomes 1.
        for (int i = 0; i < lastTimetablesAfter.size(); i++) {
            String stopPointid = lastTimetablesAfter.get(i).getStoppointid();
            if (null != stopPointid && stopPointid.equals(stoppointid)) {
                position = i;
                break;
            }
        }
        // When the first departure wait exceeds 30, the line mode icon is shown in a header
        if (lastTimetablesAfter != null && !lastTimetablesAfter.isEmpty()) {
            if (lastTimetablesAfter.get(0).getDeparturewait() > 30) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View header = inflater.inflate(R.layout.journeytimetable_map_line_header_item, null, false);
                ImageView imgMode = (ImageView) header.findViewById(R.id.mode);
                if (imgMode != null) {
                    Line line = Contents.get().getLineManager()
                            .getLineById(lineId);
                    if (null != line) {
                        String mode = line.getMode();
                        if (mode != null) {
                            Modes modeValue = Modes.fromEnum(mode);
                            if (modeValue != null) {
                                imgMode.setImageResource(ViewBuilder.getImgResByModes(getActivity(), modeValue));
                                // The header is added at most once, but position is still raised
                                // on every load that shows it: with a match at index 1,
                                // setSelection gets 2, counting the header row.
                                if (!headerDisplay) {
                                    getListView().addHeaderView(header);
                                }
                                this.headerDisplay = true;
                                position++;
                            }
                        }
                    }
                }
            }
        }


        buildAdapter(adapter);
        // The list view counts the header row here; updateList then converts the position for the
        // adapter.
        getListView().setSelection(position);
        updateList(position);
    }

    private void loadTimetableMap(List<Timetable> timetables) {

        map = JourneyTimetableMapFragment.newInstance(destination, stoppointid, lineId, lineMode, operatorId, businessDate, vehicleJourneyId);
        map.setTimetables(timetables);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction().replace(R.id.mapContainer, map);
        ft.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onListItemClicked(View view, int position) {

        // With a header, the list view's adapter counts the header as row 0. The header was added
        // without data, so that row yields null and only the warning is logged.
        Timetable timetable = (Timetable) getListView().getAdapter().getItem(position);
        if (timetable != null && timetable.getStoppointid() != null) {
            if (null != timetable) {
                map.select(timetable);
            }
            // Passes the raw list position; updateList removes the header offset.
            updateList(position);
        } else {
            Logger.printWarning("onListItemClicked: timetable or timetable null!");
        }
    }

    /**
     * Set position selected to draw image
     */
    private void updateList(int position) {
        // The adapter indexes only timetables, so a header row shifts every list position by one.
        // List position 2 becomes adapter row 1.
        if (headerDisplay) {
            adapter.setPositionSelected(position - 1);
        } else {
            adapter.setPositionSelected(position);
        }
        adapter.update(this.lastTimetablesAfter);

    }

    private void loadTimetable() {

        // Only the first vehicle journey in the reply is used. A null or empty reply posts
        // nothing, so the list and map stay as they were.
        Contents.get().getInstantService().getJourneyTimetable(operatorId, businessDate, vehicleJourneyId, new Callback<VehicleJourneys>() {

            @Override
            public void success(VehicleJourneys vehicleJourneys, Response response) {
                if (vehicleJourneys != null) {
                    if (null != vehicleJourneys.getVehiclejourneys() && !vehicleJourneys.getVehiclejourneys().isEmpty()) {
                        List<Timetable> timetables = vehicleJourneys.getVehiclejourneys().get(0).getTimetables();
                        EventBus.getDefault().post(new TimetableLoaded(timetables));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Skips the toast once the fragment is detached, when getContext would have no
                // activity behind it.
                if (!isAdded()) return;
                Tools.toast(getContext(), "Call WS failed");
            }
        });

    }

    /**
     * Keep the timetables whose departure wait is positive
     */
    public List<Timetable> getCurrentJourneyTimetableAfter(List<Timetable> src) {

        // Null or empty input gives an empty list, and null entries are skipped. Waits [0, 45, -3,
        // 120] keep only the 45 and 120 timetables.
        ArrayList<Timetable> result;
        if (null != src && !src.isEmpty()) {
            result = new ArrayList<>();
            for (Timetable t : src) {
                if (null != t && t.getDeparturewait()>0) {
                    result.add(t);
                }
            }
        } else {
            result = new ArrayList<>();
        }
        return result;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.next_departure_format_switch_menu, menu);

        // Listen to the hour format switch of the menu
        switchHourFormat = menu.findItem(R.id.switchFormat);
        NextDepartureHourFormatSwitch switchNextDepartureFormat = (NextDepartureHourFormatSwitch) switchHourFormat.getActionView();
        // The instanceof test only adds a null check. Without a switch view, no listener is
        // attached and the item is still made visible.
        if (null != switchNextDepartureFormat && switchNextDepartureFormat instanceof NextDepartureHourFormatSwitch) {
            setSwitchFormat(switchNextDepartureFormat.getMaterialAnimatedSwitch());
        }
        switchHourFormat.setVisible(true);

    }


    private void setSwitchFormat(MaterialAnimatedSwitch materialAnimatedSwitch) {
        // A checked switch sets displayLastMinutes to false, so rows show the departure hour;
        // unchecked brings the countdown back. Before the first load there is no adapter, and the
        // toggle changes nothing.
        materialAnimatedSwitch.setOnCheckedChangeListener(new MaterialAnimatedSwitch.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(boolean b) {
                if (null != adapter) {
                    adapter.setDisplayLastMinutes(!b);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


}
