/*
 * Declares the app's HTTP API as a Retrofit 1 interface. Retrofit builds the implementation at
 * runtime and turns each method into one request: the annotation gives the verb and relative URL,
 * @Path values fill the URL segments, @Query values are appended to the query string, and @Body
 * objects become the request body. Most methods end with a Callback and return at once; the parsed
 * result or a RetrofitError is later delivered to that callback. Only reverseGeocode, the
 * no-argument getNetwork and updateRide have no callback; they block the calling thread and either
 * return the parsed body or throw RetrofitError. The methods share no state, and many endpoints
 * are reached through overloads that differ only in which keys they send.
 */
package com.is.android.ws;

import com.is.android.model.AcceptedJourney;
import com.is.android.model.AccessibilityInfo;
import com.is.android.model.Airports;
import com.is.android.model.AroundPoints;
import com.is.android.model.BikeSharingStations;
import com.is.android.model.CarSharingStations;
import com.is.android.model.CheckPlaces;
import com.is.android.model.CreateAdResponse;
import com.is.android.model.Destinations;
import com.is.android.model.Disruptions;
import com.is.android.model.Events;
import com.is.android.model.Flights;
import com.is.android.model.ISAddress;
import com.is.android.model.Journey;
import com.is.android.model.Journeys;
import com.is.android.model.Lines;
import com.is.android.model.LinesDisruptions;
import com.is.android.model.LinesDisruptionsResponse;
import com.is.android.model.Networks;
import com.is.android.model.NextDepartures;
import com.is.android.model.NextDeparturesByStopAreas;
import com.is.android.model.NextDeparturesOld;
import com.is.android.model.NextDeparturesResponse;
import com.is.android.model.Notification;
import com.is.android.model.NotificationCounter;
import com.is.android.model.ParkAndRides;
import com.is.android.model.Parks;
import com.is.android.model.Place;
import com.is.android.model.Places;
import com.is.android.model.PriceResponse;
import com.is.android.model.Proximities;
import com.is.android.model.Rating;
import com.is.android.model.RoadDisruptions;
import com.is.android.model.StopAreas;
import com.is.android.model.Timesheet;
import com.is.android.model.TimesheetV2;
import com.is.android.model.VehicleJourneys;
import com.is.android.model.ridesharing.RideSharingParks;
import com.is.android.model.ridesharing.RideSharingRequestAd;
import com.is.android.model.ridesharing.RideSharingSearchMode;
import com.is.android.model.ridesharing.ad.RideSharingAdCalendarDay;
import com.is.android.model.ridesharing.ad.RideSharingAds;
import com.is.android.model.ridesharing.ad.RideSharingManualRequestAd;
import com.is.android.model.ridesharing.userjourney.UserJourney;
import com.is.android.model.ridesharing.userjourney.UserJourneys;
import com.is.android.model.rss.RSSFeed;
import com.is.android.ws.request.CreateUserJourneyRequest;
import com.is.android.ws.request.NextDeparturesRequest;
import com.is.android.ws.request.RideSharingRequestRequest;
import com.is.android.ws.request.journey.JourneysParametersRequest;

import java.util.List;

import retrofit.Callback;
import retrofit.ResponseCallback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedOutput;

/**
 * Retrofit resolves each Java method on its own, so overloads are allowed. Several groups below
 * share one URL and differ only in which query keys they add, which means choosing an overload
 * chooses what the server receives.
 */
public interface InstantService {

    /**
     * This call is synchronous. It blocks until the body is parsed into ISAddress and throws
     * RetrofitError for network, non-2xx HTTP or conversion failures. On Android it has to run off
     * the main thread, where network I/O fails. Both coordinates are primitives and are therefore
     * always sent.
     */
    @GET("/places/reverse")
    ISAddress reverseGeocode(@Query("lat") double lat, @Query("lon") double lon) throws RetrofitError;

    /**
     * limit is an int, so it is always sent, including 0. A null search string is simply dropped
     * from the URL.
     */
    @GET("/GetPlaces.json")
    void getPlaces(@Query("search") String name, @Query("limit") int limit, Callback<Places> cb);

    /**
     * Shares GetStopAreas.json with the next three methods; only the keys sent tell the server
     * which lookup is meant.
     */
    @GET("/GetStopAreas.json")
    void getStopAreasByName(@Query("searchname") String name, Callback<StopAreas> cb);

    /**
     * light and scholar are ints and always go out, so this overload can't leave either flag off.
     */
    @GET("/GetStopAreas.json")
    void getStopAreas(@Query("light") int light, @Query("scholar") int scholar, Callback<StopAreas> cb);

