/*
 * Wraps a timestamp and a list of ride-sharing parks, with both fields marked for Gson through
 * @Expose, and passes them between components as a Parcelable. The list starts empty, so a new
 * instance gives an empty list rather than null.
 */
package com.is.android.model.ridesharing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class RideSharingParks implements Parcelable {

    @Expose
    private String timestamp;

    @Expose
    private List<RideSharingPark> ridesharingparks = new ArrayList<>();

    public RideSharingParks() {
    }

    protected RideSharingParks(Parcel in) {
        this.timestamp = in.readString();
        // Parks are written with writeTypedList, so they are read back as a typed list
        this.ridesharingparks = in.createTypedArrayList(RideSharingPark.CREATOR);
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns the stored list itself, so changes made by callers show up in this object.
     */
    public List<RideSharingPark> getParks() {
        return ridesharingparks;
    }

    /**
     * Replaces the list reference, so a null argument leaves the parks list null.
     */
    public void setParks(List<RideSharingPark> parks) {
        this.ridesharingparks = parks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        // Timestamp first, then the typed list; the parcel constructor reads them in this same
        // order.
        dest.writeTypedList(this.ridesharingparks);
    }

    public static final Parcelable.Creator<RideSharingParks> CREATOR = new Parcelable.Creator<RideSharingParks>() {
        @Override
        public RideSharingParks createFromParcel(Parcel source) {
            return new RideSharingParks(source);
        }

        @Override
        public RideSharingParks[] newArray(int size) {
            return new RideSharingParks[size];
        }
    };
}
