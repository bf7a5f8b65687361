package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * An event held at a place, public or reserved to a community. Dates are formatted
 * "yyyy-MM-dd HH:mm:ss"; isprivate is 1 for a private event and 0 otherwise.
 */
public class Event extends Place {

    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    /**
     * Name of the venue.
     */
    @Expose
    private String place;
    @Expose
    private String picture;
    @Expose
    private String startdate;
    @Expose
    private String enddate;
    @Expose
    private int isprivate;

    public Event() {
    }

    /**
     * Place's fields come first, then these in the order writeToParcel writes them.
     */
    protected Event(Parcel in) {
        super(in);
        this.place = in.readString();
        this.picture = in.readString();
        this.startdate = in.readString();
        this.enddate = in.readString();
        this.isprivate = in.readInt();
    }

    public String getPlace() {
        return place;
    }

    /**
     * URL of the event's picture, or null.
     */
    public String getPicture() {
        return picture;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public boolean isPrivate() {
        return isprivate == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.place);
        dest.writeString(this.picture);
        dest.writeString(this.startdate);
        dest.writeString(this.enddate);
        dest.writeInt(this.isprivate);
    }
}