    /**
     * Only the annotation strings set the wire names. The Java parameter userLatLon goes out under
     * userlatlon, so renaming the parameter changes nothing in the request. A null String query
     * value is left out of the URL, while an int key is always sent, even when it is 0.
     */
    @GET("/GetStopAreas.json")
    void getStopAreasByLine(@Query("key") int key, @Query("userlatlon") String userLatLon, @Query("lineid") String lineid,
                            Callback<StopAreas> cb);

    /**
     * Identical to getStopAreasByLine except that it also sends directfrom. Passing null for
     * directfrom yields the same request as that method.
     */
    @GET("/GetStopAreas.json")
    void getStopAreasByLineWithFrom(@Query("key") int key, @Query("userlatlon") String userLatLon, @Query("lineid") String lineid,
                                    @Query("directfrom") String directfrom, Callback<StopAreas> cb);

    /**
     * The synchronous overload sends no key at all. The async one below always sends key, even
     * when it is 0.
     */
    @GET("/GetNetwork.json")
    Networks getNetwork();

    @GET("/GetNetwork.json")
    void getNetwork(@Query("key") int key, Callback<Networks> cb);

    @GET("/GetNetworks.json")
    void getNetworks(Callback<Networks> cb);

    /**
     * The fixed nb=2 stays in the URL and Retrofit appends the dynamic key after it, so stopAreaId
     * "X" requests /GetXStopTimetables.json?nb=2&stopareaid=X.
     */
    @GET("/GetXStopTimetables.json?nb=2")
    void nextDeparturesByStopAreaId(@Query("stopareaid") String stopAreaId, Callback<NextDepartures> cb);

    /**
     * Here nb is a String, so null drops it entirely. The three int flags, by contrast, are sent
     * on every call.
     */
    @GET("/GetXStopTimetables.json")
    void getXStopTimetables(@Query("stopareaid") String stopareaid, @Query("stoppointid") String stoppointid,
                            @Query("lineid") String lineid, @Query("nb") String nb,
                            @Query("destinationdisplay") String destinationdisplay,
                            @Query("onwardcalls") int onwardcalls, @Query("calllines") int calllines,
                            @Query("scholar") int scholar, Callback<NextDepartures> cb);

    /**
     * Same parameter shape as getXStopTimetables minus scholar, hitting a different endpoint whose
     * response binds to NextDeparturesOld.
     */
    @GET("/GetStopTimetable.json")
    void getStopTimetable(@Query("stopareaid") String stopareaid, @Query("stoppointid") String stoppointid,
                          @Query("lineid") String lineid, @Query("nb") String nb,
                          @Query("destinationdisplay") String destinationdisplay,
                          @Query("onwardcalls") int onwardcalls, @Query("calllines") int calllines,
                          Callback<NextDeparturesOld> cb);

    /**
     * This query-based timesheet call and the path-based getStopTimesheet overload below share a
     * name. Java tells them apart by the leading int, and they return different types: Timesheet
     * here, TimesheetV2 there.
     */
    @GET("/GetStopTimesheet.json")
    void getStopTimesheet(@Query("stopareaid") String stopareaid, @Query("lineid") String lineid,
                          @Query("destinationdisplay") String destinationdisplay, @Query("day") String day,
                          Callback<Timesheet> cb);

    /**
     * Path values are URL-encoded into their segments, and Retrofit rejects a null path value with
     * IllegalArgumentException before sending anything. For example, networkId 3, lineid "A",
     * stopareaid "B" give /networks/3/lines/A/stopAreas/B/schedules.json.
     */
    @GET("/networks/{networkId}/lines/{lineId}/stopAreas/{stopAreaId}/schedules.json")
    void getSchedules(@Path("networkId") int networkId, @Path("lineId") String lineid,
                          @Path("stopAreaId") String stopareaid, Callback<NextDeparturesResponse> cb);

    /**
     * Differs from the overload above only by the extra to/{toStopAreaId} segment. That value sits
     * fourth, after the origin stop area, so swapping the two Strings swaps the direction.
     */
    @GET("/networks/{networkId}/lines/{lineId}/stopAreas/{stopAreaId}/to/{toStopAreaId}/schedules.json")
    void getSchedules(@Path("networkId") int networkId, @Path("lineId") String lineid,
                          @Path("stopAreaId") String stopareaid, @Path("toStopAreaId") String toStopareaid, Callback<NextDeparturesResponse> cb);

    /**
     * Scoped to one line; the overload below drops the lineId segment and asks for every line of
     * the network.
     */
    @GET("/networks/{networkId}/lines/{lineId}/disruptions.json")
    void getSortedLinesDisruptions(@Path("networkId") int networkId, @Path("lineId") String lineid,
                                   Callback<LinesDisruptionsResponse> cb);

