package com.is.android.views.elevator.model;

import com.is.android.model.Elevator;

/**
 * Information to diplay in one elevator row.
 */
public class ElevatorAdapterItem implements ElevatorAdapterItemInterface {

	/**
	 * Holds the elevator whose state, situation and direction the row displays.
	 */
	private Elevator elevator;

	public ElevatorAdapterItem(Elevator elevator) {
		this.elevator = elevator;
	}

	public Elevator getElevator() {
		return elevator;
	}

	public void setElevator(Elevator elevator) {
		this.elevator = elevator;
	}
}
