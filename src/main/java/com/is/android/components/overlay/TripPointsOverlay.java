/*
 * Supplies position, id and name of each stop to the map-overlay base class, with
 * R.drawable.ic_marker as the default pin.
 */
package com.is.android.components.overlay;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.is.android.R;
import com.is.android.model.Stop;

/**
 * Overlay pour les points d'arrets d'un itineraire
 *
 */
public class TripPointsOverlay extends MapOverlay<Stop> {
	
	public TripPointsOverlay(Context context) {
		super(context, R.drawable.ic_marker);
	}
	
	public TripPointsOverlay(Context context, int defaultIcon) {
		super(context,defaultIcon);
	}

	@Override
	public LatLng getLatLngPosition(Stop item) {
		return (item != null) ? item.getPosition() : null;
	}

	@Override
	public String getItemId(Stop item) {
		return (item != null) ? item.getId() : null;
	}

	@Override
	public String getTitle(Stop item) {
		return (item != null) ? item.getName() : null;
	}

	@Override
	public String getSnippet(Stop item) {
		// Empty for every stop and null only for a null item, so markers show just the stop's
		// name.
		return (item != null) ? "" : null;
	}

}