    @GET("/networks/{networkId}/lines/disruptions.json")
    void getSortedLinesDisruptions(@Path("networkId") int networkId, Callback<LinesDisruptionsResponse> cb);

    /**
     * date is a query value while the three ids are path values, so a null date only omits ?date=
     * and a null id fails the call.
     */
    @GET("/networks/{networkId}/lines/{lineId}/stopAreas/{stopAreaId}/timesheets.json")
    void getStopTimesheet(@Path("networkId") int networkId, @Path("lineId") String lineid,
                          @Path("stopAreaId") String stopareaid, @Query("date") String date,
                          Callback<TimesheetV2> cb);

    /**
     * A two-stop variant of the timesheet above; the argument order between stopareaid and
     * toStopareaId decides origin and destination.
     */
    @GET("/networks/{networkId}/lines/{lineId}/stopAreas/{stopAreaId}/to/{toStopAreaId}/timesheets.json")
    void getTwoStopsTimesheet(@Path("networkId") int networkId, @Path("lineId") String lineid,
                          @Path("stopAreaId") String stopareaid, @Path("toStopAreaId") String toStopareaId,
                          @Query("date") String date,
                          Callback<TimesheetV2> cb);

    /**
     * scholar is an int and always sent; either String id may be null to leave its filter off.
     */
    @GET("/GetLines.json")
    void getLines(@Query("operatorid") String operatorid, @Query("lineid") String lineid,
                  @Query("scholar") int scholar, Callback<Lines> cb);

    /**
     * key is a boxed Integer here, unlike the int key elsewhere, so null omits it and this is the
     * one GetLines call that can skip it.
     */
    @GET("/GetLines.json")
    void getLinesWithMode(@Query("key") Integer key, @Query("mode") String mode,
                          @Query("searchsname") String searchsname, Callback<Lines> cb);

    @GET("/GetJourney.json")
    void getJourney(@Query("id") String id, Callback<Journey> cb);

    /**
     * Both query values are fixed in the URL and no dynamic parameter is added. The body binds to
     * Lines, not to VehicleJourneys.
     */
    @GET("/GetVehicleJourneys.json?now=1&realtime=1")
    void currentRealtimeVehicleJourneys(Callback<Lines> cb);

    /**
     * Shares GetJourneyTimetable.json with the next overload, which sends only vehiclejourneyid;
     * this one adds operatorid and businessdate.
     */
    @GET("/GetJourneyTimetable.json")
    void getJourneyTimetable(@Query("operatorid") String operatorid, @Query("businessdate") String businessdate,
                             @Query("vehiclejourneyid") String vehiclejourneyid, Callback<VehicleJourneys> cb);

    @GET("/GetJourneyTimetable.json")
    void getJourneyTimetable(@Query("vehiclejourneyid") String vehiclejourneyid, Callback<VehicleJourneys> cb);

    @GET("/GetDestinations.json")
    void destinations(Callback<Destinations> cb);

    /**
     * The no-argument destinations call hits the same URL without filters; this one narrows it by
     * line and stop area.
     */
    @GET("/GetDestinations.json")
    void destinationsByStopAndLineId(@Query("lineid") String lineid, @Query("stopareaid") String stopareaid,
                                     Callback<Destinations> cb);

    /**
     * The list is serialized by the adapter's converter as the POST body. The fixed
     * nbnextdepartures=2 always rides in the URL, and the caller can't change it.
     */
    @POST("/timetables/nextdepartures.json?nbnextdepartures=2")
    void nextDepartures(@Body List<NextDeparturesRequest> body, Callback<NextDeparturesByStopAreas> cb);

    @GET("/GetRoadDisruptions.json")
    void getRoadDisruptions(Callback<RoadDisruptions> cb);

    @GET("/GetGeneralDisruptions.json")
    void getGeneralDisruptions(Callback<Disruptions> cb);

    @GET("/GetRideSharingParks.json")
    void getRideSharingParks(Callback<RideSharingParks> cb);

    /**
     * The Place list is sent as the POST body through the converter; the reply binds to
     * CheckPlaces.
     */
    @POST("/CheckPlaces.json")
    void checkPlaces(@Body List<Place> body, Callback<CheckPlaces> cb);

    /**
     * Every query value here is a primitive and always sent. Doubles are written with their
     * toString form, so a precision of 0.0001 goes out as 1.0E-4, while 0.5 goes out as 0.5.
     */
    @GET("/networks/{networkId}/proximity")
    void getProximities(@Path("networkId") int networkId, @Query("lat") double lat, @Query("lon") double lon,
                        @Query("precision") double precision, @Query("scholar") int scholar,
                        Callback<Proximities> cb);

