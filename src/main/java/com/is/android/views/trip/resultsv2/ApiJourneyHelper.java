package com.is.android.views.trip.resultsv2;

import android.content.Context;

import com.firebase.client.annotations.NotNull;
import com.is.android.Contents;
import com.is.android.enumeration.JourneyType;
import com.is.android.enumeration.Modes;
import com.is.android.model.Journeys;
import com.is.android.model.Line;
import com.is.android.model.POI;
import com.is.android.model.Stop;
import com.is.android.model.TripParameter;
import com.is.android.model.ridesharing.RideSharingSearchMode;
import com.is.android.tools.Tools;
import com.is.android.ws.request.journey.JourneysParametersRequest;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;

/**
 * Turns journey-type codes into journey service requests. The codes must match the ones
 * getJourneyTypes returns.
 */
public class ApiJourneyHelper {

    /**
     * Starts an asynchronous search for one journey type, and the result arrives through
     * callbackSuccess. Only types 1 to 7, 10 and 11 send a request; any other value sends nothing,
     * and the callback is never called.
     */
    public static void getJourney(Context context, int typeJourney, @NotNull TripParameter tripParameter, Callback<Journeys> callbackSuccess) {
        Tools.positionForWs();
        String placeFrom = Tools.getIdPlaceForWS(tripParameter.getFrom());
        String placeTo = Tools.getIdPlaceForWS(tripParameter.getTo());
        String departureTime = tripParameter.getDepartureTimeAsString();
        String arrivalTime = tripParameter.getArrivalTimeAsString();
        String authorizedMode = tripParameter.getAuthorizedPublicTransitModes();
        String language = Tools.languageApp();
        tripParameter.getCriteria();
        tripParameter.getWalkSpeed();

        JourneysParametersRequest request;
        String rideSharingType;
        switch (typeJourney) {
            case JourneyType.RIDESHARING_AD: // ride sharing ad
                rideSharingType = tripParameter.getRideSharingtype();

                Contents.get().getInstantServicev3().getJourneysRideSharingAd(RideSharingSearchMode.RS1, rideSharingType, placeFrom, placeTo, departureTime, arrivalTime, language, callbackSuccess);
                break;
            case JourneyType.PUBLIC_TRANSPORT: // public transport
                JourneysParametersRequest.Builder builder = new JourneysParametersRequest.Builder();
                // Only public transport modes are passed on. TRAIN_RAPIDTRANSIT is one user choice
                // that the request expresses as two modes, TRAIN and RER.
                for (Modes modes : tripParameter.getModes()) {
                    if (Modes.isPT(modes.getMode())) {
                        if (modes == Modes.TRAIN_RAPIDTRANSIT) {
                            builder.mode(Modes.TRAIN);
                            builder.mode(Modes.RER);
                        } else {
                            builder.mode(modes);
                        }
                    }
                }

                // Via, evicted lines and evicted points are optional. A null value adds nothing to
                // the request.
                if (tripParameter.getVia() != null) {
                    builder.via(Tools.getIdPlaceForWS(tripParameter.getVia()));
                }

                if (tripParameter.getEvictLines() != null) {
                    for (Line line : tripParameter.getEvictLines()) {
                        builder.evictLine(line);
                    }
                }

                if (tripParameter.getEvictPoints() != null) {
                    for (Stop stop : tripParameter.getEvictPoints()) {
                        // Points are excluded by their external id, not by the Stop itself.
                        builder.evictPoint(stop.getExtId());
                    }
                }

                request = builder
                        .tripParameter(tripParameter)
                        .build();
                Contents.get().getInstantServicev3().getJourneys(request, callbackSuccess);
                break;
            case JourneyType.BIKE: // bike
                // Bike and private bike requests carry a single mode and no via or evictions, even
                // when the trip parameter has them.
                request = new JourneysParametersRequest.Builder()
                        .tripParameter(tripParameter)
                        .mode(Modes.BIKE)
                        .build();
                Contents.get().getInstantServicev3().getJourneys(request, callbackSuccess);
                break;
            case JourneyType.PRIVATE_BIKE: // private bike
                request = new JourneysParametersRequest.Builder()
                        .tripParameter(tripParameter)
                        .mode(Modes.PBIKE)
                        .build();
                Contents.get().getInstantServicev3().getJourneys(request, callbackSuccess);
                break;
            case JourneyType.PARKANDRIDE: // park and ride
            case JourneyType.PTANDPARKANRIDE: // park and ride, reversed
                // Types PARKANDRIDE and PTANDPARKANRIDE make the same call and differ only in the last flag, which is true
                // for PTANDPARKANRIDE.
                boolean rt2IsPark = typeJourney == JourneyType.PTANDPARKANRIDE;
                Contents.get().getInstantServicev3().getJourneysParkAndRide(placeFrom, placeTo, departureTime, arrivalTime, authorizedMode, language, rt2IsPark, callbackSuccess);
                break;
            case JourneyType.PARKS: // park
            case JourneyType.WALKANDPARKS: // park, reversed
                // Types PARKS and WALKANDPARKS likewise differ only in the rt2 flag, which is true for WALKANDPARKS.
                boolean rt2 = typeJourney == JourneyType.WALKANDPARKS;
                Contents.get().getInstantServicev3().getJourneysPark(placeFrom, placeTo, departureTime, arrivalTime, authorizedMode, false, language, rt2, callbackSuccess);
                break;
            case JourneyType.TYPE_DRIVE: // car
                Contents.get().getInstantServicev3().getJourneysCar(placeFrom, placeTo, departureTime, arrivalTime, authorizedMode, language, callbackSuccess);
                break;
        }
    }

