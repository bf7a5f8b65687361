/*
 * Groups a timestamp, departures arranged as a list of lists of NextDeparture, and a list of
 * LineDeparture, and carries all three through a Parcel in a fixed order.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class NextDepartures implements Parcelable {
	@Expose
    private String timestamp;
    @Expose
    private List<List<NextDeparture>> xjourneytimes = new ArrayList<List<NextDeparture>>();
    @Expose
    private List<LineDeparture> lines = new ArrayList<LineDeparture>();

    public NextDepartures() {
    }
    /**
     * Reads the timestamp and then both lists, in the order writeToParcel writes them. readList
     * appends into the fresh lists, using NextDeparture's class loader to rebuild the nested
     * elements.
     */
    protected NextDepartures(Parcel in) {
        this.timestamp = in.readString();
        this.xjourneytimes = new ArrayList<List<NextDeparture>>();
        in.readList(this.xjourneytimes, NextDeparture.class.getClassLoader());
        this.lines = new ArrayList<LineDeparture>();
        in.readList(this.lines, LineDeparture.class.getClassLoader());
    }

    public List<LineDeparture> getLines() {
        return lines;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<List<NextDeparture>> getXjourneytimes() {
        return xjourneytimes;
    }

    public void setXjourneytimes(List<List<NextDeparture>> xjourneytimes) {
        this.xjourneytimes = xjourneytimes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        dest.writeList(this.xjourneytimes);
        dest.writeList(this.lines);
    }

    public static final Parcelable.Creator<NextDepartures> CREATOR = new Parcelable.Creator<NextDepartures>() {
        @Override
        public NextDepartures createFromParcel(Parcel source) {
            return new NextDepartures(source);
        }

        @Override
        public NextDepartures[] newArray(int size) {
            return new NextDepartures[size];
        }
    };

}
