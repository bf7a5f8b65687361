/*
 * Wraps a list of stop points with a timestamp string and carries both through a Parcel, writing
 * the timestamp first and the list second, which is the order the Parcel constructor reads back.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class StopPoints implements Parcelable {
    @Expose
	private String timestamp;
    @Expose
	private List<StopPoint> stoppoints = new ArrayList<>();

    protected StopPoints(Parcel in) {
        this.timestamp = in.readString();
        // createTypedArrayList rebuilds each element through StopPoint.CREATOR, and a list written
        // as null comes back as null rather than empty.
        this.stoppoints = in.createTypedArrayList(StopPoint.CREATOR);
    }

    public StopPoints() {
		super();
	}

	public String getTimestamp() {
		return timestamp;
	}



	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public List<StopPoint> getStoppoints() {
		return stoppoints;
	}

	/**
	 * Keeps the given list rather than a copy, so later changes to the caller's list show here
	 * too.
	 */
	public void setStoppoints(List<StopPoint> stoppoints) {
		this.stoppoints = stoppoints;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        dest.writeTypedList(this.stoppoints);
    }

    public static final Parcelable.Creator<StopPoints> CREATOR = new Parcelable.Creator<StopPoints>() {
        @Override
        public StopPoints createFromParcel(Parcel source) {
            return new StopPoints(source);
        }

        @Override
        public StopPoints[] newArray(int size) {
            return new StopPoints[size];
        }
    };

}
