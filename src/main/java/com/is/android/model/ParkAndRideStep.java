package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.enumeration.Modes;

/**
 * Park step of a park-and-ride path: the same data as a ParkStep, with mode PARKANDRIDE and the
 * park-and-ride as its park.
 */
public class ParkAndRideStep extends ParkStep {

    public static final Parcelable.Creator<ParkAndRideStep> CREATOR = new Parcelable.Creator<ParkAndRideStep>() {
        @Override
        public ParkAndRideStep createFromParcel(Parcel source) {
            return new ParkAndRideStep(source);
        }

        @Override
        public ParkAndRideStep[] newArray(int size) {
            return new ParkAndRideStep[size];
        }
    };

    public ParkAndRideStep() {
        this.setMode(Modes.PARKANDRIDE);
    }

    /**
     * Adds nothing to what ParkStep parcels.
     */
    protected ParkAndRideStep(Parcel in) {
        super(in);
    }
}
