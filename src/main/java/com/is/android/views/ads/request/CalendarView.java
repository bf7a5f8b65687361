/*
 * Shows one week of ad availability at a time, for up to MAX_WEEKS weeks, starting from the Monday
 * of the week that holds the first available day. showAd builds the first week and gives the
 * dates, ad and available days to a CalendarAdapter that fills the day grid. The arrows refill the
 * same mWeek array after asking the adapter to save the week being left. mCalendar always points
 * at the Monday after the displayed week, which weekAfter and weekBefore rely on. getChoices
 * collects the days where an outward or return trip was chosen.
 */
package com.is.android.views.ads.request;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.components.adapter.CalendarAdapter;
import com.is.android.model.ridesharing.ad.AdDayChoice;
import com.is.android.model.ridesharing.ad.RideSharingAd;
import com.is.android.model.ridesharing.ad.RideSharingAdCalendarDay;
import com.is.android.tools.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 *
 * Calendrier pour l'affichage des dispos covoiturage
 *
 */
public class CalendarView extends LinearLayout implements View.OnClickListener {

    /**
     * Number of weeks the user can browse; the right arrow is hidden on the last one.
     */
    private static final int MAX_WEEKS = 4;


    /**
     * Adapter du calendrier
     */
    private CalendarAdapter mAdapter;
    /**
     * Holds the border views named first and second, which updateSelection switches.
     */
    private final LinearLayout borderSelection;

    /**
     * Les jours des choix (trajet aller/retour + heures)
     *
     * @return les choix
     */
    public List<AdDayChoice> getChoices() {
        // Days with neither direction chosen are dropped, and the list is empty when showAd never
        // built an adapter.
        List<AdDayChoice> list = new ArrayList();
        if (mAdapter != null) {
            for (AdDayChoice choice : mAdapter.getChoices().values()) {
                if (choice.choseReturn || choice.choseOutward) {
                    list.add(choice);
                }
            }
        }
        // The order comes from AdDayChoice's own comparison.
        Collections.sort(list);
        return list;
    }

    /**
     * Context (activite parente)
     */
    private Context mContext;

    /**
     * Le formatter pour les dates (mois)
     */
    private SimpleDateFormat mFormatMonth;

    /**
     * Le gridview qui comporte les jours
     */
    private LinearLayout mGrid;

    /**
     * Les jours de la semaine affichee
     */
    private Date[] mWeek;

    /**
     * Le calendrier (utlise pour changer de semaine)
     */
    private Calendar mCalendar;

    /**
     * Le bouton fleche gauche (semaine precedente)
     */
    private ImageButton mArrowLeft;

    /**
     * Le bouton fleche droite (semaine suivante)
     */
    private ImageButton mArrowRight;
    /**
     * Semaine actuelle affichee
     */
    private int currentWeek;
    /**
     * The panel stays hidden until updateSelection is first called.
     */
    private LinearLayout selection;

    /**
     * Constructeur
     *
     * @param context
     *            contexte
     * @param attrs
     *            attributes XML
     */
    public CalendarView(Context context, AttributeSet attrs) {
        // The layout is inflated into this view. Both arrows send their clicks to onClick, and
        // months are formatted by full name in the default locale.
        super(context, attrs);
        mContext = context;
        mFormatMonth = new SimpleDateFormat("MMMM");
        View mConvertView = inflate(context, R.layout.calendar_view, this);
        mGrid = (LinearLayout) mConvertView.findViewById(R.id.calendar_days);
        mArrowLeft = (ImageButton) findViewById(R.id.calendar_arrowleft);
        mArrowLeft.setOnClickListener(this);
        mArrowLeft.setBackgroundColor(Color.TRANSPARENT);
        mArrowRight = (ImageButton) findViewById(R.id.calendar_arrowright);
        mArrowRight.setOnClickListener(this);
        mArrowRight.setBackgroundColor(Color.TRANSPARENT);
        selection = (LinearLayout) mConvertView.findViewById(R.id.selection);
        borderSelection = (LinearLayout) mConvertView.findViewById(R.id.borderSelection);
        selection.setVisibility(View.GONE);

    }


    /**
     * Highlights one of the two panels: true highlights returnRides, false highlights
     * outwardRides. The highlighted panel gets the trip label, white text and the border on its
     * side, while the other gets the return label, black text and no border.
     */
    public void updateSelection(boolean returnMatch) {
        selection.setVisibility(View.VISIBLE);
        if (returnMatch) {
            selection.findViewById(R.id.returnRides).setBackgroundColor(Tools.color(R.color.networkPrimaryColor));
            selection.findViewById(R.id.returnRides).setAlpha(0.8f);
            ((TextView) ((ViewGroup) selection.findViewById(R.id.returnRides)).getChildAt(0)).setText(getResources().getString(R.string.calendar_selection_trip));
            ((TextView) ((ViewGroup) selection.findViewById(R.id.returnRides)).getChildAt(0)).setTextColor(Color.WHITE);
            borderSelection.findViewById(R.id.second).setBackground(getResources().getDrawable(R.drawable.border_left_right));
            selection.findViewById(R.id.outwardRides).setBackgroundColor(Tools.color(R.color.transparent));
            selection.findViewById(R.id.outwardRides).setAlpha(1f);
            ((TextView) ((ViewGroup) selection.findViewById(R.id.outwardRides)).getChildAt(0)).setText(getResources().getString(R.string.calendar_selection_return));
            ((TextView) ((ViewGroup) selection.findViewById(R.id.outwardRides)).getChildAt(0)).setTextColor(Color.BLACK);
            borderSelection.findViewById(R.id.first).setBackground(null);
        }
        else {
            selection.findViewById(R.id.outwardRides).setBackgroundColor(Tools.color(R.color.networkPrimaryColor));
            selection.findViewById(R.id.outwardRides).setAlpha(0.8f);
            ((TextView) ((ViewGroup) selection.findViewById(R.id.outwardRides)).getChildAt(0)).setText(getResources().getString(R.string.calendar_selection_trip));
            ((TextView) ((ViewGroup) selection.findViewById(R.id.outwardRides)).getChildAt(0)).setTextColor(Color.WHITE);
            borderSelection.findViewById(R.id.first).setBackground(getResources().getDrawable(R.drawable.border_left_right));
            selection.findViewById(R.id.returnRides).setBackgroundColor(Tools.color(R.color.transparent));
            selection.findViewById(R.id.returnRides).setAlpha(1f);
            ((TextView) ((ViewGroup) selection.findViewById(R.id.returnRides)).getChildAt(0)).setText(getResources().getString(R.string.calendar_selection_return));
            ((TextView) ((ViewGroup) selection.findViewById(R.id.returnRides)).getChildAt(0)).setTextColor(Color.BLACK);
            borderSelection.findViewById(R.id.second).setBackground(null);
        }
    }


