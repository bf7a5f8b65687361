/*
 * Pairs a direction value with its display text so the pair can travel as a Parcel. There are no
 * setters, so within this class the fields are filled only by the Parcel constructor.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class ScheduleDirection implements Parcelable {
    @Expose
    private String direction;
    @Expose
    private String display;

    /**
     * Reads direction and then display, the order writeToParcel uses; swapping either side swaps
     * the two strings.
     */
    protected ScheduleDirection(Parcel in) {
        this.direction = in.readString();
        this.display = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.direction);
        dest.writeString(this.display);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDirection() {
        return direction;
    }

    public String getDisplay() {
        return display;
    }

    public static final Creator<ScheduleDirection> CREATOR = new Creator<ScheduleDirection>() {
        @Override
        public ScheduleDirection createFromParcel(Parcel in) {
            return new ScheduleDirection(in);
        }

        @Override
        public ScheduleDirection[] newArray(int size) {
            return new ScheduleDirection[size];
        }
    };

    public ScheduleDirection() {

    }
}
