/*
 * Extends a car park with the stop areas it serves and derives the transit lines reachable from
 * it. getNearLines resolves each stop area through the application-wide stop area manager and
 * merges their lines without duplicates. The parcel code appends the stop areas after Park's
 * fields. A fixed instance with a preset id, name, coordinates, address and city is built once in
 * a static initializer.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.Contents;

import java.util.ArrayList;
import java.util.List;

/**
 * Light park and ride
 */
public class ParkAndRide extends Park {

    /**
     * Starts as an empty list so getNearLines can loop over it without a null check when no stop
     * areas were set.
     */
    @Expose
    private List<StopArea> stopareas = new ArrayList<>();

    public ParkAndRide() {
    }

    protected ParkAndRide(Parcel in) {
        super(in);
        this.stopareas = in.createTypedArrayList(StopArea.CREATOR);
    }

    public List<StopArea> getStopareas() {
        return stopareas;
    }

    public void setStopareas(List<StopArea> stopareas) {
        this.stopareas = stopareas;
    }

    /**
     * Helper function to get the related lines.
     *
     * @return a list of non duplicate lines around the parc-relais
     */
    public List<Line> getNearLines() {
        ArrayList<Line> lines = new ArrayList<>();
        for (StopArea sa: stopareas) {
            // Each stop area is looked up again by id in the global manager to get its full lines.
            // Duplicates are filtered with List.contains, which relies on Line.equals and scans
            // the whole list once for each line.
            for (Line l: Contents.get().getStopAreaManager().getStopArea(sa.getId()).getFullLines()) {
                if (!lines.contains(l)) {
                    lines.add(l);
                }
            }
        }

        return lines;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.stopareas);
    }

    public static final Parcelable.Creator<ParkAndRide> CREATOR = new Parcelable.Creator<ParkAndRide>() {
        @Override
        public ParkAndRide createFromParcel(Parcel source) {
            return new ParkAndRide(source);
        }

        @Override
        public ParkAndRide[] newArray(int size) {
            return new ParkAndRide[size];
        }
    };

    /**
     * A hard-coded Buttinière parc-relais.
     */
    public static final ParkAndRide BUTTINIERE = new ParkAndRide();
    static {
        BUTTINIERE.setId("BRDXPR:ParkAndRide:5416");
        BUTTINIERE.setName("Parc-Relais Buttinière");
        BUTTINIERE.setLat(44.86469);
        BUTTINIERE.setLon(-0.52454);
        BUTTINIERE.setAddress("Route de bordeaux");
        BUTTINIERE.setCity("Lormont");
    }

}
