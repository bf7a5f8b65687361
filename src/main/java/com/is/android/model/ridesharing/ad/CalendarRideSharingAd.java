/*
 * Holds the time window of one day of a recurring ride-sharing ad: a day number plus outward and
 * return minimum and maximum hours, kept as strings. RideSharingAd fills these when it expands its
 * pipe-separated calendar string, and carries the list through a Parcel alongside itself. The five
 * fields are written and read in one fixed order, so a new field must go at the same position in
 * both writeToParcel and the Parcel constructor.
 */
package com.is.android.model.ridesharing.ad;

import android.os.Parcel;
import android.os.Parcelable;

public class CalendarRideSharingAd implements Parcelable {
    /**
     * Day index as set by RideSharingAd.setCalendar, where the first calendar segment becomes 1.
     */
    private int day;
    private String outwardminhour;
    private String outwardmaxhour;
    private String returnminhour;
    private String returnmaxhour;

    public CalendarRideSharingAd() {
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getOutwardminhour() {
        return outwardminhour;
    }

    public void setOutwardminhour(String outwardminhour) {
        this.outwardminhour = outwardminhour;
    }

    public String getOutwardmaxhour() {
        return outwardmaxhour;
    }

    public void setOutwardmaxhour(String outwardmaxhour) {
        this.outwardmaxhour = outwardmaxhour;
    }

    public String getReturnminhour() {
        return returnminhour;
    }

    public void setReturnminhour(String returnminhour) {
        this.returnminhour = returnminhour;
    }

    public String getReturnmaxhour() {
        return returnmaxhour;
    }

    public void setReturnmaxhour(String returnmaxhour) {
        this.returnmaxhour = returnmaxhour;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.day);
        dest.writeString(this.outwardminhour);
        dest.writeString(this.outwardmaxhour);
        dest.writeString(this.returnminhour);
        dest.writeString(this.returnmaxhour);
    }

    protected CalendarRideSharingAd(Parcel in) {
        this.day = in.readInt();
        this.outwardminhour = in.readString();
        this.outwardmaxhour = in.readString();
        this.returnminhour = in.readString();
        this.returnmaxhour = in.readString();
    }

    /**
     * Lets Android rebuild instances, including elements of the calendars list that RideSharingAd
     * reads back with this class's loader.
     */
    public static final Parcelable.Creator<CalendarRideSharingAd> CREATOR = new Parcelable.Creator<CalendarRideSharingAd>() {
        @Override public CalendarRideSharingAd createFromParcel(Parcel source) {
            return new CalendarRideSharingAd(source);
        }

        @Override public CalendarRideSharingAd[] newArray(int size) {
            return new CalendarRideSharingAd[size];
        }
    };
}
