/*
 * Carries a frequency-based timetable for one destination as a list of periods plus first and last
 * markers. It moves through a Parcel with the same layout as TimesheetDirect, except that periods
 * take the place of individual times. Only the Parcel constructor sets the fields.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class TimesheetFrequency implements Parcelable {


    @Expose
    private List<TimesheetPeriod> periods = new ArrayList<>();
    @Expose
    private String destinationdisplay;
    @Expose
    private TimesheetPeriodStartEnd first;
    @Expose
    private TimesheetPeriodStartEnd last;

    public TimesheetFrequency() {
    }

    protected TimesheetFrequency(Parcel in) {
        // The reads mirror writeToParcel: destination, first, last, then periods; a marker or list
        // written as null comes back as null.
        this.destinationdisplay = in.readString();
        this.first = in.readParcelable(TimesheetPeriodStartEnd.class.getClassLoader());
        this.last = in.readParcelable(TimesheetPeriodStartEnd.class.getClassLoader());
        this.periods = in.createTypedArrayList(TimesheetPeriod.CREATOR);
    }

    public String getDestinationDisplay() {
        return destinationdisplay;
    }

    public TimesheetPeriodStartEnd getFirst() {
        return first;
    }

    public TimesheetPeriodStartEnd getLast() {
        return last;
    }

    public List<TimesheetPeriod> getPeriods() {
        return periods;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Changing the order here without changing the Parcel constructor would misread every later
     * value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.destinationdisplay);
        dest.writeParcelable(this.first, flags);
        dest.writeParcelable(this.last, flags);
        dest.writeTypedList(this.periods);
    }

    public static final Parcelable.Creator<TimesheetFrequency> CREATOR = new Parcelable.Creator<TimesheetFrequency>() {
        @Override
        public TimesheetFrequency createFromParcel(Parcel source) {
            return new TimesheetFrequency(source);
        }

        @Override
        public TimesheetFrequency[] newArray(int size) {
            return new TimesheetFrequency[size];
        }
    };
}
