/*
 * Plain holder of a timestamp and a list of NextDeparturesByStopArea; it has getters only and is
 * not Parcelable.
 */
package com.is.android.model;

import java.util.ArrayList;

public class NextDeparturesByStopAreas {
    private String timestamp;
    private ArrayList<NextDeparturesByStopArea> stopareas = new ArrayList<NextDeparturesByStopArea>();

    public String getTimestamp() {
        return timestamp;
    }

    public ArrayList<NextDeparturesByStopArea> getStopareas() {
        return stopareas;
    }
}
