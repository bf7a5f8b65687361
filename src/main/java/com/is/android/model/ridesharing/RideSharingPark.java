/*
 * Park subtype for ride-sharing parks that adds no fields; its own CREATOR makes unparcelling
 * produce RideSharingPark objects, rebuilt entirely by Park's parcel constructor.
 */
package com.is.android.model.ridesharing;

import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.model.Park;

public class RideSharingPark extends Park {
    public RideSharingPark() {
    }

    protected RideSharingPark(Parcel in) {
        super(in);
    }

    /**
     * RideSharingParks passes this creator to createTypedArrayList, so parks come back with this
     * type.
     */
    public static final Parcelable.Creator<RideSharingPark> CREATOR = new Parcelable.Creator<RideSharingPark>() {
        @Override
        public RideSharingPark createFromParcel(Parcel source) {
            return new RideSharingPark(source);
        }

        @Override
        public RideSharingPark[] newArray(int size) {
            return new RideSharingPark[size];
        }
    };
}
