/*
 * Shows one flight's details, passed in as JSON together with a tab index, and lets the user leave
 * toward a trip. onCreate decodes the Flight into src before the layout exists. It then picks
 * fillInfoFlightDepartures for index 0 or fillInfoFlightArrival for index 1, and both write into
 * the same layout slots from different flight fields. When a network is loaded, the footer button
 * is wired. For departures, goToAirport stores trip parameters in Contents and closes; for
 * arrivals, goToTripView returns the flight as JSON in the result intent. Each exit calls
 * setResult before finish.
 */
package com.is.android.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.enumeration.Modes;
import com.is.android.model.Destination;
import com.is.android.model.Flight;
import com.is.android.model.Operator;
import com.is.android.model.POI;
import com.is.android.model.TripParameter;
import com.is.android.tools.FormatTools;
import com.is.android.tools.Tools;
import com.is.android.views.generic.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FlightDetailsActivity extends BaseActivity {

    /**
     * Flight decoded from the INTENT_KEY_INFO extra; it stays null when there is no intent or Gson
     * gets a null string, and then no view is filled.
     */
    private Flight src;

    /**
     * Tab index read from INTENT_KEY_DEPARTURES: 0 fills departure data, 1 fills arrival data, and
     * the default -1 leaves the layout unfilled.
     */
    private int position;

    /**
     * Extra key for the int tab index (0 or 1) that is read into position.
     */
    public static final String INTENT_KEY_DEPARTURES = "intent_key_departures";

    /**
     * Extra key for the Flight serialized with Gson.
     */
    public static final String INTENT_KEY_INFO = "intent_key_info";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Retrieving information coming from previous activity
        if (getIntent() != null) {
            // Extras are read before super.onCreate and setContentView, since this step touches no
            // views.
            src = new Gson().fromJson(getIntent().getStringExtra(INTENT_KEY_INFO), Flight.class);
            position = getIntent().getIntExtra(INTENT_KEY_DEPARTURES, -1);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_details_activity);
        Tools.configureToolbar(this, R.id.toolbar);

        // Positions other than 0 and 1 show the bare layout with only the toolbar configured.
        if (src != null) {
            if (position == 0) fillInfoFlightDepartures();
            else if (position == 1) fillInfoFlightArrival();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value;
        // The toolbar's home item closes the activity without setting a result; every other item
        // goes to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                value = true;
                break;
            default:
                value = super.onOptionsItemSelected(item);
        }
        return value;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Fills the layout for an arriving flight. The upper block shows the first origin airport, and
     * the lower block shows the operator-derived town with the real arrival time. Then come
     * checkout door, luggage belt, plane, capacity and a date label. Unlike the departure version,
     * the footer keeps its layout background and only its label changes, to back_in_town.
     */
    private void fillInfoFlightArrival() {
        setTitle(src.getAirlineflight());

        // Header colour and footer listener depend on a loaded network; without one the footer
        // button does nothing.
        if (Contents.get().getNetwork() != null) {
            findViewById(R.id.header).setBackgroundColor(Contents.get().getNetwork().getFirstColor());
            ((TextView) findViewById(R.id.button_footer).findViewById(R.id.go_to_airport)).setText(getResources().getString(R.string.back_in_town));
            findViewById(R.id.button_footer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToTripView();
                }
            });

        }

        //Header
        View rootView = findViewById(R.id.departure_flight);
        // Starts as "-" and may be overwritten by the origin's name below. That value carries over
        // to the arrival block if the operator lookup finds nothing.
        String townName = "-";

        //Origin
        if (src.getOrigins() != null && src.getOrigins().size() > 0) {
            Destination dest = src.getOrigins().get(0);
            ((TextView) (rootView.findViewById(R.id.airport_text))).setText(dest.getId());
            townName = dest.getName();
            ((TextView) (rootView.findViewById(R.id.town))).setText(townName);
            ((TextView) (rootView.findViewById(R.id.departure_hour))).setText(dest.getTime());
        }

        ((TextView) findViewById(R.id.status_text)).setText(src.getFlightstatemessfr());

        //Arrival
        rootView = findViewById(R.id.arrival_flight);
        ((ImageView) rootView.findViewById(R.id.imageV)).setImageResource(R.drawable.ic_land_airport_white);

        // Operator id "ATB" maps to the fixed name "Toulouse"; any other id is matched against the
        // network's operators, and the last match wins. Example: with origin name "X" and an id
        // not in the list, the arrival town reads "X".
        if (src.getOperatorid().equals("ATB"))
            townName = "Toulouse";
        else {
            if (Contents.get().getNetwork() != null)
                for (Operator op : Contents.get().getNetwork().getOperators())
                    if (op.getId().equals(src.getOperatorid())) {
                        townName = op.getName();
                    }
        }

        ((TextView) (rootView.findViewById(R.id.town))).setText(townName);
        ((TextView) (rootView.findViewById(R.id.departure_hour))).setText(src.getArrivalrealtime());

        // The four info blocks are shared with the departure layout; each is a title/text pair
        // retitled here for arrival data.
        rootView = findViewById(R.id.info_enregistrement);
        ((TextView) rootView.findViewById(R.id.title)).setText(getResources().getString(R.string.checkout));
        ((TextView) rootView.findViewById(R.id.text)).setText(getResources().getString(R.string.door) + " " + src.getCheckout());

        rootView = findViewById(R.id.info_embarquement);
        ((TextView) rootView.findViewById(R.id.title)).setText(getResources().getString(R.string.luggagebelt));
        ((TextView) rootView.findViewById(R.id.text)).setText(getResources().getString(R.string.tapis) + " " + src.getLuggagebelt());


        rootView = findViewById(R.id.info_avion);
        ((TextView) rootView.findViewById(R.id.title)).setText(getResources().getString(R.string.plane));
        ((TextView) rootView.findViewById(R.id.text)).setText(src.getPlane());

        // Concatenating with "" gives setText a String built from the getter's value.
        rootView = findViewById(R.id.info_capacite);
        ((TextView) rootView.findViewById(R.id.title)).setText(getResources().getString(R.string.capacity));
        ((TextView) rootView.findViewById(R.id.text)).setText("" + src.getPlanecapacity());

        // Parsing uses the default locale and time zone, giving local midnight of the arrival
        // date. A ParseException leaves d null, and the label then comes from FormatTools on the
        // raw string.
        Date d = null;
        try {
            d = new SimpleDateFormat("yyyy-MM-dd").parse(src.getArrivaldate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String text = "";
        if (d != null) {
            Calendar c = Calendar.getInstance();
            // Zeroing the five fields below gives local midnight today, the same instant that
            // parsing "yyyy-MM-dd" yields. For example "2013-11-08" matches only on that day, so the
            // label reads "today" exactly then.
            c.set(Calendar.HOUR, 0);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            Date today = c.getTime();
            // Equal instants mean the arrival date is today and show the localized today string;
            // any other date, past or future, is formatted by FormatTools.
            if (today.getTime() == d.getTime()) {
                text = getResources().getString(R.string.today);
            } else {
                text = FormatTools.formatDateHeaderCard(src.getArrivaldate(), "yyyy-MM-dd", false);
            }
        } else {
            text = FormatTools.formatDateHeaderCard(src.getArrivaldate(), "yyyy-MM-dd", false);
        }
        ((TextView) findViewById(R.id.dateTime)).setText(text);
        ((TextView) findViewById(R.id.numero_vol)).setText(src.getAirlineflight());

    }

    /**
     * Departure counterpart of fillInfoFlightArrival. The upper block shows the flight's own
     * airport id, the operator-derived town and the real departure time. The lower block shows the
     * first destination, and the info blocks carry check-in, gate, plane and capacity. The footer
     * is tinted with the network colour and leads to goToAirport.
     */
    public void fillInfoFlightDepartures() {

        setTitle(src.getAirlineflight());

        if (Contents.get().getNetwork() != null) {
            findViewById(R.id.header).setBackgroundColor(Contents.get().getNetwork().getFirstColor());
            findViewById(R.id.button_footer).setBackgroundColor(Contents.get().getNetwork().getFirstColor());
            findViewById(R.id.button_footer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToAirport();
                }
            });

        }


        //Header
        View rootView = findViewById(R.id.departure_flight);
        ((TextView) (rootView.findViewById(R.id.airport_text))).setText(src.getAirportid());
        // Here townName feeds only the upper block; the destination's name is written separately
        // further down.
        String townName = "-";
        ((TextView) findViewById(R.id.status_text)).setText(src.getFlightinfomessfr());

        if (src.getOperatorid().equals("ATB"))
            townName = "Toulouse";
        else {
            if (Contents.get().getNetwork() != null)
                for (Operator op : Contents.get().getNetwork().getOperators())
                    if (op.getId().equals(src.getOperatorid())) {
                        townName = op.getName();
                    }
        }
        ((TextView) (rootView.findViewById(R.id.town))).setText(townName);
        ((TextView) (rootView.findViewById(R.id.departure_hour))).setText(src.getDeparturerealtime());

        //Arrival
        rootView = findViewById(R.id.arrival_flight);
        ((ImageView) rootView.findViewById(R.id.imageV)).setImageResource(R.drawable.ic_land_airport_white);
        // With no destinations the lower block keeps only the landing icon and its layout
        // defaults.
        if (src.getDestinations() != null && src.getDestinations().size() > 0) {
            Destination dest = src.getDestinations().get(0);
            ((TextView) (rootView.findViewById(R.id.airport_text))).setText(dest.getId());
            townName = dest.getName();
            ((TextView) (rootView.findViewById(R.id.town))).setText(townName);
            ((TextView) (rootView.findViewById(R.id.departure_hour))).setText(dest.getTime());
        }

        rootView = findViewById(R.id.info_enregistrement);
        ((TextView) rootView.findViewById(R.id.title)).setText(getResources().getString(R.string.checkin));
        ((TextView) rootView.findViewById(R.id.text)).setText(src.getCheckindet());

        rootView = findViewById(R.id.info_embarquement);
        ((TextView) rootView.findViewById(R.id.title)).setText(getResources().getString(R.string.gate));
        ((TextView) rootView.findViewById(R.id.text)).setText(src.getBoardinggate());

        rootView = findViewById(R.id.info_avion);
        ((TextView) rootView.findViewById(R.id.title)).setText(getResources().getString(R.string.plane));
        ((TextView) rootView.findViewById(R.id.text)).setText(src.getPlane());

        rootView = findViewById(R.id.info_capacite);
        ((TextView) rootView.findViewById(R.id.title)).setText(getResources().getString(R.string.capacity));
        ((TextView) rootView.findViewById(R.id.text)).setText("" + src.getPlanecapacity());

        // Same today check as in the arrival method, applied to the departure date.
        Date d = null;
        try {
            d = new SimpleDateFormat("yyyy-MM-dd").parse(src.getDeparturedate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String text = "";
        if (d != null) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR, 0);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            Date today = c.getTime();
            if (today.getTime() == d.getTime()) {
                text = getResources().getString(R.string.today);
            } else {
                text = FormatTools.formatDateHeaderCard(src.getDeparturedate(), "yyyy-MM-dd", false);
            }
        } else {
            text = FormatTools.formatDateHeaderCard(src.getDeparturedate(), "yyyy-MM-dd", false);
        }

        ((TextView) findViewById(R.id.dateTime)).setText(text);
        ((TextView) findViewById(R.id.numero_vol)).setText(src.getAirlineflight());
    }

    /**
     * Stores trip parameters from the current place to the flight's airport and closes with result
     * MainInstantSystem.SHOW_HOME_RESULT_CODE. Contents carries the parameters back, not an intent.
     */
    private void goToAirport() {

        TripParameter parameters = new TripParameter();
        // The origin is the current place from Contents as an address POI with id -1, and the
        // destination POI wraps the whole flight.
        POI currentPosition = new POI(-1, POI.POIMode.ADDRESS, Contents.get().getCurrentPlace());
        parameters.setFrom(currentPosition);

        POI dest = new POI(-1, POI.POIMode.FLIGHT, src);

        parameters.setTo(dest);
        parameters.setType(TripParameter.TripType.TRIP);
        // Transport mode : all but car
        String authorizedMode = "";
        // Bus, metro, tramway and train are allowed and car is disabled. The loop joins their mode
        // strings with "|", and the substring drops the trailing one: four modes a, b, c, d give
        // "a|b|c|d". The list always has four entries, so there is a character to cut.
        ArrayList<Modes> modes = new ArrayList<Modes>();
        modes.add(Modes.BUS);
        modes.add(Modes.METRO);
        modes.add(Modes.TRAMWAY);
        modes.add(Modes.TRAIN);
        parameters.setCarActive(false);

        for (Modes m : modes) {
            authorizedMode += m.getMode() + "|";
        }
        authorizedMode = authorizedMode.substring(0, authorizedMode.length() - 1);
        parameters.setAuthorizedPublicTransitModes(authorizedMode);
        // Departure time
        parameters.clearDepartureTime();
        // The flight's departure date and time become the trip's arrival time, with ":00" appended
        // as seconds, after the departure time has been cleared.
        parameters.setArrivalTime(src.getDeparturedate() + " " + src.getDeparturetime() + ":00");

        // Old trip parameters are cleared before the new ones are stored.
        Contents.get().clearTripParameters();
        Contents.get().setTripParameters(parameters);

        // No intent is returned; the result code alone is set.
        setResult(MainInstantSystem.SHOW_HOME_RESULT_CODE, null);
        finish();

    }

    /**
     * Hands the whole flight back as JSON under "intentsrcflight" with result
     * MainInstantSystem.ITEM_FROM_FLIGHT_RESULT_CODE, for the caller to plan the trip into town.
     */
    private void goToTripView() {
        Intent intent = new Intent();
        // The key is a literal string, not one of the class constants, so the receiver must read
        // the same literal.
        intent.putExtra("intentsrcflight", new Gson().toJson(src, Flight.class));
        setResult(MainInstantSystem.ITEM_FROM_FLIGHT_RESULT_CODE, intent);
        finish();
    }

}
