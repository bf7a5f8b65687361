/*
 * Shows a list of flights, in departure mode when position is 0 and in arrival mode otherwise.
 * Each row gets a time, the first destination or origin and a colored status banner. The
 * three-argument constructor also builds a fast-scroll index: it groups consecutive flights that
 * share the same day-and-minute label and records where each group starts. getSections and
 * getPositionForSection then read that index. Status text comes from string resources for most
 * states and from the flight's own French or English message for the others, picked by the device
 * language.
 */
package com.is.android.components.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.components.adapter.generic.UpdatableAdapter;
import com.is.android.enumeration.FlightState;
import com.is.android.model.Destination;
import com.is.android.model.Flight;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;

public class FlightAdapter extends UpdatableAdapter<Flight> implements SectionIndexer {
    /**
     * Maps each section label to its first list position. The insertion order of LinkedHashMap
     * keeps the sections in list order.
     */
    LinkedHashMap<String, Integer> dateIndexer;
    /**
     * 0 selects departure mode; any other value selects arrival mode.
     */
    private int position;
    private static final String AIRFRANCE_AIRLINEID = "AF";

    /**
     * The labels of dateIndexer in order, so index i here is section i.
     */
    String[] sections;


    /**
     * Only the three-argument constructor builds the index. With this constructor or the next one,
     * dateIndexer and sections stay null.
     */
    public FlightAdapter(Context c) {
        super(c);
    }

    public FlightAdapter(Context c, int position) {
        super(c);
        this.position = position;
    }

    public FlightAdapter(Context c, int position, ArrayList<Flight> flightList) {
        super(c);
        this.position = position;
        dateIndexer = new LinkedHashMap<String, Integer>();

        int size = flightList.size();
        // A single space cannot equal a built label, so the first flight always opens a section.
        String prDate = " ";
        for (int x = 0; x < size; x++) {
            Flight tr = flightList.get(x);
            Calendar date = tr.getDate();
            // Calendar.MONTH is zero-based and the fields are not padded. DATE 5, MONTH 2,
            // HOUR_OF_DAY 9 and MINUTE 5 give the label "5/2 9:5".
            String day = date.get(Calendar.DATE) + "/" + date.get(Calendar.MONTH);
            String hour = date.get(Calendar.HOUR_OF_DAY) + ":" + date.get(Calendar.MINUTE);

            String shortDate = day + " " + hour;

            // Only a change from the previous flight's label starts a section, so labels A, A, B
            // give A at 0 and B at 2. A label that comes back later overwrites its stored position
            // but keeps its first place in the order.
            if (!shortDate.equals(prDate)) {
                dateIndexer.put(shortDate, Integer.valueOf(x));
                prDate = shortDate;
            }
        }

        Set<String> sectionDates = dateIndexer.keySet();
        ArrayList<String> sectionList = new ArrayList<String>(sectionDates);
        sections = new String[sectionList.size()];
        sectionList.toArray(sections);

    }


    @Override
    public String getEmptyListMessage() {
        // Without a context, an empty message is returned instead of reading resources.
        return getContext() != null ? getContext().getResources().getString(R.string.no_flights) : "";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Flight flightItem = getItem(position);
        String title, numVol;

        // A new row is inflated on every call, so each row starts from the layout defaults.
        View view = getLayoutInflater().inflate(R.layout.flight_departure_item, null);

        // Departure mode shows the departure time and arrival mode shows the arrival time, both in
        // the same view.
        if (this.position == 0) {
            title = flightItem.getDeparturetime();
            TextView titleView = (TextView) view.findViewById(R.id.hours_departures);
            titleView.setText(title);
        } else {
            title = flightItem.getArrivaltime();
            TextView titleView = (TextView) view.findViewById(R.id.hours_departures);
            titleView.setText(title);
        }

        numVol = flightItem.getAirlineflight();
        TextView numVolView = (TextView) view.findViewById(R.id.vol_number);
        numVolView.setText(numVol);

        // The airline icon is shown only for the "AF" airline id. INVISIBLE keeps its space, so
        // rows stay aligned.
        if (flightItem != null && flightItem.getAirlineid().equals(AIRFRANCE_AIRLINEID)) {
            view.findViewById(R.id.icon_airfrance).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.icon_airfrance).setVisibility(View.INVISIBLE);
        }

        // The text stays the unknown-destination label when the relevant list is null or empty.
        String dest = getContext().getResources().getString(R.string.dest_unknown);
        //Destination for departure, list of origins for arrivals
        if (this.position == 0) {
            if (flightItem.getDestinations()!=null && flightItem.getDestinations().size()>0){
                dest = flightItem.getDestinations().get(0).getName();
            }
        } else {
            if (flightItem.getOrigins()!=null && flightItem.getOrigins().size()>0) {
                dest = flightItem.getOrigins().get(0).getName();
            }
        }

