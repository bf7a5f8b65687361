/*
 * Shows one direction of flights inside a search tab: departures when position is 0 and arrivals
 * when it is 1. onViewCreated sets the icon, wires the date field through manageDateTime and then
 * calls initListView, which requests today's flights. Every reply ends in buildFlightInfo, which
 * drops flights earlier than the current minute and installs a new adapter. Picking a date clamps
 * it between today and the network's furthest allowed day, writes it into the date field, and
 * updateTimetable then sends that field's text as the date of a new request.
 */
package com.is.android.views.search;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.adapter.FlightAdapter;
import com.is.android.model.Flight;
import com.is.android.model.Flights;
import com.is.android.tools.DateTools;
import com.is.android.tools.FormatTools;
import com.is.android.utils.Logger;
import com.is.android.utils.ViewBuilder;
import com.is.android.views.generic.GenericListFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FlightsFragment extends GenericListFragment<Flight> {

    /**
     * Locale.US keeps the digits and separators fixed on every device. The pattern is the same as
     * the one used for today's date in initListView, so the field's text can be sent to the
     * service as is.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * The date last chosen. showDatePicker opens the picker on this day.
     */
    private Date dateTime;
    /**
     * Set only through newInstance. Values other than 0 and 1 request nothing and leave the icon
     * as laid out.
     */
    private int position;
    private TextView textDateTime;
    private FlightAdapter adapter;
    private View rootView;

    public static FlightsFragment newInstance(int position) {
        FlightsFragment ff = new FlightsFragment();
        ff.setPosition(position);

        return ff;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.search_flights_fragment, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is the same view as the view argument, because onCreateView returns it.
        ImageView flightImage = (ImageView) rootView.findViewById(R.id.ic_flight);
        if(position == 1) {
            flightImage.setImageResource(R.drawable.ic_land_airport);
        }else if(position == 0) {
            flightImage.setImageResource(R.drawable.ic_airport);
        }

        // Must run before the check below, because it assigns textDateTime, which is null until
        // then.
        manageDateTime();
        // Assumes the host is a SearchTabActivity; any other activity throws ClassCastException
        // here and in onListItemClicked.
        int sourceId = ((SearchTabActivity) getActivity()).getSourceResourceId();
        // A search started from go_now disables the field, so the date stays today.
        if (sourceId == R.id.go_now) {
            textDateTime.setEnabled(false);
        }
        initListView();
    }

    @Override
    public void onListItemClicked(View view, int position) {
        // Reads the item from the list's current adapter, which buildFlightInfo replaces on each
        // load.
        Flight fd = (Flight) getListView().getAdapter().getItem(position);

        if (fd == null) {
            Logger.printWarning("onListItemClicked: poi or poi null!");
        } else {
            ((SearchTabActivity) getActivity()).onFlightItemClicked(fd);
        }
    }

    private void setPosition(int position) {
        this.position = position;
    }

    private void initListView() {
        // Runs before the request is sent, so the list is set up before any callback calls
        // buildAdapter.
        init(rootView);

        // A null body, a null or empty list and a failure all lead to buildFlightInfo with an
        // empty list, so every outcome rebuilds the list.
        Callback<Flights> callback = new Callback<Flights>() {
            public void success(Flights flights, Response response) {
                if (flights == null) {
                    buildFlightInfo(new ArrayList<Flight>());
                } else {
                    // Any position other than 0 takes arrivals. The casts require the model to
                    // return ArrayList instances; any other List type throws ClassCastException.
                    ArrayList<Flight> flightList = (position == 0) ? (ArrayList<Flight>) flights.getDepartures() : (ArrayList<Flight>) flights.getArrivals();
                    if (flightList == null || flightList.size() == 0) {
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

        if (position == 0) {
            Contents.get().getInstantService().getFlightDepartures("", FormatTools.getTodayDate("yyyy-MM-dd"), callback);
        } else if (position == 1) {
            Contents.get().getInstantService().getFlightArrivals("", FormatTools.getTodayDate("yyyy-MM-dd"), callback);
        }
    }

    private void buildFlightInfo(ArrayList<Flight> flights) {
        // Each load makes a new adapter, so rows from an earlier load never mix with the new ones.
        adapter = new FlightAdapter(getActivity(), position);
        ArrayList<Flight> flightsArr = removeFlightAlreadyPass(flights);

        if (adapter != null) {
            adapter.update(flightsArr);
            buildAdapter(adapter);
        }
    }

    private ArrayList<Flight> removeFlightAlreadyPass(ArrayList<Flight> flights) {
        // Formatting now with minutes and parsing it back drops seconds. Flights with a time equal
        // to or after that minute are kept. At 10:15:40, a 10:15 flight stays and a 10:14 flight
        // is dropped. For a future day chosen in the picker, every flight passes.
        Date now = DateTools.getDateFromFlight(FormatTools.getTodayDate("yyyy-MM-dd HH:mm"));
        ArrayList<Flight> results = new ArrayList<>();
        Date flightDate;

        for (Flight f : flights) {
            // Each flight must carry a date; a null one throws here.
            flightDate = f.getDate().getTime();
            if (!flightDate.before(now))
                results.add(f);
        }

        return results;
    }

    private void manageDateTime() {
        textDateTime = (TextView) rootView.findViewById(R.id.date_time_text);
        textDateTime.setClickable(true);
        // Both a click and gaining focus open the picker, so moving focus onto the field also
        // opens it.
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

        // The field starts on the current time. When the network disables future trips, the field
        // shows the today label instead.
        setDateTime((new GregorianCalendar()).getTime(), Contents.get().getNetwork().disableTpFutur());
    }

    /**
     * dateTime is stored even when the field is null or shows the today label, so the next picker
     * still opens on it.
     */
    private void setDateTime(Date newDateTime, boolean todayOnly) {
        dateTime = newDateTime;
        if (textDateTime != null) {
            if (todayOnly) {
                textDateTime.setText(getResources().getString(R.string.today));
                textDateTime.setTextColor(getResources().getColor(R.color.grey_is));
                // Only the click listener is removed; the focus listener set in manageDateTime
                // stays.
                textDateTime.setOnClickListener(null);
            } else {
                textDateTime.setText(dateFormat.format(dateTime));
            }
        }
    }

    private void showDatePicker() {
        ViewBuilder.createEmptyDialog(getActivity(), R.style.AlertDialogCustom);
        Calendar cal = new GregorianCalendar();
        cal.setTime(dateTime);
        final Calendar today = new GregorianCalendar();
        final Calendar maxDate = new GregorianCalendar();
        // -1 means no upper bound; otherwise maxDate is that many days after now.
        final int maxDay = Contents.get().getNetwork().getMaxFuturDay();
        if (maxDay != -1) {
            maxDate.add(Calendar.DAY_OF_MONTH, maxDay);
        }
        DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // Copies only the day from the picker, so cal keeps the time of day of dateTime.
                cal.set(Calendar.YEAR, view.getYear());
                cal.set(Calendar.MONTH, view.getMonth());
                cal.set(Calendar.DAY_OF_MONTH, view.getDayOfMonth());
                // A date past maxDate is replaced by maxDate, a date after now is kept, and
                // anything else becomes now. With maxDay 3, a pick 5 days ahead is stored as 3
                // days ahead.
                if (maxDay != -1 && cal.getTime().getTime() - maxDate.getTime().getTime() > 0) {
                    setDateTime(maxDate.getTime(), Contents.get().getNetwork().disableTpFutur());
                } else {
                    if (cal.getTime().getTime() - today.getTime().getTime() > 0) {
                        setDateTime(cal.getTime(), Contents.get().getNetwork().disableTpFutur());
                    } else {
                        setDateTime(today.getTime(), Contents.get().getNetwork().disableTpFutur());
                    }
                }
                // Runs after setDateTime, so the request uses the field's new text.
                updateTimetable();
            }
        };


        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.AlertDialogCustom,
                datePickerListener,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
        // The same bounds are set on the picker, so the clamp in the listener repeats limits the
        // picker already enforces.
        datePickerDialog.getDatePicker().setMinDate(today.getTime().getTime());
        if (maxDay != -1) {
            datePickerDialog.getDatePicker().setMaxDate(maxDate.getTime().getTime());
        }
        datePickerDialog.show();
    }

    private void updateTimetable() {
        Callback<Flights> callback = new Callback<Flights>() {
            public void success(Flights flights, Response response) {
                if (flights == null) {
                    buildFlightInfo(new ArrayList<Flight>());
                } else {
                    ArrayList<Flight> flightList = (position == 0) ? (ArrayList<Flight>) flights.getDepartures() : (ArrayList<Flight>) flights.getArrivals();
                    if (flightList == null || flightList.size() == 0) {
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

        if (position == 0) {
            // The field's text is the date argument. Outside today-only mode it is yyyy-MM-dd, the
            // same format as the first request.
            Contents.get().getInstantService().getFlightDepartures("", textDateTime.getText() + "", callback);
        } else if (position == 1) {
            Contents.get().getInstantService().getFlightArrivals("", textDateTime.getText() + "", callback);
        }
    }
}
