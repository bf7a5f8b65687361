/*
 * Turns a trip's ordered steps into map drawing data: markers, per-mode polylines and one flat
 * list of positions, with public transport and walk legs marked by tinted marker bitmaps at each
 * step's ends. buildShape, optionally with line-colored stop markers, adds the trip start and end
 * markers, then switches on each step's mode. It uses buildPointsForDraw for polylines and
 * addPathDepartureArrivalStops for the tinted end markers. Public transport polylines are keyed by
 * line id and line color joined with TC_KEY_SEPARATOR. shapeLoaded makes repeat builds no-ops
 * until reset, and the collections are parcelled in a fixed order without the flag.
 */
package com.is.android.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.is.android.R;
import com.is.android.tools.MapBitmapDescriptorTools;
import com.is.android.tools.MapTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.utils.ParcelableArrayListLatLng;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class create path shape and markers based on a list of steps.
 *
 * Markers of public transport steps can be colored with the line color.
 */
public class TripShapeV2 implements Parcelable {

    /**
     * Joins line id and line color in pathsPointsTC keys; splitting a key back on it only works
     * when neither part contains the separator itself.
     */
    public static final String TC_KEY_SEPARATOR = "##";

    /**
     * Marker options in insertion order: trip start and end first, then each step's markers.
     */
    private ArrayList<MarkerOptions> pathFullPoints = new ArrayList<>();

    /**
     * line id + {@link #TC_KEY_SEPARATOR} + line color -> list of points
     * used to create path on map
     */
    private HashMap<String, ParcelableArrayListLatLng> pathsPointsTC = new HashMap<>();
    /**
     * One polyline per WALK step in step order; the bike, car and flight lists follow the same
     * pattern for their modes.
     */
    private ArrayList<ParcelableArrayListLatLng> pathsPointsWalk = new ArrayList<>();
    private ArrayList<ParcelableArrayListLatLng> pathsPointsBike = new ArrayList<>();
    private ArrayList<ParcelableArrayListLatLng> pathsPointsCar = new ArrayList<>();
    private ArrayList<ParcelableArrayListLatLng> pathsPointsFlight = new ArrayList<>();
    /**
     * Every position added: trip endpoints, each polyline's points and each public transport stop
     * that passes the position check, so the same position can repeat.
     */
    private ParcelableArrayListLatLng fullPoints = new ParcelableArrayListLatLng();
    /**
     * Set when buildShape completes; cleared by reset and not parcelled.
     */
    private boolean shapeLoaded = false;

    public TripShapeV2() {
    }

    /**
     * Builds without line coloring of stop markers.
     */
    public void buildShape(Context context, List<Step> steps) {
        buildShape(context, steps, false);
    }

