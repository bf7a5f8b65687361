/*
 * Adapts stop points for the map-overlay base class, with a red place pin by default and an empty
 * snippet.
 */
package com.is.android.components.overlay;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.is.android.R;
import com.is.android.model.StopPoint;

public class StopPointOverlay extends MapOverlay<StopPoint> {

	public StopPointOverlay(Context context) {
		super(context, R.drawable.ic_place_black_48dp_red);
	}
	
	public StopPointOverlay(Context context, int pinIcon) {
		super(context,pinIcon);
	}
	
	@Override
	public LatLng getLatLngPosition(StopPoint item) {
		return (item != null) ? item.getPosition() : null;
	}

	@Override
	public String getItemId(StopPoint item) {
		// Uses the point's stop-area id rather than an id of its own, so points with the same stop
		// area share an id.
		return (item != null) ? item.getStopareaid() : null;
	}

	@Override
	public String getTitle(StopPoint item) {
		return (item != null) ? item.getName() : null;
	}

	@Override
	public String getSnippet(StopPoint item) {
		return "";
	}


	
}
