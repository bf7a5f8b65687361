/*
 * Gathers the schedule data for one line: its per-direction groups, its per-display groups and a
 * flat list of departures, all carried together in one Parcel. The three lists have no
 * initializers, so on an instance made with the no-argument constructor each list getter returns
 * null until the fields are filled.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SchedulesLinesDirections implements Parcelable {

    @Expose
    private Line line;
    @Expose
    private List<SchedulesDirections> directions;
    @Expose
    private List<SchedulesDisplays> displays;
    @Expose
    private List<NextDeparture> times;

    /**
     * Reads line, directions, displays and then times, the exact order writeToParcel uses; each
     * list is rebuilt through its element type's CREATOR.
     */
    protected SchedulesLinesDirections(Parcel in) {
        this.line = in.readParcelable(Line.class.getClassLoader());
        this.directions = in.createTypedArrayList(SchedulesDirections.CREATOR);
        this.displays = in.createTypedArrayList(SchedulesDisplays.CREATOR);
        this.times = in.createTypedArrayList(NextDeparture.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.line, flags);
        // The lists are written as typed lists after the line, so their element types are fixed by
        // the CREATORs used when reading.
        dest.writeTypedList(this.directions);
        dest.writeTypedList(this.displays);
        dest.writeTypedList(this.times);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Line getLine() {
        return line;
    }

    public List<SchedulesDirections> getDirections() {
        return directions;
    }

    public List<SchedulesDisplays> getDisplays() {
        return displays;
    }

    public List<NextDeparture> getTimes() {
        return times;
    }

    public SchedulesLinesDirections() {

    }

    public static final Creator<SchedulesLinesDirections> CREATOR = new Creator<SchedulesLinesDirections>() {
        @Override
        public SchedulesLinesDirections createFromParcel(Parcel in) {
            return new SchedulesLinesDirections(in);
        }

        @Override
        public SchedulesLinesDirections[] newArray(int size) {
            return new SchedulesLinesDirections[size];
        }
    };
}
