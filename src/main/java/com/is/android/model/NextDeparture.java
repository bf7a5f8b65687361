/*
 * Holds one upcoming departure at a stop point: line identity and colours, destination, scheduled
 * date-time, wait, status code and onward calls. Fields marked @Expose are the ones Gson maps when
 * it is limited to exposed fields. Line-level values can be filled in afterwards from a
 * LineDeparture, and the destination label from a DestinationTime. Instances cross Android
 * components as Parcelables, so the Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. Display helpers derive a short departure label and a "departing now"
 * flag from the wait and a caller-set precision.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.tools.DateTools;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class NextDeparture implements Parcelable {
    /**
     * Has no members and source retention, so it exists only in source and carries nothing at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Def {
    }

    /**
     * Status codes for the realtime field, 0 to 4 in the order of the note on that field;
     * getDepartureTimeInfo also checks a value 5 that has no constant here.
     */
    public static final int THEORIC = 0;
    public static final int REALTIME = 1;
    public static final int DEVIATION = 2;
    public static final int CANCELED = 3;
    public static final int ENDSERVICE = 4;
    /**
     * Margin added to precision in isDepartureNow; with precision 0, only a wait under 15 counts
     * as departing now.
     */
    private static final int EPS = 15;

    /**
     * Not exposed to Gson and not parceled, so it stays 0 unless a caller sets it; isDepartureNow
     * is the only reader in this class.
     */
    private int precision;

    /**
     * Starts as an empty list so a fresh instance can be iterated without a null check; the Parcel
     * constructor replaces it with whatever list the parcel holds.
     */
    @Expose
    private List<Timetable> onwardcalls = new ArrayList<Timetable>();
    @Expose
    private double stoppointlat;
    @Expose
    private double stoppointlon;
    @Expose
    private String operatorid;
    @Expose
    private String businessdate;
    @Expose
    private String vehiclejourneyid;
    private String stopareaid;
    @Expose
    private String vehiclejourneyname;
    @Expose
    private String color;
    @Expose
    private String textcolor;
    @Expose
    private String linemode;
    @Expose
    private String lineid;
    @Expose
    private String linesname;
    @Expose
    private String linelname;
    @Expose
    private String destinationdisplay;
    @Expose
    private String stoppointid;
    @Expose
    private String stoppointname;
    @Expose
    private String departuredatetime;

    /**
     * Treated as seconds by getDepartureTimeInfo, which divides it by 60 to build a minute label.
     */
    @Expose
    private int departurewait;

    @Expose
    private String boarding;
    @Expose
    private String alighting;
    @Expose
    private int realtime; // 0 : theorique; 1 : temps reel; 2 : deviation;
    // 3: suppression; 4 : fin de service
    @Expose
    private String maj;
    @Expose
    private String departuredet;
    @Expose
    private String info;
    @Expose
    private int disruption;

    /**
     * Reads values in the same order writeToParcel writes them; adding a field means adding the
     * matching read and write at the same position in both, or every later value comes from the
     * wrong slot.
     */
    protected NextDeparture(Parcel in) {
        operatorid = in.readString();
        businessdate = in.readString();
        vehiclejourneyid = in.readString();
        vehiclejourneyname = in.readString();
        linemode = in.readString();
        lineid = in.readString();
        linesname = in.readString();
        linelname = in.readString();
        destinationdisplay = in.readString();
        stoppointid = in.readString();
        stoppointname = in.readString();
        departuredatetime = in.readString();
        departurewait = in.readInt();
        boarding = in.readString();
        alighting = in.readString();
        realtime = in.readInt();
        maj = in.readString();
        departuredet = in.readString();
        info = in.readString();
        disruption = in.readInt();
        // createTypedArrayList rebuilds each Timetable through its CREATOR, matching
        // writeTypedList; a null list written there comes back as null.
        onwardcalls = in.createTypedArrayList(Timetable.CREATOR);
    }

    /**
     * Used when fields are filled by Gson or setters; onwardcalls starts empty and every other
     * field starts at its default.
     */
    public NextDeparture() {

    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    /**
     * Uses a strict less-than against precision plus EPS: with precision 30 the threshold is 45,
     * so a wait of 44 returns true and a wait of 45 returns false.
     */
    public boolean isDepartureNow() {
        int seuil = precision + EPS;
        return departurewait < seuil;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTextcolor() {
        return textcolor;
    }

    public void setTextcolor(String textcolor) {
        this.textcolor = textcolor;
    }

    public double getStoppointlat() {
        return stoppointlat;
    }

    public void setStoppointlat(double stoppointlat) {
        this.stoppointlat = stoppointlat;
    }

    public double getStoppointlon() {
        return stoppointlon;
    }

    public void setStoppointlon(double stoppointlon) {
        this.stoppointlon = stoppointlon;
    }

    public String getOperatorid() {
        return operatorid;
    }

    public void setOperatorid(String operatorid) {
        this.operatorid = operatorid;
    }

    public String getBusinessdate() {
        return businessdate;
    }

    public void setBusinessdate(String businessdate) {
        this.businessdate = businessdate;
    }

    public String getVehiclejourneyid() {
        return vehiclejourneyid;
    }

    public void setVehiclejourneyid(String vehiclejourneyid) {
        this.vehiclejourneyid = vehiclejourneyid;
    }

    public String getStopareaid() {
        return stopareaid;
    }

    public void setStopareaid(String stopareaid) {
        this.stopareaid = stopareaid;
    }

    public String getVehiclejourneyname() {
        return vehiclejourneyname;
    }

    public void setVehiclejourneyname(String vehiclejourneyname) {
        this.vehiclejourneyname = vehiclejourneyname;
    }

    public String getLinemode() {
        return linemode;
    }

    public void setLinemode(String linemode) {
        this.linemode = linemode;
    }

    public String getLineid() {
        return lineid;
    }

    public void setLineid(String lineid) {
        this.lineid = lineid;
    }

    public String getLinesname() {
        return linesname;
    }

    public void setLinesname(String linesname) {
        this.linesname = linesname;
    }

    public String getLinelname() {
        return linelname;
    }

    public void setLinelname(String linelname) {
        this.linelname = linelname;
    }

    public String getDestinationdisplay() {
        return destinationdisplay;
    }

    public void setDestinationdisplay(String destinationdisplay) {
        this.destinationdisplay = destinationdisplay;
    }

    public String getStoppointid() {
        return stoppointid;
    }

    public void setStoppointid(String stoppointid) {
        this.stoppointid = stoppointid;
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

    public void setDeparturewait(int departurewait) {
        this.departurewait = departurewait;
    }

    /**
     * Picks one label. Status 5 returns the info text unchanged. Otherwise displayLastMinute gives
     * whole minutes, truncated by integer division, so 150 becomes "2 min" and 59 becomes "0 min".
     * In all other cases the date-time string is passed to DateTools.getHours with a T-separated
     * pattern.
     */
    public String getDepartureTimeInfo(boolean displayLastMinute) {
        if (this.realtime == 5) {
            return this.info;
        } else {
            if (displayLastMinute) {
                return this.departurewait / 60 + " min";
            } else {
                return DateTools.getHours(this.departuredatetime, "yyyy-MM-dd'T'HH:mm");
            }
        }
    }

    /**
     * Passes the same departuredatetime to DateTools.getHours but with a space-separated pattern
     * that includes seconds, so whether this or getDepartureTimeInfo suits a given string depends
     * on that string's format.
     */
    public String getDepartureHour() {
        return DateTools.getHours(this.departuredatetime, "yyyy-MM-dd HH:mm:ss");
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

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getDisruption() {
        return disruption;
    }

    public void setDisruption(int disruption) {
        this.disruption = disruption;
    }

    public List<Timetable> getOnwardcalls() {
        return onwardcalls;
    }

    public void setOnwardcalls(List<Timetable> onwardcalls) {
        this.onwardcalls = onwardcalls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.operatorid);
        dest.writeString(this.businessdate);
        dest.writeString(this.vehiclejourneyid);
        dest.writeString(this.vehiclejourneyname);
        dest.writeString(this.linemode);
        dest.writeString(this.lineid);
        dest.writeString(this.linesname);
        dest.writeString(this.linelname);
        dest.writeString(this.destinationdisplay);
        dest.writeString(this.stoppointid);
        dest.writeString(this.stoppointname);
        dest.writeString(this.departuredatetime);
        dest.writeInt(this.departurewait);
        dest.writeString(this.boarding);
        dest.writeString(this.alighting);
        dest.writeInt(this.realtime);
        dest.writeString(this.maj);
        dest.writeString(this.departuredet);
        dest.writeString(this.info);
        dest.writeInt(this.disruption);
        dest.writeTypedList(this.onwardcalls);
    }

    /**
     * Parcelable requires this creator: createFromParcel delegates to the protected constructor,
     * and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<NextDeparture> CREATOR = new Parcelable.Creator<NextDeparture>() {
        @Override
        public NextDeparture createFromParcel(Parcel source) {
            return new NextDeparture(source);
        }

        @Override
        public NextDeparture[] newArray(int size) {
            return new NextDeparture[size];
        }
    };

    /**
     * Overwrites the line-level fields with the LineDeparture's values, replacing anything Gson
     * set; color and textcolor set here do not survive a parcel round trip.
     */
    public void completeWithLineDeparture(LineDeparture linedep) {
        this.operatorid = linedep.getOperatorid();
        this.linemode = linedep.getMode();
        this.lineid = linedep.getLineId();
        this.linelname = linedep.getLname();
        this.linesname = linedep.getSname();
        this.textcolor = linedep.getTextcolor();
        this.color = linedep.getColor();
    }

    /**
     * Copies only the destination label from the DestinationTime and leaves every other field as
     * it is.
     */
    public void completeWithDestinationTime(DestinationTime dt) {
        this.destinationdisplay = dt.getDisplay();
    }

}
