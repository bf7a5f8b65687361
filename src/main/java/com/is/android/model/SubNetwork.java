/*
 * Holds the name of a line's sub-network, read from JSON, and carries it between Android
 * components as a Parcelable.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * The sub-network a line belongs to.
 */
public class SubNetwork implements Parcelable {

    public static final Parcelable.Creator<SubNetwork> CREATOR = new Parcelable.Creator<SubNetwork>() {
        @Override
        public SubNetwork createFromParcel(Parcel source) {
            return new SubNetwork(source);
        }

        @Override
        public SubNetwork[] newArray(int size) {
            return new SubNetwork[size];
        }
    };

    @Expose
    private String name;

    public SubNetwork() {
    }

    /**
     * Reads the one string writeToParcel writes; a field added later must be written and read at
     * the same position in both methods.
     */
    protected SubNetwork(Parcel in) {
        this.name = in.readString();
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
    }
}
