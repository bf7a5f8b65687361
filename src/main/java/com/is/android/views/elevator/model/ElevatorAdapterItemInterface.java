package com.is.android.views.elevator.model;

/**
 * Interface to create one list with different section.
 */
public interface ElevatorAdapterItemInterface {
}
