package com.is.android.model;

/**
 * Accessibility data of a stop area or stop point, as returned by the accessibility web services.
 */
public class AccessibilityInfo {

    private ElevatorInfo elevatorInfo;

    public ElevatorInfo getElevatorInfo() {
        return elevatorInfo;
    }

    public void setElevatorInfo(ElevatorInfo elevatorInfo) {
        this.elevatorInfo = elevatorInfo;
    }
}
