/*
 * Models one route option returned by a journey search: timing and walking totals, CO2 figures,
 * fares and the ordered list of Path legs, all of which travel through a Parcel. Query methods
 * scan the legs in list order and pick the first leg of a given mode (park, park-and-ride, bike
 * sharing, ride-sharing ads); the bike-sharing end lookup walks the list backwards instead. The
 * steps list is derived state: it stays null until buildSteps or buildStepsV2 runs, and getSteps,
 * getFrom, getTo and getElevationData read it. The Parcel constructor and writeToParcel must keep
 * the same field order, and criterion, steps and journeyType are not parceled, so they are lost on
 * a round trip.
 */
package com.is.android.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.enumeration.Modes;
import com.is.android.model.ridesharing.ad.RideSharingAd;
import com.is.android.model.ridesharing.ad.RideSharingAdResult;
import com.is.android.tools.JourneyTools;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class Journey implements Parcelable {

    /**
     * Android uses this to rebuild instances from a Parcel through the protected constructor, and
     * to allocate typed arrays.
     */
    public static final Creator<Journey> CREATOR = new Creator<Journey>() {
        @Override
        public Journey createFromParcel(Parcel source) {
            return new Journey(source);
        }

        @Override
        public Journey[] newArray(int size) {
            return new Journey[size];
        }
    };

    @Expose
    private String realstartdatetime;
    @Expose
    private String arrivaldatetime;
    @Expose
    private long totaltime;
    @Expose
    private long totaltimewalker;
    @Expose
    private long totaldistancewalker;
    @Expose
    private String origin;
    @Expose
    private String co2;
    @Expose
    private String carco2;
    @Expose
    private long changescount;
    @Expose
    private ArrayList<Path> paths = new ArrayList<>();
    @Expose
    private String id;
    @Expose
    private String farezone;
    @Expose
    private int totalcost;
    @Expose
    private ArrayList<FareInformation> fareinformations = new ArrayList<>();

    private String criterion;

    /**
     * Null until buildSteps or buildStepsV2 runs; not parceled.
     */
    private ArrayList<Step> steps;

    /**
     * Journeys.setJourneyType assigns the same value to every journey in a result; not parceled.
     */
    private int journeyType;

    public Journey() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field.
     */
    protected Journey(Parcel in) {
        this.realstartdatetime = in.readString();
        this.arrivaldatetime = in.readString();
        this.totaltime = in.readLong();
        this.totaltimewalker = in.readLong();
        this.totaldistancewalker = in.readLong();
        this.origin = in.readString();
        this.co2 = in.readString();
        this.carco2 = in.readString();
        this.changescount = in.readLong();
        this.paths = in.createTypedArrayList(Path.CREATOR);
        this.id = in.readString();
        this.farezone = in.readString();
        this.totalcost = in.readInt();
        this.fareinformations = in.createTypedArrayList(FareInformation.CREATOR);
    }

    public String getRealstartdatetime() {
        return realstartdatetime;
    }

    public void setRealstartdatetime(String realstartdatetime) {
        this.realstartdatetime = realstartdatetime;
    }

    public String getArrivaldatetime() {
        return arrivaldatetime;
    }

    public void setArrivaldatetime(String arrivaldatetime) {
        this.arrivaldatetime = arrivaldatetime;
    }

    /**
     * Boxes the primitive field into a Long; the matching setters unbox their argument, so passing
     * null to them throws NullPointerException.
     */
    public Long getTotaltime() {
        return totaltime;
    }

    public void setTotaltime(Long totaltime) {
        this.totaltime = totaltime;
    }

    public Long getTotaltimewalker() {
        return totaltimewalker;
    }

    public void setTotaltimewalker(Long totaltimewalker) {
        this.totaltimewalker = totaltimewalker;
    }

    public Long getTotaldistancewalker() {
        return totaldistancewalker;
    }

    public void setTotaldistancewalker(Long totaldistancewalker) {
        this.totaldistancewalker = totaldistancewalker;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }


    public String getCo2() {
        return co2;
    }

    public void setCo2(String co2) {
        this.co2 = co2;
    }

    public String getCarco2() {
        return carco2;
    }


    public ArrayList<Path> getPaths() {
        return paths;
    }

    public void setPaths(ArrayList<Path> paths) {
        this.paths = paths;
    }

    /**
     * True as soon as any leg's mode string equals the AIRPARK or PARK mode; each leg's getMode
     * result is compared without a null check.
     */
    public boolean isJourneyPark() {
        for (Path p : paths) {
            if (p.getMode().equals(Modes.AIRPARK.getMode()) || p.getMode().equals(Modes.PARK.getMode())) {
                return true;
            }
        }
        return false;
    }

    public boolean isJourneyParkAndRide() {
        for (Path p : paths) {
            if (p.getMode().equals(Modes.PARKANDRIDE.getMode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same test as isJourneyPark, so this returns non-null exactly when that method
     * returns true; the first matching leg in list order wins.
     */
    public Path getPathPark() {
        for (Path p : paths) {
            if (p.getMode().equals(Modes.AIRPARK.getMode()) || p.getMode().equals(Modes.PARK.getMode())) {
                return p;
            }
        }
        return null;
    }

    /**
     * Same test as isJourneyParkAndRide; returns the first matching leg or null.
     */
    public Path getPathParkAndRide() {
        for (Path p : paths) {
            if (p.getMode().equals(Modes.PARKANDRIDE.getMode())) {
                return p;
            }
        }
        return null;
    }

    public String getId() {
        return id;
    }

    public String getFarezone() {
        return farezone;
    }

    public int getTotalcost() {
        return totalcost;
    }

    public ArrayList<FareInformation> getFareinformations() {
        return fareinformations;
    }

    public void setFareinformations(ArrayList<FareInformation> fareinformations) {
        this.fareinformations = fareinformations;
    }

    /**
     * The local list shadows the field; it keeps, in journey order, only legs whose ad list is
     * non-null and non-empty, and is empty when none qualify.
     */
    public List<Path> getRideSharingAdPath() {

        List<Path> paths = new ArrayList<>();

        for (Path path : this.paths) {
            if ((path.getRidesharingads() != null) && (!path.getRidesharingads().isEmpty())) {
                paths.add(path);
            }
        }
        return paths;
    }

    /**
     * Return the criterion of the journey
     */
    public String getCriterion() {
        return criterion;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.realstartdatetime);
        dest.writeString(this.arrivaldatetime);
        dest.writeLong(this.totaltime);
        dest.writeLong(this.totaltimewalker);
        dest.writeLong(this.totaldistancewalker);
        dest.writeString(this.origin);
        dest.writeString(this.co2);
        dest.writeString(this.carco2);
        dest.writeLong(this.changescount);
        dest.writeTypedList(this.paths);
        dest.writeString(this.id);
        dest.writeString(this.farezone);
        dest.writeInt(this.totalcost);
        dest.writeTypedList(this.fareinformations);
    }

    /**
     * Flattens ads into one result per ad, each carrying the start hour, arrival hour and score of
     * the leg it came from; for example legs holding 2 and 1 ads give 3 results, the first two
     * sharing the first leg's hours. Legs with a null ad list are skipped.
     */
    public List<RideSharingAdResult> getRideSharingAdResults() {
        List<RideSharingAdResult> result = new ArrayList<>();

        for (Path p : paths) {
            if (p.getRidesharingads() != null) {
                for (RideSharingAd ad : p.getRidesharingads()) {
                    RideSharingAdResult adResult = new RideSharingAdResult();
                    adResult.ad = ad;
                    adResult.startHour = p.startHour();
                    adResult.arrivalHour = p.arrivalHour();
                    adResult.percent = p.getScoreValue();
                    result.add(adResult);
                }
            }
        }
        return result;
    }

    /**
     * Returns the station of the first bike-sharing leg, with its latitude and longitude set from
     * that leg's start point.
     */
    public static BikeSharingStation getBikeSharingStart(Journey journey) {
        return bikeSharingStationStart(journey.getPaths());
    }

    /**
     * Returns the station of the last bike-sharing leg; its coordinates are also taken from that
     * leg's start point, not its end.
     */
    public static BikeSharingStation getBikeSharingEnd(Journey journey) {
        return bikeSharingStationEnd(journey.getPaths());
    }

    private static BikeSharingStation bikeSharingStationEnd(ArrayList<Path> paths) {
        BikeSharingStation bikesharingstation = null;

        // Starting the iterator past the last element lets hasPrevious and previous walk the legs
        // from the end.
        ListIterator<Path> li = paths.listIterator(paths.size());

        while (li.hasPrevious()) {
            Path p = li.previous();

            if (!p.getMode().equals(Modes.BIKESHARINGSTATION.getMode())) {
                continue;
            }

            // Only the first bike-sharing leg met is used: the break runs even when its station is
            // null, so earlier bike-sharing legs are not tried. For legs [walk, bike A, walk, bike
            // B] this yields B's station.
            bikesharingstation = p.getBikesharingstation();
            if (bikesharingstation != null) {
                bikesharingstation.setLat(p.getStart().getLat());
                bikesharingstation.setLon(p.getStart().getLon());
            }
            break;
        }
        return bikesharingstation;
    }

    private static BikeSharingStation bikeSharingStationStart(ArrayList<Path> paths) {
        BikeSharingStation bikesharingstation = null;
        for (Path p : paths) {
            if (!p.getMode().equals(Modes.BIKESHARINGSTATION.getMode())) {
                continue;
            }

            // As in the end lookup, the loop stops at the first bike-sharing leg whether or not it
            // has a station; for [walk, bike A, walk, bike B] this yields A's station.
            bikesharingstation = p.getBikesharingstation();
            if (bikesharingstation != null) {
                bikesharingstation.setLat(p.getStart().getLat());
                bikesharingstation.setLon(p.getStart().getLon());
            }
            break;
        }
        return bikesharingstation;
    }

    /**
     * Skips null legs and legs without a mode, then returns the Park of the first PARK or AIRPARK
     * leg, which may itself be null; null when no such leg exists.
     */
    public static Park getPark(Journey journey) {
        Park park = null;
        for (Path p : journey.getPaths()) {
            if (p == null || p.getMode() == null) {
                continue;
            }

            // The default branch continues to the next leg, so only a matching case reaches the
            // break after the switch and ends the loop.
            switch (Modes.fromEnum(p.getMode())) {
                case PARK:
                case AIRPARK:
                    park = p.getPark();
                    break;
                default:
                    continue;
            }

            break;
        }
        return park;
    }

    /**
     * Same scan as getPark, matching only PARKANDRIDE legs and returning that leg's ParkAndRide.
     */
    public static ParkAndRide getParkAndRide(Journey journey) {
        ParkAndRide parkandride = null;
        for (Path p : journey.getPaths()) {
            if (p == null || p.getMode() == null) {
                continue;
            }

            switch (Modes.fromEnum(p.getMode())) {
                case PARKANDRIDE:
                    parkandride = p.getParkandride();
                    break;
                default:
                    continue;
            }

            break;
        }
        return parkandride;
    }

    /**
     * STEPS
     */

    public void buildSteps(Context c) {
        // Clearing empties any list a caller got earlier from getSteps; steps then points to the
        // new list returned by JourneyTools.buildStep, here with the flag false.
        if (steps != null) {
            steps.clear();
        } else {
            steps = new ArrayList<>();
        }
        steps = JourneyTools.buildStep(c, this,false);

    }

    /**
     * Same as buildSteps but passes true to JourneyTools.buildStep, which selects the other
     * step-building variant.
     */
    public void buildStepsV2(Context c) {
        if (steps != null) {
            steps.clear();
        } else {
            steps = new ArrayList<>();
        }
        steps = JourneyTools.buildStep(c, this,true);

    }


    public ArrayList<Step> getSteps() {
        return steps;
    }

    /**
     * Prefers the first step's from stop when it has a position, otherwise falls back to its
     * fromStop; null when steps were never built or are empty.
     */
    public Stop getFrom() {
        if (steps == null || steps.isEmpty()) {
            return null;
        }

        Step step = steps.get(0);

        Stop from = step.getFrom();
        if (from != null && from.getPosition() != null) {
            return from;
        }
        return step.getFromStop();
    }

    /**
     * Mirrors getFrom on the last step, preferring a positioned to stop over toStop.
     */
    public Stop getTo() {
        if (steps == null || steps.isEmpty()) {
            return null;
        }
        // Reads the last step, which ends at the journey's destination.
        Step step = steps.get(steps.size() - 1);

        Stop to = step.getTo();
        if (to != null && to.getPosition() != null) {
            return to;
        }

        return step.getToStop();
    }

    /**
     * Returns the elevation of the first bike or private-bike step in order, or null if there is
     * none; steps must have been built first, since the loop reads the field directly.
     */
    public Elevation getElevationData() {
        for (Step step : steps) {
            if (step instanceof BikeStep) {
                return ((BikeStep) step).getElevation();
            } else if (step instanceof PrivateBikeStep) {
                return ((PrivateBikeStep) step).getElevation();
            }
        }
        return null;
    }


    public void setJourneyType(int journeyType) {
        this.journeyType = journeyType;
    }

    public int getJourneyType() {
        return journeyType;
    }

    /**
     * Omits paths, fare data, farezone and totalcost, so two journeys with different legs can
     * print the same.
     */
    @Override
    public String toString() {
        return "Journey{" +
                "realstartdatetime='" + realstartdatetime + '\'' +
                ", arrivaldatetime='" + arrivaldatetime + '\'' +
                ", totaltime=" + totaltime +
                ", totaltimewalker=" + totaltimewalker +
                ", totaldistancewalker=" + totaldistancewalker +
                ", co2='" + co2 + '\'' +
                ", carco2='" + carco2 + '\'' +
                ", origin='" + origin + '\'' +
                ", criterion='" + criterion + '\'' +
                ", changescount=" + changescount +
                ", id='" + id + '\'' +
                ", journeyType=" + journeyType +
                '}';
    }
}
