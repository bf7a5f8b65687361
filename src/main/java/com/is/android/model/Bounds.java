/*
 * Holds a geographic box given by its north-west and south-east corners. It is filled by Gson,
 * passed as a Parcelable, and converted into a Google Maps LatLngBounds.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.annotations.Expose;

/**
 * This class contains the definition BoundsArea:
 *
 */
public class Bounds implements  Parcelable {
    /**
     * The coordinates are stored as primitives while the accessors below use Double, so passing
     * null to a setter throws a NullPointerException on unboxing.
     */
    @Expose
    private double northwestlat;
    @Expose
    private double northwestlon;
    @Expose
    private double southeastlat;
    @Expose
    private double southeastlon;

    public Double getNorthwestlat() {
        return northwestlat;
    }

    public void setNorthwestlat(Double northwestlat) {
        this.northwestlat = northwestlat;
    }

    public Double getNorthwestlon() {
        return northwestlon;
    }

    public void setNorthwestlon(Double northwestlon) {
        this.northwestlon = northwestlon;
    }

    public Double getSoutheastlat() {
        return southeastlat;
    }

    public void setSoutheastlat(Double southeastlat) {
        this.southeastlat = southeastlat;
    }

    public Double getSoutheastlon() {
        return southeastlon;
    }

    public void setSoutheastlon(Double southeastlon) {
        this.southeastlon = southeastlon;
    }

    public LatLngBounds getLatLonBounds(){
        // LatLngBounds wants south-west and north-east corners, so each new corner takes its
        // latitude from one stored corner and its longitude from the other. North-west (48.9, 2.2)
        // and south-east (48.8, 2.5) give south-west (48.8, 2.2) and north-east (48.9, 2.5).
        LatLng sw= new LatLng(southeastlat, northwestlon);
        LatLng ne= new LatLng(northwestlat, southeastlon);

        // LatLngBounds throws IllegalArgumentException when the south latitude is above the north
        // one, so the stored corners must really be north-west and south-east.
        return new LatLngBounds(sw,ne);
    }

    public Bounds() {
    }


    protected Bounds(Parcel in) {
        this.northwestlat = in.readDouble();
        this.northwestlon = in.readDouble();
        this.southeastlat = in.readDouble();
        this.southeastlon = in.readDouble();
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeDouble(this.northwestlat);
        dest.writeDouble(this.northwestlon);
        dest.writeDouble(this.southeastlat);
        dest.writeDouble(this.southeastlon);
    }

    public static final Parcelable.Creator<Bounds> CREATOR = new Parcelable.Creator<Bounds>() {
        public Bounds createFromParcel(android.os.Parcel in) {
            return new Bounds(in);
        }

        public Bounds[] newArray(int size) {
            return new Bounds[size];
        }
    };
}
