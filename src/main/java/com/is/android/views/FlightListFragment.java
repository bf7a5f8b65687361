/*
 * Lists one day's flights, departures at position 0 or arrivals at position 1, as one tab of the
 * flight pager. newInstance stores the position in the arguments, onCreate reads it back, and
 * onCreateView inflates the layout, sets up the date label and requests today's flights from the
 * instant service. Every response, whether empty or failed, rebuilds the list through
 * buildFlightInfo with a fresh FlightAdapter. Picking a date clamps it between now and the
 * network's max future day, rewrites the label and reloads using the label text as the date.
 * Tapping a flight opens FlightDetailsActivity unless the flight is cancelled.
 */
package com.is.android.views;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.adapter.FlightAdapter;
import com.is.android.enumeration.FlightState;
import com.is.android.model.Flight;
import com.is.android.model.Flights;
import com.is.android.tools.FormatTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.utils.ViewBuilder;
import com.is.android.views.generic.GenericListFragment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Create a fragment displaying the list of flights
 */
public class FlightListFragment extends GenericListFragment{

	private static final String ARG_POSITION = "position";

	private int position;

	// date format : 2013-11-08 for default
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	/**
	 * Date last set through setDateTime; it starts as now in manageDateTime and seeds the picker's
	 * initial day.
	 */
	private Date dateTime;
	private TextView textDateTime; 
	/**
	 * Reflective handle on the support Fragment's private mChildFragmentManager field; it is null
	 * when the lookup fails, and onDetach then does nothing with it.
	 */
	private static final Field sChildFragmentManagerField;


