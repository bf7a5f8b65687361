/*
 * Extends Place with a single address string and appends it to the parcel after whatever Place
 * writes, reading it back after Place's part in the same order.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * A ticket point of sale. Heir of Place.
 */
public class PointOfSale extends Place {

    public static final Parcelable.Creator<PointOfSale> CREATOR = new Parcelable.Creator<PointOfSale>() {
        @Override
        public PointOfSale createFromParcel(Parcel source) {
            return new PointOfSale(source);
        }

        @Override
        public PointOfSale[] newArray(int size) {
            return new PointOfSale[size];
        }
    };

    @Expose
    private String address;

    public PointOfSale() {
    }

    protected PointOfSale(Parcel in) {
        super(in);
        // Read last; any field added later must follow it on both the read and the write side.
        this.address = in.readString();
    }

    public String getAddress() {
        return address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Place's data must go first because the Parcel constructor calls super(in) before it
        // reads address.
        super.writeToParcel(dest, flags);
        dest.writeString(this.address);
    }
}
