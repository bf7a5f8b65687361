/* Stand-in for Google Play services' maps API: makes camera moves. Fitting bounds uses the same
   linear projection as Projection. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, Projection projection) {
                return position;
            }
        });
    }

    /** Keeps the zoom, tilt and bearing. */
    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, Projection projection) {
                return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
            }
        });
    }

    /** Keeps the tilt and bearing. */
    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, Projection projection) {
                return new CameraPosition(target, zoom, current.tilt, current.bearing);
            }
        });
    }

    /**
     * Centres the bounds and takes the largest zoom at which they fit in the map's view less the
     * padding (in pixels) on each side, north up and untilted. A view not laid out yet has no room:
     * the camera is then only centred.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, Projection projection) {
                LatLng center = bounds.getCenter();
                float width = projection.getViewWidth() - 2 * padding;
                float height = projection.getViewHeight() - 2 * padding;
                if (width <= 0 || height <= 0) {
                    return new CameraPosition(center, current.zoom, 0, 0);
                }
                double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
                if (lngSpan < 0) {
                    lngSpan += 360;
                }
                double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
                double pixelsPerDegree = Math.min(lngSpan > 0 ? width / lngSpan : Double.MAX_VALUE,
                        latSpan > 0 ? height / latSpan : Double.MAX_VALUE);
                float zoom = (float) Projection.zoomFor(pixelsPerDegree, projection.getDensity());
                return new CameraPosition(center, zoom, 0, 0);
            }
        });
    }
}
