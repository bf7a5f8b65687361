package com.is.android.model;

import java.util.ArrayList;

/**
 * The next departures of one stop area, line by line.
 */
public class NextDeparturesByStopArea {
    private String id;
    private ArrayList<LineDeparture> lines = new ArrayList<LineDeparture>();

    public String getId() {
        return id;
    }

    public ArrayList<LineDeparture> getLines() {
        return lines;
    }
}