    /**
     * This endpoint takes the coordinates as latitude and longitude, whereas getProximities and
     * reverseGeocode use lat and lon.
     */
    @GET("/GetAroundMe.json")
    void getAroundMe(@Query("type") int type, @Query("latitude") double latitude, @Query("longitude") double longitude,
                     @Query("precision") double precision, @Query("scholar") int scholar, Callback<AroundPoints> cb);

    /**
     * The POST form of the journey search: all options travel inside the serialized request object
     * instead of the query string.
     */
    @POST("/journeys")
    void getJourneys(@Body JourneysParametersRequest body, Callback<Journeys> cb);

    /**
     * max_results and scholar are ints and always sent, even as 0. already_checked_in is a
     * primitive boolean that goes out as true or false, so it can't be omitted.
     */
    @GET("/GetJourneys.json")
    void getJourneys(@Query("userlatlon") String userLatLon, @Query("from") String from, @Query("to") String to,
                     @Query("departure_date") String departureDate, @Query("arrival_date") String arrivalDate,
                     @Query("authorized_mode") String mode, @Query("walk_speed") String walkSpeed,
                     @Query("debug") String debug, @Query("cache") String cache, @Query("scholar") int scholar,
                     @Query("max_results") int max_results, @Query("already_checked_in") boolean alreadyCheckedIn,
                     @Query("language") String language, @Query("criterion") String criterion, Callback<Journeys> cb);

    /**
     * Every from_ and to_ key is a String, so any left null is dropped. That lets one call send
     * only the origin and destination kinds it actually has, for example a stop area to an
     * address.
     */
    @GET("/GetJourneys.json")
    void getJourneys(@Query("userlatlon") String userLatLon, @Query("from_stoparea") String fromStopArea,
                     @Query("from_address") String fromAddress, @Query("from_flight") String fromFlight,
                     @Query("from_extid") String fromExtId, @Query("to_flight") String toFlight,
                     @Query("to_stoparea") String toStopArea, @Query("to_address") String toAddress,
                     @Query("to_extid") String toExtId, @Query("departure_date") String departdate,
                     @Query("arrival_date") String arrivaldate, @Query("authorized_mode") String authmode,
                     @Query("walk_speed") String walkspeed, @Query("debug") String debug,
                     @Query("cache") String cache, @Query("scholar") int scholar,
                     @Query("max_results") int maxresults, @Query("already_checked_in") boolean alreadycheckedin,
                     @Query("language") String language, Callback<Journeys> cb);

    /**
     * The three car overloads differ only in how many Strings they take: 3, 4 or 6 before the
     * callback.
     */
    @GET("/GetJourneysCar.json")
    void getJourneysCar(@Query("from") String from, @Query("to") String to, @Query("options") String options,
                        Callback<Journeys> cb);

    /**
     * The extra String sits before options, so position alone decides what becomes roadwaypoints
     * and what becomes options.
     */
    @GET("/GetJourneysCar.json")
    void getJourneysCar(@Query("from") String from, @Query("to") String to,
                        @Query("roadwaypoints") String roadwaypoints, @Query("options") String options,
                        Callback<Journeys> cb);

    /**
     * Sends dates, modes and language, but neither options nor roadwaypoints.
     */
    @GET("/GetJourneysCar.json")
    void getJourneysCar(@Query("from") String from, @Query("to") String to,
                        @Query("departure_date") String departureDate, @Query("arrival_date") String arrivalDate,
                        @Query("authorized_mode") String mode, @Query("language") String language,
                        Callback<Journeys> cb);

    /**
     * already_checked_in and after are primitive booleans and always go out as true or false.
     */
    @GET("/GetJourneysPark.json")
    void getJourneysPark(@Query("from") String from, @Query("to") String to,
                         @Query("departure_date") String departureDate, @Query("arrival_date") String arrivalDate,
                         @Query("authorized_mode") String mode, @Query("already_checked_in") boolean alreadyCheckedIn,
                         @Query("language") String language, @Query("after") boolean after, Callback<Journeys> cb);

    /**
     * Same as above plus park, which is placed between authorized_mode and already_checked_in.
     */
    @GET("/GetJourneysPark.json")
    void getJourneysPark(@Query("from") String from, @Query("to") String to,
                         @Query("departure_date") String departureDate, @Query("arrival_date") String arrivalDate,
                         @Query("authorized_mode") String mode, @Query("park") String parks,
                         @Query("already_checked_in") boolean alreadyCheckedIn,
                         @Query("language") String language, @Query("after") boolean after, Callback<Journeys> cb);


