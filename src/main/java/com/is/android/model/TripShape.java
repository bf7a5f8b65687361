/*
 * Turns a trip's ordered list of steps into map drawing data: marker options, polylines grouped by
 * travel mode, and one flat list of every position added for the trip. buildShape adds the trip's
 * start and end markers, then switches on each step's mode. It uses buildPointsForDraw for each
 * polyline and the MapTools helpers for stop, bike station and park markers. A shapeLoaded flag
 * turns later buildShape calls into no-ops until reset empties all collections. The collections
 * cross a Parcel in one fixed order that the Parcel constructor reads back; shapeLoaded is not
 * written, so a restored shape reports false.
 */
package com.is.android.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.MarkerOptions;
import com.is.android.R;
import com.is.android.tools.MapTools;
import com.is.android.utils.Logger;
import com.is.android.utils.ParcelableArrayListLatLng;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TripShape implements Parcelable {

    /**
     * Marker options in the order they were added: trip start and end first, then the markers of
     * each step in step order.
     */
    private ArrayList<MarkerOptions> pathFullPoints = new ArrayList<>();

    // line id -> list of points
    private HashMap<String, ParcelableArrayListLatLng> pathsPointsTC = new HashMap<>();
    /**
     * One polyline per WALK step, in step order; the bike, car and flight lists below follow the
     * same pattern for their modes.
     */
    private ArrayList<ParcelableArrayListLatLng> pathsPointsWalk = new ArrayList<>();
    private ArrayList<ParcelableArrayListLatLng> pathsPointsBike = new ArrayList<>();
    private ArrayList<ParcelableArrayListLatLng> pathsPointsCar = new ArrayList<>();
    private ArrayList<ParcelableArrayListLatLng> pathsPointsFlight = new ArrayList<>();
    /**
     * Every position added while building: trip endpoints, departure stops, every polyline's
     * points and each public transport stop, so the same position can appear more than once.
     */
    private ParcelableArrayListLatLng fullPoints = new ParcelableArrayListLatLng();
    /**
     * Set at the end of a completed buildShape so the same trip is not added twice; reset clears
     * it and it is not parcelled.
     */
    private boolean shapeLoaded = false;

    public TripShape() {
    }

    /**
     * Fills every collection in one pass over the steps, and only if no shape is loaded yet; a
     * null or empty list logs a warning and changes nothing. The first step's origin and the last
     * step go to addDepartureArrivalPoint before the loop, then each step's polyline and markers
     * depend only on its mode. Hugo's DebugLog logs the arguments and run time in debug builds.
     */
    @DebugLog
    public void buildShape(Context context, List<Step> steps) {
        if (steps == null || steps.isEmpty()) {
            Logger.printWarning("steps null");
            return;
        }

        List<Step> listPathDetail = steps;
        if (!shapeLoaded) {
            int index = 0;
            // Index of the last step, e.g. 2 for three steps; addDeparturePoint uses it to detect
            // a one-step trip, where it is 0.
            int finalindex = listPathDetail.size() - 1;

            // Trip start and end markers go in before any step marker, so they are the first two
            // entries of pathFullPoints.
            addDepartureArrivalPoint(listPathDetail.get(0).getFrom(), listPathDetail.get(finalindex));
            if (listPathDetail != null && !listPathDetail.isEmpty()) {
                for (Step pd : listPathDetail) {

                    switch (pd.getMode()) {
                        case TRAIN:
                        case BUS:
                        case METRO:
                        case RER:
                        case RAILSHUTTLE:
                        case FUNICULAR:
                        case TRAMWAY:
                        case COACH:
                        case FERRY:
                            // For trips of two or more steps this adds a plain marker at the
                            // step's origin, the first step included, whose origin already got the
                            // start marker.
                            addDeparturePoint(pd.getFrom(), index, finalindex);
                            // The polyline reaches fullPoints for any public transport mode, but
                            // stop markers and the per-line map entry are added only when the step
                            // is a PTStep.
                            ParcelableArrayListLatLng pointsTC = buildPointsForDraw(pd, pd.getRouteProjection());
                            fullPoints.addAll(pointsTC);
                            if (pd instanceof PTStep) {
                                PTStep ls = (PTStep) pd;

                                for (Stop stop : ls.getSteps()) {
                                    pathFullPoints.add(MapTools.getMarkerItemFromStop(stop, R.drawable.ic_marker));
                                    fullPoints.add(stop.getPosition());
                                }

                                // Keyed by line id alone: two steps on the same line leave only
                                // the later polyline in this map, while both stay in fullPoints.
                                pathsPointsTC.put(ls.getLineId(), pointsTC);
                            }
                            break;
                        case WALK:
                            addDeparturePoint(pd.getFrom(), index, finalindex);
                            ParcelableArrayListLatLng pathsPointsWalkToAdd = buildPointsForDraw(pd, pd.getRouteProjection());
                            pathsPointsWalk.add(pathsPointsWalkToAdd);
                            fullPoints.addAll(pathsPointsWalkToAdd);
                            break;
                        // Shared bikes add only a polyline to the bike list, with no station
                        // markers.
                        case PBIKE:
                            ParcelableArrayListLatLng potentialPointsPBike = buildPointsForDraw(pd, pd.getRouteProjection());
                            pathsPointsBike.add(potentialPointsPBike);
                            fullPoints.addAll(potentialPointsPBike);
                            break;
                        case BIKE:
                            ParcelableArrayListLatLng potentialPointsBike = buildPointsForDraw(pd, pd.getRouteProjection());
                            pathsPointsBike.add(potentialPointsBike);
                            fullPoints.addAll(potentialPointsBike);
                            // BIKE steps must be BikeStep instances for these casts; a station
                            // marker is added for each of the start and end info that is present.
                            if (((BikeStep) pd).getBikeInfoStart() != null) {
                                pathFullPoints.add(MapTools.getMarkerItemFromBikeInfo(context, ((BikeStep) pd).getBikeInfoStart(), R.drawable.ic_bike_station));
                            }
                            if (((BikeStep) pd).getBikeInfoEnd() != null) {
                                pathFullPoints.add(MapTools.getMarkerItemFromBikeInfo(context, ((BikeStep) pd).getBikeInfoEnd(), R.drawable.ic_bike_station));
                            }
                            break;
                        // Park modes add just a marker at the step's origin: no polyline and
                        // nothing in fullPoints.
                        case PARKANDRIDE:
                            pathFullPoints.add(MapTools.getMarkerItemFromPark(context, pd.getFrom(), R.drawable.ic_pr_roadmap));
                            break;
                        case PARK:
                        case AIRPARK:
                            pathFullPoints.add(MapTools.getMarkerItemFromPark(context, pd.getFrom(), R.drawable.ic_park_roadmap));
                            break;
                        // Ridesharing and car steps share the car polyline list.
                        case RIDESHARING:
                        case CAR:
                            ParcelableArrayListLatLng pointsCar = buildPointsForDraw(pd, pd.getRouteProjection());
                            fullPoints.addAll(pointsCar);
                            pathsPointsCar.add(pointsCar);
                            break;
                        // GATE steps feed the flight polyline list.
                        case GATE:
                            ParcelableArrayListLatLng pointsVOL = buildPointsForDraw(pd, pd.getRouteProjection());
                            fullPoints.addAll(pointsVOL);
                            pathsPointsFlight.add(pointsVOL);
                            break;
                        // Any other mode adds nothing, but index still advances below.
                        default:
                    }
                    index++;
                }
                // Set only after the loop finishes, so an exception partway leaves the flag false
                // with the partial data kept.
                shapeLoaded = true;
            }
        }
    }

    /**
     * Adds a plain marker and the position of a step's origin, except when the trip has exactly
     * one step (index and finalindex both 0); from must be non-null here since its position is
     * read.
     */
    private void addDeparturePoint(Stop from, int index, int finalindex) {
        if (index == 0 && index == finalindex)
            return;
        pathFullPoints.add(MapTools.getMarkerItemFromStop(from, R.drawable.ic_marker));
        fullPoints.add(from.getPosition());
    }

    /**
     * The start marker is built from from even when it is null, while fullPoints gets only
     * non-null positions. For a last step that is an AirGateStep, the end marker sits at its path
     * source's airport, yet fullPoints still receives the step's own to position.
     */
    private void addDepartureArrivalPoint(Stop from, Step lastStep) {
        pathFullPoints.add(MapTools.getMarkerItemFromStop(from, R.drawable.ic_place_black_48dp_blue));

        if (lastStep instanceof AirGateStep) {
            AirGateStep airGateStep = (AirGateStep) lastStep;
            pathFullPoints.add(MapTools.getMarkerItemFromStop(airGateStep.getPathSrc().getAirport(), R.drawable.ic_place_black_48dp_red));
        } else {
            pathFullPoints.add(MapTools.getMarkerItemFromStop(lastStep.getTo(), R.drawable.ic_place_black_48dp_red));
        }

        if (from != null)
            fullPoints.add(from.getPosition());

        if (lastStep.getTo() != null)
            fullPoints.add(lastStep.getTo().getPosition());
    }

    /**
     * Builds one polyline: the step's from position, then either the decoded route projection or,
     * when that is null or empty and the step is a PTStep, each stop's position, then the to
     * position. Example: a PTStep with from and to set, no projection and 3 stops yields 5 points;
     * a non-PT step without projection yields just from and to.
     */
    private ParcelableArrayListLatLng buildPointsForDraw(Step pd, String routeprojection) {
        ParcelableArrayListLatLng potentialPoints = new ParcelableArrayListLatLng();
        if (pd.getFrom() != null)
            potentialPoints.add(pd.getFrom().getPosition());

        if (routeprojection != null && !routeprojection.isEmpty()) {
            potentialPoints.addAll(MapTools.decode(routeprojection));
        } else if (pd instanceof PTStep) {
            for (Stop s : ((PTStep) pd).getSteps()) {
                potentialPoints.add(s.getPosition());
            }
        }

        if (pd.getTo() != null)
            potentialPoints.add(pd.getTo().getPosition());

        return potentialPoints;
    }

    /**
     * Reads the collections in exactly the order writeToParcel writes them: markers, flight, walk,
     * car, bike, line map, fullPoints. Field initializers have already made the empty collections
     * that these reads fill, and shapeLoaded stays false.
     */
    public TripShape(Parcel in) {
        in.readList(this.pathFullPoints, MarkerOptions.class.getClassLoader());
        in.readList(this.pathsPointsFlight, ParcelableArrayListLatLng.class.getClassLoader());
        in.readList(this.pathsPointsWalk, ParcelableArrayListLatLng.class.getClassLoader());
        in.readList(this.pathsPointsCar, ParcelableArrayListLatLng.class.getClassLoader());
        in.readList(this.pathsPointsBike, ParcelableArrayListLatLng.class.getClassLoader());
        in.readMap(this.pathsPointsTC, ParcelableArrayListLatLng.class.getClassLoader());
        in.readList(this.fullPoints, ParcelableArrayListLatLng.class.getClassLoader());
    }

    /**
     * Getters return the live collections, so a caller's changes show up in this shape and in what
     * it parcels.
     */
    public ArrayList<MarkerOptions> getPathFullPoints() {
        return pathFullPoints;
    }

    public ParcelableArrayListLatLng getFullPoints() {
        return fullPoints;
    }

    public HashMap<String, ParcelableArrayListLatLng> getPathsPointsTC() {
        return pathsPointsTC;
    }

    public ArrayList<ParcelableArrayListLatLng> getPathsPointsFlight() {
        return pathsPointsFlight;
    }

    /**
     * Setters swap in the caller's list; buildShape then appends into it, and reset recreates it
     * if it was set to null.
     */
    public void setPathsPointsFlight(ArrayList<ParcelableArrayListLatLng> pathsPointsFlight) {
        this.pathsPointsFlight = pathsPointsFlight;
    }

    public ArrayList<ParcelableArrayListLatLng> getPathsPointsCar() {
        return pathsPointsCar;
    }

    public ArrayList<ParcelableArrayListLatLng> getPathsPointsWalk() {
        return pathsPointsWalk;
    }

    public void setPathsPointsWalk(ArrayList<ParcelableArrayListLatLng> pathsPointsWalk) {
        this.pathsPointsWalk = pathsPointsWalk;
    }

    public ArrayList<ParcelableArrayListLatLng> getPathsPointsBike() {
        return pathsPointsBike;
    }

    public void setPathsPointsBike(ArrayList<ParcelableArrayListLatLng> pathsPointsBike) {
        this.pathsPointsBike = pathsPointsBike;
    }

    /**
     * Puts a polyline under the given line id, replacing any polyline already stored for it.
     */
    public void addPathPointTC(String lineId, ParcelableArrayListLatLng parcelableLatLng) {
        pathsPointsTC.put(lineId, parcelableLatLng);
    }

    public void setPathsPointsCar(ArrayList<ParcelableArrayListLatLng> pathsPointsCar) {
        this.pathsPointsCar = pathsPointsCar;
    }

    /**
     * Returns the same list as getPathsPointsCar.
     */
    public ArrayList<ParcelableArrayListLatLng> getPathPointsCar() {
        return pathsPointsCar;
    }

    /**
     * True once buildShape has completed for the current data; false after reset or when restored
     * from a Parcel.
     */
    @DebugLog
    public boolean shapeLoadedFromJourney() {
        return shapeLoaded;
    }

    /**
     * Required by Parcelable; each instance is rebuilt through the Parcel constructor.
     */
    public static final Parcelable.Creator<TripShape> CREATOR = new Parcelable.Creator<TripShape>() {
        @Override
        public TripShape createFromParcel(Parcel source) {
            return new TripShape(source);
        }

        @Override
        public TripShape[] newArray(int size) {
            return new TripShape[size];
        }
    };

    /**
     * No file descriptors are written, hence 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the Parcel constructor's read order; changing one without
     * the other puts data into the wrong lists.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.pathFullPoints);
        dest.writeList(this.pathsPointsFlight);
        dest.writeList(this.pathsPointsWalk);
        dest.writeList(this.pathsPointsCar);
        dest.writeList(this.pathsPointsBike);
        dest.writeMap(this.pathsPointsTC);
        dest.writeList(this.fullPoints);
    }

    /**
     * Empties the marker list, the bike, line, walk, car and flight collections and fullPoints,
     * recreating any that a setter left null, and allows buildShape to run again.
     */
    public void reset() {
        if (pathFullPoints != null) {
            pathFullPoints.clear();
        } else {
            pathFullPoints = new ArrayList<>();
        }
        if (pathsPointsBike != null) {
            pathsPointsBike.clear();
        } else {
            pathsPointsBike = new ArrayList<>();
        }
        if (pathsPointsTC != null) {
            pathsPointsTC.clear();
        } else {
            pathsPointsTC = new HashMap<>();
        }
        if (pathsPointsWalk != null) {
            pathsPointsWalk.clear();
        } else {
            pathsPointsWalk = new ArrayList<>();
        }
        if (pathsPointsCar != null) {
            pathsPointsCar.clear();
        } else {
            pathsPointsCar = new ArrayList<>();
        }
        if (pathsPointsFlight != null) {
            pathsPointsFlight.clear();
        } else {
            pathsPointsFlight = new ArrayList<>();
        }
        // fullPoints has no setter, so it is cleared without a null check.
        fullPoints.clear();
        // Clearing the flag lets the next buildShape fill the collections again.
        shapeLoaded = false;
    }
}
