/* Stand-in for Google Play services' maps API: an image for markers and overlays. Nothing is drawn
   here, so a descriptor only keeps what it was made from (a drawable resource id, a bitmap or a
   default-marker hue); two descriptors made from the same thing are equal. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.os.Parcel;

public final class BitmapDescriptor {

    static final int FROM_RESOURCE = 1;
    static final int FROM_BITMAP = 2;
    static final int DEFAULT_MARKER = 3;

    private final int kind;
    private final int resourceId;
    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(int kind, int resourceId, Bitmap bitmap, float hue) {
        this.kind = kind;
        this.resourceId = resourceId;
        this.bitmap = bitmap;
        this.hue = hue;
    }

    /** Writes a descriptor, or null, for the Parcelable options that hold one. */
    static void write(BitmapDescriptor descriptor, Parcel dest, int flags) {
        if (descriptor == null) {
            dest.writeInt(0);
            return;
        }
        dest.writeInt(descriptor.kind);
        dest.writeInt(descriptor.resourceId);
        dest.writeParcelable(descriptor.bitmap, flags);
        dest.writeFloat(descriptor.hue);
    }

    static BitmapDescriptor read(Parcel in) {
        int kind = in.readInt();
        if (kind == 0) {
            return null;
        }
        int resourceId = in.readInt();
        Bitmap bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        return new BitmapDescriptor(kind, resourceId, bitmap, in.readFloat());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BitmapDescriptor)) {
            return false;
        }
        BitmapDescriptor other = (BitmapDescriptor) o;
        return kind == other.kind && resourceId == other.resourceId && bitmap == other.bitmap && hue == other.hue;
    }

    @Override
    public int hashCode() {
        return ((kind * 31 + resourceId) * 31 + (bitmap == null ? 0 : bitmap.hashCode())) * 31 + Float.floatToIntBits(hue);
    }

    @Override
    public String toString() {
        switch (kind) {
            case FROM_RESOURCE:
                return "BitmapDescriptor{resource=0x" + Integer.toHexString(resourceId) + "}";
            case FROM_BITMAP:
                return "BitmapDescriptor{bitmap=" + bitmap + "}";
            default:
                return "BitmapDescriptor{defaultMarker hue=" + hue + "}";
        }
    }
}
