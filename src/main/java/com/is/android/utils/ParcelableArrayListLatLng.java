/*
 * Moves a list of LatLng points through a Parcel and back. writeToParcel writes the count and then
 * the points, and CREATOR hands the Parcel to the protected constructor, which reads them in that
 * same order. Both sides must change together, or every value after the first mismatch is read
 * from the wrong place.
 */
package com.is.android.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of map points that can travel in a Parcel. Each point is written as its latitude then
 * its longitude.
 */
public class ParcelableArrayListLatLng extends ArrayList<LatLng> implements Parcelable {

    public ParcelableArrayListLatLng() {
        super();
    }

    public ParcelableArrayListLatLng(Collection<? extends LatLng> points) {
        super(points);
    }

    protected ParcelableArrayListLatLng(Parcel in) {
        super();
        // A negative or zero count leaves the list empty, since ensureCapacity then does nothing
        // and the loop never runs.
        int size = in.readInt();
        ensureCapacity(size);
        for (int i = 0; i < size; i++) {
            double latitude = in.readDouble();
            double longitude = in.readDouble();
            add(new LatLng(latitude, longitude));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count comes first so the reader knows how many pairs follow: two points give 2, then
        // four doubles.
        dest.writeInt(size());
        for (LatLng point : this) {
            dest.writeDouble(point.latitude);
            dest.writeDouble(point.longitude);
        }
    }

    /**
     * Android looks up this public static field by name to rebuild the list from a Parcel.
     */
    public static final Parcelable.Creator<ParcelableArrayListLatLng> CREATOR = new Parcelable.Creator<ParcelableArrayListLatLng>() {
        @Override
        public ParcelableArrayListLatLng createFromParcel(Parcel source) {
            return new ParcelableArrayListLatLng(source);
        }

        @Override
        public ParcelableArrayListLatLng[] newArray(int size) {
            return new ParcelableArrayListLatLng[size];
        }
    };
}
