/*
 * Builds a Step in the AIRSECURITY mode from an Airsecurity hall and an Aircheck, and carries it
 * across Android parcels. The constructors read the wait, process and to-gate times from the
 * Airsecurity and the walk time to security from the Aircheck. Each time is stored as a string
 * produced by FormatTools.getMinutes. When parcelled, the Step superclass writes its own state
 * first, and this class then appends its fields in one fixed sequence that the Parcel constructor
 * reads back.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.enumeration.Modes;
import com.is.android.tools.FormatTools;

public class AirSecurityStep extends Step {
    private String waittime;
    private String walkTimeToSecurity;
    private String processTime;
    private String hallName;
    private String timemode;
    private String timetogate;
    private boolean isAlreadyCheckIn;
    private String timeFrom;

    /**
     * Only this constructor, and the one that delegates to it, sets timemode and timeFrom.
     * timeFrom arrives as an int and is turned into the same string form as the other times.
     */
    public AirSecurityStep(Airsecurity airsecurity, Aircheck aircheck, int timeFrom, String timemode, boolean isAlreadyCheckIn){
        this.waittime = FormatTools.getMinutes(airsecurity.getWaittime());
        this.walkTimeToSecurity = FormatTools.getMinutes(aircheck.getTimetosecurity());
        this.timetogate = FormatTools.getMinutes(airsecurity.getTimetogate());
        this.processTime = FormatTools.getMinutes(airsecurity.getProcesstime());
        this.hallName = airsecurity.getName();
        this.timemode = timemode;
        this.setMode(Modes.AIRSECURITY);
        this.timeFrom = FormatTools.getMinutes(timeFrom);
        this.isAlreadyCheckIn = isAlreadyCheckIn;
    }

    public AirSecurityStep(Airsecurity airsecurity, Aircheck aircheck, int timeFrom){
        // Passes an empty timemode and false for the check-in flag.
        this(airsecurity, aircheck, timeFrom, "", false);
    }

    /**
     * Sets neither timemode nor timeFrom, so both stay null until their setters are called.
     * writeString and readString carry those nulls through a parcel unchanged.
     */
    public AirSecurityStep(Airsecurity airsecurity, Aircheck aircheck, boolean isAlreadyCheckIn){
        this.waittime = FormatTools.getMinutes(airsecurity.getWaittime());
        this.walkTimeToSecurity = FormatTools.getMinutes(aircheck.getTimetosecurity());
        this.timetogate = FormatTools.getMinutes(airsecurity.getTimetogate());
        this.processTime = FormatTools.getMinutes(airsecurity.getProcesstime());
        this.hallName = airsecurity.getName();
        this.setMode(Modes.AIRSECURITY);
        this.isAlreadyCheckIn = isAlreadyCheckIn;
    }

    public String getTimemode() {
        return timemode;
    }

    public void setTimemode(String timemode) {
        this.timemode = timemode;
    }

    public boolean isAlreadyCheckIn() {
        return isAlreadyCheckIn;
    }

    public String getTimeFrom() {
        return timeFrom;
    }

    public void setTimeFrom(String timeFrom) {
        this.timeFrom = timeFrom;
    }

    public void setIsAlreadyCheckIn(boolean isAlreadyCheckIn) {
        this.isAlreadyCheckIn = isAlreadyCheckIn;
    }

    public String getTimetogate() {
        return timetogate;
    }

    public void setTimetogate(String timetogate) {
        this.timetogate = timetogate;
    }

    public String getWaittime() {
        return waittime;
    }

    public String getWalkTimeToSecurity() {
        return walkTimeToSecurity;
    }

    public String getProcessTime() {
        return processTime;
    }

    public String getHallName() {
        return hallName;
    }

    public static final Parcelable.Creator<AirSecurityStep> CREATOR = new Parcelable.Creator<AirSecurityStep>() {
        @Override
        public AirSecurityStep createFromParcel(Parcel in) {
            return new AirSecurityStep(in);
        }

        @Override
        public AirSecurityStep[] newArray(int size) {
            return new AirSecurityStep[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass state must come first because the Parcel constructor calls super(in)
        // before it reads any of these fields.
        super.writeToParcel(dest,flags);
        // Fields go out in this order, not in declaration order: timetogate comes before timemode,
        // which comes before processTime. The Parcel constructor must read the same sequence, or
        // strings land in the wrong fields without any error.
        dest.writeString(this.waittime);
        dest.writeString(this.walkTimeToSecurity);
        dest.writeString(this.timetogate);
        dest.writeString(this.timemode);
        dest.writeString(this.processTime);
        dest.writeString(this.hallName);
        // The boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isAlreadyCheckIn ? (byte) 1 : (byte) 0);
        dest.writeString(this.timeFrom);
    }

    protected AirSecurityStep(Parcel in) {
        super(in);
        this.waittime = in.readString();
        this.walkTimeToSecurity = in.readString();
        this.timetogate = in.readString();
        this.timemode = in.readString();
        this.processTime = in.readString();
        this.hallName = in.readString();
        // Any nonzero byte reads back as true.
        this.isAlreadyCheckIn = in.readByte() != 0;
        this.timeFrom = in.readString();
    }
}
