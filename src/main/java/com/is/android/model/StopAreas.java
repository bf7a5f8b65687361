package com.is.android.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The stop areas returned by GetStopAreas, in their light form.
 */
public class StopAreas {

    @Expose
    private List<StopAreaLight> stopareas = new ArrayList<>();

    public List<StopAreaLight> getStopareas() {
        return stopareas;
    }
}
