/* Stand-in for Google Play services' maps API: a polyline that a GoogleMap holds. Nothing is drawn;
   it keeps its settings, and remove() takes it off its map. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {

    private final Collection<Polyline> mapPolylines;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private float zIndex;
    private boolean visible;
    private boolean clickable;

    /**
     * Made by GoogleMap.addPolyline; mapPolylines is the map's own collection of polylines, which
     * holds this one until it is removed.
     */
    public Polyline(PolylineOptions options, Collection<Polyline> mapPolylines) {
        this.mapPolylines = mapPolylines;
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.getWidth();
        this.color = options.getColor();
        this.zIndex = options.getZIndex();
        this.visible = options.isVisible();
        this.clickable = options.isClickable();
    }

    /** A copy: changing it does not change the polyline. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void remove() {
        mapPolylines.remove(this);
    }
}
