package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A park of an airport. It carries the airport timings that Park already holds (time to check-in,
 * time to security, time mode), so it adds no field of its own.
 */
public class Airpark extends Park {

    public static final Parcelable.Creator<Airpark> CREATOR = new Parcelable.Creator<Airpark>() {
        @Override
        public Airpark createFromParcel(Parcel source) {
            return new Airpark(source);
        }

        @Override
        public Airpark[] newArray(int size) {
            return new Airpark[size];
        }
    };

    public Airpark() {
    }

    protected Airpark(Parcel in) {
        super(in);
    }
}