    /**
     * Returns the list of journey types to search and display
     *
     * @return the list of journey types to search and display
     */
    public static List<Integer> getJourneyTypes(int typeOfJourneyTab, @NotNull TripParameter tripParameter) {
        // Types are returned in the order they are added. For example, the car tab with both park
        // views enabled and no flight end gives [TYPE_DRIVE, PARKANDRIDE, PARKS]. An unknown tab gives an empty list.
        List<Integer> journeyTypes = new ArrayList<>();

        boolean isFlight;
        switch (typeOfJourneyTab) {
            case 1:
                journeyTypes.add(JourneyType.PUBLIC_TRANSPORT);
                break;
            case 2:
                if (tripParameter.isBikeActive()) {
                    journeyTypes.add(JourneyType.BIKE);
                }
                if (tripParameter.isPrivateBikeActive()) {
                    journeyTypes.add(JourneyType.PRIVATE_BIKE);
                }
                break;
            case 3:
                if (tripParameter.isCarActive()) {
                /* Car journey, plus park and ride and park journeys */
                    journeyTypes.add(JourneyType.TYPE_DRIVE);

                    // mode FLIGHT marks a flight end point
                    isFlight = tripParameter.getFrom().getMode() == POI.POIMode.FLIGHT
                            || tripParameter.getTo().getMode() == POI.POIMode.FLIGHT;
                    // Park and ride is dropped when either end is a flight, but park is not. A
                    // flight end with both views enabled gives [TYPE_DRIVE, PARKS].
                    if (!Contents.get().getNetwork().disableViewParkAndRide() && !isFlight) {
                        journeyTypes.add(JourneyType.PARKANDRIDE);
                    }

                    if (!Contents.get().getNetwork().disableViewPark()) {
                        journeyTypes.add(JourneyType.PARKS);
                    }
                }
                break;
            case 4:
                // This tab has no plain car journey. It gets only the reversed park and ride
                // and reversed park types, under the same network and flight rules as tab 3.
                if (tripParameter.isCarActive()) {
                    isFlight = tripParameter.getFrom().getMode() == POI.POIMode.FLIGHT
                            || tripParameter.getTo().getMode() == POI.POIMode.FLIGHT;

                    if (!Contents.get().getNetwork().disableViewParkAndRide() && !isFlight) {
                        journeyTypes.add(JourneyType.PTANDPARKANRIDE);
                    }

                    if (!Contents.get().getNetwork().disableViewPark()) {
                        journeyTypes.add(JourneyType.WALKANDPARKS);
                    }
                }
                break;
            case 0:
                journeyTypes.add(JourneyType.RIDESHARING_AD);
                break;
        }

        return journeyTypes;
    }
}
