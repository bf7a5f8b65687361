/*
 * Parcelable model for one destination's schedule: a destination display string, first and last
 * bounds, and a list of TimesheetHour entries. TimesheetV2 searches these by destination display
 * in its lookup methods. The parcel constructor reads fields in the same order that writeToParcel
 * writes them.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class TimesheetSchedule implements Parcelable {

    @Expose
    private String destinationdisplay;
    @Expose
    private TimesheetPeriodStartEnd first;
    @Expose
    private TimesheetPeriodStartEnd last;
    /**
     * Starts as an empty list so a Gson payload that lacks hours still gives a non-null list.
     */
    @Expose
    private List<TimesheetHour> hours = new ArrayList<>();

    public TimesheetSchedule() {
    }

    protected TimesheetSchedule(Parcel in) {
        this.destinationdisplay = in.readString();
        this.first = in.readParcelable(TimesheetPeriodStartEnd.class.getClassLoader());
        this.last = in.readParcelable(TimesheetPeriodStartEnd.class.getClassLoader());
        // If a null list was written, this returns null rather than an empty list.
        this.hours = in.createTypedArrayList(TimesheetHour.CREATOR);
    }

    public static final Creator<TimesheetSchedule> CREATOR = new Creator<TimesheetSchedule>() {
        @Override
        public TimesheetSchedule createFromParcel(Parcel in) {
            return new TimesheetSchedule(in);
        }

        @Override
        public TimesheetSchedule[] newArray(int size) {
            return new TimesheetSchedule[size];
        }
    };

    public String getDestinationDisplay() {
        return destinationdisplay;
    }

    public TimesheetPeriodStartEnd getFirst() {
        return first;
    }

    public TimesheetPeriodStartEnd getLast() {
        return last;
    }

    public List<TimesheetHour> getHours() {
        return hours;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.destinationdisplay);
        dest.writeParcelable(this.first, flags);
        dest.writeParcelable(this.last, flags);
        // Write order must match the read order in the parcel constructor.
        dest.writeTypedList(this.hours);
    }
}
