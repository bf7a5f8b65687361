/* Stand-in for Google Play services' maps API: the settings a map fragment starts its map with.
   Parcelable, as it travels in the fragment's arguments; an unset option reads as null. */
package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Holds only camera, lite mode and map toolbar; the public class also carries map type, gestures,
 * controls and zoom limits, among others.
 */
public final class GoogleMapOptions implements Parcelable {

    private CameraPosition camera;
    private Boolean liteMode;
    private Boolean mapToolbarEnabled;

    public GoogleMapOptions() {
    }

    public GoogleMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    public GoogleMapOptions liteMode(boolean enabled) {
        this.liteMode = enabled;
        return this;
    }

    public GoogleMapOptions mapToolbarEnabled(boolean enabled) {
        this.mapToolbarEnabled = enabled;
        return this;
    }

    public CameraPosition getCamera() {
        return camera;
    }

    public Boolean getLiteMode() {
        return liteMode;
    }

    public Boolean getMapToolbarEnabled() {
        return mapToolbarEnabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The camera goes field by field, as CameraPosition is not Parcelable here, unlike the
        // public class.
        dest.writeInt(camera != null ? 1 : 0);
        if (camera != null) {
            dest.writeParcelable(camera.target, flags);
            dest.writeFloat(camera.zoom);
            dest.writeFloat(camera.tilt);
            dest.writeFloat(camera.bearing);
        }
        dest.writeValue(liteMode);
        dest.writeValue(mapToolbarEnabled);
    }

    public static final Creator<GoogleMapOptions> CREATOR = new Creator<GoogleMapOptions>() {
        @Override
        public GoogleMapOptions createFromParcel(Parcel in) {
            GoogleMapOptions options = new GoogleMapOptions();
            if (in.readInt() == 1) {
                LatLng target = in.readParcelable(LatLng.class.getClassLoader());
                options.camera = new CameraPosition(target, in.readFloat(), in.readFloat(), in.readFloat());
            }
            options.liteMode = (Boolean) in.readValue(Boolean.class.getClassLoader());
            options.mapToolbarEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
            return options;
        }

        @Override
        public GoogleMapOptions[] newArray(int size) {
            return new GoogleMapOptions[size];
        }
    };
}
