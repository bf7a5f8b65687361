/*
 * Lists the states a flight can be in, each with the exact text that fromEnum matches to look it
 * up.
 */
package com.is.android.enumeration;

public enum FlightState {
    NONE("NONE"),
    EXPECTED("EXPECTED"),
    CHECKIN_OPENED("CHECKIN_OPENED"),
    CHECKIN_CLOSED("CHECKIN_CLOSED"),
    BOARDING_OPENED("BOARDING_OPENED"),
    BOARDING_CLOSED("BOARDING_CLOSED"),
    TAKEOFF("TAKEOFF"),
    DELAYED("DELAYED"),
    DIVERTED("DIVERTED"),
    CANCELLED("CANCELLED"),
    ONTIME("ONTIME"),
    LANDED("LANDED"),
    ARRIVED("ARRIVED");

    private String state;

    private FlightState(String state) {
        this.setState(state);
    }

    /**
     * Compares the text with each constant's current state string in declaration order; an
     * unmatched or null argument returns null rather than a constant, so callers must check for
     * null.
     */
    public static FlightState fromEnum(String state) {
        try {
            for (FlightState flight : values()) {
                if (flight.getState().equals(state))
                    return flight;
            }//for
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }//catch
        return null;
    }//fromEnum

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
