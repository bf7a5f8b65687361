package com.is.android.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Timetable of a line at a stop area, hour by hour, as returned by GetStopTimesheet.
 */
public class Timesheet {

    @Expose
    private List<TimesheetHour> hours = new ArrayList<>();

    public List<TimesheetHour> getHours() {
        return hours;
    }
}
