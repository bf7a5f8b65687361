/*
 * Holds one line with one next departure as a parcelable pair. Both are nested Parcelables, each
 * read with its own class loader.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class SchedulesDirect implements Parcelable {

    @Expose
    private Line line;
    @Expose
    private NextDeparture time;

    public Line getLine() {
        return line;
    }

    public NextDeparture getTime() {
        return time;
    }

    public SchedulesDirect() {

    }

    /**
     * Reads line and then time, matching writeToParcel; the class loaders let the Parcel find each
     * nested type.
     */
    protected SchedulesDirect(Parcel in) {
        this.line = in.readParcelable(Line.class.getClassLoader());
        this.time = in.readParcelable(NextDeparture.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes the caller's flags on to each nested writeParcelable.
        dest.writeParcelable(this.line, flags);
        dest.writeParcelable(this.time, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SchedulesDirect> CREATOR = new Creator<SchedulesDirect>() {
        @Override
        public SchedulesDirect createFromParcel(Parcel in) {
            return new SchedulesDirect(in);
        }

        @Override
        public SchedulesDirect[] newArray(int size) {
            return new SchedulesDirect[size];
        }
    };
}
