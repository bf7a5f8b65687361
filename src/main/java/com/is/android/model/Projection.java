/*
 * Holds a route projection received as one coordinate string and turns it into a list of map
 * points on demand. buildAndGetRoutes parses routeprojection into routes once and then keeps
 * returning that same list, so the string is read only while routes is empty. The object can move
 * between Android components as a Parcel, carrying the parsed points along with both strings.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.is.android.utils.ParcelableArrayListLatLng;

public class Projection implements Parcelable {
    @Expose
    private String timestamp;
    @Expose
    private String routeprojection;

    private ParcelableArrayListLatLng routes;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getRouteprojection() {
        return routeprojection;
    }

    public void setRouteprojection(String routeprojection) {
        this.routeprojection = routeprojection;
    }

    public Projection() {
        routes = new ParcelableArrayListLatLng();
    }

    public ParcelableArrayListLatLng getRoutes() {
        return routes;
    }

    /**
     * Returns the cached list when it already holds points and otherwise rebuilds it from
     * routeprojection. An empty result is not cached, so a string that yields no points is parsed
     * again on each call.
     */
    public ParcelableArrayListLatLng buildAndGetRoutes() {
        if (routes != null && !routes.isEmpty()) {
            return routes;
        }

        if (routes == null) {
            routes = new ParcelableArrayListLatLng();
        } else {
            routes.clear();
        }

        // Pairs are separated by ';' and each pair is 'lat lng' split on a single space. For
        // example, '48.85 2.35;48.86 2.36' gives two points, while ' 48.85 2.35' splits into three
        // parts and is skipped, as is a pair with two spaces between the numbers.
        String[] latlngS = routeprojection.split(";");
        if (latlngS != null) {
            for (int i = 0; i < latlngS.length; i++) {
                String[] latLngToString = latlngS[i].split(" ");
                if (latLngToString != null && latLngToString.length == 2 && latLngToString[0] != null && !latLngToString[0].isEmpty() && latLngToString[1] != null && !latLngToString[1].isEmpty()) {
                    // If a part passes the checks but is not a number, parseDouble throws
                    // NumberFormatException out of this method. Points added before it stay in
                    // routes, and later calls return that partial list because it is no longer
                    // empty.
                    Double lat = Double.parseDouble(latLngToString[0]);
                    Double lng = Double.parseDouble(latLngToString[1]);
                    routes.add(new LatLng(lat, lng));
                }
            }
        }

        return routes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order routes, timestamp, routeprojection must match the reads in
        // Projection(Parcel).
        dest.writeParcelable(this.routes, 0);
        dest.writeString(this.timestamp);
        dest.writeString(this.routeprojection);
    }

    public static final Parcelable.Creator<Projection> CREATOR = new Parcelable.Creator<Projection>() {
        @Override
        public Projection createFromParcel(Parcel source) {
            return new Projection(source);
        }

        @Override
        public Projection[] newArray(int size) {
            return new Projection[size];
        }
    };

    protected Projection(Parcel in) {
        this.routes = in.readParcelable(ParcelableArrayListLatLng.class.getClassLoader());
        this.timestamp = in.readString();
        this.routeprojection = in.readString();
    }
}
