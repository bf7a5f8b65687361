/*
 * A process-wide singleton that holds the session state (current location and place, network,
 * selected park or park-and-ride, trip parameters with cached journeys, journey timetable) next to
 * the Retrofit service clients and the data managers. init(Context) replaces the singleton and
 * runs build(), which creates the services and managers, while get() lazily creates a bare
 * instance with no context, services or managers. writeToParcel writes only the session fields,
 * and the Parcel constructor reads them back in the same order, so save() and restore() can carry
 * them through an Activity Bundle. reInitInstances then rebuilds the context, managers, database
 * and services. The request interceptors read the network key, location and user token each time a
 * request is made, not when the services are built.
 */
package com.is.android;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.Pair;
import android.util.Base64;

import com.facebook.stetho.okhttp.StethoInterceptor;
import com.is.android.components.cache.CacheWebService;
import com.is.android.components.customconverter.JacksonConverter;
import com.is.android.components.database.InstantDatabaseHelper;
import com.is.android.components.view.RideSharingSwitchRoleView;
import com.is.android.enumeration.JsonMapper;
import com.is.android.managers.AirportManager;
import com.is.android.managers.BikeManager;
import com.is.android.managers.CarManager;
import com.is.android.managers.LastTripSearchManager;
import com.is.android.managers.LineManager;
import com.is.android.managers.LinesDisruptionManager;
import com.is.android.managers.POIManager;
import com.is.android.managers.ParkManager;
import com.is.android.managers.RecentQueriesManager;
import com.is.android.managers.StopAreaManager;
import com.is.android.managers.UserManager;
import com.is.android.managers.favorite.FavoriteManager;
import com.is.android.managers.favorite.FavoriteNextDepartureManager;
import com.is.android.model.Disruption;
import com.is.android.model.Favorite;
import com.is.android.model.Journeys;
import com.is.android.model.LinesDisruption;
import com.is.android.model.Network;
import com.is.android.model.POI;
import com.is.android.model.Park;
import com.is.android.model.ParkAndRide;
import com.is.android.model.Place;
import com.is.android.model.Timetable;
import com.is.android.model.TripParameter;
import com.is.android.model.favoritenextdepartures.FavoriteNextDeparture;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.ws.CheckPhoneService;
import com.is.android.ws.InstantService;
import com.is.android.ws.OauthService;
import com.is.android.ws.UserService;
import com.is.android.ws.response.OauthTokenResponse;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Data model for all session variable
 */
public class Contents implements Parcelable {

    /**
     * Used as the Bundle key in save() and restore(), so both must keep using the same constant.
     */
    private static final String TAG = Contents.class.getName();
    /**
     * Replaced outright by init() and reInitInstances(); get() fills it only when it is still
     * null.
     */
    private static Contents instance;
    /**
     * Static, so the role is shared by every instance and survives init() replacing the singleton;
     * it is not written to the Parcel.
     */
    private static RideSharingSwitchRoleView.UserRole userRole;
    /**
     * Written only by setLocation(), so it stays false until the first non-null location arrives.
     */
    private boolean inBounds;
    /**
     * Needed by build(), initWebService(), setLocation() and darkColor(); it is null after the
     * no-arg or Parcel constructor until setContext() is called.
     */
    private Context c;

    private Place currentPlace;
    private Location currentLocation;
    // Selected Park
    private Park parkSelected;
    // Selected Parkandride
    private ParkAndRide parkandRideSelected;
    // Selected ride-sharing journey
    private Journeys rideSharingJourneySelected;

    /**
     * One entry per int trip type, pairing the search parameters with the journeys found for them;
     * getLastTrip returns the journeys only when the stored parameters equal the ones asked for.
     */
    private HashMap<Integer, Pair<TripParameter, Journeys>> lastTrips = new HashMap<>();
    private TripParameter currentTempTrip;
    private ArrayList<Timetable> currentJourneyTimetable;


    /**
     * Application-level header value of the form "Bearer <token>", set from the asynchronous OAuth
     * callback and used by the user-service interceptor only when no user is logged in.
     */
    private String oauthToken;
    private Network currentNetwork;
    private List<Network> networks;

