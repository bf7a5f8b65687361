/*
 * Carries the start stop, end stop and ticket of a fare, filled through Gson @Expose fields and
 * passed as a Parcelable, with only getters for reading.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class FareInformation implements Parcelable {

    @Expose
    private Stop start;
    @Expose
    private Stop end;
    @Expose
    private Ticket ticket;

    public Stop getStart() {
        return start;
    }

    public Stop getEnd() {
        return end;
    }

    public Ticket getTicket() {
        return ticket;
    }

    public FareInformation() {
    }

    protected FareInformation(Parcel in) {
        // Reads in the same order writeToParcel writes, start, end, ticket; each field is a nested
        // Parcelable whose class loader is needed to find its CREATOR, and a null field written by
        // writeParcelable comes back as null.
        this.start = in.readParcelable(Stop.class.getClassLoader());
        this.end = in.readParcelable(Stop.class.getClassLoader());
        this.ticket = in.readParcelable(Ticket.class.getClassLoader());
    }

    public static final Creator<FareInformation> CREATOR = new Creator<FareInformation>() {
        @Override
        public FareInformation createFromParcel(Parcel in) {
            return new FareInformation(in);
        }

        @Override
        public FareInformation[] newArray(int size) {
            return new FareInformation[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.start, flags);
        dest.writeParcelable(this.end, flags);
        dest.writeParcelable(this.ticket, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Delegates to the toString of Stop and Ticket for the nested values.
        return "FareInformation{" +
                "start=" + start +
                ", end=" + end +
                ", ticket=" + ticket +
                '}';
    }
}
