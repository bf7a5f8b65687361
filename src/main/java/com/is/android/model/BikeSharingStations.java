/*
 * Wraps a timestamped list of bike sharing stations for Gson deserialisation and for passing as a
 * Parcelable.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains the definition of the combined object
 *
 */
public class BikeSharingStations implements  Parcelable {
    @Expose
    private String timestamp;

    /**
     * Empty by default, so a response without this key yields an empty list instead of null.
     */
    @Expose
    private List<BikeSharingStation> bikesharingstations = new ArrayList<>();


    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<BikeSharingStation> getBikesharingstations() {
        return bikesharingstations;
    }

    public void setBikesharingstations(List<BikeSharingStation> bikesharingstations) {
        this.bikesharingstations = bikesharingstations;
    }

    public BikeSharingStations() {
    }


    /**
     * Reads the timestamp and then the list, in the same order writeToParcel writes them. Each
     * element is rebuilt through BikeSharingStation.CREATOR and so consumes that station's own
     * parcel layout.
     */
    protected BikeSharingStations(Parcel in) {
        this.timestamp = in.readString();
        this.bikesharingstations = in.createTypedArrayList(BikeSharingStation.CREATOR);
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        // writeTypedList writes a count followed by each element, or a null marker that
        // createTypedArrayList reads back as null.
        dest.writeTypedList(this.bikesharingstations);
    }

    public static final Parcelable.Creator<BikeSharingStations> CREATOR = new Parcelable.Creator<BikeSharingStations>() {
        public BikeSharingStations createFromParcel(android.os.Parcel in) {
            return new BikeSharingStations(in);
        }

        public BikeSharingStations[] newArray(int size) {
            return new BikeSharingStations[size];
        }
    };
}