    /**
     * Park-and-ride search without a chosen site; the overload below adds parkandrideid.
     */
    @GET("/GetJourneysParkAndRide.json")
    void getJourneysParkAndRide(@Query("from") String from, @Query("to") String to,
                         @Query("departure_date") String departureDate, @Query("arrival_date") String arrivalDate,
                         @Query("authorized_mode") String mode,
                         @Query("language") String language, @Query("after") boolean after, Callback<Journeys> cb);
    /**
     * A null parkAndRideId gives the same request as getJourneysParkAndRide.
     */
    @GET("/GetJourneysParkAndRide.json")
    void getJourneyParkAndRide(@Query("from") String from, @Query("to") String to,
                              @Query("departure_date") String departureDate, @Query("arrival_date") String arrivalDate,
                              @Query("authorized_mode") String mode, @Query("parkandrideid") String parkAndRideId,
                              @Query("language") String language, @Query("after") boolean after, Callback<Journeys> cb);


    /**
     * The four GetJourneysBike.json overloads differ only in which bike-sharing station ids they
     * send: none here, both, only the start, or only the end.
     */
    @GET("/GetJourneysBike.json")
    void getJourneysBike(@Query("from") String from, @Query("to") String to,
                         @Query("departure_date") String departureDate, @Query("arrival_date") String arrivalDate,
                         @Query("bike_road_factor") String bikeroadfactor,
                         @Query("bike_strategy") String bikestrategy,
                         @Query("language") String language, Callback<Journeys> cb);

    /**
     * Both station ids are sent, the start one first, so the argument order decides which station
     * is the origin.
     */
    @GET("/GetJourneysBike.json")
    void getJourneysBikeWithSelectedBS(@Query("from") String from, @Query("to") String to,
                                       @Query("departure_date") String departureDate, @Query("arrival_date") String arrivalDate,
                                       @Query("frombikesharingstationid") String fromBikesharingstationid, @Query("tobikesharingstationid") String tobikesharingstationid,
                                       @Query("bike_road_factor") String bikeroadfactor,
                                       @Query("bike_strategy") String bikestrategy,
                                       @Query("language") String language, Callback<Journeys> cb);

    /**
     * Only frombikesharingstationid is sent; the server picks the end station.
     */
    @GET("/GetJourneysBike.json")
    void getJourneysBikeFromBSStart(@Query("from") String from, @Query("to") String to,
                                    @Query("departure_date") String departureDate, @Query("arrival_date") String arrivalDate,
                                    @Query("frombikesharingstationid") String fromBikesharingstationid,
                                    @Query("bike_road_factor") String bikeroadfactor,
                                    @Query("bike_strategy") String bikestrategy,
                                    @Query("language") String language, Callback<Journeys> cb);

    /**
     * Only tobikesharingstationid is sent; the server picks the start station.
     */
    @GET("/GetJourneysBike.json")
    void getJourneysBikeFromBSEnd(@Query("from") String from, @Query("to") String to,
                                  @Query("departure_date") String departureDate, @Query("arrival_date") String arrivalDate,
                                  @Query("tobikesharingstationid") String tobikesharingstationid,
                                  @Query("bike_road_factor") String bikeroadfactor,
                                  @Query("bike_strategy") String bikestrategy,
                                  @Query("language") String language, Callback<Journeys> cb);

    /**
     * A separate endpoint for private bikes, with the same date, factor, strategy and language
     * keys as the sharing variant but no station ids.
     */
    @GET("/GetJourneysPrivateBike.json")
    void getJourneysPrivateBike(@Query("from") String from, @Query("to") String to,
                                @Query("departure_date") String departureDate,
                                @Query("arrival_date") String arrivalDate,
                                @Query("bike_road_factor") String bikeroadfactor,
                                @Query("bike_strategy") String bikestrategy,
                                @Query("language") String language, Callback<Journeys> cb);

    @GET("/GetBikeSharingStations.json")
    void getBikeSharingStations(@Query("bikesharingstationid") String id, Callback<BikeSharingStations> cb);

    @GET("/GetCarSharingStations.json")
    void getCarSharingStations(@Query("carsharingstationid") String carsharingstationid, Callback<CarSharingStations> cb);

    @GET("/GetParks.json")
    void getParks(Callback<Parks> cb);

    @GET("/GetParkAndRides.json")
    void getParkAndRides(Callback<ParkAndRides> cb);

