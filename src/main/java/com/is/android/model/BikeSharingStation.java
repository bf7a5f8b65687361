/*
 * Models one bike sharing station, filled by Gson, passed between Android components as a
 * Parcelable, and shown on the roadmap timeline through TimelineStandInterface. The int
 * bikeSharingStationType switches the timeline getters between a pickup view and a drop-off view.
 * When it equals BikeSharingStationStep.START, the station reports bikes and the bike probability;
 * otherwise it reports stands and the stand probability. BikeSharingStationStep sets that type in
 * its constructor, and getStandAlternatives copies it onto the alternative stations it returns.
 * Display strings come from the application resources reached through ISApp.getAppContext().
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.roadmapv2.timeline.view.stand.TimelineStandInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains the definition of BikeSharingStation.
 * Heir of Place.
 */
public class BikeSharingStation extends Place implements TimelineStandInterface {
    /**
     * Required by the Parcelable contract; BikeSharingStations rebuilds its station list through
     * it with createTypedArrayList.
     */
    public static final Parcelable.Creator<BikeSharingStation> CREATOR = new Parcelable.Creator<BikeSharingStation>() {
        @Override
        public BikeSharingStation createFromParcel(Parcel source) {
            return new BikeSharingStation(source);
        }

        @Override
        public BikeSharingStation[] newArray(int size) {
            return new BikeSharingStation[size];
        }
    };
    @Expose
    private String operatorid;
    @Expose
    private String address;
    @Expose
    private String status;
    @Expose
    private int bikestands;
    @Expose
    private int bikes;
    @Expose
    private int stands;
    @Expose
    private int banking;
    @Expose
    private int bonus;
    @Expose
    private String lastupdate;
    /**
     * Starts as an empty list, so a response without this key leaves it empty rather than null,
     * because Gson runs field initializers when the class has a no-argument constructor.
     */
    @Expose
    private List<StopArea> stopareas = new ArrayList<>();
    //List of Alternative Bike Sharing Stations to starts or ends
    private List<BikeSharingStation> alternatives = new ArrayList<>();

    private int distance;
    private int availablechance; //Flag if the Chance is available or not
    private BikeChance chance; //Object return in case of the chance about the availability of a bike

    private int availableprediction;


    /**
     * Holds BikeSharingStationStep.START or END and is set through setBikeSharingStationType,
     * which BikeSharingStationStep's constructor and getStandAlternatives both call.
     */
    private int bikeSharingStationType;

    public int getAvailablechance() {
        return availablechance;
    }

    public void setAvailablechance(int availablechance) {
        this.availablechance = availablechance;
    }

    public BikeChance getChance() {
        return chance;
    }

