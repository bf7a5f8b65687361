/*
 * Wraps an ElevatorInfo so the adapter can tell the tips footer row apart by its type. The footer
 * delegate reads its wheelchair boarding and booking fields.
 */
package com.is.android.views.elevator.model;

import com.is.android.model.ElevatorInfo;

/**
 * Information to diplay in tips section.
 */
public class ElevatorFooterAdapterItem implements ElevatorAdapterItemInterface {

	private ElevatorInfo elevatorinfo;

	public ElevatorFooterAdapterItem(ElevatorInfo elevatorinfo) {
		this.elevatorinfo = elevatorinfo;
	}

	public ElevatorInfo getElevatorinfo() {
		return elevatorinfo;
	}

	public void setElevatorinfo(ElevatorInfo elevatorinfo) {
		this.elevatorinfo = elevatorinfo;
	}
}
