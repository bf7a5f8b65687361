package com.is.android.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * A reported position: of a vehicle on a line, or of the other user of a ride-sharing request.
 * dateupdate is formatted "yyyy-MM-dd HH:mm:ss"; bearing is in degrees.
 */
public class Position {

    private Double latitude;
    private Double longitude;
    private Double bearing;
    private String dateupdate;

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getBearing() {
        return bearing;
    }

    public String getDateupdate() {
        return dateupdate;
    }

    /**
     * The bearing as a primitive, 0 when none was reported.
     */
    public double getBear() {
        return bearing != null ? bearing : 0;
    }

    /**
     * Same value as getDateupdate.
     */
    public String getUpdate() {
        return dateupdate;
    }

    /**
     * latitude and longitude must be set.
     */
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    @Override
    public String toString() {
        return "Position{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", bearing=" + bearing +
                ", dateupdate='" + dateupdate + '\'' +
                '}';
    }
}
