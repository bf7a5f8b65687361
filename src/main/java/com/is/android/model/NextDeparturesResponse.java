/*
 * Holds a timestamp and a list of NextDeparturesStopArea, and parcels them in that order.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class NextDeparturesResponse implements Parcelable {

    @Expose
    private String timestamp;
    /**
     * Has no initializer, so it stays null until Gson or the Parcel constructor fills it; callers
     * of getStopAreas must handle null.
     */
    @Expose
    private List<NextDeparturesStopArea> stopAreas;

    public String getTimestamp() {
        return timestamp;
    }

    public List<NextDeparturesStopArea> getStopAreas() {
        return this.stopAreas;
    }

    public NextDeparturesResponse() {
    }

    /**
     * Reads the timestamp first, then the typed list built with NextDeparturesStopArea.CREATOR,
     * matching writeToParcel.
     */
    protected NextDeparturesResponse(Parcel in) {
        this.timestamp = in.readString();
        this.stopAreas = in.createTypedArrayList(NextDeparturesStopArea.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        dest.writeTypedList(this.stopAreas);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NextDeparturesResponse> CREATOR = new Creator<NextDeparturesResponse>() {
        @Override
        public NextDeparturesResponse createFromParcel(Parcel in) {
            return new NextDeparturesResponse(in);
        }

        @Override
        public NextDeparturesResponse[] newArray(int size) {
            return new NextDeparturesResponse[size];
        }
    };
}
