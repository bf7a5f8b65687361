/*
 * Models the parking leg of an itinerary and adapts it to the roadmap timeline. The from flag
 * selects which of two action strings becomes the title. The Park set through setPark is what
 * getStand passes to the timeline for its stand view. Most other timeline values are null or
 * false, because this step exposes no subtitle, locality, facilities or intermediate stops. Step
 * superclass data is parcelled first, followed by this class's fields in an order that the Parcel
 * constructor mirrors.
 */
package com.is.android.model;

import android.os.Parcel;
import android.text.Spannable;

import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.views.roadmapv2.Makeup;
import com.is.android.views.roadmapv2.timeline.TimelineStepInterface;
import com.is.android.views.roadmapv2.timeline.view.stand.TimelineStandInterface;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class ParkStep extends Step implements TimelineStepInterface {
    protected String totalPlaces;
    protected String parkName;
    protected String totalTime;
    protected List<Park> nearParks;
    /**
     * True selects R.string.takeUcar as the title text and false selects R.string.dropUcar,
     * through getParkingActionText.
     */
    private boolean from;
    private int availability;
    private int availableparks;
    private int capacity;
    protected Park park;

    public ParkStep() {
        // Starts with an empty list so a step built in code never has a null nearParks; the Parcel
        // constructor replaces it with the list read from the parcel.
        nearParks = new ArrayList<>();
    }

    public boolean isFrom() {
        return from;
    }

    public void setFrom(boolean from) {
        this.from = from;
    }

    public List<Park> getNearParks() {
        return nearParks;
    }

    public void setNearParks(List<Park> nearParks) {
        this.nearParks = nearParks;
    }

    public String getTotalPlaces() {
        return totalPlaces;
    }

    public void setTotalPlaces(String totalPlaces) {
        this.totalPlaces = totalPlaces;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public int getAvailability() {
        return availability;
    }

    public void setAvailability(int availability) {
        this.availability = availability;
    }

    public int getAvailableparks() {
        return availableparks;
    }

    public void setAvailableparks(int availableparks) {
        this.availableparks = availableparks;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public Park getPark() {
        return this.park;
    }

    @DebugLog
    public void setPark(Park park) {
        this.park = park;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.totalPlaces);
        dest.writeString(this.parkName);
        dest.writeString(this.totalTime);
        // nearParks goes through writeList, so each element is written with its class name and
        // read back using Park's class loader.
        dest.writeList(this.nearParks);
        dest.writeByte(this.from ? (byte) 1 : (byte) 0);
        dest.writeInt(this.availability);
        dest.writeInt(this.availableparks);
        dest.writeInt(this.capacity);
        // park may be null; writeParcelable writes a null marker in that case, and readParcelable
        // returns null for it.
        dest.writeParcelable(park, flags);
    }

    protected ParkStep(Parcel in) {
        super(in);
        this.totalPlaces = in.readString();
        this.parkName = in.readString();
        this.totalTime = in.readString();
        this.nearParks = in.readArrayList(Park.class.getClassLoader());
        this.from = in.readByte() != 0;
        this.availability = in.readInt();
        this.availableparks = in.readInt();
        this.capacity = in.readInt();
        this.park = in.readParcelable(Park.class.getClassLoader());
    }

    /**
     * TIMELINE INTERFACE METHODS
     */


    public int getParkingActionText() {
        return from ? R.string.takeUcar : R.string.dropUcar;
    }

    @Override
    public Spannable getTimelineTitle() {
        Makeup make = Makeup.create();
        // The pattern needs at least one punctuation character at the end, so a string that ends
        // only in spaces keeps them.
        make.append(ISApp.getAppContext().getString(getParkingActionText()).replaceAll("\\s*\\p{Punct}+\\s*$", "")); // Remove trailing whitespaces & punctuation (e.g. "Stationnez votre voiture." -> "Stationnez votre voiture");
        return make.apply();
    }

    @Override
    public String getTimelineSubtitle() {
        return null;
    }

    @Override
    public CharSequence getTimelineMobilityFacilities() {
        return null;
    }

    @Override
    public String getTimelineDepartureHour() {
        return getDepartureHour();
    }

    @Override
    public String getTimelineDepartureLocation() {
        return getFrom() != null ? getFrom().getName() : null;
    }

    @Override
    public String getTimelineDepartureLocality() {
        return null;
    }

    @Override
    public int getTimelineDurationInSec() {
        return getDuration();
    }

    @Override
    public boolean hasTimelineIntermediateSteps() {
        return false;
    }

    @Override
    public String getTimelineIntermediateStepsLabel() {
        return null;
    }

    @DebugLog
    @Override
    public TimelineStandInterface getStand() {
        // Null when setPark was never called and the parcel held no park.
        return park;
    }
}
