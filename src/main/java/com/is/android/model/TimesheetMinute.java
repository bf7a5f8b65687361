/*
 * Stores one timetable entry as two int values, departure and realtime, and parcels them in that
 * order.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class TimesheetMinute implements Parcelable {
    @Expose
    private int departure;
    /**
     * An int here, while Stop.realtime is a long; both default to 0.
     */
    @Expose
    private int realtime;

    public int getDeparture() {
        return departure;
    }

    public void setDeparture(int departure) {
        this.departure = departure;
    }

    public int getRealtime() {
        return realtime;
    }

    public void setRealtime(int realtime) {
        this.realtime = realtime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads departure and then realtime, so these two writes must keep
        // this order; swapping them on one side would silently exchange the values, since both are
        // ints.
        dest.writeInt(this.departure);
        dest.writeInt(this.realtime);
    }

    public TimesheetMinute() {
    }

    protected TimesheetMinute(Parcel in) {
        this.departure = in.readInt();
        this.realtime = in.readInt();
    }

    public static final Parcelable.Creator<TimesheetMinute> CREATOR = new Parcelable.Creator<TimesheetMinute>() {
        @Override
        public TimesheetMinute createFromParcel(Parcel source) {
            return new TimesheetMinute(source);
        }

        @Override
        public TimesheetMinute[] newArray(int size) {
            return new TimesheetMinute[size];
        }
    };
}
