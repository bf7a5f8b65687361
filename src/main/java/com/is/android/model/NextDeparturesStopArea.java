/*
 * Describes departures for a stop area through two Place values, a list of SchedulesDirect and a
 * list of SchedulesLinesDirections. All four are read-only through getters and are parceled in a
 * fixed order.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class NextDeparturesStopArea implements Parcelable{

    @Expose
    private Place stopArea;
    @Expose
    private Place toStopArea;
    /**
     * directs and lines have no initializer, so they stay null until Gson or the Parcel
     * constructor fills them.
     */
    @Expose
    private List<SchedulesDirect> directs;
    @Expose
    private List<SchedulesLinesDirections> lines;

    public Place getStopArea() {
        return stopArea;
    }

    public Place getToStopArea() {
        return toStopArea;
    }

    public List<SchedulesDirect> getDirects() {
        return directs;
    }

    public List<SchedulesLinesDirections> getLines() {
        return lines;
    }

    public NextDeparturesStopArea() {
    }

    /**
     * The order must match writeToParcel: the two Places come first, read with Place's class
     * loader because writeParcelable records each object's class name, and the two typed lists
     * follow.
     */
    protected NextDeparturesStopArea(Parcel in) {
        this.stopArea = in.readParcelable(Place.class.getClassLoader());
        this.toStopArea = in.readParcelable(Place.class.getClassLoader());
        this.directs = in.createTypedArrayList(SchedulesDirect.CREATOR);
        this.lines = in.createTypedArrayList(SchedulesLinesDirections.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Either Place may be null, because writeParcelable records null and readParcelable
        // returns it.
        dest.writeParcelable(this.stopArea, flags);
        dest.writeParcelable(this.toStopArea, flags);
        dest.writeTypedList(this.directs);
        dest.writeTypedList(this.lines);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NextDeparturesStopArea> CREATOR = new Creator<NextDeparturesStopArea>() {
        @Override
        public NextDeparturesStopArea createFromParcel(Parcel in) {
            return new NextDeparturesStopArea(in);
        }

        @Override
        public NextDeparturesStopArea[] newArray(int size) {
            return new NextDeparturesStopArea[size];
        }
    };
}
