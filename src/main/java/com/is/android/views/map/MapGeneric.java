/*
 * Factory for a plain map fragment. Both newInstance methods set lite mode and the callback used
 * once the map view is created. The first fixes the zoom at 14; the second also sets the initial
 * bounds and takes the zoom from the caller.
 */
package com.is.android.views.map;

import com.google.android.gms.maps.model.LatLngBounds;
import com.is.android.components.callbacks.MapViewCreatedListener;
import com.is.android.views.generic.GenericMapFragment;

public class MapGeneric extends GenericMapFragment {
    public static MapGeneric newInstance(MapViewCreatedListener callback, boolean liteMode) {
        final MapGeneric f = new MapGeneric();
        f.setLiteMode(liteMode);
        f.setCallback(callback);
        f.setZoom(14);
        return f;
    }

    public static MapGeneric newInstance(MapViewCreatedListener callback, boolean liteMode, LatLngBounds bounds, int zoomLevel) {
        final MapGeneric f = new MapGeneric();
        f.setLiteMode(liteMode);
        f.setCallback(callback);
        f.setInitBounds(bounds);
        f.setZoom(zoomLevel);
        return f;
    }
}
