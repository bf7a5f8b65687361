/*
 * Full-screen activity for choosing a flight as a search point. The caller's intent sets the
 * direction, with 0 for departures and 1 for arrivals. It also sets the view that started the
 * search and whether a date can be picked. The list loads today's flights and drops any flight
 * earlier than the current minute; choosing a date refetches that day, clamped to the network's
 * allowed range. Picking a flight that is not cancelled returns it as JSON in the result intent,
 * with a result code chosen by the starting view. Back and home return RESULT_OK with no data.
 */
package com.is.android.views.search;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.adapter.FlightAdapter;
import com.is.android.enumeration.FlightState;
import com.is.android.model.Flight;
import com.is.android.model.Flights;
import com.is.android.model.POI;
import com.is.android.tools.DateTools;
import com.is.android.tools.FormatTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Constants;
import com.is.android.utils.Logger;
import com.is.android.utils.ViewBuilder;
import com.is.android.views.generic.GenericListActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchFlights extends GenericListActivity<Flight> {

    /**
     * Extra keys a caller uses to start this activity; INTENT_SRC_FLIGHT is the key of the
     * returned flight.
     */
    public static final String INTENT_SRC_RES_ID = "intentsrcresid2";
    public static final String INTENT_SRC_POSITION = "intentsrcposition";
    public static final String INTENT_ACTIVEDATEFLIGHT = "intentactivedateflights";
    public static final String INTENT_SRC_FLIGHT = "intentsrcflight";
    /**
     * Locale.US keeps the field's text in the same yyyy-MM-dd form that is sent to the service.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private Gson gson;
    /**
     * Id of the view that started the search. It is echoed back in the result and selects the
     * result code.
     */
    private int sourceRessourceId;
    /**
     * When false, the date row is hidden and textDateTime stays null.
     */
    private boolean activeDate;
    private FlightAdapter adapter;
    private int position;
    private Date dateTime;
    private TextView textDateTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so the fields hold the caller's values before
        // any other setup. A missing extra reads as 0 or false: departures, source id 0 and no
        // date row.
        Intent callIntent = getIntent();

        if (callIntent != null) {
            Bundle extras = callIntent.getExtras();
            if (extras != null) {
                sourceRessourceId = extras.getInt(INTENT_SRC_RES_ID);
                position = extras.getInt(INTENT_SRC_POSITION);
                activeDate = extras.getBoolean(INTENT_ACTIVEDATEFLIGHT);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_flights_view);
        // manageDateTime must run after setContentView, because it looks up the date field in the
        // layout.
        if (activeDate)
            manageDateTime();
        else
            findViewById(R.id.date_container).setVisibility(View.GONE);

        initListView();

        // gson is used only when an item is clicked, to serialize the chosen flight.
        gson = new Gson();

        setTitle(getResources().getString(R.string.choose_flight));
    }

    @Override
    public void onListItemClicked(View view, int position) {
        Flight fd = (Flight) getListView().getAdapter().getItem(
                position);

        if (fd == null) {
            Logger.printWarning("onListItemClicked: poi or poi null!");
        } else {
            // A cancelled flight cannot be chosen. A toast is shown and the activity stays open. A
            // flight with no state can be chosen.
            if(FlightState.CANCELLED.equals(fd.getFlightState())){
                Tools.toast(this, getResources().getString(R.string.cancel_flight));
            }else {
                Intent msg = new Intent();
                // The source id goes back under this literal key, not under INTENT_SRC_RES_ID, so
                // the receiver must read this key.
                msg.putExtra("intent_src_res_id", sourceRessourceId);
                // The flight is sent as a JSON string, which the receiver must parse back into
                // Flight.
                msg.putExtra(INTENT_SRC_FLIGHT, gson.toJson(fd, Flight.class));
                // The enum is stored as a Serializable extra, marking the result as a flight
                // point.
                msg.putExtra("intent_poi_mode", POI.POIMode.FLIGHT);
                // The result code depends on where the search started: go_now gives
                // SEARCH_ITEM_NOW, anything else gives SEARCH_ITEM_FORM.
                if (sourceRessourceId == R.id.go_now) {
                    setResult(Constants.SEARCH_ITEM_NOW, msg);
                } else {
                    setResult(Constants.SEARCH_ITEM_FORM, msg);
                }
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed closes the activity. RESULT_OK with no
        // intent lets the caller tell leaving from a flight pick, which uses the SEARCH_ITEM
        // codes.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only home sets a result; both branches then leave the handling to the superclass.
        boolean result=false;
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_OK);
                result=super.onOptionsItemSelected(item);
                break;
            default:
                result= super.onOptionsItemSelected(item);

        }
        return result;
    }

    private void initListView() {
        init();

        // A null body, a null or empty list and a failure all rebuild the list as empty. A
        // position other than 0 takes arrivals, and the casts require ArrayList instances.
        Callback<Flights> callback = new Callback<Flights>() {
            public void success(Flights flights, Response response) {
                if(flights == null) {
                    buildFlightInfo(new ArrayList<Flight>());
                } else {
                    ArrayList<Flight> flightList = (position == 0) ? (ArrayList<Flight>) flights.getDepartures() : (ArrayList<Flight>) flights.getArrivals();
                    if(flightList == null || flightList.size() == 0) {
                        buildFlightInfo(new ArrayList<Flight>());
                    } else {
                        buildFlightInfo(flightList);
                    }
                }
            }

            public void failure(RetrofitError error) {
                buildFlightInfo(new ArrayList<Flight>());
            }
        };

        // The first argument is always an empty string and the date is today as yyyy-MM-dd. A
        // position other than 0 or 1 sends nothing and the list is never built.
        if(position == 0) {
            Contents.get().getInstantService().getFlightDepartures("", FormatTools.getTodayDate("yyyy-MM-dd"), callback);
        } else if(position == 1) {
            Contents.get().getInstantService().getFlightArrivals("", FormatTools.getTodayDate("yyyy-MM-dd"), callback);
        }
    }

    private void buildFlightInfo(ArrayList<Flight> flights) {
        // A new adapter each time replaces the rows of any earlier load.
        adapter = new FlightAdapter(this, position);
        ArrayList<Flight> flightsArr = removeFlightAlreadyPass(flights);

        if(adapter != null) {
            adapter.update(flightsArr);
            buildAdapter(adapter);
        }
    }

    private ArrayList<Flight> removeFlightAlreadyPass(ArrayList<Flight> flights) {
        // now is cut to the minute, and flights at or after it are kept. At 08:30:50, an 08:30
        // flight stays and an 08:29 one is dropped. Each flight must have a non-null date.
        Date now = DateTools.getDateFromFlight(FormatTools.getTodayDate("yyyy-MM-dd HH:mm"));
        ArrayList<Flight> results = new ArrayList<>();
        Date flightDate;

        for (Flight f: flights) {
            flightDate = f.getDate().getTime();
            if(!flightDate.before(now))
                results.add(f);
        }

        return results;
    }

    private void manageDateTime() {
        textDateTime = (TextView)findViewById(R.id.date_time_text);
        textDateTime.setClickable(true);
        // Both a click and gaining focus open the picker.
        textDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        textDateTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDatePicker();
                }
            }
        });

        // The field starts on the current time, or on the greyed today label when the network
        // disables future trips.
        setDateTime((new GregorianCalendar()).getTime(), Contents.get().getNetwork().disableTpFutur());
    }

    /**
     * dateTime is stored even when the field is absent, so the picker can still open on it. In
     * today-only mode only the click listener is removed; the focus listener remains.
     */
    private void setDateTime(Date newDateTime, boolean todayOnly) {
        dateTime = newDateTime;
        if (textDateTime != null) {
            if (todayOnly) {
                textDateTime.setText(getResources().getString(R.string.today));
                textDateTime.setTextColor(getResources().getColor(R.color.grey_is));
                textDateTime.setOnClickListener(null);
            } else {
                textDateTime.setText(dateFormat.format(dateTime));
            }
        }
    }

    private void showDatePicker() {
        ViewBuilder.createEmptyDialog(SearchFlights.this,R.style.AlertDialogCustom);
        Calendar cal = new GregorianCalendar();
        cal.setTime(dateTime);
        final Calendar today = new GregorianCalendar();
        final Calendar maxDate = new GregorianCalendar();
        // -1 means no upper limit; otherwise maxDate is that many days from now.
        final int maxDay = Contents.get().getNetwork().getMaxFuturDay();
        if (maxDay != -1) {
            maxDate.add(Calendar.DAY_OF_MONTH,maxDay);
        }

        DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // Only the day changes; cal keeps the time of day of dateTime.
                cal.set(Calendar.YEAR, view.getYear());
                cal.set(Calendar.MONTH, view.getMonth());
                cal.set(Calendar.DAY_OF_MONTH, view.getDayOfMonth());
                // A date past maxDate becomes maxDate, a date after now is kept, and any other
                // date becomes now. With maxDay 2, a pick 4 days ahead is stored as 2 days ahead.
                if (maxDay != -1 && cal.getTime().getTime() - maxDate.getTime().getTime() > 0) {
                    setDateTime(maxDate.getTime(), Contents.get().getNetwork().disableTpFutur());
                }else {
                    if (cal.getTime().getTime() - today.getTime().getTime() > 0) {
                        setDateTime(cal.getTime(), Contents.get().getNetwork().disableTpFutur());
                    } else {
                        setDateTime(today.getTime(), Contents.get().getNetwork().disableTpFutur());
                    }
                }
                // Runs after setDateTime, so the request reads the updated field.
                updateTimetable();
            }
        };


        DatePickerDialog datePickerDialog = new DatePickerDialog(SearchFlights.this, R.style.AlertDialogCustom,
                datePickerListener,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
        // The picker enforces the same bounds, so the listener's clamp repeats them.
        datePickerDialog.getDatePicker().setMinDate(today.getTime().getTime());
        if (maxDay != -1) {
            datePickerDialog.getDatePicker().setMaxDate(maxDate.getTime().getTime());
        }
        datePickerDialog.show();
    }

    private void updateTimetable()
    {
        Callback<Flights> callback = new Callback<Flights>() {
            public void success(Flights flights, Response response) {
                if(flights == null) {
                    buildFlightInfo(new ArrayList<Flight>());
                } else {
                    ArrayList<Flight> flightList = (position == 0) ? (ArrayList<Flight>) flights.getDepartures() : (ArrayList<Flight>) flights.getArrivals();
                    if(flightList == null || flightList.size() == 0) {
                        buildFlightInfo(new ArrayList<Flight>());
                    } else {
                        buildFlightInfo(flightList);
                    }
                }
            }

            public void failure(RetrofitError error) {
                buildFlightInfo(new ArrayList<Flight>());
            }
        };

        if(position == 0) {
            // The date argument is the field's text. Outside today-only mode it is yyyy-MM-dd; in
            // today-only mode it is the today label.
            Contents.get().getInstantService().getFlightDepartures("", textDateTime.getText() + "", callback);
        } else if(position == 1) {
            Contents.get().getInstantService().getFlightArrivals("", textDateTime.getText() + "", callback);
        }
    }
}
