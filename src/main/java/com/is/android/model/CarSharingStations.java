/*
 * Wraps a timestamped list of car sharing stations for Gson deserialisation and for passing as a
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
public class CarSharingStations implements  Parcelable {
    @Expose
    private String timestamp;

    /**
     * Empty by default, so a response without this key leaves an empty list rather than null.
     */
    @Expose
    private List<CarSharingStation> carsharingstations = new ArrayList<>();


    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<CarSharingStation> getCarsharingstations() {
        return carsharingstations;
    }

    public void setCarsharingstations(List<CarSharingStation> carsharingstations) {
        this.carsharingstations = carsharingstations;
    }

    public CarSharingStations() {
    }


    /**
     * Reads the timestamp and then the list, matching writeToParcel. Elements are rebuilt through
     * CarSharingStation.CREATOR, so their layout follows that class's own writeToParcel.
     */
    protected CarSharingStations(Parcel in) {
        this.timestamp = in.readString();
        this.carsharingstations = in.createTypedArrayList(CarSharingStation.CREATOR);
    }




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        // writeTypedList writes a count and then each element, or a null marker that reads back as
        // a null list.
        dest.writeTypedList(this.carsharingstations);
    }

    public static final Parcelable.Creator<CarSharingStations> CREATOR = new Parcelable.Creator<CarSharingStations>() {
        public CarSharingStations createFromParcel(android.os.Parcel in) {
            return new CarSharingStations(in);
        }

        public CarSharingStations[] newArray(int size) {
            return new CarSharingStations[size];
        }
    };
}
