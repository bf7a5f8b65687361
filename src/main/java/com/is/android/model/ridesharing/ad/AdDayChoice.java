/*
 * Holds one calendar day picked for a ride-sharing ad, with flags for whether the outward leg, the
 * return leg or both were chosen. The constructor derives a serialized day string and a readable
 * label, and instances sort by their date.
 */
package com.is.android.model.ridesharing.ad;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.tools.DateTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AdDayChoice implements Comparable<AdDayChoice> {
    /**
     * Builds the serialized day as zero-padded year-month-day; Locale.US keeps its digits
     * independent of the device locale.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private static final SimpleDateFormat dateFormatDisplay = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Kept out of JSON with the display label, so only day and the two flags are serialized; date
     * serves ordering.
     */
    @JsonIgnore private final Date date;
    @JsonIgnore private final String dayForDisplay;

    public final String day;
    public final boolean choseOutward;
    public final boolean choseReturn;

    public AdDayChoice(Date date, boolean choseOutward, boolean choseReturn) {
        this.date = date;
        this.day = dateFormat.format(date);
        this.dayForDisplay = DateTools.readableDate(date);
        this.choseOutward = choseOutward;
        this.choseReturn = choseReturn;
    }

    public String getChoiceText() {
        return dayForDisplay + " (" + getTextChose() + ")";
    }

    private String getTextChose() {
        // Both flags give the round-trip label, one flag gives the matching one-way label, and
        // neither gives an empty string, so getChoiceText ends in " ()".
        return choseOutward && choseReturn ? ISApp.getAppContext().getResources().getString(R.string.ad_type_choice_roundtrip) : choseOutward ? ISApp.getAppContext().getResources().getString(R.string.ad_type_choice_oneway_go): choseReturn ? ISApp.getAppContext().getResources().getString(R.string.ad_type_choice_oneway_return) : "";
    }

    @Override public int compareTo(@NonNull AdDayChoice adDayChoice) {
        return date.compareTo(adDayChoice.date);
    }
}