        TextView destView = (TextView) view.findViewById(R.id.dest_name);
        destView.setText(dest);

        //Message display
        view.findViewById(R.id.container_state).setVisibility(View.VISIBLE);
        // Every row first gets a visible banner in the default color. Only the states below that
        // set their own color change it.
        view.findViewById(R.id.container_state).setBackgroundColor(getActivity().getResources().getColor(R.color.is_flight_state_color_default));

        switch (flightItem.getFlightState()) {
            case NONE:
                // The NONE state hides the banner but keeps its space.
                view.findViewById(R.id.container_state).setVisibility(View.INVISIBLE);
                break;

            case CHECKIN_OPENED:
                view.findViewById(R.id.container_state).setBackgroundColor(getActivity().getResources().getColor(R.color.is_green));
                ((TextView)view.findViewById(R.id.state)).setText(getActivity().getResources().getString(R.string.checkinopen).toUpperCase(Locale.getDefault()));
                break;

            case CHECKIN_CLOSED:
                ((TextView)view.findViewById(R.id.state)).setText(getActivity().getResources().getString(R.string.checkinclose).toUpperCase(Locale.getDefault()));
                break;

            case BOARDING_OPENED:
                view.findViewById(R.id.container_state).setBackgroundColor(getActivity().getResources().getColor(R.color.is_green));
                ((TextView)view.findViewById(R.id.state)).setText(getActivity().getResources().getString(R.string.boardingopen).toUpperCase(Locale.getDefault()));
                break;
            case BOARDING_CLOSED:
                ((TextView)view.findViewById(R.id.state)).setText(getActivity().getResources().getString(R.string.boardingclose).toUpperCase(Locale.getDefault()));
                break;
            case EXPECTED:
            case ARRIVED:
            case TAKEOFF:
                // Any language code containing "fr" picks the French message, and any other picks
                // the English one. Both are upper-cased in the default locale.
                if (Locale.getDefault().getLanguage().contains("fr")) {
                    ((TextView)view.findViewById(R.id.state)).setText(flightItem.getFlightstatemessfr().toUpperCase(Locale.getDefault()));
                } else {
                    ((TextView)view.findViewById(R.id.state)).setText(flightItem.getFlightstatemessen().toUpperCase(Locale.getDefault()));
                }
                break;

            case DELAYED:
                view.findViewById(R.id.container_state).setBackgroundColor(getActivity().getResources().getColor(R.color.is_orange));
                if (Locale.getDefault().getLanguage().contains("fr")) {
                    ((TextView)view.findViewById(R.id.state)).setText(flightItem.getFlightstatemessfr().toUpperCase(Locale.getDefault()));
                } else {
                    ((TextView)view.findViewById(R.id.state)).setText(flightItem.getFlightstatemessen().toUpperCase(Locale.getDefault()));
                }
                break;
            case DIVERTED:
                ((TextView)view.findViewById(R.id.state)).setText(getActivity().getResources().getString(R.string.diverted).toUpperCase(Locale.getDefault()));
                break;
            case CANCELLED:
                view.findViewById(R.id.container_state).setBackgroundColor(getActivity().getResources().getColor(R.color.is_red));
                ((TextView)view.findViewById(R.id.state)).setText(getActivity().getResources().getString(R.string.cancelled).toUpperCase(Locale.getDefault()));
                break;
            case ONTIME:
                // An on-time flight whose French message contains "Retard" is shown as delayed.
                // Its state is set to DELAYED on the item itself, so later reads of the same
                // flight see it as delayed.
                if (flightItem.getFlightstatemessfr() != null && flightItem.getFlightstatemessfr().contains("Retard")) {
                    flightItem.setFlightstate(FlightState.DELAYED.getState());
                    view.findViewById(R.id.container_state).setBackgroundColor(getActivity().getResources().getColor(R.color.is_orange));
                    if (Locale.getDefault().getLanguage().contains("fr")) {
                        ((TextView) view.findViewById(R.id.state)).setText(flightItem.getFlightstatemessfr().toUpperCase(Locale.getDefault()));
                    } else {
                        ((TextView) view.findViewById(R.id.state)).setText(flightItem.getFlightstatemessen().toUpperCase(Locale.getDefault()));
                    }
                } else {
                    ((TextView)view.findViewById(R.id.state)).setText(getActivity().getResources().getString(R.string.ontime).toUpperCase(Locale.getDefault()));
                }
                break;

            case LANDED:
                ((TextView)view.findViewById(R.id.state)).setText(getActivity().getResources().getString(R.string.landed).toUpperCase(Locale.getDefault()));
                break;
        }

        return view;
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns the starting position stored for that section's label. A section index outside
        // the array throws.
        return dateIndexer.get(sections[section]);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

}