    public void showAd(RideSharingAd ad, List<RideSharingAdCalendarDay> availableDays) {
        // With no available days, only a toast is shown and the calendar is left as it was.
        if (availableDays.isEmpty()) {
            Tools.toast(getContext(), getResources().getString(R.string.no_trip_availability));
        } else {
            // The list's first element anchors the displayed week.
            RideSharingAdCalendarDay firstAvailableDayInWeek = availableDays.get(0);
            mCalendar = Calendar.getInstance();
            mCalendar.setTime(firstAvailableDayInWeek.getDate());
            // The time is set to midnight so that each generated day starts at 00:00.
            mCalendar.set(Calendar.HOUR_OF_DAY, 0);
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.SECOND, 0);
            // Steps back one day at a time until Monday, e.g. a Thursday moves back three days.
            while (mCalendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                mCalendar.add(Calendar.DAY_OF_YEAR, -1);
            }
            mWeek = new Date[7];

            // Fills Monday to Sunday, which leaves mCalendar on the following Monday.
            for (int i = 0; i < 7; i++) {
                mWeek[i] = mCalendar.getTime();
                mCalendar.add(Calendar.DAY_OF_YEAR, 1);
            }
            // The first week is numbered 1, so there is no previous week to go to and the left
            // arrow is hidden.
            currentWeek = 1;
            mArrowLeft.setVisibility(INVISIBLE);
            changeMonthText();

            // The adapter is created only once; later calls keep its first ad and days and only
            // call init on the grid again.
            if (mAdapter == null) {
                mAdapter = new CalendarAdapter(mContext, mWeek, ad, availableDays);
            }
            mAdapter.init(mGrid);
        }
    }


    private void changeMonthText() {
        if (mWeek[0].getMonth() == mWeek[6].getMonth()) {

        }

    }


    /**
     * Clear le background des jours
     */
    private void clearBackground() {
        // Resets the grid's first six children to a transparent background after a week change.
        for (int i = 0; i < 6; i++) {
            mGrid.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
        }
    }


    /*
     * (non-Javadoc)
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View
     * )
     */
    @Override
    public void onClick(View view) {
        // Dispatches by view id to the week change for each arrow.
        int id = view.getId();
        if (id == R.id.calendar_arrowleft) {
            weekBefore();
        } else if (id == R.id.calendar_arrowright) {
            weekAfter();
        }
    }


    /**
     * Semaine suivante
     */
    private void weekAfter() {
        // The adapter saves the week being left before the dates are overwritten. Because
        // mCalendar already sits on the next Monday, filling advances one week: shown 3 to 9,
        // calendar at 10, the new week is 10 to 16, and the calendar ends at 17.
        mAdapter.saveCurrentWeek();
        for (int i = 0; i < 7; i++) {
            mWeek[i] = mCalendar.getTime();
            mCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        changeMonthText();
        currentWeek++;
        changeArrowPosition();
        mAdapter.notifyDataSetChanged();
        clearBackground();
        requestLayout();
    }

    /**
     * CHange la position des fleches
     */
    private void changeArrowPosition() {
        // Both arrows are shown, then one is hidden at a bound. Since a hidden arrow can't be
        // clicked, currentWeek stays between 1 and MAX_WEEKS.
        mArrowLeft.setVisibility(VISIBLE);
        mArrowRight.setVisibility(VISIBLE);

        if (currentWeek == 1) {
            mArrowLeft.setVisibility(INVISIBLE);
        } else if (currentWeek == MAX_WEEKS) {
            mArrowRight.setVisibility(INVISIBLE);
        }
    }

    /**
     * Semaine precedente
     */
    private void weekBefore() {
        mAdapter.saveCurrentWeek();
        // Going back 14 days from the Monday after the shown week lands on the previous week's
        // Monday: shown 10 to 16, calendar at 17, minus 14 gives 3, the new week is 3 to 9, and
        // the calendar ends at 10.
        mCalendar.add(Calendar.DAY_OF_YEAR, -14);
        for (int i = 0; i < 7; i++) {
            mWeek[i] = mCalendar.getTime();
            mCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        changeMonthText();
        currentWeek--;
        changeArrowPosition();
        mAdapter.notifyDataSetChanged();
        clearBackground();
        requestLayout();
    }
}
