/*
 * Extends a park step with airport data: general and price text, times to check-in and to
 * security, and a list of nearby airport parks. The no-argument constructor marks the step
 * AIRPARK. The Parcel form writes the ParkStep fields first and then these fields, in the order
 * the Parcel constructor reads them.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.enumeration.Modes;

import java.util.ArrayList;

public class AirParkStep extends ParkStep {

    public static final Parcelable.Creator<AirParkStep> CREATOR = new Parcelable.Creator<AirParkStep>() {
        @Override
        public AirParkStep createFromParcel(Parcel source) {
            return new AirParkStep(source);
        }

        @Override
        public AirParkStep[] newArray(int size) {
            return new AirParkStep[size];
        }
    };
    /**
     * Carried through the Parcel as a typed list rebuilt with Airpark.CREATOR; a null list is
     * still null after the round trip.
     */
    protected ArrayList<Airpark> nearParks;

    private String generalinfo;
    private String priceinfo;
    /**
     * Raw ints here, unlike the minute strings that AirCheckStep holds.
     */
    private int timetocheck;
    private int timetosecurity;

    public AirParkStep() {
        this.setMode(Modes.AIRPARK);
    }

    public int getTimetocheck() {
        return timetocheck;
    }

    public void setTimetocheck(int timetocheck) {
        this.timetocheck = timetocheck;
    }

    public int getTimetosecurity() {
        return timetosecurity;
    }

    public void setTimetosecurity(int timetosecurity) {
        this.timetosecurity = timetosecurity;
    }

    public String getGeneralinfo() {
        return generalinfo;
    }

    public void setGeneralinfo(String generalinfo) {
        this.generalinfo = generalinfo;
    }

    public String getPriceinfo() {
        return priceinfo;
    }

    public void setPriceinfo(String priceinfo) {
        this.priceinfo = priceinfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.generalinfo);
        dest.writeString(this.priceinfo);
        dest.writeInt(this.timetocheck);
        dest.writeInt(this.timetosecurity);
        // Its position must match the createTypedArrayList call in the Parcel constructor, which
        // reads it after the two ints.
        dest.writeTypedList(this.nearParks);
    }

    protected AirParkStep(Parcel in) {
        super(in);
        this.generalinfo = in.readString();
        this.priceinfo = in.readString();
        this.timetocheck = in.readInt();
        this.timetosecurity = in.readInt();
        this.nearParks = in.createTypedArrayList(Airpark.CREATOR);
    }
}
