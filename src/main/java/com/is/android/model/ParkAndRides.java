/*
 * Holds a list of park-and-ride sites together with the timestamp string that came with them. It
 * is filled from JSON through the @Expose fields and passed between components as a Parcelable.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ParkAndRides implements Parcelable {
    @Expose
    private String timestamp;
    /**
     * Starts as an empty list and stays empty until a list is set.
     */
    @Expose
    private List<ParkAndRide> parkandrides = new ArrayList<>();

    public ParkAndRides() {
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<ParkAndRide> getParkandrides() {
        return parkandrides;
    }

    public void setParkandrides(List<ParkAndRide> parkandrides) {
        this.parkandrides = parkandrides;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        // The timestamp is written before the list. The reader rebuilds the list with
        // ParkAndRide.CREATOR, so its elements come back as ParkAndRide together with their stop
        // areas.
        dest.writeTypedList(this.parkandrides);
    }

    protected ParkAndRides(Parcel in) {
        this.timestamp = in.readString();
        this.parkandrides = in.createTypedArrayList(ParkAndRide.CREATOR);
    }

    public static final Parcelable.Creator<ParkAndRides> CREATOR = new Parcelable.Creator<ParkAndRides>() {
        @Override
        public ParkAndRides createFromParcel(Parcel source) {
            return new ParkAndRides(source);
        }

        @Override
        public ParkAndRides[] newArray(int size) {
            return new ParkAndRides[size];
        }
    };
}
