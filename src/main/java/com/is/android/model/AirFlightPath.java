/*
 * Holds one flight's airport path as read from JSON: the airport, the flight's identity and real
 * times, and the check-in, stop-area, security, gate and park objects that the step classes read.
 * Every field carries Gson's @Expose, so all of them take part when Gson is built to include only
 * exposed fields. The class is Parcelable so a path can move between Android components.
 * writeToParcel and the Parcel constructor walk the fields in one fixed order, and each nested
 * place object is stored in its own Parcelable form.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class AirFlightPath implements Parcelable {

    /**
     * Parcelable factory; createFromParcel hands the parcel to the protected constructor that
     * reads the fields back.
     */
    public static final Creator<AirFlightPath> CREATOR = new Creator<AirFlightPath>() {
        @Override
        public AirFlightPath createFromParcel(Parcel source) {
            return new AirFlightPath(source);
        }

        @Override
        public AirFlightPath[] newArray(int size) {
            return new AirFlightPath[size];
        }
    };
    @Expose
    private Airport airport;
    @Expose
    private int duration;
    @Expose
    private String terminalid;
    @Expose
    private String flightnumberid;
    @Expose
    private String flightname;
    @Expose
    private String maindestination;
    @Expose
    private String flightstate;
    @Expose
    private String flightinfo;
    /**
     * Raw number; AirResumeStep turns it into a minute string with FormatTools.getMinutes.
     */
    @Expose
    private int timetocheck;
    /**
     * Both real times are kept as strings. AirGateStep uses the departure time as its arrival
     * hour, and AirResumeStep uses the arrival time as its departure hour.
     */
    @Expose
    private String departurerealtime;
    @Expose
    private String arrivalrealtime;
    @Expose
    private Airstoparea airstoparea;
    /**
     * The field is named aircheckin while its accessors are getAircheck and setAircheck; under
     * Gson's default naming the JSON key follows this field name, not the accessor names.
     */
    @Expose
    private Aircheck aircheckin;
    @Expose
    private Airsecurity airsecurity;
    @Expose
    private Airgate airgate;
    @Expose
    private Airpark airpark;
    /**
     * Copied into AirResumeStep as its already-checked-in flag.
     */
    @Expose
    private boolean alreadycheckedIn;

    public int getTimetocheck() {
        return timetocheck;
    }

    public void setTimetocheck(int timetocheck) {
        this.timetocheck = timetocheck;
    }

    public Airport getAirport() {
        return airport;
    }

    public void setAirport(Airport airport) {
        this.airport = airport;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getTerminalid() {
        return terminalid;
    }

    public void setTerminalid(String terminalid) {
        this.terminalid = terminalid;
    }

    public String getFlightnumberid() {
        return flightnumberid;
    }

    public void setFlightnumberid(String flightnumberid) {
        this.flightnumberid = flightnumberid;
    }

    public String getFlightname() {
        return flightname;
    }

    public void setFlightname(String flightname) {
        this.flightname = flightname;
    }

    public String getMaindestination() {
        return maindestination;
    }

    public void setMaindestination(String maindestination) {
        this.maindestination = maindestination;
    }

    public String getFlightstate() {
        return flightstate;
    }

    public void setFlightstate(String flightstate) {
        this.flightstate = flightstate;
    }

    public String getFlightinfo() {
        return flightinfo;
    }

    public void setFlightinfo(String flightinfo) {
        this.flightinfo = flightinfo;
    }

    public String getDeparturerealtime() {
        return departurerealtime;
    }

    public void setDeparturerealtime(String departurerealtime) {
        this.departurerealtime = departurerealtime;
    }

    public String getArrivalrealtime() {
        return arrivalrealtime;
    }

    public void setArrivalrealtime(String arrivalrealtime) {
        this.arrivalrealtime = arrivalrealtime;
    }

    public Airstoparea getAirstoparea() {
        return airstoparea;
    }

    public void setAirstoparea(Airstoparea airstoparea) {
        this.airstoparea = airstoparea;
    }

    public Aircheck getAircheck() {
        return aircheckin;
    }

    public void setAircheck(Aircheck aircheck) {
        this.aircheckin = aircheck;
    }

    public Airsecurity getAirsecurity() {
        return airsecurity;
    }

    public void setAirsecurity(Airsecurity airsecurity) {
        this.airsecurity = airsecurity;
    }

    public Airgate getAirgate() {
        return airgate;
    }

    public void setAirgate(Airgate airgate) {
        this.airgate = airgate;
    }

    public Airpark getAirpark() {
        return airpark;
    }

    public void setAirpark(Airpark airpark) {
        this.airpark = airpark;
    }

    public boolean getAlreadycheckedIn() {
        return alreadycheckedIn;
    }

    public void setAlreadycheckedIn(boolean alreadycheckedIn) {
        this.alreadycheckedIn = alreadycheckedIn;
    }

    @Override
    public int describeContents() {
        // No file descriptors are part of this object, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nested object is written with writeParcelable, which records its class and also
        // accepts null. The reader must call readParcelable for the same type at the same
        // position, or every later field will be misread.
        dest.writeParcelable(this.airport, 0);
        dest.writeInt(this.duration);
        dest.writeString(this.terminalid);
        dest.writeString(this.flightnumberid);
        dest.writeString(this.flightname);
        dest.writeString(this.maindestination);
        dest.writeString(this.flightstate);
        dest.writeString(this.flightinfo);
        dest.writeInt(this.timetocheck);
        dest.writeString(this.departurerealtime);
        dest.writeString(this.arrivalrealtime);
        dest.writeParcelable(this.airstoparea, 0);
        dest.writeParcelable(this.aircheckin, 0);
        dest.writeParcelable(this.airsecurity, 0);
        dest.writeParcelable(this.airgate, 0);
        dest.writeParcelable(this.airpark, 0);
        // Stored as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.alreadycheckedIn ? (byte) 1 : (byte) 0);
    }

    /**
     * Public no-argument constructor, the form that reflective creators such as Gson call; fields
     * keep their Java defaults (null, 0, false) until they are set.
     */
    public AirFlightPath() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; a mismatch shifts every
     * read that follows.
     */
    protected AirFlightPath(Parcel in) {
        // Each nested read passes the class loader of its own type so that the framework can find
        // that type's CREATOR.
        this.airport = in.readParcelable(Airport.class.getClassLoader());
        this.duration = in.readInt();
        this.terminalid = in.readString();
        this.flightnumberid = in.readString();
        this.flightname = in.readString();
        this.maindestination = in.readString();
        this.flightstate = in.readString();
        this.flightinfo = in.readString();
        this.timetocheck = in.readInt();
        this.departurerealtime = in.readString();
        this.arrivalrealtime = in.readString();
        this.airstoparea = in.readParcelable(Airstoparea.class.getClassLoader());
        this.aircheckin = in.readParcelable(Aircheck.class.getClassLoader());
        this.airsecurity = in.readParcelable(Airsecurity.class.getClassLoader());
        this.airgate = in.readParcelable(Airgate.class.getClassLoader());
        this.airpark = in.readParcelable(Airpark.class.getClassLoader());
        this.alreadycheckedIn = in.readByte() != 0;
    }
}
