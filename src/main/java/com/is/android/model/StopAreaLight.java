/*
 * Holds the light form of a stop area in public fields that Jackson fills, and sorts instances by
 * their upper-case, accent-stripped name. StopArea.createFromStopAreaLight copies these fields
 * into a full StopArea.
 */
package com.is.android.model;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.is.android.tools.StringTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StopAreaLight implements Comparable<StopAreaLight>{
    public String id;
    public String name;
    public String city;
    public Double lat;
    public Double lon;
    public List<String> modes = new ArrayList<>();
    public String llines;
    public int haspnrides;
    public int hasbsstations;
    public List<StopPointLight> spoints = new ArrayList<>();
    @JsonIgnore
    private String nameWithoutAccents;


    public String getNameWithoutAccents() {
        if (nameWithoutAccents == null) {
            nameWithoutAccents = StringTools.stripAccents(name.toUpperCase(Locale.getDefault()));
        }
        return nameWithoutAccents;
    }

    @Override
    public int compareTo(@NonNull StopAreaLight another) {
        return getNameWithoutAccents().compareTo(another.getNameWithoutAccents());
    }

}
