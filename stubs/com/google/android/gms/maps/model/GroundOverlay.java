/* Stand-in for Google Play services' maps API: an image laid on a GoogleMap. Nothing is drawn; it
   keeps its settings, and remove() takes it off its map. */
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class GroundOverlay {

    private final Collection<GroundOverlay> mapOverlays;
    private final BitmapDescriptor image;
    private final LatLngBounds bounds;
    private boolean visible;

    /**
     * Made by GoogleMap.addGroundOverlay; mapOverlays is the map's own collection of ground
     * overlays, which holds this one until it is removed.
     */
    public GroundOverlay(GroundOverlayOptions options, Collection<GroundOverlay> mapOverlays) {
        this.mapOverlays = mapOverlays;
        this.image = options.getImage();
        this.bounds = options.getBounds();
        this.visible = options.isVisible();
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        mapOverlays.remove(this);
    }
}
