/*
 * Wraps an ElevatorInfo so the adapter can tell the header row apart by its type. The header
 * delegate reads its stop area name and last update.
 */
package com.is.android.views.elevator.model;

import com.is.android.model.ElevatorInfo;

/**
 * Information to diplay in header elevator section.
 */
public class ElevatorHeaderAdapterItem implements ElevatorAdapterItemInterface {

	private ElevatorInfo elevatorinfo;

	public ElevatorHeaderAdapterItem(ElevatorInfo elevatorinfo) {
		this.elevatorinfo = elevatorinfo;
	}

	public ElevatorInfo getElevatorinfo() {
		return elevatorinfo;
	}

	public void setElevatorinfo(ElevatorInfo elevatorinfo) {
		this.elevatorinfo = elevatorinfo;
	}
}