	public static FlightListFragment newInstance(int position) {
		FlightListFragment f = new FlightListFragment();
		Bundle b = new Bundle();  
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	public FlightListFragment() {

	}

	static {
	    Field f = null;
	    try {
	        f = Fragment.class.getDeclaredField("mChildFragmentManager");
	        f.setAccessible(true);
	    } catch (NoSuchFieldException e) {
	        Logger.printWarning( "instantbase Error getting mChildFragmentManager field " + e);
	    }
	    sChildFragmentManagerField = f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = getArguments().getInt(ARG_POSITION);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		// The base view is replaced for positions 0 and 1; any other position returns it
		// unchanged.
		View rootView = super.onCreateView(inflater, container, savedInstanceState);


		switch (position) {
		case 0:
			rootView = inflater.inflate(R.layout.flight_list_fragment, container, false);	

			manageDateTime(rootView);

			initListView(rootView);
			break;
		case 1:
			rootView = inflater.inflate(R.layout.flight_list_fragment, container, false);	

			manageDateTime(rootView);

			initListView(rootView);
			break;
		}

		return rootView;
	}

	private void initListView(View rootView) {
		RelativeLayout rootViewList = (RelativeLayout)rootView.findViewById(R.id.listFlights);
		init(rootViewList);


		// A null body, a null or empty list and a network failure all end in an empty list, so the
		// list is rebuilt after every response.
		Callback<Flights> callback = new  Callback<Flights>() {
			@Override
			public void success(Flights flights, Response response) {
				if(flights == null){
					buildFlightInfo(new ArrayList<Flight>());

				}else {
					ArrayList<Flight> flightList = (ArrayList<Flight>)(position == 0 ? flights.getDepartures() : flights.getArrivals());
					if (flightList != null && flightList.size() != 0){
						buildFlightInfo(flightList);
					}else {
						buildFlightInfo(new ArrayList<Flight>());
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				buildFlightInfo(new ArrayList<Flight>());
			}
		};

		// The first load always asks for today's date, whatever the label shows.
		if(position == 0){
			Contents.get().getInstantService().getFlightDepartures("", FormatTools.getTodayDate("yyyy-MM-dd"), callback);

		}
		else if(position == 1){
			Contents.get().getInstantService().getFlightArrivals("", FormatTools.getTodayDate("yyyy-MM-dd"), callback);
		}
	}

	/**
	 * Builds a new adapter for this fragment's position on every call and hands it to the base
	 * class.
	 */
	private void buildFlightInfo(ArrayList<Flight> flights){
		FlightAdapter adapter = new FlightAdapter(getActivity(), position);

		if (adapter != null) {
			adapter.update(flights);
			buildAdapter(adapter);
		} 
	}

	/**
	 * The parameter position is the list row; this.position, the tab index, is what goes into the
	 * intent.
	 */
	@Override
	public void onListItemClicked(View view, int position) {
		Flight fd = (Flight)getListView().getAdapter().getItem(position);
		// Cancelled flights only show a toast and open nothing.
		if (fd.getFlightState().equals(FlightState.CANCELLED)) {
			Tools.toast(getActivity(), getResources().getString(R.string.cancel_flight));
		} else {
			Intent i = new Intent(getActivity(), FlightDetailsActivity.class);
			i.putExtra(FlightDetailsActivity.INTENT_KEY_INFO,
					new Gson().toJson(fd, Flight.class));
			i.putExtra(FlightDetailsActivity.INTENT_KEY_DEPARTURES,
					this.position);
			startActivityForResult(i, 0);
		}
	}

	/**
	 * Needs a loaded network, because disableTpFutur is read without a null check. Both a click
	 * and gaining focus open the picker.
	 */
	private void manageDateTime(View rootView){
		textDateTime = (TextView) rootView.findViewById(R.id.date_time_text);
		textDateTime.setClickable(true);
		textDateTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});
		textDateTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showDatePicker();
				}
			}
		});
		setDateTime(new GregorianCalendar().getTime(),Contents.get().getNetwork().disableTpFutur());
	}


	/**
	 * With todayOnly, the label shows the localized today string in grey and loses its click
	 * listener, though the focus listener stays. Otherwise it shows the date as yyyy-MM-dd
	 * formatted with Locale.US.
	 */
	private void setDateTime(Date newDateTime, boolean todayOnly) {
		this.dateTime = newDateTime;
		if (textDateTime != null) {
			if (todayOnly) {

				textDateTime.setText(getResources().getString(R.string.today));
				textDateTime.setTextColor(getResources().getColor(R.color.grey_is));
				textDateTime.setOnClickListener(null);
			}else{

				textDateTime.setText(dateFormat.format(dateTime));

			}
		}

	}

	private void showDatePicker() {
		ViewBuilder.createEmptyDialog(getActivity(), R.style.AlertDialogCustom);
		// Initialize the DatePickerDialog callback
		// with the given date
		Calendar cal = new GregorianCalendar();

		// cal keeps dateTime's time of day; the listener later changes only year, month and day.
		cal.setTime(this.dateTime);

		Calendar today = new GregorianCalendar();
		// change max futur date with network option
		Calendar maxDate = new GregorianCalendar();
		// -1 means no upper bound; otherwise maxDate is now plus maxDay days, so 7 gives the same
		// clock time a week ahead.
		int maxDay = Contents.get().getNetwork().getMaxFuturDay();
		if (maxDay != -1) {
			maxDate.add(Calendar.DATE, maxDay);
		}

		DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

			// when dialog box is closed, below method will be called.
			@Override
			public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
				// Reads the picker's own fields rather than the callback arguments.
				cal.set(cal.YEAR, view.getYear());
				cal.set(cal.MONTH, view.getMonth());
				cal.set(cal.DAY_OF_MONTH, view.getDayOfMonth());

				// test le max futur day
				if (maxDay != -1
						&& cal.getTime().getTime() - maxDate.getTime().getTime() > 0) {
					setDateTime(maxDate.getTime(),Contents.get().getNetwork().disableTpFutur());
				} else if (cal.getTime().getTime() - today.getTime().getTime() > 0) {
					setDateTime(cal.getTime(),Contents.get().getNetwork().disableTpFutur());
				} else {
					setDateTime(today.getTime(),Contents.get().getNetwork().disableTpFutur());
				}

				// The reload runs after setDateTime, so the label already holds the new text.
				updateTimetable();
			}
		};
		// set dateTime picker for current date
		DatePickerDialog datePickerDialog = new DatePickerDialog(
				getActivity(), R.style.AlertDialogCustom,
				datePickerListener, cal.get(cal.YEAR),
				cal.get(cal.MONTH), cal.get(cal.DAY_OF_MONTH));

		// The picker's own bounds match the clamp in the listener: now as minimum, maxDate as
		// maximum only when a limit exists.
		datePickerDialog.getDatePicker().setMinDate(today.getTime().getTime());
		if (maxDay != -1) {
			datePickerDialog.getDatePicker().setMaxDate(maxDate.getTime().getTime());
		}
		datePickerDialog.show();
	}

	/**
	 * Update TimeTable if we change date
	 */
	private void updateTimetable() {

		// Same empty-list handling as the first load.
		Callback<Flights> callback = new  Callback<Flights>() {
			@Override
			public void success(Flights flights, Response response) {
				if(flights == null){
					buildFlightInfo(new ArrayList<Flight>());

				}else {
					ArrayList<Flight> flightList = (ArrayList<Flight>)(position == 0 ? flights.getDepartures() : flights.getArrivals());
					if (flightList != null && flightList.size() != 0){
						buildFlightInfo(flightList);
					}else {
						buildFlightInfo(new ArrayList<Flight>());
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				buildFlightInfo(new ArrayList<Flight>());
			}
		};

		// The label text is sent as the date, so it must hold the yyyy-MM-dd form that setDateTime
		// writes when todayOnly is false.
		if(position == 0){
			Contents.get().getInstantService().getFlightDepartures("", textDateTime.getText()+"", callback);

		}
		else if(position == 1){
			Contents.get().getInstantService().getFlightArrivals("", textDateTime.getText()+"", callback);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// After detaching, nulls the child fragment manager field on this fragment; any reflection
		// exception is logged and ignored.
		if (sChildFragmentManagerField != null) {
	        try {
	            sChildFragmentManagerField.set(this, null);
	        } catch (Exception e) {
	        	 Logger.printWarning( "instantbase Error getting mChildFragmentManager field " + e);
	        }
	    }
	}
}
