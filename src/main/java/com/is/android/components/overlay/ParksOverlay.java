/*
 * Adapts car parks for the map-overlay base class and colours each pin added through addItem by
 * the number of free spaces; items loaded through setItems keep the default park pin.
 */
package com.is.android.components.overlay;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.is.android.R;
import com.is.android.model.Park;

public class ParksOverlay extends MapOverlay<Park> {

	public ParksOverlay(Context context) {
		super(context, R.drawable.ic_park_map);
	}
	
	public ParksOverlay(Context context, int pinIcon) {
		super(context,pinIcon);
	}
	
	@Override
	public LatLng getLatLngPosition(Park item) {
		return (item != null) ? item.getPosition() : null;
	}

	@Override
	public String getItemId(Park item) {
		return (item != null) ? item.getId() : null;
	}

	@Override
	public String getTitle(Park item) {
		return (item != null) ? item.getName() : null;
	}

	@Override
	public String getSnippet(Park item) {
		if (item != null) {
			// A capacity of -1 gives an empty snippet; with zero free spaces only capacity is
			// shown, e.g. "<capacity label> : 200", otherwise both, e.g. "<parks label> : 12 |
			// <capacity label> : 200".
			if (item.getCapacity() == -1) {
				return "";
			} else if (item.getAvailableparks() == 0) {
				return getContext().getResources().getString(R.string.capacity)+" : "+item.getCapacity();
			} else {
				return getContext().getResources().getString(R.string.parks)+" : "+item.getAvailableparks()+" | "+getContext().getResources().getString(R.string.capacity)+" : "+item.getCapacity();
			}
		} else {
			return "";
		}
	}
	
	@Override
	public void addItem(Park item) {
		int ICON_PIN = R.drawable.ic_park_map;
		// Only an availability of exactly 1 picks a coloured pin; any other value keeps the
		// default park pin whatever the free count.
		boolean active = item.getAvailability() == 1 ? true : false;
		if(active) {
			ICON_PIN = getParkIconColor(item.getAvailableparks());
		}
		
		super.addItem(item, ICON_PIN);
	}
	
	private int getParkIconColor(Integer p) {
		int res = R.drawable.ic_park_map;
		
		// 10 or more free spaces give green, 1 to 9 orange, 0 red; a negative count keeps the
		// default pin.
		if(p >= 10) {
			res = R.drawable.ic_park_green_map;
		} else if(p < 10 && p > 0) {
			res = R.drawable.ic_park_orange_map;
		} else if(p == 0) {
			res = R.drawable.ic_park_red_map;
		}
		
		return res;
	}

}
