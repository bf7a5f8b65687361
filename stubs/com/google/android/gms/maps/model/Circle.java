/* Stand-in for Google Play services' maps API: a circle that a GoogleMap holds. Nothing is drawn;
   it keeps its settings, and remove() takes it off its map. */
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Circle {

    private final Collection<Circle> mapCircles;
    private final LatLng center;
    private final double radius;

    /**
     * Made by GoogleMap.addCircle; mapCircles is the map's own collection of circles, which holds
     * this one until it is removed.
     */
    public Circle(CircleOptions options, Collection<Circle> mapCircles) {
        this.mapCircles = mapCircles;
        this.center = options.getCenter();
        this.radius = options.getRadius();
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public void remove() {
        mapCircles.remove(this);
    }
}
