/*
 * Holds one leg of a journey: its stops, mode, timing strings, lengths, and extras for bikes,
 * parks, vehicles, flights, ride sharing and disruptions. Both Gson and Jackson annotations sit on
 * the fields, so either mapper can fill it, and a few fields are bound to snake_case keys. Besides
 * plain accessors, it derives several values: a route geometry that prefers shape over
 * routeprojection, departure and arrival times reformatted for display, the highest-priority
 * disruption, and a score that reads -1 when absent. A fixed subset of the fields travels through
 * an Android Parcel via writeToParcel and the Parcel constructor, which must stay in step.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.is.android.model.ridesharing.ad.RideSharingAd;
import com.is.android.model.ridesharing.userjourney.UserJourney;
import com.is.android.utils.Constants;
import com.is.android.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Path implements Parcelable {

    @Expose
    private List<Indication> indications = new ArrayList<>();

    @Expose
    private List<StopPoint> stoppoints = new ArrayList<>();

    @Expose
    private Stop start;

    @Expose
    private String mode;

    @Expose
    private Stop end;

    @Expose
    private long waittime;

    @Expose
    private String startdatetime;

    @Expose
    private String arrivaldatetime;

    @Expose
    private long pathtime;

    @Expose
    private long pathlength;

    @Expose
    private long pathtimeTraffic;

    @Expose
    private long parkingSpots;

    @Expose
    private List<Object> otherParks = new ArrayList<>();

    @Expose
    private String shape;

    @Expose
    private long distance;

    @Expose
    private long duration;

    @Expose
    private long durationTraffic;

    @JsonProperty("roadinfos")
    private RoadInfos roadinfos;

    /**
     * Bound to the JSON key "infos_start" for both Jackson and Gson, and read back from a Parcel
     * with the BikeInfo class loader.
     */
    @JsonProperty("infos_start")
    @SerializedName("infos_start")
    @Expose
    private BikeInfo infosStart;

    @JsonProperty("infos_end")
    @SerializedName("infos_end")
    @Expose
    private BikeInfo infosEnd;

    @Expose
    private BikeSharingStation bikesharingstation;

    /**
     * Gson reads this from the key "vehiclejourney", which matches the field name, so renaming the
     * field does not change the key.
     */
    @Expose
    @SerializedName("vehiclejourney")
    private VehicleJourney vehiclejourney;

    @Expose
    private String routeprojection;

    @Expose
    private Park park;

    @Expose
    private ParkAndRide parkandride;

    private Elevation elevation;

    @Expose
    private List<UserJourney> userjourneys;

    @Expose
    private AirFlightPath flightpath;

    @Expose
    private List<RideSharingAd> ridesharingads;

    private List<Disruption> disruptions;

    private String origin;

    private MatchingScore score;
    
    public Path() {}

    public Elevation getElevation() {
        return elevation;
    }

    public void setElevation(Elevation elevation) {
        this.elevation = elevation;
    }

    public List<UserJourney> getUserjourneys() {
        return userjourneys;
    }

    public void setUserjourneys(List<UserJourney> userjourneys) {
        this.userjourneys = userjourneys;
    }

    public BikeSharingStation getBikesharingstation() {
        return bikesharingstation;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDistance() {
        return distance;
    }

    public long getDurationTraffic() {
        return durationTraffic;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public void setBikesharingstation(BikeSharingStation bikesharingstation) {
        this.bikesharingstation = bikesharingstation;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public RoadInfos getRoadinfos() {
        return roadinfos;
    }

    public void setPark(Park park) {
        this.park = park;
    }

    public void setParkandride(ParkAndRide parkandride) {
        this.parkandride = parkandride;
    }

    public AirFlightPath getFlightpath() {
        return flightpath;
    }

    public ParkAndRide getParkandride() {
        return parkandride;
    }

    public Park getPark() {
        return park;
    }

    /**
     * A non-null, non-empty shape wins; otherwise routeprojection is returned even if it is null.
     * For example, shape "" with routeprojection "abc" gives "abc".
     */
    public String getRouteProjection() {
        if (this.shape != null && !this.shape.equals("")) {
            return this.shape;
        } else {
            return this.routeprojection;
        }
    }

    public void setRouteprojection(String routeprojection) {
        this.routeprojection = routeprojection;
    }

    /**
     * Returns the same start field as getStart, so both getters always agree.
     */
    public Stop getStartstop() {
        return start;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public List<Indication> getIndications() {
        return indications;
    }

    public Stop getEndstop() {
        return end;
    }

    /**
     * The primitive long is boxed on return. In setWaittime, a null Long is unboxed on assignment
     * and throws NullPointerException.
     */
    public Long getWaittime() {
        return waittime;
    }

    public void setWaittime(Long waittime) {
        this.waittime = waittime;
    }

    public String getStartdatetime() {
        return startdatetime;
    }

    /**
     * Parses startdatetime with the shared Constants.DATE_FORMAT_JOURNEY format. On ParseException
     * it logs a warning and returns null, so callers must handle a null Date.
     */
    public Date getDepartureDate() {
        Date departureDate = null;
        try {
            departureDate = Constants.DATE_FORMAT_JOURNEY.parse(this.startdatetime);
        } catch (ParseException e) {
            Logger.printWarning("parse departureDate onPath " + e);
        }
        return departureDate;
    }

    public void setStartdatetime(String startdatetime) {
        this.startdatetime = startdatetime;
    }

    public String getArrivaldatetime() {
        return arrivaldatetime;
    }

    public void setArrivaldatetime(String arrivaldatetime) {
        this.arrivaldatetime = arrivaldatetime;
    }

    public void setPathtime(Long pathtime) {
        this.pathtime = pathtime;
    }

    public void setPathlength(Long pathlength) {
        this.pathlength = pathlength;
    }

    public Long getParkingSpots() {
        return parkingSpots;
    }

    public List<StopPoint> getStoppoints() {
        return stoppoints;
    }

    public VehicleJourney getVehiclejourney() {
        return vehiclejourney;
    }

    public Stop getStart() {
        return start;
    }

    public void setStart(Stop start) {
        this.start = start;
    }

    public Stop getEnd() {
        return end;
    }

    public void setEnd(Stop end) {
        this.end = end;
    }

    public List<Disruption> getDisruptions() {
        return disruptions;
    }

    public void setDisruptions(List<Disruption> disruptions) {
        this.disruptions = disruptions;
    }

    /**
     * Scans the list once and keeps the first disruption whose priority is strictly higher than
     * the current best. For example, priorities 2, 5, 5 return the first 5. Returns null when the
     * list is null or empty.
     */
    public Disruption getMaximumPriorityDisruption() {

        Disruption maxPriorityDisruption = null;
        if (disruptions != null && !disruptions.isEmpty()) {
            int priority;
            for (Disruption disruption : disruptions) {
                priority = disruption.getPriorityLevel();
                if (maxPriorityDisruption == null || priority > maxPriorityDisruption.getPriorityLevel()) {
                    maxPriorityDisruption = disruption;
                }
            }
        }
        return maxPriorityDisruption;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in Path(Parcel). Only these fields
        // survive a round trip; shape, distance, duration, durationTraffic, roadinfos,
        // bikesharingstation, elevation, ridesharingads, origin and score come back as defaults or
        // null.
        dest.writeParcelable(this.start, 0);
        dest.writeString(this.mode);
        dest.writeTypedList(this.indications);
        dest.writeParcelable(this.end, 0);
        dest.writeLong(this.waittime);
        dest.writeString(this.startdatetime);
        dest.writeString(this.arrivaldatetime);
        dest.writeLong(this.pathtime);
        dest.writeLong(this.pathlength);
        dest.writeLong(this.pathtimeTraffic);
        dest.writeLong(this.parkingSpots);
        dest.writeTypedList(this.stoppoints);
        dest.writeList(this.otherParks);
        dest.writeParcelable(this.infosStart, 0);
        dest.writeParcelable(this.infosEnd, 0);
        dest.writeParcelable(this.vehiclejourney, 0);
        dest.writeString(this.routeprojection);
        dest.writeParcelable(this.park, 0);
        dest.writeParcelable(this.parkandride, 0);
        dest.writeTypedList(this.userjourneys);
        dest.writeParcelable(this.flightpath, 0);
        dest.writeTypedList(this.disruptions);
    }

    /**
     * Rebuilds a Path field by field in the exact order writeToParcel wrote them. Any insertion or
     * reordering on one side alone misreads every value after it.
     */
    protected Path(Parcel in) {
        this.start = in.readParcelable(Stop.class.getClassLoader());
        this.mode = in.readString();
        this.indications = in.createTypedArrayList(Indication.CREATOR);
        this.end = in.readParcelable(Stop.class.getClassLoader());
        this.waittime = in.readLong();
        this.startdatetime = in.readString();
        this.arrivaldatetime = in.readString();
        this.pathtime = in.readLong();
        this.pathlength = in.readLong();
        this.pathtimeTraffic = in.readLong();
        this.parkingSpots = in.readLong();
        this.stoppoints = in.createTypedArrayList(StopPoint.CREATOR);
        // A fresh list is created first because readList appends into an existing list rather than
        // returning a new one.
        this.otherParks = new ArrayList<>();
        in.readList(this.otherParks, List.class.getClassLoader());
        this.infosStart = in.readParcelable(BikeInfo.class.getClassLoader());
        this.infosEnd = in.readParcelable(BikeInfo.class.getClassLoader());
        this.vehiclejourney = in.readParcelable(VehicleJourney.class.getClassLoader());
        this.routeprojection = in.readString();
        this.park = in.readParcelable(Park.class.getClassLoader());
        this.parkandride = in.readParcelable(ParkAndRide.class.getClassLoader());
        this.userjourneys = in.createTypedArrayList(UserJourney.CREATOR);
        this.flightpath = in.readParcelable(AirFlightPath.class.getClassLoader());
        this.disruptions = in.createTypedArrayList(Disruption.CREATOR);
    }

    public static final Parcelable.Creator<Path> CREATOR = new Parcelable.Creator<Path>() {
        public Path createFromParcel(Parcel source) {
            return new Path(source);
        }

        public Path[] newArray(int size) {
            return new Path[size];
        }
    };

    public List<RideSharingAd> getRidesharingads() {
        return ridesharingads;
    }


    /**
     * Parses startdatetime as "yyyy-MM-dd HH:mm" and formats only the time as "HH'h'mm", so a
     * value ending in " 08:05" gives "08h05". DateFormat.parse ignores trailing text such as
     * seconds. If parsing fails, the raw string is returned unchanged.
     */
    public String startHour() {
        try {
            Date departureDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(this.startdatetime);
            return new SimpleDateFormat("HH'h'mm").format(departureDate);
        } catch (ParseException e) {
            return getStartdatetime();
        }
    }

    /**
     * Same conversion as startHour, applied to arrivaldatetime. An arrival ending in " 17:40"
     * becomes "17h40", and an unparseable value is returned as is.
     */
    public String arrivalHour() {
        try {
            Date arrivalDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(this.arrivaldatetime);
            return new SimpleDateFormat("HH'h'mm").format(arrivalDate);
        } catch (ParseException e) {
            return getArrivaldatetime();
        }
    }

    /**
     * Yields -1 when no score object is present, otherwise the score's int value.
     */
    public int getScoreValue() {
        return (score == null) ? -1 : score.value;
    }

    /**
     * A non-static inner class with only a value field and an empty constructor; getScoreValue is
     * its only reader here.
     */
    private class MatchingScore {
        private int value;

        public MatchingScore() {}
    }
}
