/*
 * Holds the airport list for the current network, filled from either a web-service call or a
 * cached JSON copy. callAirports fetches the response, keeps it as the raw object and hands it to
 * onSuccessAirports, which copies the list and timestamp and may force the airport park view off
 * when the list is empty. The raw response is then cached as JSON under the "AIRPORTS" key, and
 * getFromCache replays such a copy through the same onSuccessAirports step. Results go to both a
 * per-call callback and a long-lived listener. Only the raw response and the timestamp are
 * parceled.
 */
package com.is.android.managers;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.components.cache.CacheWebService;
import com.is.android.model.Airport;
import com.is.android.model.Airports;
import com.is.android.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AirportManager implements Parcelable {


    /**
     * Working copy read by the lookups; it starts empty and setAirports replaces it rather than
     * modifying it.
     */
    private List<Airport> airports;
    /**
     * Last response as received; this is what gets cached and parceled, and the list is rebuilt
     * from it on restore.
     */
    private Airports rawAirports;
    private String lastUpdateAirports;

    /**
     * Long-lived receiver notified after every call in addition to the per-call callback; it is
     * not parceled, so a restored manager has none.
     */
    private ManagerListener listener;


    public AirportManager() {
        airports = new ArrayList<>();
    }


    public boolean hasAirports() {
        return airports != null && !airports.isEmpty();
    }


    /**
     * Returns the first airport whose id equals airportId, and the loop stops at that match. Returns
     * null for a null id, a null list or no match.
     */
    public Airport getAirportById(final String airportId) {

        Airport airport = null;

        if (airports != null && airportId != null) {
            for (int index = 0; airport == null &&
                                       index < airports.size(); index++) {
                if (airportId.equals(airports.get(index).getId())) {
                    airport = airports.get(index);
                }
            }
        }

        return airport;
    }


    public List<Airport> getAirports() {
        return airports;
    }


    public void setRawAirports(Airports rawAirports) {
        this.rawAirports = rawAirports;
    }


    public void setAirports(List<Airport> airports) {

        // Copies the given list, so later changes to the caller's list do not reach this manager;
        // a null argument makes the copy constructor throw.
        this.airports = new ArrayList<Airport>(airports);
    }


    public void setLastUpdateAirport(String lastUpdateAirports) {
        this.lastUpdateAirports = lastUpdateAirports;
    }


    public void setListener(ManagerListener listener) {
        this.listener = listener;
    }


    public void callAirports(final Context c, final ManagerListener callback) {
        Contents.get().getInstantService().getAirports(new Callback<Airports>() {
            @Override
            public void success(Airports airports, Response response) {
                // A null response or a null list is reported through onDataError.
                if (airports != null && airports.getAirports() != null) {
                    // Must run before the cache write below, which serializes the rawAirports
                    // field rather than the local response; reversing the order would cache the
                    // previous response.
                    setRawAirports(airports);
                    onSuccessAirports(airports);
                    // Cache data
                    CacheWebService.addQuery(
                            Parameters.getNetwork(c),
                            "AIRPORTS",
                            Tools.getJsonStringFromObject(Airports.class, rawAirports));
                    // The per-call callback is notified first, then the shared listener; either
                    // may be null.
                    if (callback != null) {
                        callback.onDataReady();
                    }
                    if (listener != null) {
                        listener.onDataReady();
                    }
                } else {
                    if (callback != null) {
                        callback.onDataError("No airports received");
                    }
                    if (listener != null) {
                        listener.onDataError("No airports received");
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null) {
                    callback.onDataError(error.getMessage());
                }
                if (listener != null) {
                    listener.onDataError(error.getMessage());
                }
            }
        });
    }


    /**
     * Public so that a cached copy can follow the same path. A null argument, or a null list,
     * leaves the current list and timestamp untouched.
     */
    public void onSuccessAirports(Airports rawAirports) {
        if (rawAirports != null) {
            // The emptiness check below tests whatever list is held after this step, so with a
            // null list it tests the previous one. For example, a response with zero airports sets
            // the force-disable flag, provided a network is loaded.
            if (rawAirports.getAirports() != null) {
                setAirports(rawAirports.getAirports());
                setLastUpdateAirport(rawAirports.getTimestamp());
            }
            // Check if viewpark should be forcely disabled because of no airports
            if (getAirports().size() == 0 && Contents.get().getNetwork() != null) {
                // Forcely disabled
                Contents.get().getNetwork().setForceDisableviewParkAirports(true);
            }
        }
    }


    /**
     * Returns true whenever a non-empty string was cached for the network id, even if the parsed
     * response holds no airports; false means nothing was applied.
     */
    public boolean getFromCache(final int idReseau) {

        boolean rt = false;

        // Get cached data
        String data = CacheWebService.getQueryResult(idReseau,
                "AIRPORTS");

        // If data exists and is not empty
        if (data != null && !data.isEmpty()) {
            Airports cached = (Airports) Tools.getObjectFromJsonString(Airports.class, data);
            onSuccessAirports(cached);
            rt = true;
        }

        return rt;
    }


    /**
     * No file descriptors are carried in the parcel, so 0 is returned.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these back in the same order. The airports list itself is
        // not written; it is rebuilt from the raw response when restoring.
        dest.writeParcelable(this.rawAirports, 0);
        dest.writeString(this.lastUpdateAirports);
    }

    protected AirportManager(Parcel in) {
        // Reads back in the order writeToParcel wrote; the Airports class loader is needed to
        // recreate the nested parcelable.
        this.rawAirports = in.readParcelable(Airports.class.getClassLoader());
        this.lastUpdateAirports = in.readString();
        this.airports = new ArrayList<>();
        if (rawAirports != null && rawAirports.getAirports() != null) {
            setAirports(rawAirports.getAirports());
        }
    }

    /**
     * Android uses this static field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<AirportManager> CREATOR = new Parcelable.Creator<AirportManager>() {
        public AirportManager createFromParcel(Parcel source) {
            return new AirportManager(source);
        }

        public AirportManager[] newArray(int size) {
            return new AirportManager[size];
        }
    };
}
