/*
 * Wraps a list of Timetable in a public field, storing the reference as given.
 */
package com.is.android.components.events.schedules;

import com.is.android.model.Timetable;

import java.util.List;

public class TimetableLoaded {

    public TimetableLoaded(List<Timetable> timetables) {
        this.timetables = timetables;
    }

    public List<Timetable> timetables;
}
