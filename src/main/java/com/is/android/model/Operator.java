/*
 * Describes a transport operator and carries it through a Parcel: the three strings id, name and
 * whitelogo, then the displaylines int, read back by the Parcel constructor in that exact order.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * A transport operator of the network. displaylines is 1 when the operator's lines are listed on
 * their own.
 */
public class Operator implements Parcelable {

    public static final Parcelable.Creator<Operator> CREATOR = new Parcelable.Creator<Operator>() {
        @Override
        public Operator createFromParcel(Parcel source) {
            return new Operator(source);
        }

        @Override
        public Operator[] newArray(int size) {
            return new Operator[size];
        }
    };

    @Expose
    private String id;
    @Expose
    private String name;
    /**
     * URL of the logo drawn on dark backgrounds.
     */
    @Expose
    private String whitelogo;
    /**
     * Kept as a raw int; there is no boolean accessor, so callers compare it with 1 themselves.
     */
    @Expose
    private int displaylines;

    public Operator() {
    }

    protected Operator(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.whitelogo = in.readString();
        // The int is read last because it is written last; reading it before the strings would
        // misalign all four values.
        this.displaylines = in.readInt();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns whitelogo under a camel-cased name; it is null when no value was set.
     */
    public String getWhiteLogo() {
        return whitelogo;
    }

    public int getDisplaylines() {
        return displaylines;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.whitelogo);
        dest.writeInt(this.displaylines);
    }
}
