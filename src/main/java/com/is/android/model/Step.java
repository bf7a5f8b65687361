package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.enumeration.Modes;
import com.is.android.views.roadmapv2.timeline.TimelineStepInterface;
import com.is.android.views.roadmapv2.timeline.view.stand.TimelineStandInterface;

/**
 * One leg of an itinerary as shown on the road map and the timeline. Built from a journey path
 * by JourneyTools, read from JSON in ride-sharing ads, or built from a user journey step.
 * The subclasses add what their mode needs and parcel their own fields after these.
 * mode is kept as its wire string (see Modes.getMode) and converted again by getMode.
 */
public class Step implements Parcelable, TimelineStepInterface {

    public static final Parcelable.Creator<Step> CREATOR = new Parcelable.Creator<Step>() {
        @Override
        public Step createFromParcel(Parcel source) {
            return new Step(source);
        }

        @Override
        public Step[] newArray(int size) {
            return new Step[size];
        }
    };

    private String mode;
    /**
     * Departure and arrival stops. setFromStop and setToStop write the same two fields.
     */
    private Stop from;
    private Stop to;
    private String departure;
    private String arrival;
    private int duration;
    private int distance;
    private String encodedshape;

    private String departureHour;
    private String arrivalHour;
    private String origin;
    private boolean firstStep;
    private boolean lastStep;

    public Step() {
    }

    /**
     * Reads in the order writeToParcel writes; the subclasses call this first.
     */
    protected Step(Parcel in) {
        this.mode = in.readString();
        this.from = in.readParcelable(Stop.class.getClassLoader());
        this.to = in.readParcelable(Stop.class.getClassLoader());
        this.departure = in.readString();
        this.arrival = in.readString();
        this.duration = in.readInt();
        this.distance = in.readInt();
        this.encodedshape = in.readString();
        this.departureHour = in.readString();
        this.arrivalHour = in.readString();
        this.origin = in.readString();
        this.firstStep = in.readByte() != 0;
        this.lastStep = in.readByte() != 0;
    }

    /**
     * Null when no mode was set. A wire string that Modes does not know gives WALK.
     */
    public Modes getMode() {
        return mode == null ? null : Modes.fromEnum(mode);
    }

    public void setMode(Modes mode) {
        this.mode = mode == null ? null : mode.getMode();
    }

    public Stop getFrom() {
        return from;
    }

    public void setFrom(Stop from) {
        this.from = from;
    }

    public Stop getTo() {
        return to;
    }

    public void setTo(Stop to) {
        this.to = to;
    }

    public Stop getFromStop() {
        return from;
    }

    public void setFromStop(Stop fromStop) {
        this.from = fromStop;
    }

    public Stop getToStop() {
        return to;
    }

    public void setToStop(Stop toStop) {
        this.to = toStop;
    }

    public String getDeparture() {
        return departure;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    public String getArrival() {
        return arrival;
    }

    public void setArrival(String arrival) {
        this.arrival = arrival;
    }

    /**
     * In seconds.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * In metres.
     */
    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getEncodedshape() {
        return encodedshape;
    }

    public void setEncodedshape(String encodedshape) {
        this.encodedshape = encodedshape;
    }

    /**
     * The encoded shape of the step. Subclasses that keep their own projection override this.
     */
    public String getRouteProjection() {
        return encodedshape;
    }

    public String getDepartureHour() {
        return departureHour;
    }

    public void setDepartureHour(String departureHour) {
        this.departureHour = departureHour;
    }

    public String getArrivalHour() {
        return arrivalHour;
    }

    public void setArrivalHour(String arrivalHour) {
        this.arrivalHour = arrivalHour;
    }

    /**
     * Id of the operator the step's data comes from.
     */
    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public boolean isFirstStep() {
        return firstStep;
    }

    public void setFirstStep(boolean firstStep) {
        this.firstStep = firstStep;
    }

    public boolean isLastStep() {
        return lastStep;
    }

    public void setLastStep(boolean lastStep) {
        this.lastStep = lastStep;
    }

    /**
     * True when the departure stop reports real-time elevator data.
     */
    public boolean hasElevatorRealTimeOnStopFrom() {
        return from != null && ElevatorEquipment.AVAILABLE_REALTIME.equals(from.getElevator());
    }

    /**
     * The common fields, for the toString of the subclasses.
     */
    protected String getInfosAsString() {
        return ", mode=" + mode +
                ", from=" + from +
                ", to=" + to +
                ", departureHour='" + departureHour + '\'' +
                ", arrivalHour='" + arrivalHour + '\'' +
                ", duration=" + duration +
                ", distance=" + distance +
                ", origin='" + origin + '\'' +
                ", firstStep=" + firstStep +
                ", lastStep=" + lastStep;
    }

    @Override
    public String toString() {
        return "Step{" +
                "departure='" + departure + '\'' +
                ", arrival='" + arrival + '\'' +
                getInfosAsString() +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mode);
        dest.writeParcelable(this.from, flags);
        dest.writeParcelable(this.to, flags);
        dest.writeString(this.departure);
        dest.writeString(this.arrival);
        dest.writeInt(this.duration);
        dest.writeInt(this.distance);
        dest.writeString(this.encodedshape);
        dest.writeString(this.departureHour);
        dest.writeString(this.arrivalHour);
        dest.writeString(this.origin);
        dest.writeByte(this.firstStep ? (byte) 1 : (byte) 0);
        dest.writeByte(this.lastStep ? (byte) 1 : (byte) 0);
    }

    //region timeline, for steps that have no timeline row of their own

    @Override
    public CharSequence getTimelineTitle() {
        return null;
    }

    @Override
    public CharSequence getTimelineSubtitle() {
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
        return getFrom() != null ? getFrom().getCity() : null;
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

    @Override
    public TimelineStandInterface getStand() {
        return null;
    }

    //endregion
}
