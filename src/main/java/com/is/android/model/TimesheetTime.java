/*
 * Parcelable model for one timed passage: arrival and departure strings, an integer duration, the
 * Line served and a vehicle journey name. Gson fills the fields marked with Expose, and no setters
 * exist. writeToParcel and the parcel constructor handle the five fields in the same fixed order,
 * so the two must change together.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class TimesheetTime implements Parcelable {

    @Expose
    private String arrival;
    @Expose
    private String departure;
    @Expose
    private int duration;
    @Expose
    private Line line;
    @Expose
    private String vehiclejourneyname;

    public String getArrival() {
        return arrival;
    }

    public String getDeparture() {
        return departure;
    }

    public int getDuration() {
        return duration;
    }

    public Line getLine() {
        return line;
    }

    public String getVehiclejourneyname() {
        return vehiclejourneyname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.arrival);
        dest.writeString(this.departure);
        dest.writeInt(this.duration);
        // A null line is written as a null marker and reads back as null.
        dest.writeParcelable(this.line, flags);
        dest.writeString(this.vehiclejourneyname);
    }

    public TimesheetTime() {
    }

    protected TimesheetTime(Parcel in) {
        this.arrival = in.readString();
        this.departure = in.readString();
        this.duration = in.readInt();
        // Line's class loader is needed so the framework can rebuild the nested Line instance.
        this.line = in.readParcelable(Line.class.getClassLoader());
        this.vehiclejourneyname = in.readString();
    }

    public static final Parcelable.Creator<TimesheetTime> CREATOR = new Parcelable.Creator<TimesheetTime>() {
        @Override
        public TimesheetTime createFromParcel(Parcel source) {
            return new TimesheetTime(source);
        }

        @Override
        public TimesheetTime[] newArray(int size) {
            return new TimesheetTime[size];
        }
    };

    /**
     * The vehicle journey name is left out of this text form, while all other fields are included.
     */
    @Override
    public String toString() {
        return "TimesheetTime{" +
                "arrival='" + arrival + '\'' +
                ", departure='" + departure + '\'' +
                ", duration=" + duration +
                ", line=" + line +
                '}';
    }
}
