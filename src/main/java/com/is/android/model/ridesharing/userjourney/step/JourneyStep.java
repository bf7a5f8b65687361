/*
 * Holds one step of a journey: the travel mode, start and end stops, departure and arrival text,
 * duration, distance, an encoded shape and the vehicle. The mode is stored as a raw string and
 * turned into Modes only when it is read.
 */
package com.is.android.model.ridesharing.userjourney.step;

import com.is.android.enumeration.Modes;
import com.is.android.model.Stop;

public class JourneyStep {

    private String mode;
    private Stop from;
    private Stop to;
    private String departure;
    private String arrival;
    /**
     * duration and distance are ints, so they read as 0 until set.
     */
    private int duration;
    private String encodedshape;
    private int distance;
    private JourneyStepVehicle vehicle;

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getEncodedshape() {
        return encodedshape;
    }

    /**
     * Returns the same encodedshape value as getEncodedshape.
     */
    public String getRouteProjection() {
        return encodedshape;
    }

    public void setEncodedshape(String encodedshape) {
        this.encodedshape = encodedshape;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getArrival() {
        return arrival;
    }

    public void setArrival(String arrival) {
        this.arrival = arrival;
    }

    public String getDeparture() {
        return departure;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    public void setFrom(Stop from) {
        this.from = from;
    }

    /**
     * The string is converted through Modes.fromEnum on every call, while setMode stores the
     * string unchanged.
     */
    public Modes getMode() {
        return Modes.fromEnum(mode);
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public Stop getFrom() {
        return from;
    }

    public Stop getTo() {
        return to;
    }

    public void setTo(Stop to) {
        this.to = to;
    }

    public JourneyStepVehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(JourneyStepVehicle vehicle) {
        this.vehicle = vehicle;
    }
}
