/* Stand-in for Google Play services' maps API: maps between LatLng and pixels of the map's view.
   There is no renderer, so this is a plain linear mapping of the camera: the camera target is at
   the middle of the view, and at zoom z one degree spans 256 * 2^z / 360 dp both ways (north up;
   tilt and bearing are not drawn). */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final float density;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    static double pixelsPerDegree(double zoom, float density) {
        return 256.0 * density * Math.pow(2, zoom) / 360.0;
    }

    static double zoomFor(double pixelsPerDegree, float density) {
        return Math.log(pixelsPerDegree * 360.0 / (256.0 * density)) / Math.log(2);
    }

    float getDensity() {
        return density;
    }

    int getViewWidth() {
        return width;
    }

    int getViewHeight() {
        return height;
    }

    public Point toScreenLocation(LatLng location) {
        double scale = pixelsPerDegree(camera.zoom, density);
        double dLng = location.longitude - camera.target.longitude;
        if (dLng >= 180) {
            dLng -= 360;
        } else if (dLng < -180) {
            dLng += 360;
        }
        double x = width / 2.0 + dLng * scale;
        double y = height / 2.0 - (location.latitude - camera.target.latitude) * scale;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = pixelsPerDegree(camera.zoom, density);
        double lng = camera.target.longitude + (point.x - width / 2.0) / scale;
        double lat = camera.target.latitude - (point.y - height / 2.0) / scale;
        return new LatLng(lat, lng);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLngBounds bounds = new LatLngBounds(new LatLng(nearLeft.latitude, farLeft.longitude),
                new LatLng(farLeft.latitude, nearRight.longitude));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }
}
