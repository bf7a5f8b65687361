/*
 * Plain mutable holder for a stop area's accessibility data: its id and name, wheelchair boarding
 * value, last update text, optional booking details and the list of its elevators, with no
 * parceling or derived values.
 */
package com.is.android.model;

import java.util.ArrayList;
import java.util.List;

public class ElevatorInfo {
    private String stopAreaId;
    private String stopAreaName;
    private String wheelchairBoarding;
    private String lastupdate;
    private Booking booking;
    /**
     * Starts as an empty list, but setElevators may replace it with any list, null included.
     */
    private List<Elevator> elevators = new ArrayList<>();

    public String getStopAreaId() {
        return stopAreaId;
    }

    public void setStopAreaId(String stopID) {
        this.stopAreaId = stopID;
    }

    public String getStopAreaName() {
        return stopAreaName;
    }

    public void setStopAreaName(String stopName) {
        this.stopAreaName = stopName;
    }

    public String getWheelchairBoarding() {
        return wheelchairBoarding;
    }

    public void setWheelchairBoarding(String wheelchairBoarding) {
        this.wheelchairBoarding = wheelchairBoarding;
    }

    public String getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }

    public Booking getBooking() {
        return booking;
    }

    public boolean hasBookingInfo() {
        // True exactly when a Booking has been set; getBooking returns null otherwise.
        return booking != null;
    }

    public void setBooking(Booking booking) {
        this.booking = booking;
    }

    public List<Elevator> getElevators() {
        return elevators;
    }

    public void setElevators(List<Elevator> elevators) {
        this.elevators = elevators;
    }
}
