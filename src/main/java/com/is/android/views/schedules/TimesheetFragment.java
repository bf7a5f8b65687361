/*
 * Shows the timetable of one line at one stop, either toward a chosen destination or between two
 * stops, as rows in a TableLayout, with a first/last departure line, a day picker and a
 * destination selector. onCreate reads the arguments and onCreateView binds the views;
 * manageDateTime sets dateTime and init settles the destination and starts fetchStopTimesheet.
 * Only the network equal to NetworkIds.STIF uses the v3 service and TimesheetV2; all others use
 * the v1 service. The callbacks then render rows through buildTimesheetScheduleHours or
 * buildTimesheetV2. Destination and day changes share destinationDisplaySelected, dateTime and the
 * cached timesheetV2Response, and either re-render or fetch again.
 */
package com.is.android.views.schedules;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.view.LineIconViewV2;
import com.is.android.enumeration.NetworkIds;
import com.is.android.model.Destination;
import com.is.android.model.Destinations;
import com.is.android.model.Timesheet;
import com.is.android.model.TimesheetDirect;
import com.is.android.model.TimesheetFrequency;
import com.is.android.model.TimesheetHour;
import com.is.android.model.TimesheetMinute;
import com.is.android.model.TimesheetPeriod;
import com.is.android.model.TimesheetPeriodStartEnd;
import com.is.android.model.TimesheetSchedule;
import com.is.android.model.TimesheetTime;
import com.is.android.model.TimesheetV2;
import com.is.android.tools.StringTools;
import com.is.android.utils.Logger;
import com.is.android.utils.ViewBuilder;

