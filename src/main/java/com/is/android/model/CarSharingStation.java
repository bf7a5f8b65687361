/*
 * Carries a car-sharing station and its vehicles as exposed fields and passes them between
 * components as a Parcel. The Parcel constructor must read exactly what writeToParcel writes, with
 * Place's part first.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A car-sharing station and the vehicles parked there. Heir of Place.
 */
public class CarSharingStation extends Place {

    public static final Parcelable.Creator<CarSharingStation> CREATOR = new Parcelable.Creator<CarSharingStation>() {
        @Override
        public CarSharingStation createFromParcel(Parcel source) {
            return new CarSharingStation(source);
        }

        @Override
        public CarSharingStation[] newArray(int size) {
            return new CarSharingStation[size];
        }
    };

    @Expose
    private String address;
    @Expose
    private List<Vehicle> vehicles = new ArrayList<>();

    public CarSharingStation() {
    }

    protected CarSharingStation(Parcel in) {
        super(in);
        this.address = in.readString();
        // A null list written by writeTypedList comes back as null here, so vehicles may be null
        // after unparcelling despite its empty default.
        this.vehicles = in.createTypedArrayList(Vehicle.CREATOR);
    }

    public String getAddress() {
        return address;
    }

    public List<Vehicle> getVehicles() {
        return vehicles;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.address);
        // Written last, so it must stay the last read in the Parcel constructor.
        dest.writeTypedList(this.vehicles);
    }
}
