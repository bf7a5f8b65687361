/*
 * Holds a timestamp string with a list of VehicleJourney objects, and lets the pair travel through
 * a Parcel. Each journey is written and rebuilt by VehicleJourney's own Parcelable code through
 * its CREATOR.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class VehicleJourneys implements Parcelable {

    @Expose
    private String timestamp;

    /**
     * Starts as an empty list, so getVehiclejourneys returns a non-null list until
     * setVehiclejourneys or parcel reading replaces it.
     */
    @Expose
    private List<VehicleJourney> vehiclejourneys = new ArrayList<VehicleJourney>();

    public VehicleJourneys(){}

    /**
     * 
     * @return
     *     The timestamp
     */
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * 
     * @param timestamp
     *     The timestamp
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 
     * @return
     *     The vehiclejourneys
     */
    public List<VehicleJourney> getVehiclejourneys() {
        return vehiclejourneys;
    }

    /**
     * 
     * @param vehiclejourneys
     *     The vehiclejourneys
     */
    public void setVehiclejourneys(List<VehicleJourney> vehiclejourneys) {
        // Stores the given list reference as is, so a null list is accepted here.
        this.vehiclejourneys = vehiclejourneys;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        // writeTypedList writes a count and then each element; a null list is written so that
        // createTypedArrayList reads it back as null.
        dest.writeTypedList(this.vehiclejourneys);
    }

    /**
     * Reads the timestamp first and then the journey list, matching the order writeToParcel uses.
     */
    protected VehicleJourneys(Parcel in) {
        this.timestamp = in.readString();
        this.vehiclejourneys = in.createTypedArrayList(VehicleJourney.CREATOR);
    }

    public static final Parcelable.Creator<VehicleJourneys> CREATOR = new Parcelable.Creator<VehicleJourneys>() {
        @Override
        public VehicleJourneys createFromParcel(Parcel source) {
            return new VehicleJourneys(source);
        }

        @Override
        public VehicleJourneys[] newArray(int size) {
            return new VehicleJourneys[size];
        }
    };
}
