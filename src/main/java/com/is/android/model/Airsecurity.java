/*
 * Holds one security hall's id, name, wait time, time to gate and process time, filled by Gson and
 * carried through Android parcels. AirSecurityStep reads the name and the three ints from it. The
 * parcel code writes id, name, waittime, timetogate and processtime, and reads them back in that
 * same order.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Airsecurity implements Parcelable {
    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private int waittime;
    @Expose
    private int timetogate;
    @Expose
    private int processtime;

    public int getProcesstime() {
        return processtime;
    }

    public void setProcesstime(int processtime) {
        this.processtime = processtime;
    }

    /**
     *
     * @return
     * The id
     */
    public String getId() {
        return id;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     *
     * @return
     * The name
     */
    public String getName() {
        return name;
    }

    /**
     *
     * @param name
     * The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     *
     * @return
     * The waittime
     */
    public int getWaittime() {
        return waittime;
    }

    /**
     *
     * @param waittime
     * The waittime
     */
    public void setWaittime(int waittime) {
        this.waittime = waittime;
    }

    /**
     *
     * @return
     * The timetogate
     */
    public int getTimetogate() {
        return timetogate;
    }

    /**
     *
     * @param timetogate
     * The timetogate
     */
    public void setTimetogate(int timetogate) {
        this.timetogate = timetogate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.waittime);
        dest.writeInt(this.timetogate);
        dest.writeInt(this.processtime);
    }

    /**
     * No-arg constructor that lets Gson create the object before filling its fields.
     */
    public Airsecurity() {
    }

    /**
     * The order must match writeToParcel. Because waittime, timetogate and processtime are all
     * ints, reading them in a different order would swap their values without any error.
     */
    protected Airsecurity(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.waittime = in.readInt();
        this.timetogate = in.readInt();
        this.processtime = in.readInt();
    }

    /**
     * Android looks for a public static final field named CREATOR when it unparcels this type.
     */
    public static final Creator<Airsecurity> CREATOR = new Creator<Airsecurity>() {
        public Airsecurity createFromParcel(Parcel source) {
            return new Airsecurity(source);
        }

        public Airsecurity[] newArray(int size) {
            return new Airsecurity[size];
        }
    };
}
