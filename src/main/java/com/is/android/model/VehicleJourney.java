package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class VehicleJourney.
 */
public class VehicleJourney implements Parcelable{

    /** The position. */
    private Position position;

    /** The disruption. */
    @Expose
    private int disruption;

    /** The destinationdisplay. */
    @Expose
    private String destinationdisplay;

    /** The linelname. */
    @Expose
    private String linelname;

    /** The linesname. */
    @Expose
    private String linesname;

    @Expose
    private String linemode;

    /** The status. */
    private int status;

    /** The curseq. */
    private int curseq;

    /** The maxseq. */
    private int maxseq;

    /** The realtime. */
    private int realtime;

    /** The delay. */
    private int delay;

    /** The businessdate. */
    @Expose
    private String businessdate;
    /**
     * Carried through a Parcel in its own Parcelable form, but never copied by
     * completeWithJourneyTimetableInfo.
     */
    private Mobilityfacility mobilityfacility;

    /** The id. */
    @Expose
    private String id;

    /** The vehiclejourneyid. */
    @Expose
    private String vehiclejourneyid;

    /** The vehiclejourneyname. */
    @Expose
    private String vehiclejourneyname;

    /** The lineid. */
    @Expose
    private String lineid;

    /** The operatorid. */
    @Expose
    private String operatorid;

    /** The timetables. */
    @Expose
    private List<Timetable> timetables = new ArrayList<>();

    @Expose
    private String name;

    @Expose
    private String color;

    @Expose
    private String textColor;

    /**
     * Neither update nor shape is written to a Parcel, so both are null after unparceling.
     */
    private String update;

    /**
     * Within this class only completeWithJourneyTimetableInfo assigns shape; there is no setter.
     */
    private String shape;

    public VehicleJourney(){

    }

