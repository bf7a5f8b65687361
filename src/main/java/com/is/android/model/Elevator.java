package com.is.android.model;

/**
 * One elevator of a stop, with where it is, where it goes and its state (one of ElevatorState's
 * values).
 */
public class Elevator {

    private String situation;
    private String direction;
    @ElevatorState.Def
    private String state;

    public String getSituation() {
        return situation;
    }

    public String getDirection() {
        return direction;
    }

    public String getState() {
        return state;
    }

    /**
     * A null state counts as NO_INFO.
     */
    public String getStateStringToDisplay() {
        return ElevatorState.getElevatorStateStringToDisplay(state != null ? state : ElevatorState.NO_INFO);
    }

    public int getStateImageToDisplay() {
        return ElevatorState.getElevatorStateImageToDisplay(state != null ? state : ElevatorState.NO_INFO);
    }
}
