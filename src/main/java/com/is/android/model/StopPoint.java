/*
 * Represents a single stop point: a Stop that can refer to its parent StopArea by object or by id
 * and lists the lines that call at it. Instances come from JSON, from a Parcel, from a Place, from
 * a NextDeparture or from the two fixed sample factories. The Parcel methods append the area, the
 * lines and the area id after Stop's data.
 */
package com.is.android.model;

import android.os.Parcel;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class StopPoint extends Stop {
    @Expose
	private List<Line> lines = new ArrayList<>();
	private String stopareaid;
    @Expose
	private StopArea stoparea;

	public StopPoint() {
	}

    protected StopPoint(Parcel in) {
        // After Stop's data, stoparea is read, then lines, then stopareaid, the same order writeToParcel uses.
        super(in);
        this.stoparea = in.readParcelable(StopArea.class.getClassLoader());
        this.lines = in.createTypedArrayList(Line.CREATOR);
        this.stopareaid = in.readString();
    }

	/**
	 * Copies location and display data from any Place; the id, the timetable fields and the lines
	 * keep their defaults.
	 */
	public StopPoint(Place place) {
		this.setName(place.getName());
		this.setCity(place.getCity());
		this.setLat(place.getLat());
		this.setLon(place.getLon());
		this.setDistanceFromPositionInMeters(place.getDistanceFromPositionInMeters());
		this.setExtId(place.getExtId());
		this.setIsFlight(place.isFlight());
	}

	public StopArea getStoparea() {
		return stoparea;
	}

	public void setStoparea(StopArea stoparea) {
		this.stoparea = stoparea;
	}

	public String getStopareaid() {
		return stopareaid;
	}

	public void setStopareaid(String stopareaid) {
		this.stopareaid = stopareaid;
	}

	public List<Line> getLines() {
		return lines;
	}

	public void setLines(List<Line> lines) {
		this.lines = lines;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable also accepts a null stoparea, which readParcelable then returns as null.
        dest.writeParcelable(this.stoparea, 0);
        dest.writeTypedList(lines);
        dest.writeString(this.stopareaid);
    }

    public static final Creator<StopPoint> CREATOR = new Creator<StopPoint>() {
        @Override
        public StopPoint createFromParcel(Parcel source) {
            return new StopPoint(source);
        }

        @Override
        public StopPoint[] newArray(int size) {
            return new StopPoint[size];
        }
    };

    public static StopPoint createFromNextDeparture(NextDeparture firstnext) {
        final StopPoint sp = new StopPoint();
        sp.setId(firstnext.getStoppointid());
        sp.setName(firstnext.getStoppointname());
        sp.setLat(firstnext.getStoppointlat());
        sp.setLon(firstnext.getStoppointlon());
        return sp;
    }

    /**
     * Both sample stops share the id "fake" and differ only in name and city.
     */
    public static Stop dummyNice() {
        final StopPoint sp = new StopPoint();
        sp.setId("fake");
        sp.setName("Nice");
        sp.setCity("Nice");
        return sp;
    }

    public static Stop dummyToulon() {
        final StopPoint sp = new StopPoint();
        sp.setId("fake");
        sp.setName("Toulon");
        sp.setCity("Toulon");
        return sp;
    }

    /**
     * True when this id is non-null and equals the other's id, and otherwise when both latitude
     * and longitude are equal, because && binds tighter than ||.
     */
    public boolean equals(StopPoint oneStop) {
        return (this.id != null && this.id.equals(oneStop.getId())) || this.getLat().equals(oneStop.getLat()) && this.getLon().equals(oneStop.getLon());
    }
}