    /**
     * Collects one position per timetable, in timetable order, without filtering. Returns an empty
     * list, never null, when timetables is null or empty.
     */
    public ArrayList<LatLng> getPositionAllTimetables(){
        ArrayList<LatLng> result = new ArrayList<LatLng>();
        if(timetables != null && timetables.size() > 0) {
            for (Timetable t : timetables) {
                result.add(t.getPosition());
            }
        }
        return result;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    /**
     * Gets the position.
     *
     * @return the position
     */
    public Position getPosition() {
        return position;
    }

    /**
     * Sets the position.
     *
     * @param position the new position
     */
    public void setPosition(Position position) {
        this.position = position;
    }

    /**
     * Gets the status.
     *
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * Sets the status.
     *
     * @param status the new status
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Gets the curseq.
     *
     * @return the curseq
     */
    public int getCurseq() {
        return curseq;
    }

    /**
     * Sets the curseq.
     *
     * @param curseq the new curseq
     */
    public void setCurseq(int curseq) {
        this.curseq = curseq;
    }

    /**
     * Gets the maxseq.
     *
     * @return the maxseq
     */
    public int getMaxseq() {
        return maxseq;
    }

    /**
     * Sets the maxseq.
     *
     * @param maxseq the new maxseq
     */
    public void setMaxseq(int maxseq) {
        this.maxseq = maxseq;
    }

    /**
     * Gets the realtime.
     *
     * @return the realtime
     */
    public int getRealtime() {
        return realtime;
    }

    /**
     * Sets the realtime.
     *
     * @param realtime the new realtime
     */
    public void setRealtime(int realtime) {
        this.realtime = realtime;
    }

    /**
     * Gets the delay.
     *
     * @return the delay
     */
    public int getDelay() {
        return delay;
    }

    /**
     * Sets the delay.
     *
     * @param delay the new delay
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * Gets the operatorid.
     *
     * @return the operatorid
     */
    public String getOperatorid() {
        return operatorid;
    }

    /**
     * Sets the operatorid.
     *
     * @param operatorid the new operatorid
     */
    public void setOperatorid(String operatorid) {
        this.operatorid = operatorid;
    }

    /**
     * Gets the businessdate.
     *
     * @return the businessdate
     */
    public String getBusinessdate() {
        return businessdate;
    }

    /**
     * Sets the businessdate.
     *
     * @param businessdate the new businessdate
     */
    public void setBusinessdate(String businessdate) {
        this.businessdate = businessdate;
    }

    /**
     * Gets the id.
     *
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the id.
     *
     * @param id the new id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Gets the vehiclejourneyid.
     *
     * @return the vehiclejourneyid
     */
    public String getVehiclejourneyid() {
        return vehiclejourneyid;
    }

    /**
     * Sets the vehiclejourneyid.
     *
     * @param vehiclejourneyid the new vehiclejourneyid
     */
    public void setVehiclejourneyid(String vehiclejourneyid) {
        this.vehiclejourneyid = vehiclejourneyid;
    }

    /**
     * Gets the vehiclejourneyname.
     *
     * @return the vehiclejourneyname
     */
    public String getVehiclejourneyname() {
        return vehiclejourneyname;
    }

    /**
     * Sets the vehiclejourneyname.
     *
     * @param vehiclejourneyname the new vehiclejourneyname
     */
    public void setVehiclejourneyname(String vehiclejourneyname) {
        this.vehiclejourneyname = vehiclejourneyname;
    }

    public String getLinemode() {
        return linemode;
    }

    public void setLinemode(String linemode) {
        this.linemode = linemode;
    }

    /**
     * Gets the lineid.
     *
     * @return the lineid
     */
    public String getLineid() {
        return lineid;
    }

    /**
     * Sets the lineid.
     *
     * @param lineid the new lineid
     */
    public void setLineid(String lineid) {
        this.lineid = lineid;
    }

    /**
     * Gets the linesname.
     *
     * @return the linesname
     */
    public String getLinesname() {
        return linesname;
    }

    /**
     * Sets the linesname.
     *
     * @param linesname the new linesname
     */
    public void setLinesname(String linesname) {
        this.linesname = linesname;
    }

    /**
     * Gets the linelname.
     *
     * @return the linelname
     */
    public String getLinelname() {
        return linelname;
    }

    /**
     * Sets the linelname.
     *
     * @param linelname the new linelname
     */
    public void setLinelname(String linelname) {
        this.linelname = linelname;
    }

    /**
     * Gets the destinationdisplay.
     *
     * @return the destinationdisplay
     */
    public String getDestinationdisplay() {
        return destinationdisplay;
    }

    /**
     * Sets the destinationdisplay.
     *
     * @param destinationdisplay the new destinationdisplay
     */
    public void setDestinationdisplay(String destinationdisplay) {
        this.destinationdisplay = destinationdisplay;
    }

    /**
     * Gets the disruption.
     *
     * @return the disruption
     */
    public int getDisruption() {
        return disruption;
    }

    /**
     * Sets the disruption.
     *
     * @param disruption the new disruption
     */
    public void setDisruption(int disruption) {
        this.disruption = disruption;
    }

    /**
     * Gets the timetables.
     *
     * @return the timetables
     */
    public List<Timetable> getTimetables() {
        return timetables;
    }

    /**
     * Sets the timetables.
     *
     * @param timetables the new timetables
     */
    public void setTimetables(List<Timetable> timetables) {
        // Stores the given list itself, so later changes by the caller show through getTimetables.
        this.timetables = timetables;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Mobilityfacility getMobilityfacility() {
        return mobilityfacility;
    }

    public void setMobilityfacility(Mobilityfacility mobilityfacility) {
        this.mobilityfacility = mobilityfacility;
    }

    /**
     * No file descriptors are carried, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor field for field. Position, status, curseq,
        // maxseq, realtime, delay, update and shape are not written, so they come back as 0 or
        // null.
        dest.writeString(this.id);
        dest.writeString(this.operatorid);
        dest.writeString(this.businessdate);
        dest.writeString(this.vehiclejourneyid);
        dest.writeString(this.vehiclejourneyname);
        dest.writeString(this.linemode);
        dest.writeString(this.lineid);
        dest.writeString(this.linesname);
        dest.writeString(this.linelname);
        dest.writeString(this.destinationdisplay);
        dest.writeInt(this.disruption);
        // A null list is written with a -1 length and read back as null by createTypedArrayList.
        dest.writeTypedList(this.timetables);
        dest.writeString(this.name);
        dest.writeString(this.color);
        dest.writeString(this.textColor);
        dest.writeParcelable(mobilityfacility, flags);
    }

    protected VehicleJourney(Parcel in) {
        this.id = in.readString();
        this.operatorid = in.readString();
        this.businessdate = in.readString();
        this.vehiclejourneyid = in.readString();
        this.vehiclejourneyname = in.readString();
        this.linemode = in.readString();
        this.lineid = in.readString();
        this.linesname = in.readString();
        this.linelname = in.readString();
        this.destinationdisplay = in.readString();
        this.disruption = in.readInt();
        this.timetables = in.createTypedArrayList(Timetable.CREATOR);
        this.name = in.readString();
        this.color = in.readString();
        this.textColor = in.readString();
        // Read with Mobilityfacility's class loader; a null value written above reads back as
        // null.
        this.mobilityfacility = in.readParcelable(Mobilityfacility.class.getClassLoader());
    }

    /**
     * Used by Parcel readers, including createTypedArrayList in VehicleJourneys.
     */
    public static final Parcelable.Creator<VehicleJourney> CREATOR = new Parcelable.Creator<VehicleJourney>() {
        @Override
        public VehicleJourney createFromParcel(Parcel source) {
            return new VehicleJourney(source);
        }

        @Override
        public VehicleJourney[] newArray(int size) {
            return new VehicleJourney[size];
        }
    };

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    /**
     * Overwrites line, timetable and display fields from the given journey. This object keeps its
     * own id, position, status, delay, disruption, textColor and mobilityfacility. The timetables
     * list is shared, not copied, so edits through either journey affect both. A null argument
     * throws NullPointerException.
     */
    public void completeWithJourneyTimetableInfo(VehicleJourney vehicleJourney) {
        this.lineid = vehicleJourney.getLineid();
        this.businessdate = vehicleJourney.getBusinessdate();
        this.color = vehicleJourney.getColor();
        this.destinationdisplay = vehicleJourney.getDestinationdisplay();
        this.linelname = vehicleJourney.getLinelname();
        this.linemode = vehicleJourney.getLinemode();
        this.shape = vehicleJourney.getShape();
        this.linesname = vehicleJourney.getLinesname();
        this.operatorid = vehicleJourney.getOperatorid();
        this.timetables = vehicleJourney.getTimetables();
        this.vehiclejourneyid = vehicleJourney.getVehiclejourneyid();
        this.name = vehicleJourney.getName();
    }

    /**
     * Keeps timetables whose departurewait is strictly positive, in their original order; entries
     * with 0 or less are dropped. Example: waits 0, 120, -5, 30 keep only the 120 and 30 entries.
     */
    public List<Timetable> getCurrentJourneyTimetableAfter(){
        ArrayList<Timetable> result = new ArrayList<>();
        // The timetables list must be non-null here.
        for(Timetable t: timetables){
            if(t.getDeparturewait() > 0){
                result.add(t);
            }
        }
        return result;
    }

    public String getShape() {
        return shape;
    }


}
