/*
 * Drives a fixed seven-day strip of ride-sharing booking days rather than a list adapter. init
 * looks up the seven day layouts in the grid and then runs update. update greys out and disables a
 * day that has no calendar entry, no matching day record or no hours. Otherwise it shows outward
 * and return checkboxes, enabled according to bookability. Choices are kept per date in
 * chosenDays: saveCurrentWeek copies the checkbox states in, and update restores checks from it,
 * so a redraw keeps only choices saved before it.
 */
package com.is.android.components.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.model.ridesharing.ad.AdDayChoice;
import com.is.android.model.ridesharing.ad.CalendarRideSharingAd;
import com.is.android.model.ridesharing.ad.RideSharingAd;
import com.is.android.model.ridesharing.ad.RideSharingAdCalendarDay;
import com.is.android.tools.StringTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarAdapter {


    private Context context;
    /**
     * Dates of the seven columns, indexed 0 to 6 in the same order as daysId; it needs at least
     * seven entries.
     */
    private Date[] weeks;

    private RideSharingAd ad;
    private List<RideSharingAdCalendarDay> days;
    /**
     * Checkbox choices keyed by date; entries persist across update calls and each save overwrites
     * them.
     */
    private Map<Date, AdDayChoice> chosenDays;

    /**
     * Layout ids of the seven day columns; their order gives the index used with weeks and with
     * calendar days 1 to 7.
     */
    private int daysId[] = {R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6, R.id.day7};

    private ArrayList<LinearLayout> daysLayout;

    /**
     * Short weekday name and two-digit day of month, both formatted in the default locale.
     */
    private final SimpleDateFormat mFormatDay = new SimpleDateFormat("EEE");
    private final SimpleDateFormat mFormatNumberOfDay = new SimpleDateFormat("dd");

    public CalendarAdapter(Context mContext, Date[] mWeek, RideSharingAd ad, List<RideSharingAdCalendarDay> days) {
        context = mContext;
        weeks = mWeek;
        this.ad = ad;
        this.days = days;
        this.chosenDays = new HashMap<>();
    }

    /**
     * Must run before update or saveCurrentWeek, since both loop over the daysLayout list built
     * here.
     */
    public void init(LinearLayout mGrid) {
        daysLayout = new ArrayList<LinearLayout>();

        for (int aDaysId : daysId) {
            daysLayout.add((LinearLayout) mGrid.findViewById(aDaysId));
        }

        // update state
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        update();
    }

    private void update() {
        int dayOfWeek = 0;
        for (LinearLayout day : daysLayout) {
            // Column i shows weeks[i]; dayOfWeek advances once per column at the end of the loop
            // body.
            Date rowDay = weeks[dayOfWeek];

            View calendarRow = day.findViewById(R.id.calendarRow);
            ((TextView) day.findViewById(R.id.dayText)).setText(mFormatDay.format(rowDay));
            ((TextView) day.findViewById(R.id.dayNumberText)).setText(mFormatNumberOfDay.format(rowDay));


            CalendarRideSharingAd calendar = null;
            // Calendar entries number days from 1, so column 0 matches day 1, and if several
            // entries match, the last one wins.
            for (CalendarRideSharingAd calendarRideSharingAd : this.ad.getCalendars()) {
                if (calendarRideSharingAd.getDay() == dayOfWeek + 1) {
                    calendar = calendarRideSharingAd;
                }
            }

            // No calendar for this weekday: the row is greyed, made unclickable and its hours are
            // hidden.
            if (calendar == null) {
                // pas de calendrier ce jour là => fond gris
                calendarRow.setBackgroundColor(context.getResources().getColor(R.color.grey_light));
                calendarRow.setClickable(false);
                calendarRow.setFocusable(false);

                day.findViewById(R.id.hoursContainer).setVisibility(View.GONE);
            } else {

                RideSharingAdCalendarDay currentDay = null;
                for (RideSharingAdCalendarDay aDay : this.days) {
                    // Picks the day record whose date equals this column's Date exactly, time
                    // included; the last match wins.
                    if (aDay.getDate().equals( rowDay)) {
                        currentDay = aDay;
                    }
                }

                View hourStartCheckAndText = day.findViewById(R.id.hourStart);
                AppCompatCheckBox hourStart = (AppCompatCheckBox) hourStartCheckAndText.findViewById(R.id.checkHour);
                // Both checkboxes are unchecked before branching, so a hidden or disabled slot
                // keeps no earlier check.
                hourStart.setChecked(false);
                View hourEndCheckAndText = day.findViewById(R.id.hourEnd);
                AppCompatCheckBox hourEnd = (AppCompatCheckBox) hourEndCheckAndText.findViewById(R.id.checkHour);
                hourEnd.setChecked(false);
                if (currentDay == null) {
                    // pas d'event prévu ce jour là => fond gris
                    calendarRow.setBackgroundColor(context.getResources().getColor(R.color.grey_light));
                    calendarRow.setClickable(false);
                    calendarRow.setFocusable(false);
                    day.findViewById(R.id.hoursContainer).setVisibility(View.GONE);
                    day.findViewById(R.id.no_departures).setVisibility(View.VISIBLE);
                } else {
                    // pas de créneaux ce jour là => fond gris
                    if (StringTools.isBlank(calendar.getOutwardminhour()) && StringTools.isBlank(calendar.getReturnminhour())) {
                        calendarRow.setBackgroundColor(context.getResources().getColor(R.color.grey_light));
                        calendarRow.setClickable(false);
                        calendarRow.setFocusable(false);
                        day.findViewById(R.id.hoursContainer).setVisibility(View.GONE);
                    } else {
                        // réservable, on affiche les heures et on permet de cliquer


                        calendarRow.setBackgroundColor(context.getResources().getColor(android.R.color.white));
                        calendarRow.setClickable(true);
                        calendarRow.setFocusable(true);
                        day.findViewById(R.id.no_departures).setVisibility(View.GONE);
                        day.findViewById(R.id.hoursContainer).setVisibility(View.VISIBLE);


                        if (!StringTools.isBlank(calendar.getOutwardminhour()) && currentDay.outward != null) {
                            hourStartCheckAndText.setVisibility(View.VISIBLE);
                            String outwardTime = calendar.getOutwardminhour();
                            hourStart.setText(outwardTime);
                            // The check is restored only if this date was saved with an outward
                            // choice and the trip is still bookable; a trip that is not bookable
                            // is shown but disabled.
                            hourStart.setChecked(chosenDays.get(rowDay) != null && chosenDays.get(rowDay).choseOutward && currentDay.outward.isBookable());
                            hourStart.setEnabled(currentDay.outward.isBookable());
                        } else {
                            // no outward trip this day
                            hourStartCheckAndText.setVisibility(View.INVISIBLE);
                        }

                        // The return side follows the outward logic, using the return hour and
                        // returnTrip.
                        if (!StringTools.isBlank(calendar.getReturnminhour()) && currentDay.returnTrip != null) {
                            hourEndCheckAndText.setVisibility(View.VISIBLE);
                            String returnTime = calendar.getReturnminhour();
                            hourEnd.setText(returnTime);
                            hourEnd.setChecked(chosenDays.get(rowDay) != null && chosenDays.get(rowDay).choseReturn && currentDay.returnTrip.isBookable());
                            hourEnd.setEnabled(currentDay.returnTrip.isBookable());
                        } else {
                            // no return trip this day
                            hourEndCheckAndText.setVisibility(View.INVISIBLE);
                            hourEnd.setChecked(false);
                        }
                    }
                }
            }

            dayOfWeek++;
        }
    }

    /**
     * Reads both checkboxes of each column and stores them under that column's date, replacing any
     * earlier choice for the same date.
     */
    public void saveCurrentWeek(){
        int dayOfWeek = 0;
        for (LinearLayout day : daysLayout) {

            Date rowDay = weeks[dayOfWeek];
            CheckBox hourStart = ((CheckBox) day.findViewById(R.id.hourStart).findViewById(R.id.checkHour));
            boolean choseOutward = hourStart.isChecked();
            CheckBox hourEnd = ((CheckBox) day.findViewById(R.id.hourEnd).findViewById(R.id.checkHour));
            boolean choseReturn = hourEnd.isChecked();
            chosenDays.put(rowDay, new AdDayChoice(rowDay, choseOutward, choseReturn));

            dayOfWeek++;
        }
    }

    /**
     * Saves the shown week first so the map includes the current checkbox states, then returns the
     * map that the adapter keeps using.
     */
    public Map<Date, AdDayChoice> getChoices() {
        saveCurrentWeek();
        return chosenDays;
    }
}
