/*
 * Groups the upcoming departures for one line, stop area and destination under a timestamp. It
 * orders such groups by the short line name of each group's first departure. Only the timestamp
 * and the departure list pass through a Parcel, so line, stop area, destination and subnetwork
 * fields come back null after unparceling.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class XNextDepartures implements Comparable<XNextDepartures>, Parcelable {

    private String timestamp;

    private String lineid;

    private String stopareaid;

    private String destdisplay;

    private List<NextDeparture> nextdepartures;

    private String subnetworkid;

    private String subnetworkname;

    /**
     * Sets the timestamp and installs a fresh empty departures list, so getNextdepartures is
     * non-null until something replaces it.
     */
    public XNextDepartures(String timestamp) {
        this.setTimestamp(timestamp);
        this.setNextdepartures(new ArrayList<NextDeparture>());
    }

    public String getSubnetworkname() {
        return subnetworkname;
    }

    public void setSubnetworkid(String subnetworkid) {
        this.subnetworkid = subnetworkid;
    }

    public void setSubnetworkname(String subnetworkname) {
        this.subnetworkname = subnetworkname;
    }

    public String getLineid() {
        return lineid;
    }

    public String getStopareaid() {
        return stopareaid;
    }

    public String getDestdisplay() {
        return destdisplay;
    }

    /**
     * @param lineid the lineid to set
     */
    public void setLineid(String lineid) {
        this.lineid = lineid;
    }

    /**
     * @param stopareaid the stopareaid to set
     */
    public void setStopareaid(String stopareaid) {
        this.stopareaid = stopareaid;
    }

    /**
     * @param destdisplay the destdisplay to set
     */
    public void setDestdisplay(String destdisplay) {
        this.destdisplay = destdisplay;
    }

    /**
     * @return the nextdepartures
     */
    public List<NextDeparture> getNextdepartures() {
        return nextdepartures;
    }

    /**
     * @param nextdepartures the nextdepartures to set
     */
    public void setNextdepartures(List<NextDeparture> nextdepartures) {
        this.nextdepartures = nextdepartures;
    }

    /**
     * @return the timestamp
     */
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * @param timestamp the timestamp to set
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int compareTo(XNextDepartures another) {
        int res = 0;
        // Both lists must be non-null and non-empty. Otherwise the result stays 0, so a group with
        // no departures compares equal to every other group.
        if (this.getNextdepartures() != null && !this.getNextdepartures().isEmpty() && another.getNextdepartures() != null && !another.getNextdepartures().isEmpty()) {
            NextDeparture nextDep = this.getNextdepartures().get(0);
            NextDeparture otherNextDep = another.getNextdepartures().get(0);
            // Compares the first departures' short line names without regard to case. For example,
            // "b" against "A" gives a positive result, which sorts the "A" group first. A null
            // name on either side throws a NullPointerException.
            res = nextDep.getLinesname().compareToIgnoreCase(otherNextDep.getLinesname());
        }
        return res;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The timestamp goes first and the departure list second; the Parcel constructor reads
        // them in the same order.
        dest.writeString(this.timestamp);
        dest.writeTypedList(this.nextdepartures);
    }

    protected XNextDepartures(Parcel in) {
        this.timestamp = in.readString();
        this.nextdepartures = in.createTypedArrayList(NextDeparture.CREATOR);
    }

    public static final Parcelable.Creator<XNextDepartures> CREATOR = new Parcelable.Creator<XNextDepartures>() {
        @Override
        public XNextDepartures createFromParcel(Parcel source) {
            return new XNextDepartures(source);
        }

        @Override
        public XNextDepartures[] newArray(int size) {
            return new XNextDepartures[size];
        }
    };
}
