/*
 * Holds one direction with its list of next departures as a parcelable unit. The list field has no
 * initializer, so it is null on an instance made with the no-argument constructor.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SchedulesDirections implements Parcelable {

    @Expose
    private ScheduleDirection direction;
    @Expose
    private List<NextDeparture> times;

    /**
     * Reads the nested direction and then the departure list built through NextDeparture.CREATOR,
     * in the order writeToParcel writes them.
     */
    protected SchedulesDirections(Parcel in) {
        this.direction = in.readParcelable(ScheduleDirection.class.getClassLoader());
        this.times = in.createTypedArrayList(NextDeparture.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.direction, flags);
        // The typed list is written without class names, so the reader must already know it holds
        // NextDeparture items.
        dest.writeTypedList(this.times);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ScheduleDirection getDirection() {
        return direction;
    }

    public List<NextDeparture> getTimes() {
        return times;
    }

    public static final Creator<SchedulesDirections> CREATOR = new Creator<SchedulesDirections>() {
        @Override
        public SchedulesDirections createFromParcel(Parcel in) {
            return new SchedulesDirections(in);
        }

        @Override
        public SchedulesDirections[] newArray(int size) {
            return new SchedulesDirections[size];
        }
    };

    public SchedulesDirections() {

    }
}
