/*
 * Holds one destination's display label together with its list of next departures, and lets it
 * travel between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * handle the two fields in the same order, display then times, and CREATOR routes unparceling
 * through that constructor.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class DestinationTime implements Parcelable {

    private ArrayList<NextDeparture> times;
    @Expose
    private String display;

    /**
     * Gets the next times
     */
    public ArrayList<NextDeparture> getTimes() {
        return times;
    }

    /**
     * Gets the name of the destination
     */
    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.display);
        // A null times list is written as a null marker, and createTypedArrayList in the Parcel
        // constructor turns it back into null rather than an empty list.
        dest.writeTypedList(this.times);
    }

    public DestinationTime() {
    }

    protected DestinationTime(Parcel in) {
        this.display = in.readString();
        this.times = in.createTypedArrayList(NextDeparture.CREATOR);
    }

    public static final Parcelable.Creator<DestinationTime> CREATOR = new Parcelable.Creator<DestinationTime>() {
        @Override
        public DestinationTime createFromParcel(Parcel source) {
            return new DestinationTime(source);
        }

        @Override
        public DestinationTime[] newArray(int size) {
            return new DestinationTime[size];
        }
    };
}
