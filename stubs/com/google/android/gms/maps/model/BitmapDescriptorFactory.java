/* Stand-in for Google Play services' maps API: makes marker images; each descriptor keeps what it
   was made from (see BitmapDescriptor). */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(BitmapDescriptor.FROM_RESOURCE, resourceId, null, 0);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(BitmapDescriptor.FROM_BITMAP, 0, image, 0);
    }

    /**
     * The default marker pin tinted with a hue in [0, 360).
     */
    /** Decodes the image file at that path now; android-maps-utils calls this. */
    public static BitmapDescriptor fromPath(String absolutePath) {
        return fromBitmap(android.graphics.BitmapFactory.decodeFile(absolutePath));
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(BitmapDescriptor.DEFAULT_MARKER, 0, null, hue);
    }
}
