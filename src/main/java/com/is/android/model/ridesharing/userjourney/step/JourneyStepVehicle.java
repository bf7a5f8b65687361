/*
 * Carries one public line identifier for a journey step's vehicle.
 */
package com.is.android.model.ridesharing.userjourney.step;

public class JourneyStepVehicle {

    public String lineid;
}