    /**
     * rssearchmode is an enum, and Retrofit writes it with toString(), which is the constant's
     * name unless the enum overrides it. A null value drops the key. disable_log is a primitive
     * boolean, so it is always sent.
     */
    @GET("/GetJourneysRideSharing.json")
    void getJourneysRideSharing(@Query("ridesharingtype") String rideSharingType,
                                @Query("rssearchmode") RideSharingSearchMode rsSearchMode, @Query("from") String from,
                                @Query("to") String to, @Query("departure_date") String departureDate,
                                @Query("arrival_date") String arrivalDate, @Query("authorized_mode") String mode,
                                @Query("walk_speed") String walkSpeed, @Query("debug") String debug,
                                @Query("disable_log") boolean disableLog, @Query("language") String language,
                                Callback<Journeys> cb);

    /**
     * Searches by an existing user journey id instead of origin, destination and dates.
     */
    @GET("/GetJourneysRideSharing.json")
    void getJourneysRideSharing(@Query("ridesharingtype") String rideSharingType,
                                @Query("rssearchmode") RideSharingSearchMode rsSearchMode, @Query("userjourneyid") String userJourneyId,
                                @Query("language") String language,
                                Callback<Journeys> cb);

    /**
     * Takes the mode before the type, reversing the first overload's order. That makes its
     * parameter list distinct, and it omits the mode, walk-speed and debug keys.
     */
    @GET("/GetJourneysRideSharing.json")
    void getJourneysRideSharingAd(@Query("rssearchmode") RideSharingSearchMode rsSearchMode,
                                  @Query("ridesharingtype") String rideSharingType, @Query("from") String from,
                                  @Query("to") String to, @Query("departure_date") String departureDate,
                                  @Query("arrival_date") String arrivalDate, @Query("language") String language,
                                  Callback<Journeys> cb);

    /**
     * Synchronous like reverseGeocode: it returns the parsed UserJourney or throws RetrofitError.
     * accuracy, speed and bearing are primitive doubles and always sent.
     */
    @GET("/UpdateRide.json")
    UserJourney updateRide(@Query("action") String action, @Query("userjourneyid") String userjourneyid,
                           @Query("position") String position, @Query("accuracy") double accuracy,
                           @Query("speed") double speed, @Query("bearing") double bearing,
                           @Query("updatedate") String updatedate);

    /**
     * mode and userid are primitives and always sent, including 0. The caller's action and type
     * strings choose what the server does with the user journey.
     */
    @GET("/ManageUserJourney.json")
    void manageUserJourney(@Query("action") String action, @Query("type") String type, @Query("mode") int mode,
                           @Query("userid") long userId, @Query("journey_id") String journeyId,
                           @Query("from") String from, @Query("to") String to,
                           @Query("departure_date") String departureDate, @Query("token_gcmuser") String token,
                           Callback<UserJourney> cb);

    @GET("/GetLinesDisruptions.json")
    void getLinesDisruptions(@Query("key") int key, @Query("userlatlon") String userLatLon,
                             @Query("lineid") String idline, Callback<LinesDisruptions> cb);

    /**
     * Callback<Object> leaves the reply untyped; the caller gets whatever the converter produces
     * for Object.
     */
    @POST("/RefuseJourney.json")
    void refuseJourney(@Body AcceptedJourney acceptedJourney, Callback<Object> cb);

    @POST("/AcceptJourney.json")
    void acceptJourney(@Body AcceptedJourney acceptedJourney, Callback<Object> cb);

    /**
     * Arrivals take arrivaldate, while the departures call below takes departuredate; the flight
     * name uses the same key in both.
     */
    @GET("/GetFlightArrivals.json")
    void getFlightArrivals(@Query("airlineflight") String name, @Query("arrivaldate") String date,
                           Callback<Flights> cb);

    @GET("/GetFlightDepartures.json")
    void getFlightDepartures(@Query("airlineflight") String name, @Query("departuredate") String date,
                             Callback<Flights> cb);

    @GET("/GetAirports.json")
    void getAirports(Callback<Airports> cb);

    /**
     * Both ids are path segments, so a null id fails before sending, while a null date only drops
     * the query key.
     */
    @GET("/networks/{networkId}/stopAreas/{stopAreaId}/accessibilityInfo.json")
    void getStopAreaAccesibilityInfo(@Path("networkId") int networkId,
                                     @Path("stopAreaId") String stopAreaId,
                                     @Query("date") String date,
                                     Callback<AccessibilityInfo> accesibilityInfo);

    @GET("/networks/{networkId}/stopPoints/{stopPointId}/accessibilityInfo.json")
    void getStopPointAccesibilityInfo(@Path("networkId") int networkId,
                                      @Path("stopPointId") String stopPointId,
                                      @Query("date") String date,
                                      Callback<AccessibilityInfo> accesibilityInfo);

    /**
     * A TypedOutput body is written as-is with its own MIME type, bypassing the converter.
     * Callback<Response> receives the raw response with its body unconverted.
     */
    @POST("/userjourneys/{userJourneyId}/refund")
    void refundUserJourney(@Path("userJourneyId") String userJourneyId, @Body TypedOutput body,
                           Callback<Response> cb);

