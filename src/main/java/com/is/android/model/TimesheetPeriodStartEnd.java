/*
 * Holds an hour and a minute read from JSON and passes them between Android components as a
 * Parcelable, hour first and minute second in both directions.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * A time of day, hour and minute, bounding a timesheet period or giving a first or last departure.
 */
public class TimesheetPeriodStartEnd implements Parcelable {

    public static final Parcelable.Creator<TimesheetPeriodStartEnd> CREATOR = new Parcelable.Creator<TimesheetPeriodStartEnd>() {
        @Override
        public TimesheetPeriodStartEnd createFromParcel(Parcel source) {
            return new TimesheetPeriodStartEnd(source);
        }

        @Override
        public TimesheetPeriodStartEnd[] newArray(int size) {
            return new TimesheetPeriodStartEnd[size];
        }
    };

    /**
     * A value missing from the JSON leaves the int at 0, so a missing time reads the same as
     * 00:00.
     */
    @Expose
    private int hour;
    @Expose
    private int minute;

    public TimesheetPeriodStartEnd() {
    }

    /**
     * Reads hour then minute, the order writeToParcel writes; swapping the reads would swap the
     * two values.
     */
    protected TimesheetPeriodStartEnd(Parcel in) {
        this.hour = in.readInt();
        this.minute = in.readInt();
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.hour);
        dest.writeInt(this.minute);
    }
}
