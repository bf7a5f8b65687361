/*
 * Adapts park-and-ride sites for the map-overlay base class, giving position, id and name per
 * site, with R.drawable.ic_pr_roadmap as the pin unless another is passed in.
 */
package com.is.android.components.overlay;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.is.android.R;
import com.is.android.model.ParkAndRide;

public class ParkAndRideOverlay extends MapOverlay<ParkAndRide> {

	public ParkAndRideOverlay(Context context) {
		super(context, R.drawable.ic_pr_roadmap);
	}
	
	public ParkAndRideOverlay(Context context, int pinIcon) {
		super(context,pinIcon);
	}
	
	@Override
	public LatLng getLatLngPosition(ParkAndRide item) {
		return (item != null) ? item.getPosition() : null;
	}

	@Override
	public String getItemId(ParkAndRide item) {
		return (item != null) ? item.getId() : null;
	}

	@Override
	public String getTitle(ParkAndRide item) {
		return (item != null) ? item.getName() : null;
	}

	@Override
	public String getSnippet(ParkAndRide item) {
		// No snippet, so each marker shows only the site's name.
		return null;
	}


	
}
