/*
 * Adapts points of sale for the map-overlay base class, giving position, id and name per point,
 * with R.drawable.ic_pos_map as the pin unless another is passed in.
 */
package com.is.android.components.overlay;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.is.android.R;
import com.is.android.model.PointOfSale;

public class PointOfSaleOverlay extends MapOverlay<PointOfSale> {

	public PointOfSaleOverlay(Context context) {
		super(context, R.drawable.ic_pos_map);
	}
	
	public PointOfSaleOverlay(Context context, int pinIcon) {
		super(context,pinIcon);
	}
	
	@Override
	public LatLng getLatLngPosition(PointOfSale item) {
		return (item != null) ? item.getPosition() : null;
	}

	@Override
	public String getItemId(PointOfSale item) {
		return (item != null) ? item.getId() : null;
	}

	@Override
	public String getTitle(PointOfSale item) {
		return (item != null) ? item.getName() : null;
	}

	@Override
	public String getSnippet(PointOfSale item) {
		// Every point of sale gets the same localized label as snippet, whatever the item, even
		// null.
		return context.getString(R.string.pos);
	}


	
}