import hugo.weaving.DebugLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import me.grantland.widget.AutofitHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TimesheetFragment extends Fragment {

	public final static String ARG_SCROLL_Y = "ARG_SCROLL_Y";

	/**
	 * Keys of the arguments Bundle that newInstance writes and onCreate reads back.
	 */
	public final static String INTENT_KEY_DEPARTURE_LINEID = "intent_key_dep_lineid_timesheet";
	public final static String INTENT_KEY_DEPARTURE_STOPAREAID = "intent_key_dep_stoareaid_timesheet";
	public final static String INTENT_KEY_DIRECT_TO_STOPAREAID = "intent_key_direct_to_stoareaid_timesheet";
	/**
	 * Holds the destination display text the caller asked for; setDestinations may replace it with
	 * the matching name from the destination list.
	 */
	public final static String INTENT_KEY_DEPARTURE_DESTINATION = "intent_key_dep_dest";
	public final static String INTENT_KEY_DEPARTURE_DESTINATIONS = "intent_key_dep_destinations";

	public final static String INTENT_KEY_DEPARTURE_STOPPOINTNAME = "intent_key_dep_stoppointname_timesheet";

	private TableLayout tableTimesheet;

	private ProgressBar spinner;
	private TextView errorMessage;
	private ViewGroup destinationChange;
	private TextView destinationNameLabel, firstLastDepartureInfoText;
	/**
	 * Copy of destinationsRaw rebuilt by setDestinations; changeDestination accepts a popup choice
	 * only if its display name appears here.
	 */
	private ArrayList<Destination> destinations;

	/**
	 * Alternating row backgrounds set in init; each table builder toggles by comparing the current
	 * colour with lineColor1, so the first data row is always lineColor1.
	 */
	private int lineColor1, lineColor2;

	private String lineId;
	private String stopAreaId;

	private String directStopAreaId;

	/**
	 * Starts as the argument value, then setDestinations rewrites it to a name taken from the
	 * destination list whenever that list is non-empty.
	 */
	private String initialDestinationDisplay;

	/**
	 * Destination currently shown; it picks the SCHEDULE and FREQUENCY data out of a v2 response
	 * and feeds the label, and only buildTimesheetForNewDestination and init assign it.
	 */
	private String destinationDisplaySelected;

	private Destinations destinationsRaw;

	private String stopPointName;
	/**
	 * Created lazily by the first fetch of each kind and then reused for every later request.
	 */
	private Callback<Timesheet> callback;
	private Callback<TimesheetV2> callbackV2;

	/**
	 * Formats the visible day label in the default locale.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE d MMM yyyy");
	/**
	 * Formats the day sent to the services, with month and day always two digits; Locale.US keeps
	 * the digits ASCII whatever the device locale.
	 */
	private final SimpleDateFormat dateFormatWs = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	/**
	 * Last v2 response, stored even when null, so a destination switch can re-render from it
	 * without a new request.
	 */
	private TimesheetV2 timesheetV2Response;

	private TextView textDateTime;
	/**
	 * Day whose timetable is shown; manageDateTime sets it to now and the date picker replaces it.
	 */
	private Date dateTime;

	/**
	 * Parses departure and arrival strings in buildRowDirectToTime; the Z pattern expects a
	 * numeric offset such as +0100, and dateFormatHour turns the result into 24-hour HH:mm.
	 */
	private final SimpleDateFormat dateFormatIso8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
	private final SimpleDateFormat dateFormatHour = new SimpleDateFormat("HH:mm");

	/**
	 * Packs every argument into a Bundle; destinations are added only when not null, as a new
	 * ArrayList of their entries so the list can be parcelled.
	 */
	@DebugLog
	public static TimesheetFragment newInstance(String lineId, String destinationDisplay, String stopAreaId, String stopPointName, Destinations destinations, String directStopAreaId) {
		TimesheetFragment f = new TimesheetFragment();
		// Kept in a field, and in the arguments Bundle too, from which onCreate takes them back when
		// the system re-creates the fragment.
		f.setDestinationsRaw(destinations);

		Bundle extras = new Bundle();
		if (destinations != null) {
			extras.putParcelableArrayList(INTENT_KEY_DEPARTURE_DESTINATIONS, new ArrayList<>(destinations.getDestinations()));
		}
		extras.putString(INTENT_KEY_DEPARTURE_LINEID, lineId);
		extras.putString(INTENT_KEY_DEPARTURE_STOPAREAID, stopAreaId);
		extras.putString(INTENT_KEY_DEPARTURE_DESTINATION, destinationDisplay);
		extras.putString(INTENT_KEY_DEPARTURE_STOPPOINTNAME, stopPointName);
		extras.putString(INTENT_KEY_DIRECT_TO_STOPAREAID, directStopAreaId);
		f.setArguments(extras);

		return f;
	}

	/**
	 * Requires arguments, as newInstance sets them. destinationsRaw is rebuilt from the parcelled
	 * list only when the field is still null, which is the case when the system re-creates the
	 * fragment without the setter call.
	 */
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getArguments();
		lineId = extras.getString(INTENT_KEY_DEPARTURE_LINEID);
		stopAreaId = extras.getString(INTENT_KEY_DEPARTURE_STOPAREAID);
		initialDestinationDisplay = extras.getString(INTENT_KEY_DEPARTURE_DESTINATION);
		stopPointName = extras.getString(INTENT_KEY_DEPARTURE_STOPPOINTNAME);
		directStopAreaId = extras.getString(INTENT_KEY_DIRECT_TO_STOPAREAID);
		ArrayList<Destination> savedDestinations = extras.getParcelableArrayList(INTENT_KEY_DEPARTURE_DESTINATIONS);
		if (destinationsRaw == null && savedDestinations != null) {
			destinationsRaw = new Destinations();
			destinationsRaw.getDestinations().addAll(savedDestinations);
		}
	}

	/**
	 * Views are bound before manageDateTime and init, because init's fetch and the callbacks show
	 * and hide the spinner, error text and first/last line at once.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.schedules_timesheet_fragment, container, false);

		spinner = (ProgressBar) rootView.findViewById(R.id.progressBar);
		errorMessage = (TextView) rootView.findViewById(R.id.error_message);
		destinationChange = (ViewGroup) rootView.findViewById(R.id.destinationSelection);
		destinationNameLabel = (TextView) rootView.findViewById(R.id.destName);
		firstLastDepartureInfoText = (TextView) rootView.findViewById(R.id.firstLastDepartureInfoText);

		manageDateTime(rootView);
		init(rootView);
		return rootView;
	}

	public void setDestinationsRaw(Destinations destinationsRaw) {
		this.destinationsRaw = destinationsRaw;
	}

	/**
	 * setDestinations must run first, since it may rewrite initialDestinationDisplay that the
	 * following fallback copies. The first fetch sends an empty day, which the v3 path turns into
	 * a null date.
	 */
	private void init(View rootView) {
		tableTimesheet = (TableLayout) rootView.findViewById(R.id.table_timesheet);

		// Rows alternate between Color.WHITE and grey_is.
		lineColor1 = Color.WHITE;
		lineColor2 = getActivity().getResources().getColor(R.color.grey_is);

		setDestinations();

		// A selection already set, e.g. when the view is rebuilt after the user changed
		// destination, is kept; only an empty one falls back to the initial destination.
		if (TextUtils.isEmpty(destinationDisplaySelected)) destinationDisplaySelected = initialDestinationDisplay;

		// The destination bar stays in its layout state when no destination is known.
		if (!StringTools.isEmpty(destinationDisplaySelected)) {
			destinationChange.setVisibility(View.VISIBLE);
			AutofitHelper.create(destinationNameLabel);
			destinationNameLabel.setText(destinationDisplaySelected);
		}

		// A two-stop timesheet has no destination choice, so the selector is hidden even if a
		// destination name was set just above.
		if (!TextUtils.isEmpty(directStopAreaId)) {
			destinationChange.setVisibility(View.GONE);
		}

		fetchStopTimesheet(stopAreaId, directStopAreaId, lineId, destinationDisplaySelected, "");

	}

	/**
	 * v1 results carry only hours: the rows come from buildTimesheetScheduleHours and the
	 * first/last line from firstLastDeparture, which runs only while the fragment is attached. A
	 * null body or a network failure shows the error and hides the table.
	 */
	private void initCallbackV1() {
		callback = new Callback<Timesheet>() {
			@Override
			public void success(Timesheet timesheet, Response response) {
				hideErrorMessage();
				stopSpinner();
				if (timesheet == null) {
					showErrorMessage();
					hideTable();
				} else {
					buildTimesheetScheduleHours(timesheet.getHours());
					if (isAdded()) firstLastDeparture(getView(), timesheet);

					showTable();

					destinationNameLabel.setText(destinationDisplaySelected);
				}

			}

			@Override
			public void failure(RetrofitError error) {
				stopSpinner();
				showErrorMessage();
				hideTable();
			}
		};
	}

	/**
	 * The response is kept before the null test so buildTimesheetForNewDestination can reuse it;
	 * buildTimesheetV2 shows or hides the table itself according to the response type.
	 */
	private void initCallbackV2() {
		callbackV2 = new Callback<TimesheetV2>() {
			@DebugLog
			@Override
			public void success(TimesheetV2 timesheet, Response response) {
				timesheetV2Response = timesheet;
				stopSpinner();
				if (timesheet == null) {
					showErrorMessage();
					hideTable();
				} else {
					hideErrorMessage();
					buildTimesheetV2(timesheet);
					destinationNameLabel.setText(destinationDisplaySelected);
				}

			}

			@DebugLog
			@Override
			public void failure(RetrofitError error) {
				stopSpinner();
				showErrorMessage();
				hideTable();
			}
		};
	}

	/**
	 * The spinner starts and the table hides before every request; the callbacks undo both. The v3
	 * calls receive no destination, because destinations are picked locally from the response,
	 * while the v1 call sends destinationDisplay and day as given, empty strings included.
	 */
	@DebugLog
	private void fetchStopTimesheet(String stopAreaId, String directToStopAreaId, String lineId, String destinationDisplay, String day) {
		startSpinner();
		hideTable();
		if (useTimesheetV2()) {

			if (callbackV2 == null) {
				initCallbackV2();
			}
			// The network id is a request parameter for the v3 service.
			int networkId = Contents.get().getNetwork().getId();

			String date = null;
			if (!TextUtils.isEmpty(day)) {
				date = day;
			}

			// An empty directToStopAreaId means a one-stop timesheet; otherwise the two-stop call
			// asks for trips from stopAreaId to that stop.
			if (TextUtils.isEmpty(directToStopAreaId)) {
				Contents.get().getInstantServicev3().getStopTimesheet(networkId, lineId, stopAreaId, date, callbackV2);
			} else {
				Contents.get().getInstantServicev3().getTwoStopsTimesheet(networkId, lineId, stopAreaId, directToStopAreaId, date, callbackV2);
			}

		} else {

			if (callback == null) {
				initCallbackV1();
			}
			Contents.get().getInstantService().getStopTimesheet(stopAreaId, lineId, destinationDisplay, day, callback);
		}
	}

	private boolean useTimesheetV2() {
		// Only the network whose id equals STIF uses the v3 service and the TimesheetV2 response
		// model. Every other network goes through the v1 service and the Timesheet callback.
		return Contents.get().getNetwork().getId() == NetworkIds.STIF;
	}

	/**
	 * Rebuilds destinations and makes initialDestinationDisplay match a listed name in three
	 * passes: a case-insensitive exact match using the list's spelling, then a prefix match in
	 * either direction on lowercase letters-only forms, then the first entry. For example,
	 * "Port-Est" matches "PORT EST" because both clean to "portest". Only ASCII letters survive
	 * cleaning, so a name such as "12" cleans to empty, prefixes every name, and the last listed
	 * name wins.
	 */
	private void setDestinations() {
		destinations = new ArrayList<>();
		if (destinationsRaw != null && destinationsRaw.getDestinations().size() > 0) {
			destinations.addAll(destinationsRaw.getDestinations());

			if (StringTools.isEmpty(initialDestinationDisplay)) {
				Logger.print("initialDestinationDisplay was empty, so choosing the first one in the list " + destinationsRaw
                        .getDestinations()
                        .get(0)
                        .getDisplay());
				initialDestinationDisplay = destinationsRaw.getDestinations().get(0).getDisplay();
			} else {

				ArrayList<String> destinationsNames = buildDestinationsString();
				boolean found = false;
				for (String destinationName : destinationsNames) {
					if (destinationName.equalsIgnoreCase(initialDestinationDisplay)) {
						found = true;
						initialDestinationDisplay = destinationName;
					}
				}
				if (!found) {

					String initialDestinationDisplayCleaned = initialDestinationDisplay.toLowerCase(Locale.getDefault()).replaceAll("[^a-zA-Z]+", "");
					for (String destinationName : destinationsNames) {
						String destinationNameCleaned = destinationName.toLowerCase(Locale.getDefault()).replaceAll("[^a-zA-Z]+", "");
						if (destinationNameCleaned.startsWith(initialDestinationDisplayCleaned) || initialDestinationDisplayCleaned.startsWith(destinationNameCleaned)) {
							Logger.print("We found a similar destination, " + destinationName + " instead of " + initialDestinationDisplay);
							initialDestinationDisplay = destinationName;
							found = true;

						}
					}

				}

				if (!found) {
					Logger.print("Didn't found, " + initialDestinationDisplay + " so choosing the first one in the list " + destinationsRaw.getDestinations()
                            .get(0)
                            .getDisplay());
					initialDestinationDisplay = destinationsRaw.getDestinations().get(0).getDisplay();
				}
			}

			// Counts raw entries, duplicates included, so two entries with the same display still
			// build a popup that lists a single name.
			if (destinationsRaw.getDestinations().size() > 1) {
				buildPopup();
			}

		}

	}

	/**
	 * With exactly two distinct names and the current initial destination among them, one tap on
	 * the icon toggles. Otherwise a ListPopupWindow anchored to the destination bar lists every
	 * name, and the icon's click listener swaps between open and close.
	 */
	private void buildPopup() {
		final View imgSelection = destinationChange.findViewById(R.id.imgSelection);
		imgSelection.setVisibility(View.VISIBLE);

		final ArrayList<String> destinations = buildDestinationsString();
		//If only two destinations, just one tap will change the destination
		if (destinations.size() == 2 && !TextUtils.isEmpty(initialDestinationDisplay) && destinations.contains(initialDestinationDisplay)) {
			imgSelection.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchDestination(destinations);
				}
			});
		} else {
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, destinations);
			final ListPopupWindow popup = new ListPopupWindow(getActivity());
			popup.setAdapter(adapter);
			popup.setAnchorView(destinationChange);
			popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					changeDestination(adapter.getItem(position));
					popup.dismiss();
					// After a choice the popup is closed from code, so the icon is reset to its
					// open listener; the next tap would otherwise try to close it.
					imgSelection.setOnClickListener(showPopupListener(imgSelection, popup));
				}
			});

			imgSelection.setVisibility(View.VISIBLE);
			destinationChange.findViewById(R.id.divider).setVisibility(View.VISIBLE);
			imgSelection.setOnClickListener(showPopupListener(imgSelection, popup));
		}

	}

	/**
	 * Picks the first name that differs from the current selection, which with two names is the
	 * other one; if every name equals the selection nothing happens.
	 */
	@DebugLog
	private void switchDestination(ArrayList<String> destinations) {
		String destDisplay = null;
		for (String dest : destinations) {
			if (!dest.equals(destinationDisplaySelected)) {
				destDisplay = dest;
				break;
			}
		}

		if (destDisplay != null) {
			buildTimesheetForNewDestination(destDisplay);
		}
	}

	/**
	 * Proceeds only when the chosen display belongs to a known Destination; the first match in
	 * list order is taken.
	 */
	@DebugLog
	private void changeDestination(String destDisplay) {
		Destination d = null;
		for (Destination dest : destinations) {
			if (destDisplay.equals(dest.getDisplay())) {
				d = dest;
				break;
			}
		}

		if (d != null) {
			buildTimesheetForNewDestination(destDisplay);
		}
	}

	/**
	 * On STIF, when the cached response already holds the new destination, the table is rebuilt
	 * locally. Otherwise the timetable is fetched again for the same stop, line and day, sending
	 * an empty day if none has been picked.
	 */
	@DebugLog
	private void buildTimesheetForNewDestination(String destDisplay) {
		destinationDisplaySelected = destDisplay;
		if (useTimesheetV2() && timesheetV2Response != null && timesheetV2Response.containsDestination(destinationDisplaySelected)) {
			Logger.print("just change destination without api call");
			buildTimesheetV2(timesheetV2Response);
			showTable();
			destinationNameLabel.setText(destinationDisplaySelected);
		} else {
			fetchStopTimesheet(stopAreaId, directStopAreaId, lineId, destinationDisplaySelected, dateTime != null ? dateFormatWs.format(dateTime) : "");
		}
	}

	/**
	 * Each click installs the opposite listener, so the same icon alternately opens and closes the
	 * popup.
	 */
	@NonNull
	private View.OnClickListener showPopupListener(final View imgSelection, final ListPopupWindow popup) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.show();
				imgSelection.setOnClickListener(hidePopupListener(imgSelection, popup));
			}
		};
	}

	@NonNull
	private View.OnClickListener hidePopupListener(final View imgSelection, final ListPopupWindow popup) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				imgSelection.setOnClickListener(showPopupListener(imgSelection, popup));
			}
		};
	}

	/**
	 * Distinct display names in list order, keeping each first occurrence; destinationsRaw must
	 * not be null.
	 */
	private ArrayList<String> buildDestinationsString() {
		ArrayList<String> result = new ArrayList<String>();
		for (Destination d : destinationsRaw.getDestinations()) {
			if (!result.contains(d.getDisplay())) {
				result.add(d.getDisplay());
			}
		}

		return result;
	}

	/**
	 * Needs at least two hour rows; with one, the text turns invisible and all values stay -1, so
	 * the view update does nothing. Otherwise it takes the first minute of the first hour and the
	 * last minute of the last hour. For example, hours 5 [12, 40] and 25 [3, 30] give 5:12 and
	 * 1:30. An empty list leaves the visibility untouched.
	 */
	private void firstLastDeparture(View rootView, Timesheet timesheet) {
		int firstHour = -1;
		int firstMin = -1;
		int lastHour = -1;
		int lastMin = -1;

		for (TimesheetHour hour : timesheet.getHours()) {

			if (timesheet.getHours().size() > 1) {
				firstLastDepartureInfoText.setVisibility(View.VISIBLE);
			} else {
				firstLastDepartureInfoText.setVisibility(View.INVISIBLE);
				continue;
			}

			if (hour == timesheet.getHours().get(0)) {
				firstHour = hour.getHour() % 24;
				firstMin = hour.getMinutes().get(0).getDeparture();
			}
			if (hour == timesheet.getHours().get(timesheet.getHours().size() - 1)) {
				lastHour = hour.getHour() % 24;
				lastMin = hour.getMinutes().get(hour.getMinutes().size() - 1).getDeparture();
			}
		}
		updateFirstLastDepartureView(firstHour, firstMin, lastHour, lastMin);

	}

    /**
     * A missing start or end becomes -1, so only the side that exists is written.
     */
    private void updateFirstLastDepartureView(TimesheetPeriodStartEnd first, TimesheetPeriodStartEnd last) {
        updateFirstLastDepartureView(first == null ? -1 : first.getHour(),
                first == null ? -1 : first.getMinute(),
                last == null ? -1 : last.getHour(),
                last == null ? -1 : last.getMinute());
    }

	/**
	 * Leaves the text unchanged when both hours are negative. Java's % keeps -1 as -1, so the sign
	 * tests still work after wrapping. For example, 5:12 and 25:30 fill the template with "05h12"
	 * and "01h30", and with no last hour only the firststart label plus " 05h12" is shown.
	 */
	private void updateFirstLastDepartureView(int firstHour, int firstMin, int lastHour, int lastMin) {
		if (firstHour >= 0 || lastHour >= 0) {
            firstHour = firstHour % 24;
            lastHour = lastHour % 24;
			if (firstHour >= 0 && lastHour >= 0) {
				firstLastDepartureInfoText.setText(
						getString(R.string.timesheet_first_last_departures, String.format("%02dh%02d", firstHour, firstMin), String.format("%02dh%02d", lastHour, lastMin)));
			} else if (firstHour >= 0) {
				firstLastDepartureInfoText.setText(getString(R.string.firststart) + String.format(" %02dh%02d", firstHour, firstMin));
			} else {
				firstLastDepartureInfoText.setText(getString(R.string.laststart) + String.format(" %02dh%02d", lastHour, lastMin));
			}
		}
	}

	/**
	 * SCHEDULE and FREQUENCY responses are filtered by the selected destination, while DIRECT is
	 * used whole; any other type renders nothing and leaves the table as it was.
	 */
	@DebugLog
	private void buildTimesheetV2(TimesheetV2 timesheet) {
		if (timesheet == null || TextUtils.isEmpty(timesheet.getType())) {
			showErrorMessage();
			hideTable();
		} else {
			switch (timesheet.getType()) {
                case "SCHEDULE":
                    buildTimesheetSchedule(timesheet.getScheduleForDestination(destinationDisplaySelected));
                    break;
                case "FREQUENCY":
                    buildTimesheetFrequency(timesheet.getFrequencyForDestination(destinationDisplaySelected));
                    break;
                case "DIRECT":
                    buildTimesheetDirect(timesheet.getDirect());
                    break;
			}
		}
	}

	/**
	 * A null schedule, meaning no data for the selected destination, shows the error. Rendering
	 * happens only while attached and its exceptions are logged and reported, yet the table is
	 * shown even when rendering was skipped or failed.
	 */
	@DebugLog
	private void buildTimesheetSchedule(TimesheetSchedule timesheetSchedule) {
		if (timesheetSchedule == null) {
			showErrorMessage();
			hideTable();
		} else {
			if (isAdded()) {
				try {
					updateFirstLastDepartureView(timesheetSchedule.getFirst(), timesheetSchedule.getLast());
					buildTimesheetScheduleHours(timesheetSchedule.getHours());
				} catch (Exception e) {
					Logger.printWarning("buildTimesheetSchedule: " + e.getMessage());
					Crashlytics.logException(e);
				}
			}

			hideErrorMessage();
			showTable();
		}
	}

	/**
	 * Shared by the v1 callback and v2 SCHEDULE: clears the table, adds the schedule legend row,
	 * then one row per hour with alternating colours. Nothing happens while the fragment is
	 * detached.
	 */
	@DebugLog
	private void buildTimesheetScheduleHours(List<TimesheetHour> hours) {
		if (isAdded()) {
            try {
                tableTimesheet.removeAllViews();
                View legends = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.timesheet_schedules_columns_legend_item_view, tableTimesheet, false);
                tableTimesheet.addView(legends);
                int colorBackground = lineColor1;
                for (TimesheetHour hour : hours) {
                    buildRowSchedule(hour, colorBackground);
                    if (colorBackground == lineColor1) {
                        colorBackground = lineColor2;
                    } else {
                        colorBackground = lineColor1;
                    }
                }
            }
            catch (Exception e) {
                Logger.printWarning("buildTimesheetScheduleHours: "+e.getMessage());
                Crashlytics.logException(e);
            }
        }
	}

	/**
	 * Same flow as the schedule table, using the frequency legend and one row per period.
	 */
	@DebugLog
	private void buildTimesheetFrequency(TimesheetFrequency timesheetFrequency) {
		if (timesheetFrequency == null) {
			showErrorMessage();
			hideTable();
		} else {
			if (isAdded()) {
				try {
					updateFirstLastDepartureView(timesheetFrequency.getFirst(), timesheetFrequency.getLast());
					tableTimesheet.removeAllViews();

					View legends = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.timesheet_frequency_columns_legend_item_view, tableTimesheet,
							false);
					tableTimesheet.addView(legends);

					int colorBackground = lineColor1;
					for (TimesheetPeriod period : timesheetFrequency.getPeriods()) {
						buildRowFrequency(period, colorBackground);
						if (colorBackground == lineColor1) {
							colorBackground = lineColor2;
						} else {
							colorBackground = lineColor1;
						}
					}
				} catch (Exception e) {
					Logger.printWarning("buildTimesheetFrequency: " + e.getMessage());
					Crashlytics.logException(e);
				}

			}

			hideErrorMessage();
			showTable();
		}
	}

	/**
	 * Same flow for two-stop results, using the times legend and one row per trip.
	 */
	@DebugLog
	private void buildTimesheetDirect(TimesheetDirect timesheetDirect) {
		if (timesheetDirect == null) {
			showErrorMessage();
			hideTable();
		} else {
			if (isAdded()) {
                try {
                    updateFirstLastDepartureView(timesheetDirect.getFirst(), timesheetDirect.getLast());
                    tableTimesheet.removeAllViews();

                    View legends = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.timesheet_times_columns_legend_item_view, tableTimesheet,
                            false);
                    tableTimesheet.addView(legends);

                    int colorBackground = lineColor1;
                    for (TimesheetTime time : timesheetDirect.getTimes()) {
                        buildRowDirectToTime(time, colorBackground);
                        if (colorBackground == lineColor1) {
                            colorBackground = lineColor2;
                        } else {
                            colorBackground = lineColor1;
                        }
                    }
                } catch (Exception e) {
                    Logger.printWarning("buildTimesheetFrequency: " + e.getMessage());
                    Crashlytics.logException(e);
                }
            }

			hideErrorMessage();
			showTable();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * The hour wraps with % 24, so 24 shows as "0h". Each minute becomes a fixed-size cell with no
	 * zero padding, so 5 shows as "5". Minutes flagged realtime == 1 take the is_selection colour,
	 * and all others are black. A NullPointerException drops the row and is reported.
	 */
	private void buildRowSchedule(TimesheetHour hour, int colorBackground) {
        try {
            if (getActivity() != null) {
                View rowView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.timesheet_item_view, tableTimesheet, false);
                rowView.setBackgroundColor(colorBackground);

                TextView hourView = (TextView) rowView.findViewById(R.id.first);
                hourView.setText(hour.getHour() % 24 + "h");
                LinearLayout minutesContainer = (LinearLayout) rowView.findViewById(R.id.timetable_batch);
                minutesContainer.removeAllViews();

                for (TimesheetMinute min : hour.getMinutes()) {
                    TextView t = new TextView(getActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getWidthTimesheetMin(), (int) getHeightTimesheetMin());
                    params.gravity = Gravity.CENTER;
                    t.setLayoutParams(params);

                    if (min.getRealtime() == 1) {
                        t.setTextColor(getActivity().getResources().getColor(R.color.is_selection));
                    } else {
                        t.setTextColor(Color.BLACK);
                    }
                    t.setGravity(Gravity.CENTER);

                    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    String minute = min.getDeparture() + "";
                    t.setText(minute);

                    minutesContainer.addView(t);

                }
                tableTimesheet.addView(rowView);
            }
        }
        catch (NullPointerException e) {
            Crashlytics.logException(e);
        }
	}

	/**
	 * With only a start or only an end, that time goes into the timesheet_time_before template.
	 * With both, the label reads like "6h05 - 9h30", and with neither it is empty. The value shows
	 * the period's frequency through the minutes template.
	 */
	private void buildRowFrequency(TimesheetPeriod period, int colorBackground) {
		try {
			if (getActivity() != null) {
				View rowView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.timesheet_frequency_item_view, tableTimesheet, false);
				rowView.setBackgroundColor(colorBackground);

				TextView labelView = (TextView) rowView.findViewById(R.id.label);
				TextView valueView = (TextView) rowView.findViewById(R.id.value);

				TimesheetPeriodStartEnd start = period.getStart();
				TimesheetPeriodStartEnd end = period.getEnd();

				StringBuilder sb = new StringBuilder();
				if (end == null && start != null) {
					sb.append(getString(R.string.timesheet_time_before, formatTime(start.getHour(), start.getMinute())));
				} else if (start == null && end != null) {
					sb.append(getString(R.string.timesheet_time_before, formatTime(end.getHour(), end.getMinute())));
				} else if (start != null && end != null) {
					sb.append(formatTime(start.getHour(), start.getMinute())).append(" - ").append(formatTime(end.getHour(), end.getMinute()));
				}

				labelView.setText(sb.toString());
				valueView.setText(getString(R.string.timesheet_minutes, period.getFrequency()));

				tableTimesheet.addView(rowView);
			}
		} catch (NullPointerException e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * The line icon, trip name, departure, arrival and duration fill one row. If the departure
	 * fails to parse, the arrival is not parsed either, and both texts are set to null.
	 */
	private void buildRowDirectToTime(TimesheetTime time, int colorBackground) {
		try {
			if (getActivity() != null) {
				View rowView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.timesheet_times_item_view, tableTimesheet, false);
				rowView.setBackgroundColor(colorBackground);

				LineIconViewV2 lineIconViewV2 = (LineIconViewV2) rowView.findViewById(R.id.line_icon_view);
				TextView labelView = (TextView) rowView.findViewById(R.id.label);
				TextView departureText = (TextView) rowView.findViewById(R.id.departure_text);
				TextView arrivalText = (TextView) rowView.findViewById(R.id.arrival_text);
				TextView durationText = (TextView) rowView.findViewById(R.id.duration_text);

				lineIconViewV2.build(time.getLine());

				labelView.setText(time.getVehiclejourneyname());

				Date departureDate = null;
				Date arrivalDate = null;

				try {
					departureDate = dateFormatIso8601.parse(time.getDeparture());
					arrivalDate = dateFormatIso8601.parse(time.getArrival());
				} catch (ParseException e) {
					e.printStackTrace();
				}

				departureText.setText(departureDate == null ? null : dateFormatHour.format(departureDate));
				arrivalText.setText(arrivalDate == null ? null : dateFormatHour.format(arrivalDate));
				durationText.setText(getString(R.string.timesheet_min, time.getDuration()));

				tableTimesheet.addView(rowView);
			}
		} catch (NullPointerException e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * The hour is not padded but the minute always has two digits: (6, 5) gives "6h05".
	 */
	private static String formatTime(int hour, int minute) {
		StringBuilder sb = new StringBuilder();
		sb.append(hour).append("h");

		sb.append(String.format(FORMAT_MINUTE, minute));
		return sb.toString();
	}

	public static final String FORMAT_MINUTE = "%02d";

	/**
	 * dateTime must be set; the date picker calls this after choosing a day.
	 */
	@DebugLog
	private void updateTimetable() {
		fetchStopTimesheet(stopAreaId, directStopAreaId, lineId, destinationDisplaySelected, dateFormatWs.format(dateTime));
	}

	/**
	 * For Parameters.isJcdecaux the clock and date text become invisible but keep their space and
	 * listeners. dateTime starts as the current moment, with the label locked to today when the
	 * network disables future days.
	 */
	private void manageDateTime(View rootView) {
		if (Parameters.isJcdecaux(getActivity())) {
			hideDateFields(rootView);
		} else {
			showDateFields(rootView);
		}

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

		setDateTime(new GregorianCalendar().getTime(), Contents.get().getNetwork().disableTpFutur());
	}

	private void hideDateFields(View rootView) {
		rootView.findViewById(R.id.clock).setVisibility(View.INVISIBLE);
		rootView.findViewById(R.id.date_time_text).setVisibility(View.INVISIBLE);
	}

	private void showDateFields(View rootView) {
		rootView.findViewById(R.id.clock).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.date_time_text).setVisibility(View.VISIBLE);
	}

	/**
	 * dateTime is stored even before the label exists. In today-only mode the label reads today in
	 * grey and its click listener is removed.
	 */
	private void setDateTime(Date newDateTime, boolean todayOnly) {
		this.dateTime = newDateTime;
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

	/**
	 * The picker opens on dateTime and is bounded from now to now plus getMaxFuturDay days, where
	 * -1 means no upper bound.
	 */
	private void showDatePicker() {
		ViewBuilder.createEmptyDialog(getActivity(), R.style.AlertDialogCustom);
		final Calendar cal = new GregorianCalendar();
		cal.setTime(dateTime);
		final Calendar today = new GregorianCalendar();
		final Calendar maxDate = new GregorianCalendar();

		final int maxDay = Contents.get().getNetwork().getMaxFuturDay();
		if (maxDay != -1) {
			maxDate.add(Calendar.DATE, maxDay);
		}

		DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

			// Reads the date back from the picker view and keeps cal's time of day. A day past
			// maxDate is replaced by maxDate, and a moment not later than when the picker opened
			// is replaced by that moment. For example, with maxDay 30, a choice 40 days ahead
			// becomes the day 30 days ahead. The timetable is then fetched for the result.
			public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

				cal.set(Calendar.YEAR, view.getYear());
				cal.set(Calendar.MONTH, view.getMonth());
				cal.set(Calendar.DAY_OF_MONTH, view.getDayOfMonth());

				if (maxDay != -1 && (cal.getTime().getTime() - maxDate.getTime().getTime()) > 0) {
					setDateTime(maxDate.getTime(), Contents.get().getNetwork().disableTpFutur());
				} else if ((cal.getTime().getTime() - today.getTime().getTime()) > 0) {
					setDateTime(cal.getTime(), Contents.get().getNetwork().disableTpFutur());
				} else {
					setDateTime(today.getTime(), Contents.get().getNetwork().disableTpFutur());
				}

				updateTimetable();

			}
		};

		DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.AlertDialogCustom, datePickerListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));

		datePickerDialog.getDatePicker().setMinDate(today.getTime().getTime());
		if (maxDay != -1) {
			datePickerDialog.getDatePicker().setMaxDate(maxDate.getTime().getTime());
		}

		datePickerDialog.show();
	}

	/**
	 * Null checks let these run before onCreateView has bound the spinner.
	 */
	protected void startSpinner() {
		if (spinner != null) {
			spinner.setVisibility(View.VISIBLE);
		}
	}

	protected void stopSpinner() {
		if (spinner != null) {
			spinner.setVisibility(View.GONE);
		}
	}

	private void hideErrorMessage() {
		errorMessage.setVisibility(View.GONE);
	}

	private void showErrorMessage() {
		errorMessage.setVisibility(View.VISIBLE);

	}

	/**
	 * The first/last line is hidden and shown together with the table so it never outlives the
	 * rows it summarises.
	 */
	private void hideTable() {
		tableTimesheet.setVisibility(View.GONE);
		firstLastDepartureInfoText.setVisibility(View.GONE);
	}

	private void showTable() {
		firstLastDepartureInfoText.setVisibility(View.VISIBLE);
		tableTimesheet.setVisibility(View.VISIBLE);
	}

	/**
	 * Dimension values in pixels, cut to int when used as the width and height of each minute
	 * cell.
	 */
	public float getHeightTimesheetMin() {
		return getActivity().getResources().getDimension(R.dimen.timesheet_row_height);
	}

	public float getWidthTimesheetMin() {
		return getActivity().getResources().getDimension(R.dimen.timesheet_row_width);
	}
}
