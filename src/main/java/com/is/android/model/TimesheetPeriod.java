/*
 * Parcelable model for a timesheet period: an integer frequency plus start and end bounds of type
 * TimesheetPeriodStartEnd, filled by Gson from fields marked with Expose. Fields have getters
 * only, so after construction they change only through Gson or the parcel constructor. Parcelling
 * writes and reads the three fields in the same fixed order.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class TimesheetPeriod implements Parcelable {

    @Expose
    private int frequency;
    @Expose
    private TimesheetPeriodStartEnd start;
    @Expose
    private TimesheetPeriodStartEnd end;

    public int getFrequency() {
        return frequency;
    }

    public TimesheetPeriodStartEnd getStart() {
        return start;
    }

    public TimesheetPeriodStartEnd getEnd() {
        return end;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel constructor reads back in this exact order, so any field added here must be
        // added there at the same position.
        dest.writeInt(this.frequency);
        dest.writeParcelable(this.start, flags);
        dest.writeParcelable(this.end, flags);
    }

    public TimesheetPeriod() {
    }

    protected TimesheetPeriod(Parcel in) {
        this.frequency = in.readInt();
        // The class loader lets the framework find the concrete Parcelable class when
        // unparcelling.
        this.start = in.readParcelable(TimesheetPeriodStartEnd.class.getClassLoader());
        this.end = in.readParcelable(TimesheetPeriodStartEnd.class.getClassLoader());
    }

    public static final Parcelable.Creator<TimesheetPeriod> CREATOR = new Parcelable.Creator<TimesheetPeriod>() {
        @Override
        public TimesheetPeriod createFromParcel(Parcel source) {
            return new TimesheetPeriod(source);
        }

        @Override
        public TimesheetPeriod[] newArray(int size) {
            return new TimesheetPeriod[size];
        }
    };

    @Override
    public String toString() {
        return "TimesheetPeriod{" +
                "frequency=" + frequency +
                ", start=" + start +
                ", end=" + end +
                '}';
    }
}
