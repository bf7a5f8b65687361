/*
 * Caches raw web-service responses in two private SharedPreferences files, keyed by network id and
 * service name, with NETWORK results kept apart from the rest. init must run first, because every
 * read and write uses the context it stores. clearCacheIfNeeded compares the load dates of an old
 * and a new network and removes that network's entries when the new one is newer. cleanData
 * removes everything for a network except its NETWORK entry.
 */
package com.is.android.components.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.StringDef;

import com.is.android.model.Network;
import com.is.android.tools.StringTools;
import com.is.android.utils.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CacheWebService {

    public static final String AIRPORTS = "AIRPORTS";
    public static final String BIKE = "BIKE";
    public static final String LINES = "LINES";
    public static final String NETWORK = "NETWORK";
    public static final String PARKANDRIDE = "PARKANDRIDE";
    public static final String PARKS = "PARKS";
    public static final String RSPARKS = "RSPARKS";
    public static final String STOPAREAS = "STOPAREAS";

    /**
     * StringDef lets lint flag string arguments that are not one of these eight names; with source
     * retention the annotation does not exist at runtime.
     */
    @StringDef({AIRPORTS, BIKE, LINES, NETWORK, PARKANDRIDE, PARKS, RSPARKS, STOPAREAS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ServiceCache {
    }

    private static final String QUERY_RESULTS = "query_results";
    private static final String QUERY_RESULTS_NETWORK = "query_results_network";
    /**
     * Null until init is called, so any cache call before then fails.
     */
    private static Context context;

    public static void init(Context applicationContext) {
        // The application context lives as long as the process, so the static field is not tied to
        // any one activity.
        CacheWebService.context = applicationContext.getApplicationContext();
    }

    public static boolean clearCacheIfNeeded(Network network, Network newNetwork) {
        try {
            // A missing load date on either side returns true, but nothing is removed in that
            // case.
            if (StringTools.isEmpty(network.getNetworkloaddate()) || StringTools.isEmpty(newNetwork.getNetworkloaddate())) {
                return true;
            }
            // Both dates must match this pattern; otherwise ParseException is thrown and the
            // method ends with false.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long networkLoaded = simpleDateFormat.parse(network.getNetworkloaddate()).getTime();
            long newNetworkLoaded = simpleDateFormat.parse(newNetwork.getNetworkloaddate()).getTime();

            // Only a strictly later date clears; equal times keep the cache, and the entries
            // removed are those of the new network's id.
            if (newNetworkLoaded > networkLoaded) {
                Logger.print("Cleaning cache");
                cleanResultsFromNetwork(newNetwork.getId());
                return true;
            }
        } catch (ParseException e) {
            Logger.printWarning(e.getMessage());
        }
        //returns false when the network is not newer or a date could not be parsed
        return false;
    }


    private static SharedPreferences getQueryResults(@ServiceCache String serviceCache) {
        // Every other name, including null, maps to the general file; the clean methods pass null
        // to reach it.
        return NETWORK.equals(serviceCache) ? context.getSharedPreferences(QUERY_RESULTS_NETWORK, Context.MODE_PRIVATE) : context.getSharedPreferences(QUERY_RESULTS, Context.MODE_PRIVATE);
    }

    /**
     * Add in cache the result of the query.
     */
    public static void addQuery(int networkId, @ServiceCache String serviceCache, String result) {
        // A null or empty result is not stored, so getQueryResult keeps returning the earlier
        // value or null.
        if (result != null && !result.isEmpty()) {
            SharedPreferences sharedPreferences = getQueryResults(serviceCache);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Key format, e.g. network 12 and LINES gives "12|LINES".
            editor.putString("" + networkId + "|" + serviceCache, result);
            // apply updates the in-memory values at once and writes them to disk in the
            // background.
            editor.apply();
        } else
            Logger.print(serviceCache + "for networkId " + networkId + " not added");
    }

    /**
     * Retrieve the result for the requested execution.
     *
     * @return result the result to retrieve
     */
    public static String getQueryResult(int networkId, @ServiceCache String serviceCache) {
        SharedPreferences sharedPreferences = getQueryResults(serviceCache);
        // Returns null when nothing has been cached under that key.
        return sharedPreferences.getString("" + networkId + "|" + serviceCache, null);
    }

    public static void cleanResultsFromNetwork(int networkId) {
        // Both files are swept with the full name list; removing a key a file does not hold has no
        // effect.
        cleanResultsFromNetwork(networkId, getQueryResults(NETWORK));
        cleanResultsFromNetwork(networkId, getQueryResults(null));
    }

    private static void cleanResultsFromNetwork(int networkId, SharedPreferences sharedPreferences) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (@ServiceCache String s : getAllServiceCache()) {
            // apply is called after each removal on the same editor, so every key is committed as
            // it is removed.
            editor.remove("" + networkId + "|" + s).apply();
        }
    }

    public static void cleanData(int networkId) {
        cleanData(networkId, getQueryResults(NETWORK));
        cleanData(networkId, getQueryResults(null));
    }

    private static void cleanData(int networkId, SharedPreferences sharedPreferences) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (@ServiceCache String s : getAllServiceCacheData()) {
            editor.remove("" + networkId + "|" + s).apply();
        }
    }

    /**
     * Every name except NETWORK, so cleanData keeps the network description but drops its data.
     */
    private static List<String> getAllServiceCacheData() {
        List<String> result = new ArrayList<>();
        result.add(PARKS);
        result.add(PARKANDRIDE);
        result.add(RSPARKS);
        result.add(AIRPORTS);
        result.add(STOPAREAS);
        result.add(LINES);
        result.add(BIKE);
        return result;
    }

    /**
     * All eight names, used when a network's whole cache must go.
     */
    private static List<String> getAllServiceCache() {
        List<String> result = new ArrayList<>();
        result.add(NETWORK);
        result.add(PARKS);
        result.add(PARKANDRIDE);
        result.add(RSPARKS);
        result.add(AIRPORTS);
        result.add(STOPAREAS);
        result.add(LINES);
        result.add(BIKE);
        return result;
    }
}
