/*
 * Holds a stop area's id and two int times, mapped from JSON through Gson's @Expose fields. It
 * flattens them to an Android Parcel as id, timetosecurity and timetocheckin, the same order the
 * Parcel constructor reads them.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Airstoparea implements Parcelable {

    @Expose
    private String id;
    @Expose
    private int timetosecurity;
    @Expose
    private int timetocheckin;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTimetosecurity() {
        return timetosecurity;
    }

    public void setTimetosecurity(int timetosecurity) {
        this.timetosecurity = timetosecurity;
    }

    public int getTimetocheckin() {
        return timetocheckin;
    }

    public void setTimetocheckin(int timetocheckin) {
        this.timetocheckin = timetocheckin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.timetosecurity);
        dest.writeInt(this.timetocheckin);
    }

    public Airstoparea() {
    }

    /**
     * An int left unset travels as 0 and comes back as 0, so after parcelling an absent time and a
     * zero time look the same.
     */
    protected Airstoparea(Parcel in) {
        this.id = in.readString();
        this.timetosecurity = in.readInt();
        this.timetocheckin = in.readInt();
    }

    public static final Creator<Airstoparea> CREATOR = new Creator<Airstoparea>() {
        public Airstoparea createFromParcel(Parcel source) {
            return new Airstoparea(source);
        }

        public Airstoparea[] newArray(int size) {
            return new Airstoparea[size];
        }
    };
}
