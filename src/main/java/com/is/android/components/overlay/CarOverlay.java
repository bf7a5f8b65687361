/*
 * Adapts car-sharing stations for the map-overlay base class, supplying position, id and name per
 * station, with R.drawable.ic_citiz_map as the pin unless another is passed in.
 */
package com.is.android.components.overlay;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.is.android.R;
import com.is.android.model.CarSharingStation;

public class CarOverlay extends MapOverlay<CarSharingStation> {

	public CarOverlay(Context context) {
		super(context, R.drawable.ic_citiz_map);
	}
	
	public CarOverlay(Context context, int pinIcon) {
		super(context,pinIcon);
	}
	
	@Override
	public LatLng getLatLngPosition(CarSharingStation item) {
		return (item != null) ? item.getPosition() : null;
	}

	@Override
	public String getItemId(CarSharingStation item) {
		return (item != null) ? item.getId() : null;
	}

	@Override
	public String getTitle(CarSharingStation item) {
		return (item != null) ? item.getName() : null;
	}

	@Override
	public String getSnippet(CarSharingStation item) {
		// Always null, so these markers carry only a title.
		return null;
	}

}
