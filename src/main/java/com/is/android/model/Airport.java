package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * An airport: a stop with a position and a name, and the parks that serve it.
 */
public class Airport extends Stop {

    public static final Parcelable.Creator<Airport> CREATOR = new Parcelable.Creator<Airport>() {
        @Override
        public Airport createFromParcel(Parcel source) {
            return new Airport(source);
        }

        @Override
        public Airport[] newArray(int size) {
            return new Airport[size];
        }
    };

    /**
     * Always an ArrayList: callers cast it.
     */
    @Expose
    private ArrayList<Airpark> parks = new ArrayList<>();

    public Airport() {
    }

    /**
     * Stop's fields come first, then the parks.
     */
    protected Airport(Parcel in) {
        super(in);
        this.parks = in.createTypedArrayList(Airpark.CREATOR);
    }

    public List<Airpark> getParks() {
        return parks;
    }

    public void setParks(ArrayList<Airpark> parks) {
        this.parks = parks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.parks);
    }
}