    public void setChance(BikeChance chance) {
        this.chance = chance;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public BikeSharingStation() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: Place's fields through super, then id, the
     * strings and counters, stopareas and finally the type. A change on one side must be mirrored
     * on the other, or every later read is shifted.
     */
    protected BikeSharingStation(Parcel in) {
        super(in);
        this.id = in.readString();
        this.operatorid = in.readString();
        this.address = in.readString();
        this.status = in.readString();
        this.bikestands = in.readInt();
        this.bikes = in.readInt();
        this.stands = in.readInt();
        this.banking = in.readInt();
        this.bonus = in.readInt();
        this.lastupdate = in.readString();
        this.stopareas = in.createTypedArrayList(StopArea.CREATOR);
        this.bikeSharingStationType = in.readInt();
    }

    public String getOperatorid() {
        return operatorid;
    }

    public void setOperatorid(String operatorid) {
        this.operatorid = operatorid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getBikestands() {
        return bikestands;
    }

    public void setBikestands(int bikestands) {
        this.bikestands = bikestands;
    }

    public int getBikes() {
        return bikes;
    }

    public void setBikes(int bikes) {
        this.bikes = bikes;
    }

    public int getStands() {
        return stands;
    }

    public void setStands(int stands) {
        this.stands = stands;
    }

    public int getBanking() {
        return banking;
    }

    public void setBanking(int banking) {
        this.banking = banking;
    }

    public int getBonus() {
        return bonus;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public String getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }

    public List<StopArea> getStopareas() {
        return stopareas;
    }

    public void setStopareas(List<StopArea> stopareas) {
        this.stopareas = stopareas;
    }

    public List<BikeSharingStation> getAlternatives() {
        return alternatives;
    }

    public void setAlternatives(List<BikeSharingStation> alternatives) {
        this.alternatives = alternatives;
    }

    public int getBikeSharingStationType() {
        return bikeSharingStationType;
    }

    public void setBikeSharingStationType(int bikeSharingStationType) {
        this.bikeSharingStationType = bikeSharingStationType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The inherited id is written right after the superclass data and read back at the same
        // position in the Parcel constructor.
        dest.writeString(this.id);
        dest.writeString(this.operatorid);
        dest.writeString(this.address);
        dest.writeString(this.status);
        dest.writeInt(this.bikestands);
        dest.writeInt(this.bikes);
        dest.writeInt(this.stands);
        dest.writeInt(this.banking);
        dest.writeInt(this.bonus);
        dest.writeString(this.lastupdate);
        dest.writeTypedList(this.stopareas);
        dest.writeInt(this.bikeSharingStationType);
    }

    @Override
    public String toString() {
        return "BikeSharingStation{" +
                "operatorid='" + operatorid + '\'' +
                ", address='" + address + '\'' +
                ", status='" + status + '\'' +
                ", bikestands=" + bikestands +
                ", bikes=" + bikes +
                ", stands=" + stands +
                ", banking=" + banking +
                ", bonus=" + bonus +
                ", lastupdate='" + lastupdate + '\'' +
                ", distance=" + distance +
                ", availablechance=" + availablechance +
                ", chance=" + chance +
                ", stopareas=" + stopareas +
                ", availableprediction=" + availableprediction +
                ", alternatives=" + alternatives +
                '}';
    }


    /**
     * True only when the type equals START (1). END (2), the 0 left by the default constructor, or
     * any other value all count as the drop-off side.
     */
    private boolean isBikeSharingStationStart() {
        return bikeSharingStationType == BikeSharingStationStep.START;
    }

    @Override
    public CharSequence getTitle() {
        // Formats the resource string with the station name from Place as its argument.
        return ISApp.getAppContext().getResources().getString(R.string.roadmap_bikes_station_name, getName());
    }

    @Override
    public CharSequence getDistanceAsString() {
        // For a distance of 250 this yields "250 m " followed by the localised from-your-position
        // text.
        return getDistance() + " m " + ISApp.getAppContext().getResources().getString(R.string.from_your_position);
    }

    @Override
    public CharSequence getKindAsString() {
        return ISApp.getAppContext().getResources().getString(isBikeSharingStationStart() ? R.string.bikes : R.string.places);
    }

    @Override
    public CharSequence getAvailableChanceAsString() {
        // Returns null whenever availablechance is not exactly 1, so callers must cope with
        // missing text.
        if(isChanceInfoAvailable()) {
            // Takes the bike or stand value of the chance object, multiplies it by 100.0 and
            // truncates toward zero; a bike value of 0.756 gives 75.
            int percentage = (int)((isBikeSharingStationStart() ? getChance().getBikes() : getChance().getStands()) * 100.0);
            return ISApp.getAppContext().getResources().getString(isBikeSharingStationStart() ? R.string.roadmap_bikes_station_probability_bike : R.string.roadmap_bikes_station_probability_stand, percentage);
        }
        else return null;
    }

    @Override
    public boolean isChanceInfoAvailable() {
        return availablechance == 1;
    }

    @Override
    public CharSequence getChangeText() {
        return ISApp.getAppContext().getResources().getString(R.string.roadmap_bikes_station_change_label);
    }

    @Override
    public int getCount() {
        // Bikes when picking up, stands when dropping off; the same number drives getCountColor.
        return isBikeSharingStationStart() ? getBikes() : getStands();
    }

    @Override
    public int getCountColor() {
        // Tools.getContainerColorBike maps the count to a colour resource id, which is then
        // resolved to a colour through the app resources.
        return ISApp.getAppContext().getResources().getColor(Tools.getContainerColorBike(getCount()));
    }

    @Override
    public List<TimelineStandInterface> getStandAlternatives() {
        // A null list yields null, while an empty list yields an empty list.
        if (alternatives == null) return null;
        else {
            List<TimelineStandInterface> stands = new ArrayList<>();
            // Copies references, not stations, so the loop below changes the very objects in the
            // returned list.
            stands.addAll(alternatives);
            for (BikeSharingStation alternative : alternatives) {
                // Gives each alternative this station's start or end type, so its count, kind and
                // chance text match this side of the ride; any type the alternative had before is
                // overwritten.
                alternative.setBikeSharingStationType(getBikeSharingStationType());
            }
            return stands;
        }
    }

    @Override
    public boolean isAvailabilityRealTime() {
        // Bike counts from this station are always reported as real-time availability.
        return true;
    }
}