    /**
     * A null adId omits ridesharingadid, so the price is asked for from and to alone.
     */
    @GET("/GetRideSharingPrice.json")
    void calculatePrice(@Query("from") String from, @Query("to") String to, @Query("ridesharingadid") String adId,
                        Callback<PriceResponse> cb);

    /**
     * Five methods share ManageRideSharingAd.json, and the caller-supplied action, together with
     * the keys sent, selects the operation. price is an int and always sent, so there is no way to
     * leave it out here.
     */
    @GET("/ManageRideSharingAd.json")
    void createRegularAd(@Query("action") String action, @Query("type") String type, @Query("userid") long userId,
                         @Query("triptype") String triptype, @Query("calendar") String calendar,
                         @Query("from") String from, @Query("to") String to, @Query("price") int price,
                         @Query("paymodes") String payModes, @Query("communityid") String communityId,
                         @Query("comment") String comment, @Query("options") String options,
                         Callback<CreateAdResponse> cb);

    /**
     * Targets an existing ad by ridesharingadid and sends both outbound and return departure
     * windows along with the calendar.
     */
    @GET("/ManageRideSharingAd.json")
    void updateAd(@Query("action") String action, @Query("ridesharingadid") String adId, @Query("userid") long userId,
                  @Query("outmindep") String outMinDep, @Query("outmaxdep") String outMaxDep,
                  @Query("retmindep") String retMinDep, @Query("retmaxdep") String retMaxDep,
                  @Query("calendar") String calendar, @Query("price") int price,
                  @Query("paymodes") String payModes,
                  @Query("communityid") String communityId,
                  @Query("comment") String comment,
                  Callback<CreateAdResponse> cb);

    /**
     * price=-1 is fixed in the URL, so the caller can't set it. For example, network 2 yields
     * ?price=-1&key=2&action=… followed by the ad id and waypoints.
     */
    @GET("/ManageRideSharingAd.json?price=-1")
    void addStepToExistingAd(@Query("key") int network, @Query("action") String action,
                             @Query("ridesharingadid") String adId, @Query("roadwaypoints") String roadWayPoints,
                             Callback<CreateAdResponse> cb);


    /**
     * Sends only key, action and the ad id; what is disabled depends on the action value the
     * caller passes.
     */
    @GET("/ManageRideSharingAd.json")
    void disableAds(@Query("key") int network, @Query("action") String action,
                    @Query("ridesharingadid") String adId,
                    Callback<CreateAdResponse> cb);

    /**
     * Unlike createRegularAd, this sends explicit outbound and return departure windows and no
     * calendar.
     */
    @GET("/ManageRideSharingAd.json")
    void createPonctualAd(@Query("action") String action, @Query("type") String type, @Query("userid") long userId,
                          @Query("triptype") String triptype, @Query("outmindep") String outMinDep,
                          @Query("outmaxdep") String outMaxDep, @Query("retmindep") String retMinDep,
                          @Query("retmaxdep") String retMaxDep, @Query("from") String from, @Query("to") String to,
                          @Query("price") int price, @Query("paymodes") String payModes,
                          @Query("communityid") String communityId, @Query("comment") String comment,
                          @Query("options") String options, Callback<CreateAdResponse> cb);

    /**
     * The first of three sendRideSharingRequest overloads. This one is a GET that sends both user
     * journey ids and the addresses as query values.
     */
    @GET("/SendRideSharingRequest.json")
    void sendRideSharingRequest(@Query("action") String action, @Query("fromujid") String fromUJId,
                                @Query("toujid") String toUJId, @Query("from_address") String fromAdress,
                                @Query("to_address") String toAdress, Callback<Object> cb);

    /**
     * Same name as the GET variant, but a POST whose details travel in the serialized body; only
     * action stays in the query.
     */
    @POST("/ridesharingrequests.json")
    void sendRideSharingRequest(@Query("action") String action, @Body RideSharingRequestRequest body,
                                Callback<Object> cb);

    /**
     * The static header declares form encoding, and the TypedOutput bytes are sent unchanged, so
     * they must already be form-encoded; client still goes in the query string.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/RegisterGcm.json")
    void registerGcm(@Query("client") String client, @Body TypedOutput gcm, Callback<Object> cb);

    @GET("/userjourneys.json")
    void getUserJourneys(@Query("userjourneyid") String userjourneyid, Callback<UserJourneys> cb);

    /**
     * Adds userid, a long that is always sent; the single-argument overload above sends only
     * userjourneyid.
     */
    @GET("/userjourneys.json")
    void getUserJourneys(@Query("userid") long userId, @Query("userjourneyid") String userjourneyid,
                         Callback<UserJourneys> cb);

