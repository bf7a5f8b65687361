/*
 * Adapts bike-sharing stations for the map-overlay base class, which calls these accessors to
 * build each station's marker, with R.drawable.ic_bike_map as the pin unless another is passed in.
 */
package com.is.android.components.overlay;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.is.android.R;
import com.is.android.model.BikeSharingStation;

public class BikeOverlay extends MapOverlay<BikeSharingStation> {

	public BikeOverlay(Context context) {
		super(context, R.drawable.ic_bike_map);
	}
	
	public BikeOverlay(Context context, int pinIcon) {
		super(context,pinIcon);
	}
	
	@Override
	public LatLng getLatLngPosition(BikeSharingStation item) {
		return (item != null) ? item.getPosition() : null;
	}

	@Override
	public String getItemId(BikeSharingStation item) {
		return (item != null) ? item.getId() : null;
	}

	@Override
	public String getTitle(BikeSharingStation item) {
		return (item != null) ? item.getName() : null;
	}

	@Override
	public String getSnippet(BikeSharingStation item) {
		// Joins two localized labels with the station's counts, e.g. 4 bikes and 7 stands give
		// "<bikes label> : 4 | <places label> : 7"; a null item gives a null snippet.
		return  (item != null) ? getContext().getResources().getString(R.string.bikes)+" : "+item.getBikes()+" | "+getContext().getResources().getString(R.string.places)+" : "+item.getStands()
				: null;
	}

}