    /**
     * Fills the collections in one pass over the steps, and only when no shape is loaded; a null
     * or empty list logs a warning and changes nothing. ptMarkerColoration is passed to
     * MapBitmapDescriptorTools, which picks the icon for each public transport step's stop
     * markers. Hugo's DebugLog logs arguments and run time in debug builds.
     */
    @DebugLog
    public void buildShape(Context context, List<Step> steps, boolean ptMarkerColoration) {
        // Descriptor map handed to every getBitmapDescriptor call in this build; a fresh one is
        // made on each call, before the empty-steps check.
        HashMap<String, BitmapDescriptor> bitmapDescriptors = new HashMap<>();
        if (steps == null || steps.isEmpty()) {
            Logger.printWarning("steps null");
            return;
        }

        List<Step> listPathDetail = steps;

        if (!shapeLoaded) {
            int index = 0;
            // Index of the last step, e.g. 2 for three steps.
            int finalindex = listPathDetail.size() - 1;

            // Start and end markers enter pathFullPoints before any step marker.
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
                            // The polyline reaches fullPoints for any public transport mode, but
                            // end markers, stop markers and the map entry need the step to be a
                            // PTStep.
                            ParcelableArrayListLatLng pointsTC = buildPointsForDraw(pd, pd.getRouteProjection());
                            fullPoints.addAll(pointsTC);
                            if (pd instanceof PTStep) {
                                PTStep ls = (PTStep) pd;

                                // getLineColorToDisplay tints this step's end markers, while the
                                // map key below uses getLineColor.
                                int lineColor = ls.getLineColorToDisplay();

                                // Adds tinted markers at the step's from and to, whichever are
                                // non-null.
                                addPathDepartureArrivalStops(context, pd, lineColor);

                                // One descriptor is chosen per step and shared by all of its stop
                                // markers.
                                BitmapDescriptor bitmapDescriptor = MapBitmapDescriptorTools.getBitmapDescriptor(
                                        context.getResources(), bitmapDescriptors, ptMarkerColoration, pd);

                                for (Stop stop : ls.getSteps()) {

                                    LatLng markerPosition = stop.getPosition();
                                    // stops without a known position are skipped
                                    if (markerPosition.latitude == 0 || markerPosition.longitude == 0) {
                                        continue;
                                    }
                                    pathFullPoints.add(MapTools.getMarkerItemFromStop(stop, bitmapDescriptor));
                                    fullPoints.add(stop.getPosition());
                                }

                                // A later step with the same line id and color replaces this
                                // polyline in the map, while its points stay in fullPoints.
                                pathsPointsTC.put(ls.getLineId() + TC_KEY_SEPARATOR + ls.getLineColor(), pointsTC);
                            }
                            break;
                        case WALK:

                            // Walk legs get black end markers.
                            addPathDepartureArrivalStops(context, pd, Color.BLACK);

                            ParcelableArrayListLatLng pathsPointsWalkToAdd = buildPointsForDraw(pd, pd.getRouteProjection());
                            pathsPointsWalk.add(pathsPointsWalkToAdd);
                            fullPoints.addAll(pathsPointsWalkToAdd);
                            break;
                        // Shared bikes add only a polyline, with no markers.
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
                        // Park modes add only a marker at the step's origin: no polyline and
                        // nothing in fullPoints.
                        case PARKANDRIDE:
                            pathFullPoints.add(MapTools.getMarkerItemFromPark(context, pd.getFrom(), R.drawable.ic_pr_roadmap));
                            break;
                        case PARK:
                        case AIRPARK:
                            pathFullPoints.add(MapTools.getMarkerItemFromPark(context, pd.getFrom(), R.drawable.ic_park_roadmap));
                            break;
                        // Ridesharing and car legs share the car list.
                        case RIDESHARING:
                        case CAR:
                            ParcelableArrayListLatLng pointsCar = buildPointsForDraw(pd, pd.getRouteProjection());
                            fullPoints.addAll(pointsCar);
                            pathsPointsCar.add(pointsCar);
                            break;
                        // GATE legs feed the flight list.
                        case GATE:
                            ParcelableArrayListLatLng pointsVOL = buildPointsForDraw(pd, pd.getRouteProjection());
                            fullPoints.addAll(pointsVOL);
                            pathsPointsFlight.add(pointsVOL);
                            break;
                        // Other modes add nothing.
                        default:
                    }
                    index++;
                }
                // Set only after the whole loop, so an exception midway leaves the flag false with
                // the partial data kept.
                shapeLoaded = true;
            }
        }
    }

    /**
     * Add current step start and end coordinates into {@link #pathFullPoints} with lineColor
     */
    private void addPathDepartureArrivalStops(Context context, Step pd, int lineColor) {

        // A new bitmap, 18 dp converted to pixels and tinted with lineColor, is drawn on every
        // call, and from and to share the one descriptor made from it; only markers are added,
        // fullPoints is left unchanged.
        Bitmap bitmap = MapTools.getColoredMarkerBitmap(context.getResources(), lineColor, (int) Tools.convertDpToPixel(18, context));

        BitmapDescriptor departureBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);

        if (pd.getFrom() != null) {
            pathFullPoints.add(MapTools.getMarkerItemFromStop(pd.getFrom(), departureBitmapDescriptor));
        }
        if (pd.getTo() != null) {
            pathFullPoints.add(MapTools.getMarkerItemFromStop(pd.getTo(), departureBitmapDescriptor));
        }

    }

    /**
     * This method add departure stop marker to path markers
     * @param pd current step
     * @param index nothing is added when this is the first and also the last step
     * @param finalindex index of the last step
     */
    private void addDeparturePoint(Resources res, HashMap<String, BitmapDescriptor> bitmapDescriptorsCache, boolean ptMarkerColoration, Step pd, int index, int finalindex) {
        if (index == 0 && index == finalindex)
            return;

        // from must be non-null, since its position is read below.
        Stop from = pd.getFrom();
        // The icon comes from the same descriptor lookup buildShape uses for stop markers, sharing
        // the caller's descriptor map.
        pathFullPoints.add(MapTools.getMarkerItemFromStop(from, MapBitmapDescriptorTools.getBitmapDescriptor(res, bitmapDescriptorsCache, ptMarkerColoration, pd)));

        fullPoints.add(from.getPosition());
    }

    /**
     * Adds the trip start and end markers.
     */
    private void addDepartureArrivalPoint(Stop from_stop, Step lastStep) {
        // The start marker keeps the default anchor, while the end marker below is centered on its
        // point by anchor(.5f, .5f).
        pathFullPoints.add(MapTools.getMarkerItemFromStop(from_stop, R.drawable.ic_trip_start_30dp));

        Stop stopToAdd;
        // When the last step is an AirGateStep, the end marker goes at its path source's airport,
        // but fullPoints below still gets the step's own to position.
        if (lastStep instanceof AirGateStep) {
            AirGateStep airGateStep = (AirGateStep) lastStep;
            stopToAdd = airGateStep.getPathSrc().getAirport();
        } else {
            stopToAdd = lastStep.getTo();
        }
        pathFullPoints.add(MapTools.getMarkerItemFromStop(stopToAdd, R.drawable.ic_trip_end_30dp).anchor(.5f, .5f));

        // Only non-null endpoints reach fullPoints; the two markers above are added regardless.
        if (from_stop != null)
            fullPoints.add(from_stop.getPosition());

        if (lastStep.getTo() != null)
            fullPoints.add(lastStep.getTo().getPosition());
    }

    /**
     * Builds one polyline from the decoded route projection or, when that is null or empty and the
     * step is a PTStep, from its stops in order; the step's from and to positions are not added.
     * Example: a PTStep with no projection and 3 stops gives 3 points; a walk step without
     * projection gives an empty list.
     */
    private ParcelableArrayListLatLng buildPointsForDraw(Step pd, String routeprojection) {
        ParcelableArrayListLatLng potentialPoints = new ParcelableArrayListLatLng();

        if (routeprojection != null && !routeprojection.isEmpty()) {
            potentialPoints.addAll(MapTools.decode(routeprojection));
        } else if (pd instanceof PTStep) {
            for (Stop s : ((PTStep) pd).getSteps()) {
                potentialPoints.add(s.getPosition());
            }
        }

        return potentialPoints;
    }

    /**
     * Reads the collections in exactly the order writeToParcel writes them: markers, flight, walk,
     * car, bike, line map, fullPoints. Field initializers have already made the empty collections
     * these reads fill, and shapeLoaded stays false.
     */
    public TripShapeV2(Parcel in) {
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
     * Stores the polyline under lineId exactly as given; to match the keys buildShape makes, the
     * caller must pass line id, TC_KEY_SEPARATOR and color already joined.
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
    public boolean shapeLoadedFromJourney() {
        return shapeLoaded;
    }

    /**
     * Required by Parcelable; each instance is rebuilt through the Parcel constructor.
     */
    public static final Parcelable.Creator<TripShapeV2> CREATOR = new Parcelable.Creator<TripShapeV2>() {
        @Override
        public TripShapeV2 createFromParcel(Parcel source) {
            return new TripShapeV2(source);
        }

        @Override
        public TripShapeV2[] newArray(int size) {
            return new TripShapeV2[size];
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
     * Empties the marker list, the full points and the bike, line, walk, car and flight
     * collections, recreating any that a setter left null, and allows buildShape to run again.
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
