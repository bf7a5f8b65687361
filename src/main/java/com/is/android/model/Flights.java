/*
 * Holds one set of flight lists, departures and arrivals, with the timestamp text that came with
 * them. The whole set can be mapped by Gson and passed between Android components as a single
 * Parcelable. It is parcelled in this order: timestamp, departures, arrivals, with each Flight
 * handled through Flight.CREATOR.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Flights implements Parcelable {

    @Expose
    private String timestamp;
    @Expose
    private List<Flight> departures = new ArrayList<>();
    @Expose
    private List<Flight> arrivals = new ArrayList<>();

    public Flights() {
        this.departures = new ArrayList<>();
        this.arrivals = new ArrayList<>();
    }

    /**
     * Reads in the same order writeToParcel writes; a list written as null comes back null rather
     * than empty.
     */
    protected Flights(Parcel in) {
        this.timestamp = in.readString();
        this.departures = in.createTypedArrayList(Flight.CREATOR);
        this.arrivals = in.createTypedArrayList(Flight.CREATOR);
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<Flight> getDepartures() {
        return departures;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show here.
     */
    public void setDepartures(List<Flight> flights) {
        this.departures = flights;
    }

    public List<Flight> getArrivals() {
        return arrivals;
    }

    public void setArrivals(List<Flight> flights) {
        this.arrivals = flights;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        dest.writeTypedList(this.departures);
        dest.writeTypedList(this.arrivals);
    }

    public static final Parcelable.Creator<Flights> CREATOR = new Parcelable.Creator<Flights>() {
        @Override
        public Flights createFromParcel(Parcel source) {
            return new Flights(source);
        }

        @Override
        public Flights[] newArray(int size) {
            return new Flights[size];
        }
    };

}