    /**
     * writeToParcel does not write this field; after a restore it is rebuilt by initDatabase().
     */
    private transient InstantDatabaseHelper mDbHelper;

    /**
     * The three core clients share one interceptor and differ only in the v1/v2/v3 endpoint
     * suffix.
     */
    private InstantService service;
    private InstantService servicev2;
    private InstantService servicev3;
    private UserService serviceUser;
    private CheckPhoneService servicePhoneUser;

    private ArrayList<LinesDisruption> linesDisruptions;
    private LinesDisruptionManager linesDisruptionManager;
    private LineManager lineManager;
    private AirportManager airportManager;
    private ParkManager parkManager;
    private BikeManager bikeManager;
    private CarManager carManager;
    private POIManager poiManager;
    private FavoriteManager favoriteManager;
    private RecentQueriesManager recentQueriesManager;
    private LastTripSearchManager lastTripSearchManager;
    private StopAreaManager stopAreaManager;
    private UserManager userManager;

    /**
     * Leaves the context, services and managers null; get() uses it when init() has not run yet.
     */
    public Contents() {

    }

    /**
     * @param c must not be null
     */
    public Contents(final Context c) {
        this.c = c;
        // build() throws when the context is null, so the context must be assigned first.
        build();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so any change to one must
     * be mirrored in the other; the context, managers and services stay null here.
     */
    protected Contents(Parcel in) {
        networks = in.createTypedArrayList(Network.CREATOR);
        currentNetwork = in.readParcelable(Network.class.getClassLoader());
        currentLocation = in.readParcelable(Location.class.getClassLoader());
        currentPlace = in.readParcelable(Place.class.getClassLoader());
        parkandRideSelected = in.readParcelable(ParkAndRide.class.getClassLoader());
        parkSelected = in.readParcelable(Park.class.getClassLoader());

        currentTempTrip = in.readParcelable(TripParameter.class.getClassLoader());
        // The writer puts the entry count first, followed by a key, a TripParameter and a Journeys
        // for each entry.
        int N = in.readInt();
        for(int i = 0; i < N; i++) {
            int key = in.readInt();
            TripParameter first = in.readParcelable(TripParameter.class.getClassLoader());
            Journeys second = in.readParcelable(TripParameter.class.getClassLoader());
            lastTrips.put(key, Pair.create(first, second));
        }
        currentJourneyTimetable = in.createTypedArrayList(Timetable.CREATOR);
        rideSharingJourneySelected = in.readParcelable(Journeys.class.getClassLoader());

    }



    /**
     * Synchronized lazy creation; if init() has not run, the returned instance has no context or
     * services.
     */
    public static synchronized Contents get() {
        if (instance == null) {
            instance = new Contents();
        }
        return instance;
    }

    public void setContext(Context c) {
        this.c = c;
    }

    /**
     * Always builds a fresh, fully built instance, so references obtained earlier from get() keep
     * pointing at the discarded object.
     */
    public static void init(Context c) {
        if (instance != null) {
            instance = null;
        }
        instance = new Contents(c);
    }

    public void save(Bundle outState) {
        // Only the fields handled by writeToParcel survive this round trip.
        outState.putParcelable(TAG, this);
    }

    public static void setRole(RideSharingSwitchRoleView.UserRole rideSharingSwitchRole) {
        userRole = rideSharingSwitchRole;
    }

    public RideSharingSwitchRoleView.UserRole getRole() {
        // Returns null when no role has been set.
        return userRole != null ? userRole : null;
    }

    public boolean isPassenger(){
        // True only when a role is set and it equals PASSENGER; a null role gives false.
        return userRole != null ? (userRole.equals(RideSharingSwitchRoleView.UserRole.PASSENGER) ? true : false) : false;
    }

    /**
     * Merges four sources in this order: recent queries, POIs from recent trip searches,
     * favorites, then favorite next departures. Each source is refreshed before it is read, null
     * managers are skipped, and duplicates between sources are kept.
     */
    public ArrayList<Place> getPlacesSaved(Context context) {
        ArrayList<Place> places = new ArrayList<>();
        if (recentQueriesManager != null) {
            recentQueriesManager.majRecentQueries(context);
            ArrayList<POI> recentQueries = recentQueriesManager.getRecentQueries();
            for (POI poi : recentQueries) {
                // Each POI gets its place type set before its data is added as a Place.
                POI.setPlaceType(poi);
                places.add(poi.getData());
            }
        }
        if (lastTripSearchManager != null) {
            lastTripSearchManager.fetchTripSearches(context);
            ArrayList<POI> recentTrip = lastTripSearchManager.getAllPoi();
            for (POI poi : recentTrip) {
                POI.setPlaceType(poi);
                places.add(poi.getData());
            }
        }
        if (favoriteManager != null) {
            favoriteManager.update();
            ArrayList<Favorite> favorites = favoriteManager.getFavoriteList();
            for (POI poi : favorites) {
                POI.setPlaceType(poi);
                places.add(poi.getData());
            }
        }

        // No field holds this manager, so every call builds one from the given context and reloads
        // its list before reading it.
        FavoriteNextDepartureManager favoriteNextDepartureManager = new FavoriteNextDepartureManager(context);
        favoriteNextDepartureManager.updateList();
        List<FavoriteNextDeparture> favorites = favoriteNextDepartureManager.getFavorites();
        for (Place fnextDep : favorites) {
            places.add(fnextDep);
        }



        return places;
    }

    /**
     * Hands the updated places to the same four stores that getPlacesSaved reads; null managers
     * are skipped.
     */
    public void majPlacesSaved(Context c, List<Place> newPlaces) {
        if (recentQueriesManager != null) {
            recentQueriesManager.majPlaces(c, newPlaces);
        }
        if (lastTripSearchManager != null) {
            lastTripSearchManager.majPlaces(c, newPlaces);
        }
        if (favoriteManager != null) {
            favoriteManager.majFavorite(newPlaces);
        }

        FavoriteNextDepartureManager favoriteNextDepartureManager = new FavoriteNextDepartureManager(c);
        // The list is loaded before the update so that majNextDeparturesFavorite works on the
        // stored favorites.
        favoriteNextDepartureManager.updateList();
        favoriteNextDepartureManager.majNextDeparturesFavorite(newPlaces);

    }

    /**
     * Returns true only when the singleton was null and has been rebuilt from the bundle. If an
     * instance exists but has lost its network, the parceled session fields are copied into it
     * while its managers and services are kept, and the method returns false. An instance that
     * still has a network, or a bundle without the key, gives false and nothing changes.
     */
    public static boolean restore(Context c, Bundle savedInstanceState) {
        if (savedInstanceState != null
                && savedInstanceState.containsKey(TAG)) {
            if (instance == null) {
                reInitInstances(c, savedInstanceState);
                return true;
            } else {
                // A null currentNetwork is taken as the sign that the existing instance lost its
                // session state.
                if (instance != null && instance.currentNetwork == null) {
                    Contents instanceStored = savedInstanceState.getParcelable(TAG);
                    if (instanceStored != null) {
                        instance.networks = instanceStored.networks;
                        instance.currentNetwork = instanceStored.currentNetwork;
                        instance.currentLocation = instanceStored.currentLocation;
                        instance.currentPlace = instanceStored.currentPlace;
                        instance.parkandRideSelected = instanceStored.parkandRideSelected;
                        instance.parkSelected = instanceStored.parkSelected;
                        instance.currentTempTrip = instanceStored.currentTempTrip;
                        instance.lastTrips = instanceStored.lastTrips;
                        instance.currentJourneyTimetable = instanceStored.currentJourneyTimetable;
                        instance.rideSharingJourneySelected = instanceStored.rideSharingJourneySelected;

                    }

                }
            }
        }
        return false;
    }

    /**
     * The parceled instance has no context, so the context is set first, because the cache and the
     * manager loads key on Parameters.getNetwork(c). The favorite, recent-query, trip-search and
     * user managers are created inside initDatabase when they are missing. The user manager
     * therefore exists before initWebService, whose interceptors look it up only when a request is
     * made.
     */
    private static void reInitInstances(Context c,
                                        Bundle savedInstanceState) {
        instance = savedInstanceState.getParcelable(TAG);
        instance.setContext(c);
        CacheWebService.init(c);

        instance.initPOIManager();

        instance.initParkManager();
        // Each manager is created empty and then filled from the cache for the current network id.
        instance.getParkManager().getParkFromCache(Parameters.getNetwork(c));

        instance.initAirportManager();
        instance.getAirportManager().getFromCache(Parameters.getNetwork(c));

        instance.initLineManager();
        instance.getLineManager().getFromCache(Parameters.getNetwork(c));

        instance.initStopAreaManager();
        instance.getStopAreaManager().getFromCache(Parameters.getNetwork(c));

        instance.initBikeManager();
        instance.getBikeManager().getFromCache(Parameters.getNetwork(c));

        instance.initCarManager();

        instance.initDatabase(c);
        instance.initWebService();

        instance.initLinesDisruptionManager(c);
    }

    /**
     * Creates the services and managers but does not open the database; initDatabase must be
     * called separately. initUserManager runs after initWebService, which is fine because the
     * interceptors treat a null user manager as not logged in. initTrip resets lastTrips to an
     * empty map.
     */
    public void build() {
        if (c == null) {
            throw new RuntimeException("Context has not been set");
        }
        initWebService();
        initParkManager();
        initPOIManager();
        initFavoriteManager(c);
        initBikeManager();
        initRecentQueries();
        initRecentTripManager();
        initCarManager();
        initAirportManager();
        initLineManager();
        initTrip();
        initStopAreaManager();

        initUserManager(c);

        initLinesDisruptionManager(c);
    }

    public void setRideSharingJourneySelected(Journeys rideSharingJourneySelected) {
        this.rideSharingJourneySelected = rideSharingJourneySelected;
    }

    public Journeys getRideSharingJourneySelected() {
        return rideSharingJourneySelected;
    }

    /**
     * Builds one OkHttp client with a Stetho network interceptor and 30-second read and connect
     * timeouts, then creates five services from a single builder. The builder's interceptor
     * applies to every service built after it is set, so the three core clients get the core
     * interceptor and the user and phone clients get the user interceptor. The method ends by
     * requesting an application OAuth token.
     */
    public void initWebService() {
        final OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.networkInterceptors().add(new StethoInterceptor());

        okHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);

        // The context check comes after the HTTP client is built but before anything reads the
        // context; a null context throws.
        if (c == null) {
            throw new RuntimeException("Context has not been set");
        }

        Parameters.init(c);
        // Adds Accept-Language and the network key, then picks the Authorization header. A
        // logged-in user sends "<tokenType> <accessToken>", otherwise the application token is
        // sent if one is held. With neither, a token fetch starts and this request goes out
        // without Authorization; later requests pick up the token once the callback sets it.
        RequestInterceptor addKeyAndOAuth2TokenHeaderUser = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Accept-Language", Locale.getDefault().getLanguage());
                request.addQueryParam("key", String.valueOf(Parameters.getNetwork(c)));

                if (isUserLoggedIn()) {
                    request.addHeader("Authorization", getUserManager().getUser().getTokenType() + " " + getUserManager().getUser().getAccessToken());

                } else if (oauthToken != null) {
                    request.addHeader("Authorization", oauthToken);
                } else {
                    initApplicationOAuthToken();
                }
            }
        };
        // Example: with versionCode 42, the result is "Android-42-(<manufacturer>-<model>)".
        int versionCode = Tools.getVersion(c).versionCode;
        String device = Build.MANUFACTURER + "-" + Build.MODEL;
        final String userAgent = "Android-" + versionCode + "-(" + device + ")";
        // Unlike the user interceptor, this one also adds User-Agent and the userlatlon position
        // parameter, and it sends only a user token, never the application token.
        RequestInterceptor addKeyAndOAuth2TokenHeader = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("User-Agent", userAgent);
                request.addHeader("Accept-Language", Locale.getDefault().getLanguage());
                request.addQueryParam("key", String.valueOf(Parameters.getNetwork(c)));
                request.addQueryParam("userlatlon",
                        Tools.positionForWs());

                if (isUserLoggedIn()) {
                    request.addHeader("Authorization", getUserManager().getUser().getTokenType() + " " + getUserManager().getUser().getAccessToken());
                }
            }
        };

        RestAdapter.Builder adapterBuilder = new RestAdapter.Builder();
        adapterBuilder.setConverter(new JacksonConverter());
        adapterBuilder.setRequestInterceptor(addKeyAndOAuth2TokenHeader);
        adapterBuilder.setClient(new OkClient(okHttpClient));

        // Each endpoint is the server address with the path appended directly, with no separator
        // added.
        adapterBuilder.setEndpoint(Parameters.getServerAddress(c) + "InstantCore/sttl/v1");
        service = adapterBuilder.build().create(InstantService.class);
        adapterBuilder.setEndpoint(Parameters.getServerAddress(c) + "InstantCore/sttl/v2");
        servicev2 = adapterBuilder.build().create(InstantService.class);
        adapterBuilder.setEndpoint(Parameters.getServerAddress(c) + "InstantCore/sttl/v3");
        servicev3 = adapterBuilder.build().create(InstantService.class);
        adapterBuilder.setEndpoint(Parameters.getUserServerAddress(c) + "InstantUser/v1");
        // The interceptor is switched before build(), so only this client and the phone client use
        // the user interceptor.
        adapterBuilder.setRequestInterceptor(addKeyAndOAuth2TokenHeaderUser);
        serviceUser = adapterBuilder.build().create(UserService.class);

        // Same endpoint and interceptor as the user service; only the service interface differs.
        adapterBuilder.setEndpoint(Parameters.getUserServerAddress(c) + "InstantUser/v1");
        adapterBuilder.setRequestInterceptor(addKeyAndOAuth2TokenHeaderUser);
        servicePhoneUser = adapterBuilder.build().create(CheckPhoneService.class);

        // Asynchronous, so oauthToken is still null when this method returns.
        initApplicationOAuthToken();
    }

    /**
     * Uses its own adapter with no interceptor or custom client, so the token request carries only
     * the Basic header passed explicitly. The credential is "clientId:clientSecret" read from
     * string resources, Base64-encoded with NO_WRAP so the header has no line break. Success
     * stores "Bearer " plus the access token, a null body keeps the previous value, and a failure
     * is only logged. Every call sends a new request.
     */
    private void initApplicationOAuthToken() {
        RestAdapter.Builder adapterBuilder = new RestAdapter.Builder();
        OauthService oauthService = adapterBuilder
                .setEndpoint(Parameters.getUserServerAddress(c)+"InstantUser")
                .setConverter(new JacksonConverter())
                .build().create(OauthService.class);

        String credentials = c.getString(R.string.client_id) + ":" + c.getString(R.string.client_secret);
        String basicAuthToken = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        oauthService.oauthToken(basicAuthToken, "client_credentials", "token", new Callback<OauthTokenResponse>() {
            @Override
            public void success(OauthTokenResponse oauthTokenResponse, Response response) {
                if (oauthTokenResponse != null) {
                    oauthToken = "Bearer " + oauthTokenResponse.getAccess_token();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.printWarning("Failed to authenticate with client credentials " + error.getMessage());
            }
        });
    }

    private boolean isUserLoggedIn() {
        // Short-circuit order matters: getUser() is reached only when the manager exists and
        // reports a logged-in user.
        return getUserManager() != null && getUserManager().userLogged() && getUserManager().getUser().hasToken();
    }

    public void initLinesDisruptionManager(Context c) {
        linesDisruptionManager = new LinesDisruptionManager(c);
    }

    public LinesDisruptionManager getLinesDisruptionManager() {
        return this.linesDisruptionManager;
    }

    public void initUserManager(Context c) {
        userManager = new UserManager(c);
    }

    public UserManager getUserManager() {
        return userManager;
    }

    /**
     * Each init method here replaces the manager with a new empty one, and data loaded into the
     * old one is lost until it is fetched again.
     */
    public void initLineManager() {
        lineManager = new LineManager();
    }

    public LineManager getLineManager() {
        return lineManager;
    }

    public void initAirportManager() {
        airportManager = new AirportManager();
    }

    public AirportManager getAirportManager() {
        return airportManager;
    }

    public void initParkManager() {
        parkManager = new ParkManager();
    }

    public ParkManager getParkManager() {
        return parkManager;
    }

    public void initBikeManager() {
        bikeManager = new BikeManager();
    }

    public BikeManager getBikeManager() {
        return bikeManager;
    }

    public void initCarManager() {
        carManager = new CarManager();
    }

    public CarManager getCarManager() {
        return carManager;
    }

    public void initPOIManager() {
        poiManager = new POIManager();
    }

    public POIManager getPOIManager() {
        return poiManager;
    }

    public void initFavoriteManager(Context context) {
        favoriteManager = new FavoriteManager(context);
    }

    public FavoriteManager getFavoriteManager() {
        return favoriteManager;
    }

    public void initRecentQueries() {
        recentQueriesManager = new RecentQueriesManager();
    }

    public RecentQueriesManager getRecentQueriesManager() {
        return recentQueriesManager;
    }

    public void initRecentTripManager() {
        lastTripSearchManager = new LastTripSearchManager();
    }

    public LastTripSearchManager getLastTripSearchManager() {
        return lastTripSearchManager;
    }

    public void initStopAreaManager() {
        stopAreaManager = new StopAreaManager();
    }

    public StopAreaManager getStopAreaManager() {
        return stopAreaManager;
    }

    /**
     * A null location is ignored. An existing currentPlace is updated in place, so holders of that
     * reference see the new coordinates and the R.string.mypos name. Needs a context and a network
     * with bounds from get().getNetwork().
     */
    public void setLocation(Location location) {
        if (location != null) {
            if (currentLocation == null) {
                currentLocation = new Location("NULL");
            }
            synchronized (currentLocation) {
                currentLocation = location;
                String namePlace = c.getResources().getString(R.string.mypos);
                Place p = new Place();
                p.setLat(location.getLatitude());
                p.setLon(location.getLongitude());
                p.setName(namePlace);
                if (currentPlace != null) {
                    currentPlace.setLat(p.getLat());
                    currentPlace.setLon(p.getLon());
                    currentPlace.setName(namePlace);
                } else {
                    currentPlace = p;
                }
                // Uses the singleton's network, which may be loaded lazily from the cache, not
                // this object's field directly.
                inBounds = get().getNetwork().getBounds().getLatLonBounds()
                        .contains(p.getPosition());
            }
        }
    }

    public boolean inBounds() {
        return inBounds;
    }

    public Place getCurrentPlace() {
        return currentPlace;
    }

    public Location getLocation() {
        return currentLocation;
    }

    public InstantService getInstantService() {
        return service;
    }

    public InstantService getInstantServicev2() {
        return servicev2;
    }

    public InstantService getInstantServicev3() {
        return servicev3;
    }

    public UserService getUserService() {
        return serviceUser;
    }

    public CheckPhoneService getPhoneResources() {
        return servicePhoneUser;
    }

    public void setNetwork(Network network) {
        currentNetwork = network;
    }

    /**
     * While currentNetwork is null and a context is set, each call tries to parse the network
     * cached under the current network id and "NETWORK". An empty cache or a parse error, which is
     * logged, leaves the result null.
     */
    public Network getNetwork() {
        if (currentNetwork == null && c != null) {
            String cacheResult = CacheWebService.getQueryResult(
                    Parameters.getNetwork(c), "NETWORK");
            if (StringTools.isNotEmpty(cacheResult)) {
                try {
                    Network n = JsonMapper.INSTANCE.mapper()
                            .readValue(cacheResult, Network.class);
                    setNetwork(n);
                } catch (IOException e) {
                    Logger.printWarning("Failed to read save network", e);
                }
            }
        }
        return currentNetwork;
    }

    public void setParkandRideSelected(ParkAndRide p) {
        // Park and park-and-ride selections are exclusive: setting one clears the other.
        this.parkSelected = null;
        this.parkandRideSelected = p;
    }

    public void setParkSelected(Park p) {
        this.parkandRideSelected = null;
        this.parkSelected = p;
    }

    public ParkAndRide getParkRideSelected() {
        return parkandRideSelected;
    }

    public Park getParkSelected() {
        return parkSelected;
    }

    /**
     * A null list is logged and ignored. An existing list is cleared and refilled in place, so
     * other holders of it see the new contents; in both cases the elements are copied, so later
     * changes to the caller's list do not show here.
     */
    public void setLinesDisruptions(
            ArrayList<LinesDisruption> linesDisruptions) {
        if (linesDisruptions == null) {
            Logger.printWarning("setLinesDisruptions : lines null!");
        } else if (this.linesDisruptions != null) {
            this.linesDisruptions.clear();
            this.linesDisruptions.addAll(linesDisruptions);
        } else {
            this.linesDisruptions = new ArrayList<>();
            this.linesDisruptions.addAll(linesDisruptions);
        }

    }

    public boolean hasDisruption(String lineId) {
        // Delegates to the disruption manager, which is created by build() or reInitInstances();
        // before that this call has no manager to use.
        return linesDisruptionManager.containsLineId(lineId);
    }

    public Disruption getHighestPriorityDisruptionByLineId(String lineId) {
        return linesDisruptionManager.getHighestPriorityDisruptionByLineId(lineId);
    }

    public List<LinesDisruption> getDisruptionsByLineId(String lineId) {
        return linesDisruptionManager.getDisruptionByLineId(lineId);
    }

    public void initTrip() {
        // Discards every cached journey by swapping in a new empty map.
        lastTrips = new HashMap<>();
    }

    public void setTripParameters(TripParameter currentTrip) {
        this.currentTempTrip = currentTrip;
    }

    public TripParameter getTripParameters() {
        return currentTempTrip;
    }

    public void clearTripParameters() {
        // Clears both the current trip and every cached journey, so neither getLastTrip overload
        // returns anything afterwards.
        this.currentTempTrip = null;
        lastTrips.clear();
    }

    public boolean hasTrip() {
        return currentTempTrip != null;
    }

    public void saveLastTrip(int type, TripParameter tripParameter, Journeys journeys) {
        // One entry per type; saving the same type again overwrites it. Example: after
        // saveLastTrip(1, p, j), getLastTrip(1, q) returns j only if q.equals(p).
        lastTrips.put(type, new Pair<>(tripParameter, journeys));
    }

    public Journeys getLastTrip(int type, TripParameter tripParameter) {
        Pair<TripParameter, Journeys> pairs = lastTrips.get(type);

        return pairs != null
                && pairs.first != null
                && pairs.first.equals(tripParameter) ? pairs.second : null;
    }

    public Journeys getLastTrip(int type){
        Pair<TripParameter, Journeys> pairs = lastTrips.get(type);
        // Same lookup, but compared against currentTempTrip; gives null when no current trip is
        // set.
        return pairs != null && pairs.first != null && currentTempTrip!=null && pairs.first.equals(currentTempTrip) ? pairs.second:null;
    }

    /**
     * Synchronized with closeDatabase and initDatabase, so a reader never sees the helper while it
     * is being swapped.
     */
    public synchronized InstantDatabaseHelper getDatabase() {
        return mDbHelper;
    }

    public synchronized void closeDatabase() {
        if (mDbHelper != null) {
            mDbHelper.close();
        }
        mDbHelper = null;
    }

    /**
     * Closes any earlier helper and opens a new one. It then makes sure the favorite, trip-search,
     * recent-query and user managers exist and reloads each of them, always after the new helper
     * is assigned.
     */
    public synchronized void initDatabase(Context c) {
        if (mDbHelper != null) {
            closeDatabase();
        }

        mDbHelper = new InstantDatabaseHelper(c);

        if (favoriteManager != null) {
            favoriteManager.update();
        } else {
            initFavoriteManager(c);
            favoriteManager.update();
        }

        if (lastTripSearchManager != null) {
            lastTripSearchManager.fetchTripSearches(c);
        } else {
            initRecentTripManager();
            lastTripSearchManager.fetchTripSearches(c);
        }

        if (recentQueriesManager != null) {
            recentQueriesManager.majRecentQueries(c);
        } else {
            initRecentQueries();
            recentQueriesManager.majRecentQueries(c);
        }

        if (userManager != null) {
            userManager.getUserFromDatabase();
        } else {
            initUserManager(c);
            userManager.getUserFromDatabase();
        }
    }

    public void setCurrentJourneyTimetable(List<Timetable> onwardcalls) {
        // Same null and in-place refill rules as setLinesDisruptions; the first call copies the
        // list through the constructor.
        if (onwardcalls == null) {
            Logger.printWarning("setCurrentJourneyTimetable: onwardcalls null!");
        } else if (currentJourneyTimetable != null) {
            currentJourneyTimetable.clear();
            currentJourneyTimetable.addAll(onwardcalls);
        } else {
            currentJourneyTimetable = new ArrayList<>(onwardcalls);
        }
    }

    public List<Timetable> getCurrentJourneyTimetable() {
        return currentJourneyTimetable;
    }

    /**
     * Always returns a new list, never null, holding the non-null entries with a positive
     * departure wait. Example: waits [0, 3, -1, 5] keep only the entries with 3 and 5; a null or
     * empty timetable gives an empty list.
     */
    public List<Timetable> getCurrentJourneyTimetableAfter() {
        List<Timetable> r;
        if (currentJourneyTimetable != null && !currentJourneyTimetable.isEmpty()) {
            r = new ArrayList<>();
            for (Timetable t : currentJourneyTimetable) {
                if (t != null && t.getDeparturewait() > 0) {
                    r.add(t);
                }
            }
        } else {
            r = new ArrayList<>();
        }
        return r;
    }

    /**
     * Android uses this creator to rebuild a Contents from the Bundle in restore(), through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<Contents> CREATOR = new Parcelable.Creator<Contents>() {
        public Contents createFromParcel(Parcel source) {
            return new Contents(source);
        }

        public Contents[] newArray(int size) {
            return new Contents[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.networks);
        dest.writeParcelable(this.currentNetwork, 0);
        dest.writeParcelable(this.currentLocation, 0);
        dest.writeParcelable(this.currentPlace, 0);
        dest.writeParcelable(this.parkandRideSelected, 0);
        dest.writeParcelable(this.parkSelected, 0);


        dest.writeParcelable(currentTempTrip, 0);
        // The count goes first so the reader knows how many key/pair groups follow; HashMap
        // iteration order does not matter because the reader puts each entry back by its key.
        int N = lastTrips.size();
        dest.writeInt(N);
        if(N > 0) {
            for (Map.Entry<Integer, Pair<TripParameter, Journeys>> entry : lastTrips.entrySet()) {
                dest.writeInt(entry.getKey());
                Pair<TripParameter, Journeys> value = entry.getValue();
                dest.writeParcelable(value.first, 0);
                dest.writeParcelable(value.second, 0);
            }
        }
        dest.writeTypedList(currentJourneyTimetable);
        dest.writeParcelable(rideSharingJourneySelected, 0);
    }

    /**
     * Converts the network primary color to HSV and scales only the value by 0.8, so hue and
     * saturation stay the same; for example a value of 1.0 becomes 0.8. Needs the context.
     */
    public int darkColor(){
        float[] hsv = new float[3];
        int primaryColor = c.getResources().getColor(R.color.networkPrimaryColor);
        Color.colorToHSV(primaryColor, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }
}
