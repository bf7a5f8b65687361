/*
 * Builds a GATE step for an airport journey from four inputs: the gate, the flight path, the
 * security point and the route path. It stores display strings plus a reference to the source
 * flight path. Parcel support extends the Step superclass: the superclass state is written and
 * read first, then this class's fields in a fixed order.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.enumeration.Modes;
import com.is.android.tools.FormatTools;

public class AirGateStep extends Step {

    public static final Parcelable.Creator<AirGateStep> CREATOR = new Parcelable.Creator<AirGateStep>() {
        @Override
        public AirGateStep createFromParcel(Parcel source) {
            return new AirGateStep(source);
        }

        @Override
        public AirGateStep[] newArray(int size) {
            return new AirGateStep[size];
        }
    };
    private String door;
    private String state;
    private String flightInfo;
    private String routeProjection;
    private String timeToGate;
    private String waitTime;
    private AirFlightPath pathSrc;

    public AirGateStep(Airgate airgate, AirFlightPath fpath, Airsecurity airsecurity, Path path) {

        this.door = airgate.getName();
        // state takes the flight's info text, not its flight state.
        this.state = fpath.getFlightinfo();
        // Example: flight name X100 and main destination Nice give "X100 (Nice) ", with a trailing
        // space. A null part appears as the text null.
        this.flightInfo = fpath.getFlightname() + " (" + fpath.getMaindestination() + ") ";
        this.routeProjection = path.getRouteProjection();

        // The time to the gate comes from the security point and the wait time from the gate's
        // minimum time; both are stored as minute strings.
        this.timeToGate = FormatTools.getMinutes(airsecurity.getTimetogate());
        this.waitTime = FormatTools.getMinutes(airgate.getMintime());
        // The step's arrival hour is set to the flight's real departure time.
        this.setArrivalHour(fpath.getDeparturerealtime());

        // Keeps the whole flight path, which is written into the Parcel as a nested Parcelable.
        this.pathSrc = fpath;

        this.setMode(Modes.GATE);
    }

    public AirFlightPath getPathSrc() {
        return pathSrc;
    }

    public String getTimeToGate() {
        return timeToGate;
    }

    public void setTimeToGate(String timeToGate) {
        this.timeToGate = timeToGate;
    }

    public String getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(String waitTime) {
        this.waitTime = waitTime;
    }

    @Override
    public String getRouteProjection() {
        return routeProjection;
    }

    public void setRouteProjection(String routeProjection) {
        this.routeProjection = routeProjection;
    }

    public String getFlightInfo() {
        return flightInfo;
    }

    public void setFlightInfo(String flightInfo) {
        this.flightInfo = flightInfo;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDoor() {
        return door;
    }

    public void setDoor(String door) {
        this.door = door;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first, and the Parcel constructor calls super(in) first, so both
        // sides stay aligned before this class's fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.door);
        dest.writeString(this.state);
        dest.writeString(this.flightInfo);
        dest.writeString(this.routeProjection);
        dest.writeString(this.timeToGate);
        dest.writeString(this.waitTime);
        dest.writeParcelable(this.pathSrc, 0);
    }

    protected AirGateStep(Parcel in) {
        super(in);
        this.door = in.readString();
        this.state = in.readString();
        this.flightInfo = in.readString();
        this.routeProjection = in.readString();
        this.timeToGate = in.readString();
        this.waitTime = in.readString();
        // The flight path is last on both sides and is read with its own class loader; a null path
        // stays null.
        this.pathSrc = in.readParcelable(AirFlightPath.class.getClassLoader());
    }
}
