/*
 * Drives a stepper step where the user sets when a ride-sharing ad runs: one dated departure, an
 * outward and return pair, or weekly per-day hour ranges. onCreateView builds three panels and
 * fills their hour and margin spinners. It pre-fills them from an ad passed as argument
 * "intent_ad", or from the current date for a new ad, and the radio group picks which panel is
 * shown. On the next button or a SENDTOVALID bus event, buildSchedules turns the spinners and
 * stored dates into the date-string and calendar fields, validSchedules checks them, and a VALID
 * AdEvent carrying them is posted on the default EventBus. The three Date fields are shared by the
 * date pickers, setDateTime and buildSchedules.
 */
package com.is.android.views.ads.create;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.is.android.R;
import com.is.android.components.events.AdEvent;
import com.is.android.components.view.CreateAdSchedulesSpinner;
import com.is.android.components.view.stepper.StepperFragment;
import com.is.android.enumeration.RideSharingTripFrequency;
import com.is.android.model.Event;
import com.is.android.model.POI;
import com.is.android.model.ridesharing.ad.CalendarRideSharingAd;
import com.is.android.model.ridesharing.ad.RideSharingAd;
import com.is.android.tools.DateTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class CreateAdSchedulesStepFragment extends StepperFragment {
	/**
	 * One of "ONEWAY", "ROUNDTRIP" or "REGULAR"; getTextDate and validSchedules switch on it, so
	 * onCreateView sets it before its first setDateTime call.
	 */
	private String tripType;
	/**
	 * Only the day part of these dates is used when building requests; the hour comes from the
	 * spinners at build time.
	 */
	private Date dateTimeNow, dateTimeRoundTripStart, dateTimeRoundTripEnd;
	/**
	 * Values in "yyyy-MM-dd HH:mm:ss", or empty when no hour is chosen; each Max is its Min plus
	 * the selected margin in minutes, and the arrival pair is the return leg of a round trip.
	 */
	private String arrivalDateMin, arrivalDateMax, departureDateMin, departureDateMax;
	private RideSharingTripFrequency frequency;
	/**
	 * For regular trips, concatenated entries of the form "index;start;startMax;end;endMax|" built
	 * by buildSchedules.
	 */
	private String calendar;
	private RadioGroup radioGroup;
	private LinearLayout schedulesOneWay, schedulesRoundTrip, schedulesRegular;
	protected RideSharingAd ad;

	private EventBus bus;
	private View rootView;
	/**
	 * The seven day rows in daysId order; row i pairs with the ad calendar day i + 1 in
	 * setSpinner.
	 */
	private ArrayList<LinearLayout> regularSchedules;

	private int[] daysId = new int[] { R.id.day1, R.id.day2, R.id.day3,
			R.id.day4, R.id.day5, R.id.day6, R.id.day7 };

	private static final String EMPTY = " ";
	/**
	 * Default positions in the hour spinners: the start default serves one-way, round-trip outward
	 * and every regular start; the end default serves return and regular ends.
	 */
	private final static int INDEX_SPINNER_HOUR_START_DEFAULT = 33;
	private final static int INDEX_SPINNER_HOUR_END_DEFAULT = 69;


	/**
	 * Request dates carry only the day, in a fixed US locale; the display format uses the default
	 * locale.
	 */
	private static final SimpleDateFormat DATEFORMAT_AD_REQUEST = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private static final SimpleDateFormat DATEFORMAT_DISPLAY = new SimpleDateFormat("dd-MM-yyyy");

	public CreateAdSchedulesStepFragment() {
		// Registered in onCreateView and unregistered in onDestroy.
		bus = EventBus.getDefault();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A supplied ad switches the step to edit mode: the radio group is hidden and fields are
		// pre-filled from the ad.
		if (getArguments() != null && getArguments().get("intent_ad") != null) {
			ad = getArguments().getParcelable("intent_ad");
		}
		rootView = inflater.inflate(R.layout.create_ad_schedule_fragment,
				container, false);

		regularSchedules = new ArrayList<LinearLayout>();

		schedulesRoundTrip = (LinearLayout) rootView
				.findViewById(R.id.calendarTableRoundTrip);
		// The one-way and round-trip panels share the same inner views; each panel shows only its
		// own sub-block.
		schedulesRoundTrip.findViewById(R.id.roundtrip)
				.setVisibility(View.VISIBLE);
		schedulesRoundTrip.findViewById(R.id.oneway)
				.setVisibility(View.GONE);
		schedulesRoundTrip.findViewById(R.id.dateTextRoundTripStart)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDatePicker(R.id.dateTextRoundTripStart);
					}
				});
		schedulesRoundTrip.findViewById(R.id.dateTextRoundTripReturn)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDatePicker(R.id.dateTextRoundTripReturn);
					}
				});

		schedulesRegular = (LinearLayout) rootView
				.findViewById(R.id.calendarTableRegular);

		schedulesOneWay = (LinearLayout) rootView
				.findViewById(R.id.calendarTableOneWay);
		schedulesOneWay.findViewById(R.id.roundtrip)
				.setVisibility(View.GONE);
		schedulesOneWay.findViewById(R.id.oneway)
				.setVisibility(View.VISIBLE);
		schedulesOneWay.findViewById(R.id.dateTextOneWay)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDatePicker(R.id.dateTextOneWay);
					}
				});

		// Rows are collected before setDays and setSpinner, which both iterate regularSchedules.
		for (int aDaysId : daysId) {
			LinearLayout day = (LinearLayout) rootView.findViewById(aDaysId);
			regularSchedules.add(day);
		}
		setDays();

		setSpinner();

		radioGroup = (RadioGroup) rootView.findViewById(R.id.radio);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Keeps tripType and panel visibility in step with the selection;
						// buildSchedules itself branches on the checked button id.
						if (checkedId == R.id.radioRoundTrip) {
							tripType = "ROUNDTRIP";
							schedulesRegular.setVisibility(View.GONE);
							schedulesOneWay.setVisibility(View.GONE);
							schedulesRoundTrip.setVisibility(View.VISIBLE);
						} else if (checkedId == R.id.radioOnlyOne) {
							tripType = "ONEWAY";
							schedulesOneWay.setVisibility(View.VISIBLE);
							schedulesRoundTrip.setVisibility(View.GONE);
							schedulesRegular.setVisibility(View.GONE);
						} else {
							tripType = "REGULAR";
							schedulesOneWay.setVisibility(View.GONE);
							schedulesRoundTrip.setVisibility(View.GONE);
							schedulesRegular.setVisibility(View.VISIBLE);
						}
					}
				});
		if (ad != null) {
			radioGroup.setVisibility(View.GONE);
		}


		// A new ad starts all three dates at now, since showDatePicker only logs and opens nothing
		// when its date is null.
		if (ad == null) {
			tripType = "ONEWAY";
			schedulesOneWay.setVisibility(View.VISIBLE);
			schedulesRoundTrip.setVisibility(View.GONE);
			schedulesRegular.setVisibility(View.GONE);

			Calendar c = new GregorianCalendar();
			Date now = c.getTime();
			setDateTime(now, R.id.dateTextOneWay, false);
			setDateTime(now, R.id.dateTextRoundTripStart, false);
			setDateTime(now, R.id.dateTextRoundTripReturn, false);
		} else {
			// The displayed date fields depend on the trip type
			tripType = ad.getTriptype();
			// The REGULAR case sets no dates; its per-day hours are filled from the ad in
			// setSpinner.
			switch (ad.getTriptype()) {
				case "ONEWAY":
					setDateTime(ad.getOutwardMinDepartureDate(), R.id.dateTextOneWay, true);
					schedulesOneWay.setVisibility(View.VISIBLE);
					schedulesRoundTrip.setVisibility(View.GONE);
					schedulesRegular.setVisibility(View.GONE);
					break;
				case "REGULAR":
					schedulesOneWay.setVisibility(View.GONE);
					schedulesRoundTrip.setVisibility(View.GONE);
					schedulesRegular.setVisibility(View.VISIBLE);
					break;
				case "ROUNDTRIP":
					// Checking the button fires the listener above and makes buildSchedules take
					// the round-trip branch.
					radioGroup.check(R.id.radioRoundTrip);
					setDateTime(ad.getOutwardMinDepartureDate(), R.id.dateTextRoundTripStart, true);
					setDateTime(ad.getReturnMinDepartureDate(), R.id.dateTextRoundTripReturn, true);

					schedulesOneWay.setVisibility(View.GONE);
					schedulesRoundTrip.setVisibility(View.VISIBLE);
					schedulesRegular.setVisibility(View.GONE);
					break;
			}
		}
		// Registered only after all views exist, so onEvent can read them.
		bus.register(this);

		// Runs last so an event destination overrides the defaults set above.
		manageAdsFromEvent();

		return rootView;
	}

	/**
	 * When the hosting activity has a destination POI in event mode, selects one-way and sets the
	 * date and, through init = true, the hour spinner from the event start parsed as "yyyy-MM-dd
	 * HH:mm:ss"; any other mode or host changes nothing.
	 */
	private void manageAdsFromEvent() {
		if( getActivity() instanceof CreateAdStepperActivity){
			POI toExtra = ((CreateAdStepperActivity) getActivity()).getToExtra();
			if(toExtra != null){
				switch(toExtra.getMode()){
					case POI.POIMode.EVENT:
						radioGroup.check(R.id.radioOnlyOne);
						Event event = (Event) toExtra.getData();
						Date d = DateTools.getDate(event.getStartdate(), "yyyy-MM-dd HH:mm:ss");
						setDateTime(d, R.id.dateTextOneWay, true);
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * All margin spinners share one adapter built from min_selector, and every hour spinner gets
	 * scrolling and a default position. Regular rows hide their margin spinners as INVISIBLE,
	 * which keeps layout space; buildSchedules still reads their selection through getMinutes.
	 */
	private void setSpinner() {
		View hourStart = schedulesRoundTrip.findViewById(R.id.hourStart);
		CreateAdSchedulesSpinner minSupS = (CreateAdSchedulesSpinner) hourStart
				.findViewById(R.id.minSup);

		View hourEnd = schedulesRoundTrip.findViewById(R.id.hourEnd);
		CreateAdSchedulesSpinner minSupE = (CreateAdSchedulesSpinner) hourEnd
				.findViewById(R.id.minSup);

		View hourNow = schedulesOneWay.findViewById(R.id.hourNow);
		CreateAdSchedulesSpinner minSupN = (CreateAdSchedulesSpinner) hourNow
				.findViewById(R.id.minSup);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.create_ad_spinner_style_textview);
		adapter.addAll(getActivity().getResources().getStringArray(
				R.array.min_selector));

		minSupS.setAdapter(adapter);
		minSupE.setAdapter(adapter);
		minSupN.setAdapter(adapter);

		CreateAdSchedulesSpinner hourNowSpinner = (CreateAdSchedulesSpinner) hourNow
				.findViewById(R.id.hour);
		hourNowSpinner.setScroll(true);
		hourNowSpinner.setPosition(INDEX_SPINNER_HOUR_START_DEFAULT);
		CreateAdSchedulesSpinner hourEndSpinner = (CreateAdSchedulesSpinner) hourEnd
				.findViewById(R.id.hour);
		hourEndSpinner.setScroll(true);
		hourEndSpinner.setPosition(INDEX_SPINNER_HOUR_END_DEFAULT);
		CreateAdSchedulesSpinner hourStartSpinner = (CreateAdSchedulesSpinner) hourStart.
				findViewById(R.id.hour);
		hourStartSpinner.setScroll(true);
		hourStartSpinner.setPosition(INDEX_SPINNER_HOUR_START_DEFAULT);

		// Stored ad hours are matched against this list; an hour not in it gives indexOf -1, which
		// is passed to setSelection as is.
		List<String> hours = Arrays.asList(getResources().getStringArray(R.array.hours_selector_calendar_format));

		for (int dayIndex = 0; dayIndex < regularSchedules.size(); dayIndex++) {
			LinearLayout day = regularSchedules.get(dayIndex);

			CreateAdSchedulesSpinner minSupRS = (CreateAdSchedulesSpinner) day
					.findViewById(R.id.hourStart).findViewById(R.id.minSup);
			CreateAdSchedulesSpinner minSupRE = (CreateAdSchedulesSpinner) day
					.findViewById(R.id.hourEnd).findViewById(R.id.minSup);
			minSupRS.setVisibility(View.INVISIBLE);
			minSupRE.setVisibility(View.INVISIBLE);

			minSupRE.setAdapter(adapter);
			minSupRS.setAdapter(adapter);

			CreateAdSchedulesSpinner hourEnd2 = (CreateAdSchedulesSpinner) day
					.findViewById(R.id.hourEnd).findViewById(R.id.hour);
			hourEnd2.setScroll(true);
			CreateAdSchedulesSpinner hourStart2 = (CreateAdSchedulesSpinner) day
					.findViewById(R.id.hourStart).findViewById(R.id.hour);
			hourStart2.setScroll(true);

			hourStart2.setPosition(INDEX_SPINNER_HOUR_START_DEFAULT);
			hourEnd2.setPosition(INDEX_SPINNER_HOUR_END_DEFAULT);
		}

		if (ad != null) {
			for(CalendarRideSharingAd calendarDay : ad.getCalendars()){
				// Calendar days are 1-based: day 1 maps to row 0, the R.id.day1 row.
				LinearLayout day = regularSchedules.get(calendarDay.getDay() - 1);
				CreateAdSchedulesSpinner hourStart2 = (CreateAdSchedulesSpinner) day
						.findViewById(R.id.hourStart).findViewById(R.id.hour);
				CreateAdSchedulesSpinner hourEnd2 = (CreateAdSchedulesSpinner) day
						.findViewById(R.id.hourEnd).findViewById(R.id.hour);

				hourStart2.setSelection(hours.indexOf(calendarDay.getOutwardminhour()));
				hourEnd2.setSelection(hours.indexOf(calendarDay.getReturnminhour()));
			}
		} else if (getArguments() != null && getArguments().containsKey("intent_ad")) {
			Tools.toast(getActivity(), getString(R.string.error_calendar_ad));
			Crashlytics.log("RideSharing ad null " + ad);
		}
	}

	@Override
	public void onDestroy() {
		bus.unregister(this);
		super.onDestroy();
	}

	/**
	 * Row i gets days[i], so the days array needs at least as many entries as there are rows.
	 */
	private void setDays() {
		String[] days = getActivity().getResources().getStringArray(
				R.array.days);

		int index = 0;
		for (LinearLayout day : regularSchedules) {
			TextView view = (TextView) day.findViewById(R.id.dayText);
			view.setText(days[index++]);
		}
	}

	/**
	 * Only SENDTOVALID is handled; the posted event uses id 2, while onNextButton posts the same
	 * content with id 3.
	 */
	public void onEvent(AdEvent event) {
		switch (event.getAction()) {
			case SENDTOVALID:
				buildSchedules();
				if (validParameter()) {
					AdEvent newEvent = new AdEvent(2);
					newEvent.setAction(AdEvent.Action.VALID);
					newEvent.setCalendar(calendar);
					newEvent.setFrequency(frequency);
					newEvent.setOutwardDateMin(departureDateMin);
					newEvent.setOutwardDateMax(departureDateMax);
					newEvent.setReturnDateMin(arrivalDateMin);
					newEvent.setReturnDateMax(arrivalDateMax);
					newEvent.setType(tripType);
					bus.post(newEvent);
				}
				break;
		}
	}

	private boolean validParameter() {
		return validSchedules();
	}

	/**
	 * Valide les paramètres de schedules
	 */
	private boolean validSchedules() {
		// REGULAR is always accepted, even with an empty calendar; ONEWAY needs a parseable
		// outward Min or Max, and ROUNDTRIP also needs a parseable return Min or Max.
		boolean ok = false;
		switch (tripType) {
			case "REGULAR":
				ok = true;
				break;
			case "ROUNDTRIP":
				ok = (validDate(departureDateMin) || validDate(departureDateMax))
						&& (validDate(arrivalDateMin) || validDate(arrivalDateMax));
				break;
			case "ONEWAY":
				ok = validDate(departureDateMin) || validDate(departureDateMax);
				break;
		}
		return ok;
	}

	/**
	 * Null yields false without a message, while a string that fails to parse, including the empty
	 * string set when no hour is chosen, shows a toast on each call.
	 */
	private boolean validDate(String date) {
		boolean isValid = false;
		if (date != null) {
			SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				format.parse(date);
				isValid = true;
			} catch(ParseException pe) {
				Tools.toast(getActivity(), getString(R.string.ad_creation_hour_error));
			}
		}
		return isValid;
	}

	/**
	 * The constant is long, so minutes is widened before multiplying; for example 10:00 plus 15
	 * gives 10:15.
	 */
	public Date addMin(Date dateTime, int minutes) {
		long ONE_MINUTE_IN_MILLIS = 60000;// millisecs

		long t = dateTime.getTime();
		return new Date(t + (minutes * ONE_MINUTE_IN_MILLIS));
	}

	/**
	 * The branch follows the checked radio button, except that editing a REGULAR ad, whose radio
	 * group is hidden, always takes the regular branch. Each branch rewrites only the fields it
	 * owns, so fields from another trip type keep earlier values.
	 */
	public void buildSchedules() {
		// Création des string de données pour le serveur
		int selectedId = radioGroup.getCheckedRadioButtonId();
		RadioButton radioSelectedSchedulesType = (RadioButton) rootView
				.findViewById(selectedId);

		if (radioSelectedSchedulesType.getId() == R.id.radioRegular
				|| (ad != null && ad.getTriptype().equals("REGULAR"))) {
			String result = "";
			frequency = RideSharingTripFrequency.REGULAR;
			tripType = "REGULAR";

			// Entries are numbered from 1 in row order. For example, start 08:00 with a 15-minute
			// margin and end 18:00 with a 0-minute margin gives "1;08:00;08:15;18:00;18:00|".
			int index = 1;
			for (LinearLayout days : regularSchedules) {
				Spinner hourStart = (Spinner) days.findViewById(R.id.hourStart)
						.findViewById(R.id.hour);
				Spinner hourEnd = (Spinner) days.findViewById(R.id.hourEnd)
						.findViewById(R.id.hour);
				Spinner minSupS = (Spinner) days.findViewById(R.id.hourStart)
						.findViewById(R.id.minSup);
				Spinner minSupE = (Spinner) days.findViewById(R.id.hourEnd)
						.findViewById(R.id.minSup);

				String hour = getHourRegular(hourStart, minSupS) + ";"
						+ getHourRegular(hourEnd, minSupE);
				if (!hour.equals(";")) {
					String text = index++ + ";" + hour;
					result += text + "|";
				}
			}
			calendar = result;
		} else if (radioSelectedSchedulesType.getId() == R.id.radioOnlyOne) {
			Spinner hour = (Spinner) schedulesOneWay.findViewById(R.id.hourNow)
					.findViewById(R.id.hour);
			Spinner minSup = (Spinner) schedulesOneWay.findViewById(R.id.hourNow)
					.findViewById(R.id.minSup);

			// For example, hour text "08:30" with a 30-minute margin gives "<day> 08:30:00" as Min
			// and "<day> 09:00:00" as Max.
			String hourText = getHour(hour);
			if (hourText.equals(" "))
				departureDateMin = "";
			else
				departureDateMin = getDate(dateTimeNow) + " " + hourText + ":00";

			if (departureDateMin == null || departureDateMin.isEmpty())
				departureDateMax = "";
			else {
				Date dateMin = getDate(departureDateMin,
						"yyyy-MM-dd HH:mm:ss");
				if (dateMin != null) {
					int min = getMinutes(minSup);
					Date dateMax = addMin(dateMin, min);
					departureDateMax = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(dateMax);
				}
			}
		} else if (radioSelectedSchedulesType.getId() == R.id.radioRoundTrip) {
			Spinner hour = (Spinner) schedulesRoundTrip
					.findViewById(R.id.hourStart).findViewById(R.id.hour);
			Spinner minSup = (Spinner) schedulesRoundTrip
					.findViewById(R.id.hourStart).findViewById(R.id.minSup);

			String hourText = getHour(hour);
			if (hourText.equals(" ")) {
				departureDateMin = "";
			} else {
				departureDateMin = getDate(dateTimeRoundTripStart)
					   + " "
					   + hourText 
					   + ":00";
			}
			if (departureDateMin == null || departureDateMin.isEmpty())
				departureDateMax = "";
			else {
				Date dateMin = getDate(departureDateMin,
						"yyyy-MM-dd HH:mm:ss");
				if (dateMin != null) {
					int min = getMinutes(minSup);
					Date dateMax = addMin(dateMin, min);
					departureDateMax = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(dateMax);
				} else {
					// Ends the build without touching the return leg when the outward value cannot
					// be parsed, so the arrival fields keep earlier values.
					return;
				}
			}

			hour = (Spinner) schedulesRoundTrip.findViewById(R.id.hourEnd)
					.findViewById(R.id.hour);
			minSup = (Spinner) schedulesRoundTrip.findViewById(R.id.hourEnd)
					.findViewById(R.id.minSup);
			
			hourText = getHour(hour);
			if (hourText.equals(" ")) {
				arrivalDateMin = "";
			} else {
				// The return leg takes its day from dateTimeRoundTripEnd and its hour from the
				// hourEnd spinner, in the same way as the outward leg.
				arrivalDateMin = getDate(dateTimeRoundTripEnd)
					   + " "
					   + hourText 
					   + ":00";
			}

			if (arrivalDateMin == null || arrivalDateMin.isEmpty())
				arrivalDateMax = "";
			else {
				Date dateMin = getDate(arrivalDateMin,
						"yyyy-MM-dd HH:mm:ss");
				if (dateMin != null) {
					int min = getMinutes(minSup);
					Date dateMax = addMin(dateMin, min);
					arrivalDateMax = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(dateMax);
				}
			}
		}
	}

	/**
	 * Returns "start;startPlusMargin", or " ; " when no hour is chosen or parsing fails. Only the
	 * formatted time is kept, so a margin past midnight wraps: 23:45 plus 30 gives "23:45;00:15".
	 */
	private String getHourRegular(Spinner hourStart,
			Spinner minSupS) {
		String s = "";
		String hour = getHour(hourStart);
		if (hour.equals(" ")) {
			s = " ; ";
		} else {
			int min = getMinutes(minSupS);
			Date dateMin;
			try {
				dateMin = new SimpleDateFormat(
						"HH:mm").parse(hour);
				String dateMax = new SimpleDateFormat(
						"HH:mm", Locale.US)
						.format(addMin(dateMin, min));
				s = hour + ";" + dateMax;
			} catch (ParseException e) {
				Logger.print("erreur parse " + e);
				s = " ; ";
			}

		}
		return s;
	}

	/**
	 * The selected position indexes the parallel array min_selector_correspondancce, so it must
	 * match min_selector in order and length; a non-numeric entry makes parseInt throw.
	 */
	private int getMinutes(Spinner minSup) {
		String[] minSupCorr = getActivity().getResources().getStringArray(
				R.array.min_selector_correspondancce);
		int position = minSup.getSelectedItemPosition();
		return Integer.parseInt(minSupCorr[position]);
	}

	private String getDate(Date dateTime) {
		return DATEFORMAT_AD_REQUEST.format(dateTime);
	}

	/**
	 * Returns null on a parse failure; buildSchedules checks for it before adding the margin.
	 */
	private Date getDate(String dateTime, String dateFormat) {
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat(dateFormat);
		Date date;
		try {
			date = formatter.parse(dateTime);
		} catch (ParseException e) {
			Logger.print("erreur format de la date " + e);
			date = null;
		}
		return date;
	}

	/**
	 * Position 0 means no hour and gives " "; any other item is normalized by validHour into
	 * "HH:mm".
	 */
	private String getHour(Spinner hour) {
		int positionSelected = hour.getSelectedItemPosition();
		if (positionSelected == 0)
			return " ";
		else {
			String hourText = "" + hour.getItemAtPosition(positionSelected);
			hourText = validHour(hourText);
			return hourText;
		}
	}

	/**
	 * "Aucun" gives " "; otherwise "h" becomes ":" and a one-digit hour is zero-padded, so "8h30"
	 * gives "08:30" and "14h00" gives "14:00".
	 */
	private String validHour(String text) {
		String textF;
		if (text.equals("Aucun"))
			return " ";
		else if (text.split("h")[0].length() == 1) {
			textF = text.replace("h", ":");
			textF = "0" + textF;
		} else
			textF = text.replace("h", ":");

		return textF;
	}

	/**
	 * The dialog opens on the stored date, and earlier days cannot be picked. The chosen day keeps
	 * the stored time of day; if the result is not later than the moment the dialog was built,
	 * today is stored instead.
	 */
	private void showDatePicker(final int resId) {
		final Date dateTime = getDateTime(resId);
		if(dateTime == null){
			Logger.print("dateTime null");
		} else {
			final Calendar cal = new GregorianCalendar();
			cal.setTime(dateTime);
			final Calendar today = new GregorianCalendar();

			DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// The day is read from the picker view rather than from the callback
					// arguments.
					cal.set(Calendar.YEAR, view.getYear());
					cal.set(Calendar.MONTH, view.getMonth());
					cal.set(Calendar.DAY_OF_MONTH, view.getDayOfMonth());

					if(cal.getTime().getTime() - today.getTime().getTime() > 0) {
						setDateTime(cal.getTime(), resId, false);
					} else {
						setDateTime(today.getTime(), resId, false);
					}
				}
			};

			DatePickerDialog datePickerDialog = new DatePickerDialog(
					getActivity(), 
					R.style.AlertDialogCustom,
					datePickerListener, 
					cal.get(Calendar.YEAR), 
					cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH));
			datePickerDialog.getDatePicker().setMinDate(today.getTime().getTime());
			datePickerDialog.show();
		}
	}

	/**
	 * Maps a date text id to its field; any other id gives null, which makes showDatePicker only
	 * log.
	 */
	private Date getDateTime(int resId) {
		if(resId == R.id.dateTextOneWay) return dateTimeNow; 
		else if(resId == R.id.dateTextRoundTripStart) return dateTimeRoundTripStart;
		else if(resId == R.id.dateTextRoundTripReturn) return dateTimeRoundTripEnd;
		return null;
	}

	/**
	 * Always stores the date; the text and, for one-way with init true, the hour spinner are
	 * updated only when getTextDate finds the view.
	 */
	private void setDateTime(Date newDateTime, int resId, boolean init) {
		if(resId == R.id.dateTextOneWay) dateTimeNow = newDateTime; 
		else if(resId == R.id.dateTextRoundTripStart) dateTimeRoundTripStart = newDateTime;
		else if(resId == R.id.dateTextRoundTripReturn) dateTimeRoundTripEnd = newDateTime;
		TextView textDate = getTextDate(resId);
		if (textDate != null) {
			if(resId == R.id.dateTextOneWay) {
				textDate.setText(DATEFORMAT_DISPLAY.format(dateTimeNow));
				if(init) {
					setHour(((Spinner) schedulesOneWay.findViewById(R.id.hourNow)
							.findViewById(R.id.hour)), newDateTime);
				}
			} else if(resId == R.id.dateTextRoundTripStart) {
				textDate.setText(DATEFORMAT_DISPLAY.format(dateTimeRoundTripStart));
			} else if(resId == R.id.dateTextRoundTripReturn) {
				textDate.setText(DATEFORMAT_DISPLAY.format(dateTimeRoundTripEnd));
			}
		}
	}

	/**
	 * Builds text such as "8h00" or "14h00" from the hour alone, ignoring minutes, and compares it
	 * without case against hours_selector. The last entry is never compared, and no match leaves
	 * the selection unchanged.
	 */
	private void setHour(Spinner spinner, Date newDateTime) {
		String[] hours = getResources().getStringArray(R.array.hours_selector);
		String hourText = "" + ((newDateTime.getHours() < 10) ? newDateTime.getHours() : newDateTime.getHours()) + "h00";
		for(int i = 0; i < hours.length - 1; i++) {
			String hour = hours[i];
			if(hour.equalsIgnoreCase(hourText)) {
				spinner.setSelection(i);
				break;
			}
		}
	}

	public TextView getTextDate(int resId) {
		// Only the panel of the current trip type is searched; REGULAR or an unknown type gives
		// null.
		switch (tripType) {
			case "ONEWAY":
				return (TextView) schedulesOneWay.findViewById(resId);
			case "ROUNDTRIP":
				return (TextView) schedulesRoundTrip.findViewById(resId);
		}
		return null;
	}

	@Override
	public boolean onNextButton() {
		boolean valid = true;
		buildSchedules();
		if (validParameter()) {
			AdEvent newEvent = new AdEvent(3);
			newEvent.setAction(AdEvent.Action.VALID);
			newEvent.setCalendar(calendar);
			newEvent.setFrequency(frequency);
			newEvent.setOutwardDateMin(departureDateMin);
			newEvent.setOutwardDateMax(departureDateMax);
			newEvent.setReturnDateMin(arrivalDateMin);
			newEvent.setReturnDateMax(arrivalDateMax);
			newEvent.setType(tripType);
			bus.post(newEvent);
		} else {
			valid = false;
		}
		return valid;

	}
}
