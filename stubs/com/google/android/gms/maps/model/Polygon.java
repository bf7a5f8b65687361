/* Stand-in for Google Play services' maps API: a polygon that a GoogleMap holds. Nothing is drawn;
   it keeps its outline and settings, and remove() takes it off its map. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polygon {

    private final Collection<Polygon> mapPolygons;
    private final List<LatLng> points;
    private final List<List<LatLng>> holes;
    private float zIndex;
    private boolean visible;
    private boolean clickable;

    /**
     * Made by GoogleMap.addPolygon; mapPolygons is the map's own collection of polygons, which
     * holds this one until it is removed.
     */
    public Polygon(PolygonOptions options, Collection<Polygon> mapPolygons) {
        this.mapPolygons = mapPolygons;
        this.points = new ArrayList<>(options.getPoints());
        this.holes = new ArrayList<>(options.getHoles());
        this.zIndex = options.getZIndex();
        this.visible = options.isVisible();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public List<List<LatLng>> getHoles() {
        return new ArrayList<>(holes);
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
        mapPolygons.remove(this);
    }
}
