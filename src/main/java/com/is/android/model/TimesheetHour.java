/*
 * Groups the departures of one timetable hour as a list of TimesheetMinute entries, and parcels
 * them as the hour followed by the list.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class TimesheetHour implements Parcelable {
    @Expose
    private List<TimesheetMinute> minutes = new ArrayList<>();
    /**
     * Defaults to 0 when not set; nothing here limits its range.
     */
    @Expose
    private int hour;

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public List<TimesheetMinute> getMinutes() {
        return minutes;
    }

    public void setMinutes(List<TimesheetMinute> minutes) {
        this.minutes = minutes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.hour);
        dest.writeTypedList(this.minutes);
    }

    public TimesheetHour() {
    }

    /**
     * Reads the hour before the list because writeToParcel writes them in that order; each minute
     * is rebuilt through TimesheetMinute.CREATOR.
     */
    protected TimesheetHour(Parcel in) {
        this.hour = in.readInt();
        this.minutes = in.createTypedArrayList(TimesheetMinute.CREATOR);
    }

    public static final Parcelable.Creator<TimesheetHour> CREATOR = new Parcelable.Creator<TimesheetHour>() {
        @Override
        public TimesheetHour createFromParcel(Parcel source) {
            return new TimesheetHour(source);
        }

        @Override
        public TimesheetHour[] newArray(int size) {
            return new TimesheetHour[size];
        }
    };
}
