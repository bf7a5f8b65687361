/*
 * Adapts saved favorites for the map-overlay base class, reading position and id from each
 * favorite's wrapped data and using the favorite's own name as title. Unlike most overlays it
 * takes each marker's icon from the favorite itself rather than from the shared pin.
 */
package com.is.android.components.overlay;

import android.content.Context;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.is.android.R;
import com.is.android.model.Favorite;

public class FavoriteOverlay extends MapOverlay<Favorite> {

	public FavoriteOverlay(Context context) {
		super(context, R.drawable.ic_star);
		// Only this constructor styles the text icons made by addIcon; the two-argument one keeps
		// the generator's default text appearance.
		iconFactory.setTextAppearance(R.style.TextFavorite);
	}
	
	public FavoriteOverlay(Context context, int pinIcon) {
		super(context,pinIcon);
	}
	
	@Override
	public LatLng getLatLngPosition(Favorite item) {
		return (item != null) ? item.getData().getPosition() : null;
	}

	@Override
	public String getItemId(Favorite item) {
		return (item != null) ? item.getData().getPositionId() : null;
	}

	@Override
	public String getTitle(Favorite item) {
		return (item != null) ? item.getFavoriteName() : null;
	}

	@Override
	public String getSnippet(Favorite item) {
		return item.getData().getName();
	}
	
	
	
	@Override
	protected MarkerOptions getMarkerItem(Favorite item) {
        MarkerOptions marker;
        
        try {
        	// Uses item.getRealIconId() instead of the base pin; any exception while building is
        	// printed and replaced by an empty MarkerOptions, so the list still gains one entry
        	// per item.
        	marker = new MarkerOptions().position(getLatLngPosition(item))
	        .title(getTitle(item))
			.snippet(getSnippet(item))
			.icon(BitmapDescriptorFactory.fromResource(item.getRealIconId()));
        } catch (Exception e) {
                e.printStackTrace();
                marker = new MarkerOptions();
        }
        
        return marker;
    }
	
}
