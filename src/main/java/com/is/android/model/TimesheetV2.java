/*
 * Parcelable root of a timesheet response: a timestamp, a type string, and three alternative data
 * shapes (schedules, frequencies, direct). The lookup methods find the entry whose destination
 * display equals a given string. containsDestination checks the shapes in a fixed order and stops
 * at the first non-empty list. Parcelling keeps the same field order on write and read, and null
 * lists survive a round trip as null.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class TimesheetV2 implements Parcelable {

    @Expose
    private String timestamp;
    @Expose
    private String type;
    @Expose
    private List<TimesheetSchedule> schedules;
    @Expose
    private List<TimesheetFrequency> frequencies;
    @Expose
    private TimesheetDirect direct;


    /**
     * String constants naming the three display shapes; with SOURCE retention the annotation
     * exists only at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScheduleDisplayMode {
        String SCHEDULE = "SCHEDULE";
        String FREQUENCY = "FREQUENCY";
        String DIRECT = "DIRECT";
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<TimesheetSchedule> getSchedules() {
        return schedules;
    }

    public List<TimesheetFrequency> getFrequencies() {
        return frequencies;
    }

    /**
     * Precedence: a non-empty schedules list is the only one searched, even when it has no match;
     * frequencies are searched only when schedules is null or empty; direct is consulted only when
     * both lists are null or empty. Example: schedules holding only "A" and frequencies holding
     * "B" gives false for "B".
     */
    public boolean containsDestination(String destination) {
        if (schedules != null && !schedules.isEmpty()) {
            for (TimesheetSchedule timesheetSchedule : schedules) {
                if (timesheetSchedule.getDestinationDisplay().equals(destination)) {
                    return true;
                }
            }
        } else if (frequencies != null && !frequencies.isEmpty()) {
            for (TimesheetFrequency timesheetFrequency : frequencies) {
                if (timesheetFrequency.getDestinationDisplay().equals(destination)) {
                    return true;
                }
            }
        } else if (direct != null && direct.getDestinationDisplay() != null && direct.getDestinationDisplay().equals(destination)) {
            return true;
        }

        return false;
    }

    /**
     * Linear search that returns the first schedule whose destination display equals the argument;
     * it returns null for a null or empty list or when nothing matches.
     */
    public TimesheetSchedule getScheduleForDestination(String destination) {
        if (schedules != null && !schedules.isEmpty()) {
            for (TimesheetSchedule timesheetSchedule : schedules) {
                if (timesheetSchedule.getDestinationDisplay().equals(destination)) {
                    return timesheetSchedule;
                }
            }
        }

        return null;
    }

    /**
     * Same first-match search over frequencies, returning null when the list is null, empty or has
     * no match.
     */
    public TimesheetFrequency getFrequencyForDestination(String destination) {
        if (frequencies != null && !frequencies.isEmpty()) {
            for (TimesheetFrequency timesheetFrequency : frequencies) {
                if (timesheetFrequency.getDestinationDisplay().equals(destination)) {
                    return timesheetFrequency;
                }
            }
        }

        return null;
    }

    public TimesheetDirect getDirect() {
        return direct;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        dest.writeString(this.type);
        // writeTypedList records a null list as a null marker, and createTypedArrayList later
        // turns that marker back into null.
        dest.writeTypedList(this.schedules);
        dest.writeTypedList(this.frequencies);
        dest.writeParcelable(this.direct, flags);
    }

    public TimesheetV2() {
    }

    protected TimesheetV2(Parcel in) {
        this.timestamp = in.readString();
        this.type = in.readString();
        this.schedules = in.createTypedArrayList(TimesheetSchedule.CREATOR);
        this.frequencies = in.createTypedArrayList(TimesheetFrequency.CREATOR);
        this.direct = in.readParcelable(TimesheetDirect.class.getClassLoader());
    }

    public static final Parcelable.Creator<TimesheetV2> CREATOR = new Parcelable.Creator<TimesheetV2>() {
        @Override
        public TimesheetV2 createFromParcel(Parcel source) {
            return new TimesheetV2(source);
        }

        @Override
        public TimesheetV2[] newArray(int size) {
            return new TimesheetV2[size];
        }
    };
}
