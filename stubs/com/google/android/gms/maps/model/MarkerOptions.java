/* Stand-in for Google Play services' maps API: the settings of a marker to add to a GoogleMap.
   Parcelable, so the app can keep lists of them in its own parcels. */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Setters store one value each and return this for chaining. Getters read the values back.
 * writeToParcel and CREATOR carry every field, so a list of these survives a parcel round trip.
 */
public final class MarkerOptions implements Parcelable {

    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private float infoWindowAnchorU = 0.5f;
    private float infoWindowAnchorV = 0f;
    private boolean draggable;
    private boolean visible = true;
    private boolean flat;
    private float rotation;
    private float alpha = 1f;
    private float zIndex;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /**
     * The image point placed on the position, as fractions of its width and height (0.5, 1 is the
     * middle of the bottom edge).
     */
    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions infoWindowAnchor(float u, float v) {
        this.infoWindowAnchorU = u;
        this.infoWindowAnchorV = v;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public MarkerOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public float getInfoWindowAnchorU() {
        return infoWindowAnchorU;
    }

    public float getInfoWindowAnchorV() {
        return infoWindowAnchorV;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isFlat() {
        return flat;
    }

    public float getRotation() {
        return rotation;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getZIndex() {
        return zIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This stub writes the fields as plain Parcel values in this order, not in the Play
        // services parcel layout, so only this CREATOR can read them back. createFromParcel must
        // read in the same order and expects seven floats and three booleans.
        dest.writeParcelable(position, flags);
        dest.writeString(title);
        dest.writeString(snippet);
        BitmapDescriptor.write(icon, dest, flags);
        dest.writeFloatArray(new float[] {anchorU, anchorV, infoWindowAnchorU, infoWindowAnchorV, rotation, alpha, zIndex});
        dest.writeBooleanArray(new boolean[] {draggable, visible, flat});
    }

    public static final Creator<MarkerOptions> CREATOR = new Creator<MarkerOptions>() {
        @Override
        public MarkerOptions createFromParcel(Parcel in) {
            MarkerOptions options = new MarkerOptions();
            options.position = in.readParcelable(LatLng.class.getClassLoader());
            options.title = in.readString();
            options.snippet = in.readString();
            options.icon = BitmapDescriptor.read(in);
            float[] floats = in.createFloatArray();
            options.anchorU = floats[0];
            options.anchorV = floats[1];
            options.infoWindowAnchorU = floats[2];
            options.infoWindowAnchorV = floats[3];
            options.rotation = floats[4];
            options.alpha = floats[5];
            options.zIndex = floats[6];
            boolean[] booleans = in.createBooleanArray();
            options.draggable = booleans[0];
            options.visible = booleans[1];
            options.flat = booleans[2];
            return options;
        }

        @Override
        public MarkerOptions[] newArray(int size) {
            return new MarkerOptions[size];
        }
    };
}
