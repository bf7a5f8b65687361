/*
 * Footer item carrying the journey's CO2 and the car CO2, from which it derives a saving figure.
 */
package com.is.android.views.roadmapv2.timeline.model.footer;

import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;

public class TimelineCo2AdapterItem implements TimelineAdapterItem {
	private int co2;
	private int carCo2;

	public TimelineCo2AdapterItem(int co2, int carCo2) {
		this.co2 = co2;
		this.carCo2 = carCo2;
	}

	public TimelineCo2AdapterItem(String co2, String carco2) {
		// If parsing fails, the exception is swallowed. A bad first value leaves both fields at 0,
		// and a bad second value keeps co2 while carCo2 stays 0.
		try{
			this.co2 = Integer.parseInt(co2);
			this.carCo2 = Integer.parseInt(carco2);
		}catch (Exception e){

		}
	}

	public int getCarCo2() {
		return carCo2;
	}

	public int getCo2() {
		return co2;
	}

	public int getCo2Savings(){
		// Uses integer division: carCo2 1000 and co2 200 give 180, and the result is negative when
		// co2 exceeds carCo2.
		return (carCo2 - co2) * 225 / 1000;
	}
}
