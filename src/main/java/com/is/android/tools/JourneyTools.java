/*
 * Turns journey data into ordered lists of display Step objects for a road map, and starts a
 * public-transport journey search. The main buildStep walks a Journey's paths in order and picks a
 * Step subclass by each path's mode. Private helpers fill the mode-specific fields, then a shared
 * block stamps stops, hours, mode and duration before the step is appended. Flight paths instead
 * append several air steps directly. Trip parameters held by Contents steer the flight branch, the
 * private bike names and the search request, whose callback stores the result and opens the road
 * map.
 */
package com.is.android.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.enumeration.JourneyType;
import com.is.android.enumeration.Modes;
import com.is.android.model.AirCheckStep;
import com.is.android.model.AirFlightPath;
import com.is.android.model.AirGateStep;
import com.is.android.model.AirParkStep;
import com.is.android.model.AirResumeStep;
import com.is.android.model.AirSecurityStep;
import com.is.android.model.BikeSharingStationStep;
import com.is.android.model.BikeStep;
import com.is.android.model.CarStep;
import com.is.android.model.Disruptions;
import com.is.android.model.Indication;
import com.is.android.model.Journey;
import com.is.android.model.Journeys;
import com.is.android.model.Line;
import com.is.android.model.POI;
import com.is.android.model.PTStep;
import com.is.android.model.Park;
import com.is.android.model.ParkAndRide;
import com.is.android.model.ParkAndRideStep;
import com.is.android.model.ParkStep;
import com.is.android.model.Path;
import com.is.android.model.PrivateBikeStep;
import com.is.android.model.Step;
import com.is.android.model.Stop;
import com.is.android.model.StopPoint;
import com.is.android.model.TripParameter;
import com.is.android.model.WalkStep;
import com.is.android.model.ridesharing.userjourney.step.JourneyStep;
import com.is.android.views.roadmapv2.RoadMapV2NavigHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class JourneyTools {

    /**
     * Constant switch for the v2 branch of BIKESHARINGSTATION paths; while it is true, each such
     * path becomes a BikeSharingStationStep in v2 lists.
     */
    public static final boolean activeBikeSharingStationStep = true;

    public static boolean isPT(Path p) {
        return Modes.isPT(p.getMode());
    }

    /**
     * Builds zero or more steps per path and keeps path order; paths whose mode falls to default
     * are skipped. v2 chooses the hour format, the walk meter suffix, whether walk indications are
     * split and how bike sharing stations appear. Each call returns a new list whose first and
     * last elements are flagged.
     */
    public static ArrayList<Step> buildStep(Context c, Journey journey,
                                            boolean v2) {
        ArrayList<Step> result = new ArrayList<Step>();
        // Selected park, null when the journey has none; the PARK, AIRPARK and FLIGHT branches all
        // read it.
        Park parkSelected = Journey.getPark(journey);
        for (Path p : journey.getPaths()) {
            // A step left null is not appended below; the FLIGHT branch and the non-v2
            // BIKESHARINGSTATION branch rely on that.
            Step step = null;
            switch (Modes.fromEnum(p.getMode())) {
                case BIKE:
                    step = new BikeStep();
                    setBikeStep(journey, p, (BikeStep) step);
                    break;
                case PBIKE:
                    step = new PrivateBikeStep();
                    setPrivateBikeStep(p, (PrivateBikeStep) step);
                    break;
                case PARK:
                    step = new ParkStep();
                    setParkStep(c, journey, parkSelected, p, (ParkStep) step);
                    break;
                case AIRPARK:
                    step = new AirParkStep();
                    stepAirPark(c, parkSelected, p, (AirParkStep) step);
                    break;
                case PARKANDRIDE:
                    step = new ParkAndRideStep();
                    ParkAndRide parkandride = p.getParkandride();

                    // The park name is set only when the path has a start stop. Total time is the
                    // duration divided by 60 with integer division, so 150 gives "2 min"; the
                    // other fields come from the path's park-and-ride data.
                    if (p.getStartstop() != null) {
                        ((ParkAndRideStep) step).setParkName(p.getStartstop().getName());
                    }

                    ((ParkAndRideStep) step).setTotalTime(p.getDuration() / 60 + " min");
                    ((ParkAndRideStep) step).setTotalPlaces(p.getParkingSpots() + " " +
                            c.getResources().getString(R.string.places));
                    ((ParkAndRideStep) step).setAvailability(parkandride.getAvailability());
                    ((ParkAndRideStep) step).setCapacity(parkandride.getCapacity());
                    ((ParkAndRideStep) step).setAvailableparks(parkandride.getAvailableparks());
                    ((ParkAndRideStep) step).setNearParks(parkandride.getAlternatives());
                    ((ParkAndRideStep) step).setPark(parkandride);
                    break;

                case RIDESHARING:
                case CAR:
                    step = new CarStep();
                    // The projection is copied only when non-empty, so an empty string leaves the
                    // CarStep's own value in place.
                    if (p.getRouteProjection() != null && !p.getRouteProjection().equals(""))
                        ((CarStep) step).setRouteProjection(p.getRouteProjection());
                    ((CarStep) step).setStrDistance(getDistanceStr(p.getDistance()));

                    ArrayList<Indication> indicationCar = (ArrayList<Indication>) p.getIndications();
                    if (indicationCar != null && !indicationCar.isEmpty()) {
                        ((CarStep) step).setIndications(indicationCar);
                    }

                    final Long durationTraffic = Long.valueOf(p.getDurationTraffic());

                    // The delta is the normal duration minus the traffic duration, and it equals
                    // the duration only when the traffic duration is 0, which sets no traffic
                    // info. Example: duration 600 and traffic 900 give -300, shown as "+ " plus
                    // FormatTools.getMinutes(300) plus " min". Traffic 500 gives 100 and a "-"
                    // prefix. A delta of 0 sets nothing.
                    final Long timeDelta = p.getDuration() - p.getDurationTraffic();
                    if (timeDelta.longValue() != p.getDuration()) {
                        if (timeDelta < 0) {

                            final String infoTraffic = "+ " + FormatTools.getMinutes(Math.abs(timeDelta)) + " min";
                            ((CarStep) step).setinfosTraffic(infoTraffic);
                        } else if (timeDelta > 0) {

                            final String infoTraffic = "-" + FormatTools.getMinutes(Math.abs(timeDelta)) + " min";

                            ((CarStep) step).setinfosTraffic(infoTraffic);
                        }
                    }

                    break;
                // Flight paths add their steps straight to result and leave step null, so these
                // steps get no stops, hours, mode or duration from the shared block below. Which
                // steps appear depends on whether the trip's destination or its origin is a flight
                // POI; if neither is, the path adds nothing.
                case FLIGHT:
                    Step step1;
                    Step step2;
                    Step step3;
                    boolean isPark = parkSelected != null;
                    // Departure order is check-in, security, gate; the check-in step is built but
                    // dropped when the traveller is already checked in.
                    if (Contents.get().getTripParameters().getTo().getMode() == POI.POIMode.FLIGHT) { // departure by air
                        AirFlightPath path = p.getFlightpath();
                        // Check-in is anchored on the selected park when there is one, else on the
                        // flight path's stop area.
                        if (parkSelected != null)
                            step1 = new AirCheckStep(path.getAircheck(), parkSelected, false,
                                    path.getAlreadycheckedIn(), false);
                        else
                            step1 = new AirCheckStep(path.getAircheck(), path.getAirstoparea(), false,
                                    path.getAlreadycheckedIn(), false);
                        // When already checked in, the security step also gets the time to
                        // security: from the air park together with the park's time mode, or from
                        // the stop area with an empty time mode.
                        if (path.getAlreadycheckedIn()) {
                            if (isPark)
                                step2 = new AirSecurityStep(path.getAirsecurity(), path.getAircheck(), path
                                        .getAirpark().getTimetosecurity(),
                                        parkSelected.getTimemode(), path.getAlreadycheckedIn());
                            else
                                step2 = new AirSecurityStep(path.getAirsecurity(), path.getAircheck(), path
                                        .getAirstoparea().getTimetosecurity(), "",
                                        path.getAlreadycheckedIn());
                            ((AirSecurityStep) step2).setIsAlreadyCheckIn(true);
                        } else {
                            step2 = new AirSecurityStep(path.getAirsecurity(), path.getAircheck(),
                                    path.getAlreadycheckedIn());
                        }
                        step3 = new AirGateStep(path.getAirgate(), path, path.getAirsecurity(), p);

                        if (!path.getAlreadycheckedIn())
                            result.add(step1);

                        result.add(step2);
                        result.add(step3);
                    } else {
                        // Arrival order is the resume step, then the check step. The check step is
                        // built with both arrival flags true and is again dropped when already
                        // checked in.
                        if (Contents.get().getTripParameters().getFrom().getMode() == POI.POIMode.FLIGHT) { // arrival by air

                            AirFlightPath path = p.getFlightpath();
                            if (parkSelected != null)
                                step1 = new AirCheckStep(path.getAircheck(), parkSelected, true,
                                        path.getAlreadycheckedIn(), true);
                            else
                                step1 = new AirCheckStep(path.getAircheck(), path.getAirstoparea(), true,
                                        path.getAlreadycheckedIn(), true);

                            step3 = new AirResumeStep(path, p, isPark);
                            result.add(step3);
                            if (!path.getAlreadycheckedIn())
                                result.add(step1);
                        }
                    }
                    break;
                case BUS:
                case RER:
                case METRO:
                case FERRY:
                case FUNICULAR:
                case RAILSHUTTLE:
                case TRAIN:
                case TRAMWAY:
                case COACH:
                    // Line data comes from the path's vehicle journey. Start and end stops are
                    // read without null checks, so both must be present for these modes.
                    step = new PTStep();

                    ((PTStep) step).setLineId(p.getVehiclejourney().getLineid());
                    ((PTStep) step).setLineColor(p.getVehiclejourney().getColor());
                    ((PTStep) step).setLineTextColor(p.getVehiclejourney().getTextColor());
                    ((PTStep) step).setVehiclejourneyid(p.getVehiclejourney().getId());
                    ((PTStep) step).setMobilityfacility(p.getVehiclejourney().getMobilityfacility());
                    ((PTStep) step).setLineSname(p.getVehiclejourney().getLinesname());
                    ((PTStep) step).setLineSname(p.getVehiclejourney().getLinesname());
                    ((PTStep) step).setName(p.getVehiclejourney().getName());
                    ((PTStep) step).setDestinationDisplay(p.getVehiclejourney().getDestinationdisplay());
                    ((PTStep) step).setDepartureStation(p.getStartstop().getName());
                    ((PTStep) step).setArrivalStation(p.getEndstop().getName());

                    // A new list holding the same StopPoint objects, so the step gets its own list
                    // of intermediate stops.
                    ArrayList<Stop> intermediateStops = new ArrayList<Stop>();

                    for (StopPoint sp : p.getStoppoints()) {
                        intermediateStops.add(sp);
                    }
                    ((PTStep) step).setSteps(intermediateStops);

                    // PMR is set only when a line manager exists and knows the line id; otherwise
                    // the PTStep keeps its default. A line with no mobility facility data counts
                    // as not PMR.
                    if (Contents.get().getLineManager() != null) {
                        Line line = Contents.get().getLineManager().getLineById(p.getVehiclejourney().getLineid());
                        if (line != null) {
                            if (line.getMobilityfacility() != null)
                                ((PTStep) step).setPmr(line.getMobilityfacility().isPmr());
                            else
                                ((PTStep) step).setPmr(false);
                        }
                    }

                    ((PTStep) step).setLineSname(p.getVehiclejourney().getLinesname());

                    if (p.getRouteProjection() != null && !p.getRouteProjection().equals(""))
                        ((PTStep) step).setRouteProjection(p.getRouteProjection());

                    ((PTStep) step).setDisruptions(new Disruptions(p.getDisruptions()));
                    break;

                case WALK:
                    step = new WalkStep();
                    // The list is cloned so that removing the first entry below does not change
                    // the path's own list.
                    ArrayList<Indication> indicationWalk = (ArrayList<Indication>) ((ArrayList<Indication>) p.getIndications()).clone();
                    // v2 keeps every indication. Otherwise the first instruction becomes the
                    // step's first indication and is removed from the list, and an empty list gets
                    // a "Go to" text followed by the end stop name.
                    if (v2)
                        ((WalkStep) step).setIndications(indicationWalk);
                    else {
                        if (indicationWalk != null && !indicationWalk.isEmpty()) {
                            ((WalkStep) step).setFirstIndication(p.getIndications().get(0)
                                    .getInstruction());
                            indicationWalk.remove(0);
                            ((WalkStep) step).setIndications(indicationWalk);
                        } else if (indicationWalk != null && indicationWalk.isEmpty()) {
                            ((WalkStep) step).setFirstIndication(c.getResources().getString(
                                    R.string.Go_to)
                                    + " " + p.getEndstop().getName());
                        }
                    }
                    // Without a projection, a fake one is built from the path's start and end
                    // points. Walk meters read like "120 m" in v2 and "120m" otherwise.
                    if (p.getRouteProjection() != null && !p.getRouteProjection().equals(""))
                        ((WalkStep) step).setRouteProjection(p.getRouteProjection());
                    else
                        ((WalkStep) step).setRouteProjectionFake(p.getStart(), p.getEnd());
                    ((WalkStep) step).setTotalWalkMeters(p.getDistance() + (v2 ? " m" : "m"));
                    break;
                case BIKESHARINGSTATION:
                    /* AJOUT DES STATIONS JUSTE POUR LA MAJ DU LAYOUT EN V2 */
                    if (v2 && activeBikeSharingStationStep) {
                        // Counts station steps already added so that they alternate: the first
                        // gets START, the second END, the third START again. Outside v2 step stays null and
                        // the path is skipped; the station steps then come from the BikeStep
                        // wrapping below.
                        int bikeSharingStationCounts = 0;
                        for (Step tmpStep : result) {
                            if (tmpStep instanceof BikeSharingStationStep) {
                                bikeSharingStationCounts++;
                            }
                        }
                        step = new BikeSharingStationStep(p.getBikesharingstation(),
                                bikeSharingStationCounts % 2 == 0 ? BikeSharingStationStep.START: BikeSharingStationStep.END);
                    }
                    break;
                default:
                    break;
            }

            // Shared fields applied to every non-null step from the switch above.
            if (step != null) {
                // Private bike steps keep the start and end points set in setPrivateBikeStep
                // instead of the path's stops.
                if (!(step instanceof PrivateBikeStep)) {
                    step.setFromStop(p.getStartstop());
                    step.setToStop(p.getEndstop());
                }
                step.setMode(Modes.fromEnum(p.getMode()));
                // Times are parsed as "yyyy-MM-dd HH:mm:ss" and shown as, for example, 08h15 in v2
                // or 08:15 otherwise.
                step.setDepartureHour(FormatTools.getHours(p.getStartdatetime(),
                        "yyyy-MM-dd HH:mm:ss", v2 ? "HH'h'mm" : "HH:mm"));
                step.setArrivalHour(FormatTools.getHours(p.getArrivaldatetime(),
                        "yyyy-MM-dd HH:mm:ss", v2 ? "HH'h'mm" : "HH:mm"));
                step.setOrigin(p.getOrigin());
                // The duration is narrowed from the path's value to int.
                step.setDuration((int) p.getDuration());
                if (step instanceof BikeStep) {
                    if (v2)
                        result.add(step);
                    else {
                        // Outside v2 the bike step is framed by start and end station
                        // steps. Those two get no hours or mode here.
                        BikeStep bikeStep = (BikeStep) step;
                        result.add(new BikeSharingStationStep(bikeStep.getBikeInfoStart(), BikeSharingStationStep.START));
                        result.add(step);
                        result.add(new BikeSharingStationStep(bikeStep.getBikeInfoEnd(), BikeSharingStationStep.END));
                    }
                } else
                    result.add(step);
            }
        }
        // The flags are set only when at least one step was added; an empty result has no first or
        // last step.
        if (result.size() > 0) {
            result.get(0).setFirstStep(true);
            result.get(result.size() - 1).setLastStep(true);
        }
        return result;
    }

    /**
     * Fills an AirParkStep from the path's start stop, duration and spot count. Availability,
     * prices, general info and the check and security times come only from the selected park, so
     * they stay unset when there is none.
     */
    private static void stepAirPark(Context c, Park parkSelected, Path p, AirParkStep step) {
        step.setParkName(p.getStartstop().getName());
        step.setTotalTime(FormatTools.getMinutes(p.getDuration()) + " min");
        step.setTotalPlaces(p.getParkingSpots() + " " + c.getResources().getString(R.string.places));
        if (parkSelected != null) {
            step.setAvailability(parkSelected.getAvailability());
            step.setCapacity(parkSelected.getCapacity());
            step.setAvailableparks(parkSelected.getAvailableparks());
            step.setNearParks(parkSelected.getAlternatives());
            step.setPriceinfo(parkSelected.getPriceinfo());
            step.setGeneralinfo(parkSelected.getGeneralinfo());
            step.setTimetocheck(parkSelected.getTimetocheck());
            step.setTimetosecurity(parkSelected.getTimetosecurity());
        }
    }

    /**
     * Same pattern as stepAirPark for a plain park: the name is set only when a start stop exists,
     * and the park details and the Park itself only when one is selected.
     */
    private static void setParkStep(Context c, Journey journey, Park parkSelected, Path p, ParkStep step) {
        if (p.getStartstop() != null) {
            step.setParkName(p.getStartstop().getName());
        }


        step.setTotalTime(FormatTools.getMinutes(p.getDuration()) + " min");
        step.setTotalPlaces(p.getParkingSpots() + " " +
                c.getResources().getString(R.string.places));
        if (parkSelected != null) {
            step.setAvailability(parkSelected.getAvailability());
            step.setCapacity(parkSelected.getCapacity());
            step.setAvailableparks(parkSelected.getAvailableparks());
            step.setNearParks(parkSelected.getAlternatives());
            step.setPark(parkSelected);
        }
    }

    /**
     * The endpoints are the path's start and end points. When trip parameters exist, their names
     * are replaced with the trip's origin and destination names. Unlike the non-v2 walk branch,
     * the first indication also stays in the full list.
     */
    private static void setPrivateBikeStep(Path p, PrivateBikeStep step) {
        /* perso */
        step.setFromStop(p.getStart());
        step.setToStop(p.getEnd());
        TripParameter tp = Contents.get().getTripParameters();
        if (tp != null) {
            step.getFromStop().setName(tp.getFrom().getData().getName());
            step.getToStop().setName(tp.getTo().getData().getName());
        }

        ArrayList<Indication> pindication = (ArrayList<Indication>) p.getIndications();
        if (pindication != null && !pindication.isEmpty()) {
            step.setFirstIndication(pindication.get(0).getInstruction());
            step.setIndications(pindication);
        }
        if (p.getRouteProjection() != null && !p.getRouteProjection().equals(""))
            step.setRouteProjection(p.getRouteProjection());
        if (p.getElevation() != null) {
            step.setElevation(p.getElevation());
        }
        // Distance is narrowed to int.
        step.setDistance((int) p.getDistance());
    }

    /**
     * Start and end station info come from the whole journey, not from this path. Outside v2,
     * buildStep wraps the bike step with station steps made from this info.
     */
    private static void setBikeStep(Journey journey, Path p, BikeStep step) {
        step.setBikeInfoStart(Journey.getBikeSharingStart(journey));
        step.setBikeInfoEnd(Journey.getBikeSharingEnd(journey));
        ArrayList<Indication> indication = (ArrayList<Indication>) p.getIndications();
        if (indication != null && !indication.isEmpty()) {
            step.setFirstIndication(indication.get(0).getInstruction());
            step.setIndications(indication);
        }
        if (p.getRouteProjection() != null && !p.getRouteProjection().equals(""))
            step.setRouteProjection(p.getRouteProjection());
        if (p.getElevation() != null) {
            step.setElevation(p.getElevation());
        }
        step.setDistance((int) p.getDistance());
    }

    /**
     * Whole kilometres by integer division: 2500 gives "2 km", while 999 gives "999 m" because
     * 999/1000 is 0.
     */
    private static String getDistanceStr(Long pathlength) {
        int meters = (int) (pathlength / 1000);
        if (meters > 0)
            return meters + " km";
        else
            return pathlength + " m";
    }

    /**
     * Returns the first path whose mode string matches ride sharing, or null when none does; any
     * later ride sharing paths are ignored.
     */
    public static Path rideSharingPathAvailable(final Journey journey) {
        for (final Path path : journey.getPaths()) {
            if (path.getMode().equals(Modes.RIDESHARING.getMode())) {
                return path;
            }
        }
        return null;
    }

    /**
     * Starts an asynchronous search for the current trip parameters. The result arrives in the
     * callback from buildCallbackPt, not as a return value. Trip parameters must already be set in
     * Contents.
     */
    public static void callJourneyPt(final FragmentActivity activity) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        int isSchool = 0;
        // The school lines preference is sent as 1 or 0. Walk speed falls back to the default
        // resource string.
        isSchool = sharedPref.getBoolean("pref_school_lines", false) ? 1 : 0;
        String walkSpeed = sharedPref.getString("pref_walk_speed", activity.getResources()
                .getString(R.string.default_walk_speed));

        final TripParameter tripParameter = Contents.get().getTripParameters();

        Contents.get()
                .getInstantServicev3()
                .getJourneys(Tools.positionForWs(),
                        Tools.getIdPlaceForWS(tripParameter.getFrom()), Tools.getIdPlaceForWS(tripParameter.getTo()),
                        tripParameter.getDepartureTimeAsString(), tripParameter.getArrivalTimeAsString(), tripParameter.getAuthorizedPublicTransitModes(),
                        walkSpeed, "", "", isSchool, 3, false, Tools.languageApp(), "",
                        buildCallbackPt(activity, tripParameter));
    }

    /**
     * Both callbacks use the activity and the trip parameters captured when the request was made.
     * On failure only a toast with the error message is shown and nothing is saved.
     */
    private static Callback<Journeys> buildCallbackPt(final FragmentActivity context,
                                                      final TripParameter tripParameter) {
        return new Callback<Journeys>() {

            @Override
            public void success(Journeys journeys, Response response) {
                // The trip is saved under PUBLIC_TRANSPORT before the launch, and the road map is
                // opened with the same PUBLIC_TRANSPORT.
                Contents.get().saveLastTrip(JourneyType.PUBLIC_TRANSPORT, tripParameter, journeys);

                RoadMapV2NavigHelper.launchActivity(context, JourneyType.PUBLIC_TRANSPORT);
            }

            @Override
            public void failure(RetrofitError error) {
                Tools.toast(context, error.getMessage());
            }
        };
    }

    /**
     * Converts user journey steps into displayable steps.
     */
    public static List<Step> buildStep(final List<JourneyStep> userJourneySteps) {
        List<Step> steps = new ArrayList<Step>();
        Step step;

        // Public-transport modes get a PTStep whose route projection is the encoded shape, whose
        // line id comes from the vehicle when one is present, and whose stop list is empty. Every
        // other mode gets a plain Step with the same common fields. Unlike the Journey version,
        // exactly one step is made per input step and no first or last flags are set.
        for(final JourneyStep userJourneyStep : userJourneySteps) {
            switch (userJourneyStep.getMode()) {
                case BUS:
                case RER:
                case METRO:
                case FERRY:
                case FUNICULAR:
                case RAILSHUTTLE:
                case TRAIN:
                case TRAMWAY:
                case COACH:
                    step = new PTStep();
                    step.setMode(userJourneyStep.getMode());
                    step.setDeparture(userJourneyStep.getDeparture());
                    step.setArrival(userJourneyStep.getArrival());
                    step.setEncodedshape(userJourneyStep.getEncodedshape());
                    ((PTStep) step).setRouteProjection(userJourneyStep.getEncodedshape());
                    step.setFrom(userJourneyStep.getFrom());
                    step.setTo(userJourneyStep.getTo());
                    step.setDuration(userJourneyStep.getDuration());
                    step.setDistance(userJourneyStep.getDistance());
                    if (userJourneyStep.getVehicle() != null) {
                        ((PTStep) step).setLineId(userJourneyStep.getVehicle().lineid);
                    }
                    ((PTStep) step).setSteps(new ArrayList<Stop>());
                    steps.add(step);
                    break;
                default:
                    step = new Step();
                    step.setMode(userJourneyStep.getMode());
                    step.setDeparture(userJourneyStep.getDeparture());
                    step.setArrival(userJourneyStep.getArrival());
                    step.setEncodedshape(userJourneyStep.getEncodedshape());
                    step.setFrom(userJourneyStep.getFrom());
                    step.setTo(userJourneyStep.getTo());
                    step.setDuration(userJourneyStep.getDuration());
                    step.setDistance(userJourneyStep.getDistance());
                    steps.add(step);
                    break;
            }

        }
        return steps;
    }
}
