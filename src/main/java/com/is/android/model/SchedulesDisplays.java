/*
 * Pairs a display string with a list of next departures as a parcelable unit. times has no
 * initializer and is null on an instance made with the no-argument constructor.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SchedulesDisplays implements Parcelable {

    @Expose
    private String display;
    @Expose
    private List<NextDeparture> times;

    public String getDisplay() {
        return display;
    }

    public List<NextDeparture> getTimes() {
        return times;
    }

    public SchedulesDisplays() {

    }

    /**
     * Reads display and then the departure list through NextDeparture.CREATOR, matching
     * writeToParcel's order; changing the order on either side misreads the Parcel.
     */
    protected SchedulesDisplays(Parcel in) {
        this.display = in.readString();
        this.times = in.createTypedArrayList(NextDeparture.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.display);
        dest.writeTypedList(this.times);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SchedulesDisplays> CREATOR = new Creator<SchedulesDisplays>() {
        @Override
        public SchedulesDisplays createFromParcel(Parcel in) {
            return new SchedulesDisplays(in);
        }

        @Override
        public SchedulesDisplays[] newArray(int size) {
            return new SchedulesDisplays[size];
        }
    };
}
