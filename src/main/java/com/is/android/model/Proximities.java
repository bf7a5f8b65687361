/*
 * Wraps a timestamp and a list of Proximity results so they can travel as one Parcel. The list
 * starts empty with the no-argument constructor and is rebuilt as a new list through
 * Proximity.CREATOR when read from a Parcel.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Proximities implements Parcelable {
    @Expose
    private String timestamp;
    @Expose
    private List<Proximity> proximities = new ArrayList<Proximity>();

    public Proximities() {

    }

    protected Proximities(Parcel in) {
        this.timestamp = in.readString();
        this.proximities = in.createTypedArrayList(Proximity.CREATOR);
    }

    public String getTimestamp() {
        return timestamp;
    }

    public List<Proximity> getProximities() {
        return proximities;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes timestamp first and then the typed list; the Parcel constructor reads them in
        // this same order.
        dest.writeString(this.timestamp);
        dest.writeTypedList(this.proximities);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Proximities> CREATOR = new Creator<Proximities>() {
        @Override
        public Proximities createFromParcel(Parcel in) {
            return new Proximities(in);
        }

        @Override
        public Proximities[] newArray(int size) {
            return new Proximities[size];
        }
    };
}
