/*
 * Parcelable model for one departure at a stop point: stop identity and coordinates, departure
 * time and wait, boarding and alighting info, a realtime flag and the lines served. Exposed fields
 * come from Gson, while mode, timetableid and precision are set through setters. Derived values
 * include the vehicle journey parsed from timetableid, a "departing now" test from the wait and
 * precision, a map LatLng and the departure hour formatted by DateTools.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.is.android.tools.DateTools;

import java.util.ArrayList;
import java.util.List;

public class Timetable implements Parcelable {

    /**
     * Not marked with Expose and not written to the parcel, so an unparcelled copy has it as null;
     * the same holds for timetableid, and precision comes back as 0.
     */
    private String mode;

    private String timetableid;

    private int precision;

    /**
     * Fixed margin added to precision in isDepartureNow.
     */
    private static final int EPS = 15;

    @Expose
    private int sequence;
    @Expose
    private String stopareaid;
    @Expose
    private String stoppointid;
    @Expose
    private double stoppointlat;
    @Expose
    private double stoppointlon;
    @Expose
    private String stoppointname;
    @Expose
    private String departuredatetime;
    @Expose
    private int departurewait;
    @Expose
    private String boarding;
    @Expose
    private String alighting;
    @Expose
    private int realtime;
    @Expose
    private String info;
    @Expose
    private String maj;
    @Expose
    private String departuredet;
    @Expose
    private List<Line> lines = new ArrayList<>();

    public Timetable() {
    }

    public int getPrecision () {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public String getTimetableid () {
        return timetableid;
    }

    public void setTimetableid(String timetableid) {
        this.timetableid = timetableid;
    }

    public String getLinemode () {
        return mode;
    }

    public void setLinemode(String linemode) {
        this.mode = linemode;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getStopareaid() {
        return stopareaid;
    }

    public void setStopareaid(String stopareaid) {
        this.stopareaid = stopareaid;
    }

    /**
     * Splits timetableid on literal '|' and returns the third segment only when there are more
     * than three segments. Example: "a|b|c|d" gives "c", but "a|b|c" gives "" because it has
     * exactly three segments. Null or empty ids also give "".
     */
    public String getVehicleJourney () {
        if (timetableid == null || timetableid.isEmpty()) {
            return "";
        }

        if (timetableid.split("\\|").length > 3) {
            return timetableid.split("\\|")[2];
        }

        return "";
    }

    public String getStoppointid() {
        return stoppointid;
    }

    public void setStoppointid(String stoppointid) {
        this.stoppointid = stoppointid;
    }

    /**
     * The primitive field is boxed on return, so the result is never null.
     */
    public Double getStoppointlat() {
        return stoppointlat;
    }

    /**
     * The Double argument is unboxed into a primitive field, so passing null throws a
     * NullPointerException; the same holds for setStoppointlon.
     */
    public void setStoppointlat(Double stoppointlat) {
        this.stoppointlat = stoppointlat;
    }

    public Double getStoppointlon() {
        return stoppointlon;
    }

    public void setStoppointlon(Double stoppointlon) {
        this.stoppointlon = stoppointlon;
    }

    public String getStoppointname() {
        return stoppointname;
    }

    public void setStoppointname(String stoppointname) {
        this.stoppointname = stoppointname;
    }

    public String getDeparturedatetime() {
        return departuredatetime;
    }

    public void setDeparturedatetime(String departuredatetime) {
        this.departuredatetime = departuredatetime;
    }

    public int getDeparturewait() {
        return departurewait;
    }

    /**
     * Compares the wait against precision plus EPS, with a strict "less than". Example: precision
     * 5 gives a threshold of 20, so a wait of 19 is true and 20 is false. With the default
     * precision of 0, the threshold is 15.
     */
    public boolean isDepartureNow () {
        int seuil = precision + EPS;
        return departurewait < seuil;
    }

    public void setDeparturewait(int departurewait) {
        this.departurewait = departurewait;
    }

    public String getBoarding() {
        return boarding;
    }

    public void setBoarding(String boarding) {
        this.boarding = boarding;
    }

    public String getAlighting() {
        return alighting;
    }

    public void setAlighting(String alighting) {
        this.alighting = alighting;
    }

    public int getRealtime() {
        return realtime;
    }

    public void setRealtime(int realtime) {
        this.realtime = realtime;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getMaj() {
        return maj;
    }

    public void setMaj(String maj) {
        this.maj = maj;
    }

    public String getDeparturedet() {
        return departuredet;
    }

    public void setDeparturedet(String departuredet) {
        this.departuredet = departuredet;
    }

    public List<Line> getLines() {
        return lines;
    }

    public void setLines(List<Line> lines) {
        this.lines = lines;
    }

    /**
     * Builds a new LatLng on each call from the stored coordinates, which are 0.0 when never set.
     */
    public LatLng getPosition() {
        return new LatLng(stoppointlat, stoppointlon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the exposed fields are written, in an order that the parcel constructor must mirror
     * field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sequence);
        dest.writeString(stopareaid);
        dest.writeString(stoppointid);
        dest.writeDouble(stoppointlat);
        dest.writeDouble(stoppointlon);
        dest.writeString(stoppointname);
        dest.writeString(departuredatetime);
        dest.writeInt(departurewait);
        dest.writeString(boarding);
        dest.writeString(alighting);
        dest.writeInt(realtime);
        dest.writeString(info);
        dest.writeString(maj);
        dest.writeString(departuredet);
        dest.writeTypedList(lines);
    }

    protected Timetable(Parcel in) {
        sequence = in.readInt();
        stopareaid = in.readString();
        stoppointid = in.readString();
        stoppointlat = in.readDouble();
        stoppointlon = in.readDouble();
        stoppointname = in.readString();
        departuredatetime = in.readString();
        departurewait = in.readInt();
        boarding = in.readString();
        alighting = in.readString();
        realtime = in.readInt();
        info = in.readString();
        maj = in.readString();
        departuredet = in.readString();
        // Rebuilds each Line through its CREATOR; a null list written by writeTypedList reads back
        // as null.
        lines = in.createTypedArrayList(Line.CREATOR);
    }

    public static final Creator<Timetable> CREATOR = new Creator<Timetable>() {
        @Override
        public Timetable createFromParcel(Parcel in) {
            return new Timetable(in);
        }

        @Override
        public Timetable[] newArray(int size) {
            return new Timetable[size];
        }
    };

    /**
     * Expects departuredatetime in "yyyy-MM-dd HH:mm:ss" form and hands it to DateTools to get the
     * hour text.
     */
    public String getDepartureHour() {
        return DateTools.getHours(departuredatetime, "yyyy-MM-dd HH:mm:ss");
    }

}
