/*
 * Refreshes the current transit network in the background and broadcasts the outcome. Each intent
 * reads the stored network id, synchronously fetches the network list and installs the first entry
 * through loadNetwork. loadNetwork caches that network as JSON, then asks each data manager to
 * load from cache or request from the server. The fetch helpers share networkId and read feature
 * flags from the network just stored in Contents, so it must be stored before they run. Each
 * handled outcome ends in notifySuccess, which sends INTENT_DONE_FETCHING_NETWORK locally with a
 * boolean result.
 */
package com.is.android.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.IntDef;
import android.support.v4.content.LocalBroadcastManager;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.components.cache.CacheWebService;
import com.is.android.enumeration.JsonMapper;
import com.is.android.managers.ManagerListener;
import com.is.android.model.CheckPlaces;
import com.is.android.model.LinesDisruptionsResponse;
import com.is.android.model.Network;
import com.is.android.model.Networks;
import com.is.android.model.Place;
import com.is.android.utils.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FetchNetworkService extends IntentService {

    public static final String INTENT_DONE_FETCHING_NETWORK
            = "INTENT_DONE_FETCHING_NETWORK";
    public static final String INTENT_SUCCESS_FETCHING_NETWORK
            = "INTENT_SUCCESS_FETCHING_NETWORK";
    public static final String FETCH_NETWORK_SERVICE_MODE
            = "FETCH_NETWORK_SERVICE_MODE";
    /**
     * Modes read from the FETCH_NETWORK_SERVICE_MODE extra; CHANGERSERVER forces the cache-clear
     * path in loadNetwork.
     */
    public static final int DEFAULT = 1;
    public static final int CHANGERSERVER = 2;
    /**
     * Set at the start of each onHandleIntent from Parameters and used by the cache lookups and
     * the disruptions request.
     */
    private int networkId;

    /**
     * Source retention means the mode is checked only at compile time, so any int in the extra
     * passes through and every value other than CHANGERSERVER behaves like DEFAULT.
     */
    @IntDef({DEFAULT, CHANGERSERVER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Def {
    }

    public FetchNetworkService() {
        super("FetchNetworkService");

    }

    public FetchNetworkService(String name) {
        super(name);

    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        networkId = Parameters.getNetwork(this);
        // A null intent is reported as a failure, so the done broadcast is still sent.
        if (workIntent == null) {
            notifySuccess(false);
            return;
        }

        // Without the extra the mode stays DEFAULT; getExtras is read only after hasExtra confirms
        // the key exists.
        @FetchNetworkService.Def int mode = DEFAULT;
        if (workIntent.hasExtra(FETCH_NETWORK_SERVICE_MODE))
            mode = workIntent.getExtras().getInt(FETCH_NETWORK_SERVICE_MODE);

        try {
            // Blocking Retrofit call, which runs on the IntentService worker thread; request
            // errors surface as RetrofitError.
            Networks networks = Contents.get().getInstantService().getNetwork();
            if (networks.getNetworks() != null && !networks.getNetworks().isEmpty()) {
                // Only the first network is used; any further entries are ignored.
                Network newNetwork = networks.getNetworks().get(0);
                loadNetwork(newNetwork, mode);
                // Success is broadcast once loadNetwork returns, but the disruption and
                // saved-place checks report through Retrofit callbacks and can finish later.
                notifySuccess(true);
            } else {
                Logger.printWarning("getNetwork size tab != 1 :");
                notifySuccess(false);
            }
        } catch (RetrofitError error) {
            Logger.printWarning("Failed to fetch network " + error.getMessage());
            // On a fetch error the stored address is cleared before failure is reported.
            Parameters.clearAddress(getApplicationContext());
            notifySuccess(false);
        }
    }

    private void notifySuccess(boolean isSuccess) {
        Intent intent = new Intent(INTENT_DONE_FETCHING_NETWORK);
        // add data
        intent.putExtra(INTENT_SUCCESS_FETCHING_NETWORK, isSuccess);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    private void loadNetwork(Network newNetwork, int mode) {
        Network currentNetwork = Contents.get().getNetwork();
        boolean clearCache = false;
        // With no current network there is nothing to compare, so clearCache stays false unless
        // the mode forces it.
        if (currentNetwork != null) {
            // Check if we should clear database
            clearCache = CacheWebService.clearCacheIfNeeded(currentNetwork, newNetwork);
        }
        // Example: current network null and mode CHANGERSERVER gives false | true = true, so
        // checkPlaces runs when the setup is not Jcdecaux.
        clearCache |= (mode == CHANGERSERVER);

        // Stored before the fetch helpers run because they read disable flags from
        // Contents.get().getNetwork().
        Contents.get().setNetwork(newNetwork);

        // A serialization failure is only logged; the network stays set in memory and loading
        // continues.
        try {
            String networkAsJSONString = JsonMapper.INSTANCE.mapper().writeValueAsString(newNetwork);
            CacheWebService.addQuery(newNetwork.getId(), "NETWORK", networkAsJSONString);
        } catch (JsonProcessingException e) {
            Logger.printWarning("Failed to save network in cache", e);
        }

        fetchLines();
        fetchStopAreas();
        // Lines and stop areas load for every network; the remaining data types and the
        // saved-place check are skipped when Parameters reports Jcdecaux.
        if (!Parameters.isJcdecaux(getApplicationContext()))
        {
            fetchParks();
            fetchRideSharingParks();
            fetchParkAndRides();
            fetchAirports();
            fetchDisruptions();
            fetchBikeStations();
            fetchCarSharing();
            // Now check if user saved places are still in the network
            if (clearCache)
                checkPlaces();
        }
    }

    /**
     * Shared by the manager requests; it only logs each outcome and does not change the service's
     * broadcast.
     */
    private ManagerListener listener = new ManagerListener() {
        @Override
        public void onDataReady() {
            Logger.print("<DONE>");
        }

        @Override
        public void onDataEmpty() {
            Logger.print("<DONE EMPTY>");

        }

        @Override
        public void onDataError(String error) {
            Logger.print("<DONE ERROR>");
        }
    };

    private void fetchLines() {
        // Line loading is skipped when no line manager exists; a false cache result triggers a
        // server request.
        if (Contents.get().getLineManager() != null) {
            if (!Contents.get().getLineManager().getFromCache(networkId)) {
                Contents.get().getLineManager().callLines(getApplicationContext(), listener);
            }
        }
    }


    private void fetchParks() {
        Contents.get().getParkManager().clear(); // Clear before all parks are
        // set.

        if (!Contents.get().getParkManager().getParkFromCache(networkId)) {
            if (!Contents.get().getNetwork().disableViewPark())
                Contents.get().getParkManager().callParks(getApplicationContext(), listener);
        }
    }

    private void fetchRideSharingParks() {
        if (!Contents.get().getParkManager().getRideSharingParkFromCache(networkId)) {
            if (!Contents.get().getNetwork().disableTPRideSharing())
                Contents.get().getParkManager().callRideSharingParks(getApplicationContext(), listener);
        }
    }

    private void fetchParkAndRides() {
        // The flag is checked first, so a disabled park-and-ride feature skips even the cache
        // lookup.
        if (Contents.get().getNetwork() != null && !Contents.get().getNetwork().disableViewParkAndRide())
            if (!Contents.get().getParkManager().getPrFromCache(networkId)) {
                Contents.get().getParkManager().callParkAndRide(getApplicationContext(), listener);
            }
    }

    private void fetchAirports() {
        if (!Contents.get().getAirportManager().getFromCache(networkId)) {
            Contents.get().getAirportManager().callAirports(getApplicationContext(), listener);
        }
    }

    private void fetchDisruptions() {
        // Disruptions
        if (!Contents.get().getNetwork().disableLineDisruptions()) {
            // Asynchronous: failures are only logged, and on success the disruption manager
            // receives the server's disruption list.
            Contents.get().getInstantServicev3().getSortedLinesDisruptions(networkId, new Callback<LinesDisruptionsResponse>() {
                @Override
                public void failure(RetrofitError error) {
                    Logger.printWarning("getDisruption error :" + error.getMessage());
                }

                @Override
                public void success(LinesDisruptionsResponse linesDisruptionsResponse, Response response) {
                    Contents.get().getLinesDisruptionManager().updateDisruptions(linesDisruptionsResponse.getDisruptions());
                }
            });
        }
    }

    private void fetchStopAreas() {
        if (!Contents.get().getStopAreaManager().getFromCache(networkId)) {
            Contents.get().getStopAreaManager().callStopAreas(getApplicationContext(), listener);
        }
    }

    private void fetchBikeStations() {
        // Bikes
        if (!Contents.get().getNetwork().disableViewBikeStation()) {
            if (!Contents.get().getBikeManager().getFromCache(networkId)) {
                Contents.get().getBikeManager().callBikes(getApplicationContext(), listener);
            }
        }
    }

    private void fetchCarSharing() {
        // No cache lookup here: car sharing is requested from the server whenever the network
        // allows it.
        if (!Contents.get().getNetwork().disableViewCar()) {
            Contents.get().getCarManager().callCars(getApplicationContext(), listener);
        }
    }


    // Make sure the old places were still supported, just ask to the server and it will do it for us
    private void checkPlaces() {
        List<Place> oldPlaces = Contents.get().getPlacesSaved(getApplicationContext());
        // A null or empty saved list sends no request.
        if (oldPlaces != null && !oldPlaces.isEmpty())
            Contents.get().getInstantService().checkPlaces(oldPlaces, new Callback<CheckPlaces>() {
                @Override
                public void success(CheckPlaces places, Response response) {
                    if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                        // The saved places are replaced only on an HTTP_OK response with a non-empty
                        // list; otherwise they are left untouched.
                        if (places != null && !places.getPlaces().isEmpty()) {
                            Contents.get().majPlacesSaved(getApplicationContext(), places.getPlaces());
                        }
                    } else
                        Logger.printWarning("error " + response.getReason());
                }

                @Override
                public void failure(RetrofitError error) {
                    Logger.printWarning(error.getMessage());
                }
            });

    }
}
