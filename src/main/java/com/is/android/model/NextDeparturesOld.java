/*
 * Holds a timestamp with a flat list of NextDeparture and passes both through a Parcel, the
 * timestamp first and the list second.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class NextDeparturesOld implements Parcelable {
    @Expose
    private String timestamp;
    @Expose
    private List<NextDeparture> journeytimes = new ArrayList<NextDeparture>();

    public NextDeparturesOld() {
    }

    protected NextDeparturesOld(Parcel in) {
        this.timestamp = in.readString();
        // The typed-list form rebuilds each element through NextDeparture.CREATOR, which is why
        // writeToParcel must use writeTypedList rather than writeList.
        this.journeytimes = in.createTypedArrayList(NextDeparture.CREATOR);
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<NextDeparture> getJourneytimes() {
        return journeytimes;
    }

    public void setJourneytimes(List<NextDeparture> journeytimes) {
        this.journeytimes = journeytimes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        dest.writeTypedList(this.journeytimes);
    }

    public static final Creator<NextDeparturesOld> CREATOR = new Creator<NextDeparturesOld>() {
        @Override
        public NextDeparturesOld createFromParcel(Parcel source) {
            return new NextDeparturesOld(source);
        }

        @Override
        public NextDeparturesOld[] newArray(int size) {
            return new NextDeparturesOld[size];
        }
    };

}
