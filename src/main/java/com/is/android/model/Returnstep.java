/*
 * Step subclass with no fields of its own. Its CREATOR rebuilds parceled data as a Returnstep and
 * passes all reading to Step's Parcel constructor.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Returnstep extends Step {

    public Returnstep(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Returnstep> CREATOR = new Parcelable.Creator<Returnstep>() {
        @Override
        public Returnstep createFromParcel(Parcel in) {
            return new Returnstep(in);
        }

        @Override
        public Returnstep[] newArray(int size) {
            return new Returnstep[size];
        }
    };
}
