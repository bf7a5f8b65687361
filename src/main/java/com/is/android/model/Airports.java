/*
 * Holds the network's airports and their timestamp and carries both through a Parcel.
 * writeToParcel writes the timestamp and then each Airport through its own writeToParcel; CREATOR
 * rebuilds them in the same order through the protected Parcel constructor.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The airports of the network with the server timestamp, as returned by GetAirports.
 */
public class Airports implements Parcelable {

    public static final Parcelable.Creator<Airports> CREATOR = new Parcelable.Creator<Airports>() {
        @Override
        public Airports createFromParcel(Parcel source) {
            return new Airports(source);
        }

        @Override
        public Airports[] newArray(int size) {
            return new Airports[size];
        }
    };

    @Expose
    private String timestamp;
    /**
     * Starts empty, so a new Airports has a list before setAirports is called; setAirports can
     * still put null here.
     */
    @Expose
    private List<Airport> airports = new ArrayList<>();

    public Airports() {
    }

    /**
     * Reads timestamp then the list, mirroring writeToParcel.
     */
    protected Airports(Parcel in) {
        this.timestamp = in.readString();
        this.airports = in.createTypedArrayList(Airport.CREATOR);
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<Airport> getAirports() {
        return airports;
    }

    public void setAirports(List<Airport> airports) {
        this.airports = airports;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, or the reader would take list data as the
        // timestamp.
        dest.writeString(this.timestamp);
        // A null list is written as a -1 count and read back as null by createTypedArrayList.
        dest.writeTypedList(this.airports);
    }
}
