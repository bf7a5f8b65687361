/*
 * Adapts timetable entries for the map-overlay base class, placing one marker per entry at its
 * position, titled with the stop point name and with a departure-time snippet.
 */
package com.is.android.components.overlay;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.enumeration.NetworkIds;
import com.is.android.model.Timetable;
import com.is.android.tools.FormatTools;

public class TimetableOverlay extends MapOverlay<Timetable> {

	public TimetableOverlay(Context context) {
		super(context, R.drawable.ic_marker);
	}
	
	public TimetableOverlay(Context context, int pinIcon) {
		super(context,pinIcon);
	}
	
	@Override
	public LatLng getLatLngPosition(Timetable item) {
		return (item != null) ? item.getPosition() : null;
	}

	@Override
	public String getItemId(Timetable item) {
		// Joins vehicle journey and stop area with a pipe, e.g. journey "J1" at stop area "S2"
		// gives "J1|S2", so one journey at different stop areas yields distinct ids.
		return (item != null) ? item.getVehicleJourney()+"|"+item.getStopareaid() : null;
	}

	@Override
	public String getTitle(Timetable item) {
		return (item != null) ? item.getStoppointname() : null;
	}

	/**
	 * A null item gives null, except under CARSPASCAL, where the empty string is returned before
	 * the item is checked.
	 */
	@Override
	public String getSnippet(Timetable item) {
		// When the network parameter is CARSPASCAL the snippet is always empty. Otherwise it shows the
		// departure hour, parsed from a "yyyy-MM-dd HH:mm:ss" date.
		return Parameters.getNetwork(getContext()) != NetworkIds.CARSPASCAL ? (item != null) ? getContext().getResources().getString(R.string.departureat)+" "+FormatTools.getHours(item.getDeparturedatetime(), "yyyy-MM-dd HH:mm:ss")
						: null : "";
	}
	
	


}
