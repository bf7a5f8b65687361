/*
 * Groups the stop areas, points of sale, bike and car sharing stations, park and rides and parks
 * near a location, together with a timestamp. It is filled by Gson and passed through Android
 * parcels. Each list starts empty, so when Gson builds the object through the no-arg constructor,
 * a missing JSON key leaves an empty list rather than null. writeToParcel writes the timestamp and
 * then the six lists in an order that differs from the field order. The Parcel constructor reads
 * them in that same order, using each element type's CREATOR.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class AroundPoints implements Parcelable {
    @Expose
    private List<StopArea> stopareas = new ArrayList<>();
    @Expose
    private List<PointOfSale> pointofsales = new ArrayList<>();
    @Expose
    private List<BikeSharingStation> bikesharingstations = new ArrayList<>();
    @Expose
    private List<ParkAndRide> parkandrides = new ArrayList<>();
    @Expose
    private List<CarSharingStation> carsharingstations = new ArrayList<>();
    @Expose
    private List<Park> parks = new ArrayList<>();
    @Expose
    private String timestamp;

    public List<CarSharingStation> getCarsharingstations() {
        return carsharingstations;
    }

    /**
     * The setters store the given list itself, not a copy, so later changes the caller makes show
     * up here. Passing null replaces the empty default.
     */
    public void setCarsharingstations(List<CarSharingStation> carSharingStations) {
        this.carsharingstations = carSharingStations;
    }

    public List<Park> getParks() {
        return parks;
    }

    public void setParks(List<Park> parks) {
        this.parks = parks;
    }

    /**
     * 
     * @return
     * The timestamp
     */
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * 
     * @param timestamp
     * The timestamp
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 
     * @return
     * The stopareas
     */
    public List<StopArea> getStopareas() {
        return stopareas;
    }

    /**
     * 
     * @param stopareas
     * The stopareas
     */
    public void setStopareas(List<StopArea> stopareas) {
        this.stopareas = stopareas;
    }

    /**
     * 
     * @return
     * The bikesharingstations
     */
    public List<BikeSharingStation> getBikesharingstations() {
        return bikesharingstations;
    }

    /**
     * 
     * @param bikesharingstations
     * The bikesharingstations
     */
    public void setBikesharingstations(List<BikeSharingStation> bikesharingstations) {
        this.bikesharingstations = bikesharingstations;
    }

    /**
     * 
     * @return
     * The pointofsales
     */
    public List<PointOfSale> getPointofsales() {
        return pointofsales;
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
        // writeTypedList writes a length and then each element through that element's own
        // writeToParcel. A null list is written as a marker that reads back as null, not as an
        // empty list.
        dest.writeTypedList(stopareas);
        dest.writeTypedList(bikesharingstations);
        dest.writeTypedList(parkandrides);
        dest.writeTypedList(carsharingstations);
        // pointofsales is written fifth, after carsharingstations, and the Parcel constructor
        // reads it fifth as well.
        dest.writeTypedList(pointofsales);
        dest.writeTypedList(parks);
    }

    public AroundPoints() {
    }

    /**
     * Each createTypedArrayList consumes the next list in the parcel and builds its items with the
     * given CREATOR, in the order writeToParcel writes them.
     */
    protected AroundPoints(Parcel in) {
        this.timestamp = in.readString();
        this.stopareas = in.createTypedArrayList(StopArea.CREATOR);
        this.bikesharingstations = in.createTypedArrayList(BikeSharingStation.CREATOR);
        this.parkandrides = in.createTypedArrayList(ParkAndRide.CREATOR);
        this.carsharingstations = in.createTypedArrayList(CarSharingStation.CREATOR);
        this.pointofsales = in.createTypedArrayList(PointOfSale.CREATOR);
        this.parks = in.createTypedArrayList(Park.CREATOR);

    }

    public static final Parcelable.Creator<AroundPoints> CREATOR = new Parcelable.Creator<AroundPoints>() {
        public AroundPoints createFromParcel(Parcel source) {
            return new AroundPoints(source);
        }

        public AroundPoints[] newArray(int size) {
            return new AroundPoints[size];
        }
    };
}
