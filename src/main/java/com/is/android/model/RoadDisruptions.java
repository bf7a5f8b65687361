/*
 * Groups a timestamp with a list of RoadDisruption entries as one parcelable result. The list
 * starts empty and is replaced by setDisruptions or when read from a Parcel.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class RoadDisruptions implements Parcelable {
    @Expose
    private String timestamp;
    @Expose
    private List<RoadDisruption> disruptions = new ArrayList<RoadDisruption>();

    /**
     * Reads timestamp and then the typed list, mirroring writeToParcel; each element is rebuilt
     * through RoadDisruption.CREATOR into a new list.
     */
    protected RoadDisruptions(Parcel in) {
        this.timestamp = in.readString();
        this.disruptions = in.createTypedArrayList(RoadDisruption.CREATOR);
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public RoadDisruptions() {

    }

    public List<RoadDisruption> getDisruptions() {
        return disruptions;
    }

    /**
     * Stores the given list itself, so later changes made through that list show up in
     * getDisruptions.
     */
    public void setDisruptions(List<RoadDisruption> disruptions) {
        this.disruptions = disruptions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        dest.writeTypedList(this.disruptions);
    }

    public static final Creator<RoadDisruptions> CREATOR = new Creator<RoadDisruptions>() {
        @Override
        public RoadDisruptions createFromParcel(Parcel source) {
            return new RoadDisruptions(source);
        }

        @Override
        public RoadDisruptions[] newArray(int size) {
            return new RoadDisruptions[size];
        }
    };
}
