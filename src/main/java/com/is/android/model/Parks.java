/*
 * Pairs the server timestamp with the park list and moves both through a Parcel: the timestamp
 * first, then each park through Park's own parcel code, with the constructor reading them back in
 * the same order.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The parks returned by GetParks, with the server timestamp. The list is an ArrayList, which
 * ParkManager relies on.
 */
public class Parks implements Parcelable {

    public static final Parcelable.Creator<Parks> CREATOR = new Parcelable.Creator<Parks>() {
        @Override
        public Parks createFromParcel(Parcel source) {
            return new Parks(source);
        }

        @Override
        public Parks[] newArray(int size) {
            return new Parks[size];
        }
    };

    @Expose
    private String timestamp;
    /**
     * Starts empty, so a new instance reports no parks instead of null.
     */
    @Expose
    private List<Park> parks = new ArrayList<>();

    public Parks() {
    }

    protected Parks(Parcel in) {
        this.timestamp = in.readString();
        // Yields a new ArrayList, or null when a null list was written.
        this.parks = in.createTypedArrayList(Park.CREATOR);
    }

    public String getTimestamp() {
        return timestamp;
    }

    public List<Park> getParks() {
        return parks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        dest.writeTypedList(this.parks);
    }
}
