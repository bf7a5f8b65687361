/*
 * Builds an AIRRESUME step that sums up an airport flight path. It holds the flight label, minute
 * strings for the stop-area, park and check-in times, the already-checked-in flag and whether the
 * route uses a park. Its departure hour comes from the flight path and its start stop from the
 * route. Parcel state extends Step's: the superclass fields go first, then these six in a fixed
 * order.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.enumeration.Modes;
import com.is.android.tools.FormatTools;

public class AirResumeStep extends Step {

    public static final Parcelable.Creator<AirResumeStep> CREATOR = new Parcelable.Creator<AirResumeStep>() {
        @Override
        public AirResumeStep createFromParcel(Parcel source) {
            return new AirResumeStep(source);
        }

        @Override
        public AirResumeStep[] newArray(int size) {
            return new AirResumeStep[size];
        }
    };
    private String flightInfo;
    private String timeToStopArea;
    private String timeToPark;
    private String timetocheck;
    private boolean isAlreadyCheckIn;
    /**
     * Set from the constructor argument, not derived from the flight path.
     */
    private boolean isPark;

    public AirResumeStep(AirFlightPath path, Path route, boolean isPark) {

        // Same label format as the gate step: flight name X100 and destination Nice give "X100
        // (Nice) ", with a trailing space.
        this.flightInfo = path.getFlightname() + " (" + path.getMaindestination() + ") ";
        // Both times come from the path's check-in object, so the path must carry one; if
        // getAircheck() returns null, a NullPointerException is thrown here.
        this.timeToStopArea = FormatTools.getMinutes(path.getAircheck().getTimetostoparea());
        this.timeToPark = FormatTools.getMinutes(path.getAircheck().getTimetoPark());
        // Uses the path's own time to check, not a value from the check-in object.
        this.timetocheck = FormatTools.getMinutes(path.getTimetocheck());
        this.isAlreadyCheckIn = path.getAlreadycheckedIn();
        this.isPark = isPark;

        // The flight's real arrival time becomes this step's departure hour.
        this.setDepartureHour(path.getArrivalrealtime());
        // The start stop comes from the route, not from the flight path.
        this.setFromStop(route.getStartstop());
        this.setMode(Modes.AIRRESUME);
    }

    public boolean isPark() {
        return isPark;
    }

    public void setIsPark(boolean isPark) {
        this.isPark = isPark;
    }

    public boolean isAlreadyCheckIn() {
        return isAlreadyCheckIn;
    }

    public void setIsAlreadyCheckIn(boolean isAlreadyCheckIn) {
        this.isAlreadyCheckIn = isAlreadyCheckIn;
    }

    public String getTimeToStopArea() {
        return timeToStopArea;
    }

    public void setTimeToStopArea(String timeToStopArea) {
        this.timeToStopArea = timeToStopArea;
    }

    public String getTimeToPark() {
        return timeToPark;
    }

    public void setTimeToPark(String timeToPark) {
        this.timeToPark = timeToPark;
    }

    public String getTimetocheck() {
        return timetocheck;
    }

    public void setTimetocheck(String timetocheck) {
        this.timetocheck = timetocheck;
    }

    public String getFlightInfo() {
        return flightInfo;
    }

    public void setFlightInfo(String flightInfo) {
        this.flightInfo = flightInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.flightInfo);
        dest.writeString(this.timeToStopArea);
        dest.writeString(this.timeToPark);
        dest.writeString(this.timetocheck);
        // Each flag is one byte, 1 or 0; the Parcel constructor reads them back in this same order
        // as non-zero checks.
        dest.writeByte(this.isAlreadyCheckIn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPark ? (byte) 1 : (byte) 0);
    }

    protected AirResumeStep(Parcel in) {
        // Superclass state is read first, matching super.writeToParcel at the start of
        // writeToParcel.
        super(in);
        this.flightInfo = in.readString();
        this.timeToStopArea = in.readString();
        this.timeToPark = in.readString();
        this.timetocheck = in.readString();
        this.isAlreadyCheckIn = in.readByte() != 0;
        this.isPark = in.readByte() != 0;
    }
}
