/*
 * Carries a timetable for one destination as a list of individual times plus first and last period
 * markers, and moves it through a Parcel. There are no setters, so the fields change only in the
 * Parcel constructor; otherwise times starts empty and the rest stays null.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class TimesheetDirect implements Parcelable {
    @Expose
    private List<TimesheetTime> times = new ArrayList<>();
    @Expose
    private String destinationdisplay;
    @Expose
    private TimesheetPeriodStartEnd first;
    @Expose
    private TimesheetPeriodStartEnd last;

    public String getDestinationDisplay() {
        return destinationdisplay;
    }

    public TimesheetPeriodStartEnd getFirst() {
        return first;
    }

    public TimesheetPeriodStartEnd getLast() {
        return last;
    }

    public List<TimesheetTime> getTimes() {
        return times;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is destination, first, last, then times; the Parcel constructor must read in
        // this same order.
        dest.writeString(this.destinationdisplay);
        dest.writeParcelable(this.first, flags);
        dest.writeParcelable(this.last, flags);
        dest.writeTypedList(this.times);
    }

    public TimesheetDirect() {
    }

    protected TimesheetDirect(Parcel in) {
        this.destinationdisplay = in.readString();
        // readParcelable needs the class loader of TimesheetPeriodStartEnd to find its creator,
        // and returns null when null was written.
        this.first = in.readParcelable(TimesheetPeriodStartEnd.class.getClassLoader());
        this.last = in.readParcelable(TimesheetPeriodStartEnd.class.getClassLoader());
        this.times = in.createTypedArrayList(TimesheetTime.CREATOR);
    }

    public static final Parcelable.Creator<TimesheetDirect> CREATOR = new Parcelable.Creator<TimesheetDirect>() {
        @Override
        public TimesheetDirect createFromParcel(Parcel source) {
            return new TimesheetDirect(source);
        }

        @Override
        public TimesheetDirect[] newArray(int size) {
            return new TimesheetDirect[size];
        }
    };
}
