/*
 * Holds one bike sharing station's state: network id, stop point id, banking, bonus, status, stand
 * and bike counts, last update and name. It is filled through Gson's @Expose fields and carried
 * through Android parcels. The counts stay strings as received, so callers must parse them if they
 * need numbers. writeToParcel and the Parcel constructor move all ten fields in the same order,
 * starting with network as a long.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class BikeInfo implements Parcelable {
    /**
     * Stored as a primitive long, so it stays 0 when the JSON lacks it. The accessors expose it as
     * a boxed Long.
     */
    @Expose
    private long network;
    @Expose
    private String stoppointid;
    @Expose
    private String banking;
    @Expose
    private String bonus;
    @Expose
    private String status;
    @Expose
    private String bikeStands;
    @Expose
    private String availableBikeStands;
    @Expose
    private String availableBikes;
    @Expose
    private String lastUpdate;
    @Expose
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getNetwork() {
        return network;
    }

    public void setNetwork(Long network) {
        this.network = network;
    }

    public String getStoppointid() {
        return stoppointid;
    }

    public void setStoppointid(String stoppointid) {
        this.stoppointid = stoppointid;
    }

    public String getBanking() {
        return banking;
    }

    public void setBanking(String banking) {
        this.banking = banking;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBikeStands() {
        return bikeStands;
    }

    public void setBikeStands(String bikeStands) {
        this.bikeStands = bikeStands;
    }

    public String getAvailableBikeStands() {
        return availableBikeStands;
    }

    public void setAvailableBikeStands(String availableBikeStands) {
        this.availableBikeStands = availableBikeStands;
    }

    public String getAvailableBikes() {
        return availableBikes;
    }

    public void setAvailableBikes(String availableBikes) {
        this.availableBikes = availableBikes;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // network is written first as a long, so the Parcel constructor must read it with readLong
        // before any of the strings.
        dest.writeLong(this.network);
        dest.writeString(this.stoppointid);
        dest.writeString(this.banking);
        dest.writeString(this.bonus);
        dest.writeString(this.status);
        dest.writeString(this.bikeStands);
        dest.writeString(this.availableBikeStands);
        dest.writeString(this.availableBikes);
        dest.writeString(this.lastUpdate);
        dest.writeString(this.name);
    }

    public BikeInfo() {
    }

    protected BikeInfo(Parcel in) {
        this.network = in.readLong();
        this.stoppointid = in.readString();
        this.banking = in.readString();
        this.bonus = in.readString();
        this.status = in.readString();
        this.bikeStands = in.readString();
        this.availableBikeStands = in.readString();
        this.availableBikes = in.readString();
        this.lastUpdate = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<BikeInfo> CREATOR = new Parcelable.Creator<BikeInfo>() {
        public BikeInfo createFromParcel(Parcel source) {
            return new BikeInfo(source);
        }

        public BikeInfo[] newArray(int size) {
            return new BikeInfo[size];
        }
    };

    /**
     * Includes only name, availableBikes, bikeStands and status; the other six fields are left out
     * of the text.
     */
    @Override
    public String toString() {
        return "BikeInfo{" +
                "name='" + name + '\'' +
                ", availableBikes='" + availableBikes + '\'' +
                ", bikeStands='" + bikeStands + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
