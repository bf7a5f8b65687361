/*
 * Holds one check-in record: an id, five int values, two language-specific messages and an info
 * string. It is filled from JSON by Gson or Jackson and passed between Android components as a
 * Parcelable. Of its values, the AirSecurityStep constructors use only timetosecurity.
 * writeToParcel and the Parcel constructor move all nine fields in one matching order, and CREATOR
 * is the entry point Android uses to rebuild an instance from a parcel.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Aircheck implements Parcelable {
    @Expose
    private String id;
    @Expose
    private int processtime;
    @Expose
    private int processtimewithlugagges;
    @Expose
    private int timetosecurity;
    @Expose
    private int timetostoparea;
    @Expose
    private int timetopark;
    @JsonProperty("message_fr")
    @SerializedName("message_fr")
    @Expose
    private String messageFr;
    @JsonProperty("message_en")
    @SerializedName("message_en")
    @Expose
    private String messageEn;
    @Expose
    private String info;

    /**
     * Returns the timetopark field; the accessor capitalizes Park although the field name does
     * not.
     */
    public int getTimetoPark() {
        return timetopark;
    }

    public void setTimetoPark(int timetoPark) {
        this.timetopark = timetoPark;
    }

    public void setProcesstimewithlugagges(int processtimewithlugagges) {
        this.processtimewithlugagges = processtimewithlugagges;
    }

    public int getProcesstimewithlugagges() {
        return processtimewithlugagges;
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
     * The processtime
     */
    public int getProcesstime() {
        return processtime;
    }

    /**
     *
     * @param processtime
     * The processtime
     */
    public void setProcesstime(int processtime) {
        this.processtime = processtime;
    }

    /**
     *
     * @return
     * The timetosecurity
     */
    public int getTimetosecurity() {
        return timetosecurity;
    }

    /**
     *
     * @param timetosecurity
     * The timetosecurity
     */
    public void setTimetosecurity(int timetosecurity) {
        this.timetosecurity = timetosecurity;
    }

    /**
     * @return The timetostoparea
     */
    public int getTimetostoparea() {
        return timetostoparea;
    }

    /**
     * @param timeToStopArea
     *            The timetostoparea
     */
    public void setTimetostoparea(int timeToStopArea) {
        this.timetostoparea = timeToStopArea;
    }

    /**
     *
     * @return
     * The messageFr
     */
    public String getMessageFr() {
        return messageFr;
    }

    /**
     *
     * @param messageFr
     * The message_fr
     */
    public void setMessageFr(String messageFr) {
        this.messageFr = messageFr;
    }

    /**
     *
     * @return
     * The messageEn
     */
    public String getMessageEn() {
        return messageEn;
    }

    /**
     *
     * @param messageEn
     * The message_en
     */
    public void setMessageEn(String messageEn) {
        this.messageEn = messageEn;
    }

    /**
     * 
     * @return
     * The info
     */
    public String getInfo() {
        return info;
    }

    /**
     * 
     * @param info
     * The info
     */
    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Returns zero because the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.processtime);
        dest.writeInt(this.processtimewithlugagges);
        dest.writeInt(this.timetosecurity);
        dest.writeInt(this.timetostoparea);
        dest.writeInt(this.timetopark);
        dest.writeString(this.messageFr);
        dest.writeString(this.messageEn);
        dest.writeString(this.info);
    }

    /**
     * No-arg constructor for JSON libraries that create the object first and then set its fields.
     */
    public Aircheck() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote: id, then the five ints, then the two
     * messages and info.
     */
    protected Aircheck(Parcel in) {
        this.id = in.readString();
        this.processtime = in.readInt();
        this.processtimewithlugagges = in.readInt();
        this.timetosecurity = in.readInt();
        this.timetostoparea = in.readInt();
        this.timetopark = in.readInt();
        this.messageFr = in.readString();
        this.messageEn = in.readString();
        this.info = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild an Aircheck and newArray to allocate a typed array
     * of the requested size.
     */
    public static final Creator<Aircheck> CREATOR = new Creator<Aircheck>() {
        public Aircheck createFromParcel(Parcel source) {
            return new Aircheck(source);
        }

        public Aircheck[] newArray(int size) {
            return new Aircheck[size];
        }
    };
}