    /**
     * userid is a primitive long and always sent, even as 0, whereas either String may be null to
     * drop its key.
     */
    @GET("/ads.json")
    void getAds(@Query("ridesharingadid") String ridesharingadid, @Query("userid") long userid,
                @Query("userlatlon") String userlatlon, Callback<RideSharingAds> cb);

    /**
     * ResponseCallback hands the caller the raw Response with no conversion; failures still arrive
     * as a RetrofitError.
     */
    @POST("/ads/{ridesharingadid}/requests")
    void sendRideSharingRequest(@Query("action") String action, @Path("ridesharingadid") String ridesharingadid,
                                @Body RideSharingRequestAd body, ResponseCallback cb);

    /**
     * Retrofit reads the full generic type from the Callback parameter, so the converter is asked
     * for List<RideSharingAdCalendarDay> directly rather than a wrapper object.
     */
    @GET("/ads/{ridesharingadid}/calendar")
    void getAdCalendar(@Path("ridesharingadid") String ridesharingadid, @Query("userlatlon") String userlatlon,
                       Callback<List<RideSharingAdCalendarDay>> cb);

    /**
     * The ad id is in the path and action in the query; the body is serialized from
     * RideSharingManualRequestAd.
     */
    @POST("/ads/{ridesharingadid}/manual_requests")
    void sendRideSharingManualRequest(@Query("action") String action, @Path("ridesharingadid") String adId,
                                      @Body RideSharingManualRequestAd body, Callback<Response> cb);

    /**
     * Both ids are path segments and must be non-null; the rating travels as the serialized body.
     */
    @POST("/userjourneys/{userJourneyId}/ridesharingrequests/{rideSharingRequestId}/rating")
    void rateRideSharing(@Path("userJourneyId") String userJourneyId, @Path("rideSharingRequestId") String rideSharingRequestId,
                         @Body Rating body, Callback<Response> cb);

    /**
     * The token becomes a URL-encoded path segment, so "a:b" is sent as /gcm/a%3Ab.
     */
    @DELETE("/gcm/{token}")
    void unRegisterGcm(@Path("token") String token, Callback<Object> cb);

    /**
     * Cancelling is a DELETE on the user journey resource; the raw response goes to the callback.
     */
    @DELETE("/userjourneys/{userJourneyId}")
    void cancelUserJourney(@Path("userJourneyId") String userJourneyId, Callback<Response> cb);

    @GET("/notifications/")
    void getNotifications(Callback<List<Notification>> cb);

    /**
     * Marking a notification read is a POST carrying a raw TypedOutput body, whereas archiving
     * below is a DELETE on the same path.
     */
    @POST("/notifications/{id}")
    void readNotification(@Path("id") String notificationId, @Body TypedOutput body, Callback<Response> cb);

    @DELETE("/notifications/{id}")
    void archiveNotification(@Path("id") String notificationId, Callback<Response> cb);

    /**
     * Binds only the unread count, as NotificationCounter, without fetching the notifications
     * themselves.
     */
    @GET("/notifications/count_unread")
    void unreadNotificationsCount(Callback<NotificationCounter> cb);

    @GET("/feeds/news/rss")
    void getNewsFeed(Callback<RSSFeed> cb) throws RetrofitError;

    /**
     * The username is URL-encoded into the path, so characters such as spaces or '@' are escaped
     * instead of splitting the URL.
     */
    @DELETE("/users/{username}")
    void deleteUser(@Path("username") String username, ResponseCallback cb);

    /**
     * Deletes one ad; the trailing slash stays part of the requested URL.
     */
    @DELETE("/ads/{ridesharingadid}/")
    void deleteAd(@Path("ridesharingadid") String ridesharingadid, ResponseCallback cb);

    /**
     * Unlike deleteAd, this takes no id and targets the whole /ads/ collection.
     */
    @DELETE("/ads/")
    void deleteAds(ResponseCallback cb);

    /**
     * Creates a user journey from the serialized search request via POST; the reply binds to
     * UserJourney.
     */
    @POST("/userjourneys")
    void createUserJourneyFromSearch(@Body CreateUserJourneyRequest userJourneyRequest, Callback<UserJourney> cb);

    @GET("/events.json")
    void getEvents(@Query("communityid") String communityid, Callback<Events> cb);

    /**
     * userid is a primitive long and always sent; the reply binds to the same UserJourneys type as
     * getUserJourneys.
     */
    @GET("/userjourneys/upcoming")
    void getUpcomingUserJourneys(@Query("userid") long userid, Callback<UserJourneys> cb);


}
