/*
 * Defines the elevator state strings and maps each to a localized label and a status icon; the
 * source-retention Def annotation marks String parameters meant to hold one of these values.
 */
package com.is.android.model;

import android.content.Context;

import com.is.android.ISApp;
import com.is.android.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ElevatorState {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Def {
    }

    public static final String AVAILABLE = "AVAILABLE";
    public static final String NOT_AVAILABLE = "NOT_AVAILABLE";
    public static final String CONSTRUCTION = "CONSTRUCTION";
    public static final String PERTURBATION = "PERTURBATION";
    public static final String NO_INFO = "NO_INFO";

    public static final String getElevatorStateStringToDisplay(@ElevatorState.Def String state) {
        String value;
        // Labels come from the application-wide context returned by ISApp.getAppContext, and the
        // state must not be null, since a switch on a null String throws NullPointerException.
        Context context = ISApp.getAppContext();
        switch (state) {
            case ElevatorState.AVAILABLE:
                value = context.getString(R.string.elevator_state_available);
                break;
            case ElevatorState.NOT_AVAILABLE:
                value = context.getString(R.string.elevator_state_not_available);
                break;
            case ElevatorState.CONSTRUCTION:
                value = context.getString(R.string.elevator_state_construction);
                break;
            case ElevatorState.PERTURBATION:
                value = context.getString(R.string.elevator_state_perturbation);
                break;
            case ElevatorState.NO_INFO:
            // Any string not listed, not only NO_INFO, falls through to the no-information label.
            default:
                value = context.getString(R.string.elevator_state_no_info);
                break;
        }
        return value;
    }

    public static final int getElevatorStateImageToDisplay(@ElevatorState.Def String status) {
        int image;
        switch (status) {
            case ElevatorState.AVAILABLE:
                image = R.drawable.ic_elevator_state_ok;
                break;
            // Only AVAILABLE gets the OK icon; every other value, NO_INFO and unknown strings
            // included, gets the alert icon.
            default:
                image = R.drawable.ic_elevator_state_alert;
                break;
        }
        return image;
    }
}
