package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * A boarding gate with the minimum time to plan there, read from JSON and passable as a
 * Parcelable.
 */
public class Airgate implements Parcelable {

    public static final Creator<Airgate> CREATOR = new Creator<Airgate>() {
        public Airgate createFromParcel(Parcel source) {
            return new Airgate(source);
        }

        public Airgate[] newArray(int size) {
            return new Airgate[size];
        }
    };

    @Expose
    private String name;
    /**
     * In seconds, like the other airport timings.
     */
    @Expose
    private int mintime;

    public Airgate() {
    }

    protected Airgate(Parcel in) {
        this.name = in.readString();
        this.mintime = in.readInt();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMintime() {
        return mintime;
    }

    public void setMintime(int mintime) {
        this.mintime = mintime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.mintime);
    }
}
