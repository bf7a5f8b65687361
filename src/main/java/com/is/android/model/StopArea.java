/*
 * Represents a stop area: a Stop that groups stop points and the lines and transport modes serving
 * it, and that sorts by accent-free upper-case name. Line ids arrive either as the pipe-separated
 * llines string, which getLines and getSeparatedLinesId split lazily, or directly in lineIds
 * through a Parcel. getFullLines and getModes resolve those ids through the line manager reached
 * via Contents. createFromStopAreaLight builds an instance from the lighter StopAreaLight form.
 */
package com.is.android.model;

import android.os.Parcel;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.is.android.Contents;
import com.is.android.enumeration.Modes;
import com.is.android.tools.StringTools;
import com.is.android.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class StopArea extends Stop implements Comparable<StopArea> {
	private List<StopPoint> spoints = new ArrayList<>();
	/**
	 * Starts empty so that getLines can fill it from llines, and so that readStringList in the
	 * Parcel constructor has a list to fill; field initializers run after super(in) but before the
	 * rest of that constructor.
	 */
	private List<String> lineIds = new ArrayList<>();
	private List<String> modes = new ArrayList<>();

    private String llines;
    private List<String> separatedLinesId;

    /**
     * Stored as ints; only the value 1 counts as true in hasParkAndRides and hasBikeStations, so
     * 0, 2 or -1 all read as false.
     */
    private int haspnrides;
    private int hasbsstations;
    /**
     * Cache for getNameWithoutAccentsUpperCase; it is written into the Parcel, so a restored copy
     * keeps it.
     */
    private String nameWithoutAccents;


    public StopArea() {
    }

    protected StopArea(Parcel in) {
        // The fields follow Stop's data in the order used by writeToParcel.
        super(in);
        this.nameWithoutAccents = in.readString();
        this.llines = in.readString();
        in.readStringList(this.lineIds);
        in.readStringList(this.modes);
        in.readList(this.spoints, StopPoint.class.getClassLoader());
        this.haspnrides = in.readInt();
        this.hasbsstations = in.readInt();
    }

    public String getLlines() {
        return llines;
    }

    /**
     * Splits llines on the first call and caches the result, so a later setLlines does not change
     * it; while llines is null or empty the method returns null. The pipe is escaped because split
     * takes a regex, and trailing empty parts are dropped, so "A|B|" yields [A, B].
     */
    public List<String> getSeparatedLinesId() {
        if (separatedLinesId == null) {
            if (!TextUtils.isEmpty(llines)) {
                separatedLinesId = new ArrayList<>();
                separatedLinesId.addAll(Arrays.asList(llines.split("\\|")));
            }
        }
        return separatedLinesId;
    }

    public void setLlines(String llines) {
        this.llines = llines;
    }

    public void setHaspnrides(int haspnrides) {
        this.haspnrides = haspnrides;
    }

    public void setHasbsstations(int hasbsstations) {
        this.hasbsstations = hasbsstations;
    }

    public boolean hasBikeStations() {
        return hasbsstations == 1;
    }

    public boolean hasParkAndRides() {
        return haspnrides == 1;
    }

    public List<StopPoint> getStoppoints() {
        return spoints;
    }

    /**
     * Returns the lineIds field itself and fills it from llines only while it is empty, so when it
     * already holds ids, for example after unparcelling, llines is ignored. The length check
     * matters for inputs such as "|", which split turns into an empty array.
     */
    public List<String> getLines() {
        if (lineIds == null || lineIds.size() <= 0) {
            if (llines != null && !llines.isEmpty()) {
                String[] split= llines.split("\\|");
                if (split.length > 0) {
                    Collections.addAll(lineIds, split);
                }
            }
        }
        return lineIds;
    }

    public List<Line> getFullLines() {
        // Called only for its side effect of populating lineIds; ids the line manager does not
        // know are dropped, and the order follows lineIds.
        getLines();
        final List<Line> lines = new ArrayList<>();
        for (final String lineId : lineIds) {
            final Line l = Contents.get().getLineManager().getLineById(lineId);
            if (l != null) {
                lines.add(l);
            }
        }
        return lines;
    }

    @Override
    public int compareTo(@NonNull StopArea another) {
        return getNameWithoutAccentsUpperCase().compareTo(another.getNameWithoutAccentsUpperCase());
    }

    /**
     * Collects modes from every known line and from the raw mode strings, logging unknown line
     * ids. Duplicates are then removed through a HashSet, so two lines of one mode plus that mode
     * in modes give a single entry, and the result order is not defined.
     */
    public ArrayList<Modes> getModes() {
        final ArrayList<Modes> result = new ArrayList<>();
        for (final String lineId : getLines()) {
            final Line l = Contents.get().getLineManager().getLineById(lineId);
            if (l != null) {
                result.add(Modes.fromEnum(l.getMode()));
            } else {
                Logger.printWarning("line unknown " + lineId);
            }
        }
        for (final String m : modes) {
            final Modes modeEnum = Modes.fromEnum(m);
            if (modeEnum != null) {
                result.add(modeEnum);
            }
        }
        Set<Modes> set = new HashSet<>();
        set.addAll(result);
        return new ArrayList<>(set);
    }

    /**
     * Computed once and cached, so a later name change is not reflected, and a null name throws
     * NullPointerException at toUpperCase. The lower-case variant below is recomputed on every
     * call.
     */
    public String getNameWithoutAccentsUpperCase() {
        if (nameWithoutAccents == null) {
            nameWithoutAccents = StringTools.stripAccents(getName().toUpperCase(Locale.getDefault()));
        }
        return nameWithoutAccents;
    }

    public String getNameWithoutAccentsLowerCase() {
        return StringTools.stripAccents(getName().toLowerCase(Locale.getDefault()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.nameWithoutAccents);
        dest.writeString(this.llines);
        dest.writeStringList(this.lineIds);
        dest.writeStringList(this.modes);
        dest.writeList(this.spoints);
        dest.writeInt(this.haspnrides);
        dest.writeInt(this.hasbsstations);
    }

    public static final Creator<StopArea> CREATOR = new Creator<StopArea>() {
        @Override
        public StopArea createFromParcel(Parcel source) {
            return new StopArea(source);
        }

        @Override
        public StopArea[] newArray(int size) {
            return new StopArea[size];
        }
    };

    public void addModes(List<String> modes) {
        this.modes.addAll(modes);
    }

    public void addSPoints(List<StopPointLight> stopPointLights) {
        if (stopPointLights != null) {
            for (StopPointLight stopPointLight : stopPointLights) {
                StopPoint stopPoint = new StopPoint();
                stopPoint.setId(stopPointLight.id);
                stopPoint.setLat(stopPointLight.lat);
                stopPoint.setLon(stopPointLight.lon);
                spoints.add(stopPoint);
            }
        }
    }

    public static StopArea createFromStopAreaLight(StopAreaLight sa){
        StopArea stopArea = new StopArea();
        stopArea.setId(sa.id);
        stopArea.setName(sa.name);
        stopArea.setCity(sa.city);
        stopArea.setLat(sa.lat);
        stopArea.setLon(sa.lon);
        stopArea.setLlines(sa.llines);
        stopArea.setHasbsstations(sa.hasbsstations);
        stopArea.setHaspnrides(sa.haspnrides);
        stopArea.addModes(sa.modes);
        stopArea.addSPoints(sa.spoints);
        return stopArea;
    }
}
