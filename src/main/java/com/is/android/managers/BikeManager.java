/*
 * Holds the bike-sharing stations for the current network and publishes them to the POI manager.
 * callBikes fetches all stations, writes the JSON response to the cache under the "BIKE" key and
 * stores it as the raw object. It then passes the response to onSuccessBikes, which refills the
 * station list in place and replaces the bike entries in the POI manager. getFromCache replays a
 * cached response through the same onSuccessBikes step. Outcomes go to a per-call callback and a
 * long-lived listener, and an empty response is reported as empty rather than as an error.
 */
package com.is.android.managers;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.components.cache.CacheWebService;
import com.is.android.model.BikeSharingStation;
import com.is.android.model.BikeSharingStations;
import com.is.android.model.POI;
import com.is.android.model.Place;
import com.is.android.tools.Tools;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BikeManager implements Parcelable {


    /**
     * Only the Parcel constructor assigns a new list; setBikes refills this one in place, so a
     * reference obtained from getBikes sees later updates.
     */
    private ArrayList<BikeSharingStation> bikes;
    private BikeSharingStations rawBikes;
    private String lastUpdate;

    private ManagerListener listener;


    public BikeManager() {
        bikes = new ArrayList<>();
    }


    public void setListener(ManagerListener listener) {
        this.listener = listener;
    }


    public boolean hasBikes() {
        return bikes != null && !bikes.isEmpty();
    }


    public ArrayList<BikeSharingStation> getBikes() {
        return bikes;
    }


    public void setBikes(ArrayList<BikeSharingStation> bikes) {

        // Clearing and then adding keeps the same list object; a null argument makes addAll throw
        // after the list has already been cleared.
        this.bikes.clear();
        this.bikes.addAll(bikes);
    }

    public void setRawBikes(BikeSharingStations rawBikes) {
        this.rawBikes = rawBikes;
    }


    public void callBikes(final Context c, final ManagerListener callback) {

        Contents.get().getInstantService().getBikeSharingStations("", new Callback<BikeSharingStations>() {

            @Override
            public void success(BikeSharingStations bikes, Response response) {

                // A null response, a null station list or an empty station list counts as empty.
                if ((bikes != null)
                        && (bikes.getBikesharingstations() != null)
                        && (bikes.getBikesharingstations().size() != 0)) {

                    // Serialized before any state changes, so the cache holds exactly the response
                    // just received.
                    String bikesAsJSONString = Tools.getJsonStringFromObject(BikeSharingStations.class, bikes);
                    CacheWebService.addQuery(
                            Parameters.getNetwork(c),
                            "BIKE",
                            bikesAsJSONString);

                    setRawBikes(bikes);

                    onSuccessBikes(bikes);

                    if (callback != null) {
                        callback.onDataReady();
                    }
                    if (listener != null) {
                        listener.onDataReady();
                    }
                } else {
                    // An empty or failed call leaves the current stations, raw response and POI
                    // entries as they were.
                    if (callback != null) {
                        callback.onDataEmpty();
                    }
                    if (listener != null) {
                        listener.onDataEmpty();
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
     * Convenience form with no per-call callback, so only the listener hears the outcome.
     */
    public void callBikes(final Context c) {
        callBikes(c, null);
    }


    /**
     * The argument must be non-null and its station list must be an ArrayList, because both are
     * dereferenced and cast without checks. For example, a response with three stations replaces
     * the list with those three, clears earlier bike search entries and adds the three as places
     * under BIKES. With zero stations the list is emptied but the POI entries are left unchanged.
     */
    public void onSuccessBikes(BikeSharingStations rawBikes) {

        setBikes((ArrayList<BikeSharingStation>) rawBikes.getBikesharingstations());
        setLastUpdate(rawBikes.getTimestamp());
        if (getBikes().size() != 0) {
            Contents.get().getPOIManager().clearSearchBikes();
            // Copied one by one because a list of stations cannot be passed where a list of Place
            // is expected, even though each station is a Place.
            ArrayList<Place> places = new ArrayList<>();
            for (BikeSharingStation b : this.getBikes()) {
                places.add(b);
            }
            Contents.get().getPOIManager().add(POI.POIMode.BIKES, places);
        }
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }


    /**
     * Returns the first station with a matching id, or null for a null id or no match; the loop
     * stops at the first hit.
     */
    public BikeSharingStation getBikeById(final String idBike) {

        BikeSharingStation bike = null;

        if (bikes != null && idBike != null) {
            for (int indexPosStation = 0; bike == null &&
                    indexPosStation < bikes.size(); indexPosStation++) {
                if (idBike.equals(bikes.get(indexPosStation).getId())) {
                    bike = bikes.get(indexPosStation);
                }
            }
        }

        return bike;
    }


    /**
     * idReseau selects the network whose cached entry is read. Returns true whenever a non-empty
     * string was cached, regardless of how many stations it contains.
     */
    public boolean getFromCache(final int idReseau) {

        boolean rt = false;

        // Get cached data
        String bikes = CacheWebService.getQueryResult(idReseau,
                "BIKE");

        // If data exists and is not empty
        if (bikes != null && !bikes.isEmpty()) {
            BikeSharingStations cached = (BikeSharingStations) Tools.getObjectFromJsonString(BikeSharingStations.class,
                    bikes);
            onSuccessBikes(cached);
            rt = true;
        }

        return rt;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order the Parcel constructor reads back. The listener is not written, so
        // a restored manager starts without one.
        dest.writeTypedList(bikes);
        dest.writeParcelable(this.rawBikes, 0);
        dest.writeString(this.lastUpdate);
    }

    protected BikeManager(Parcel in) {
        this.bikes = in.createTypedArrayList(BikeSharingStation.CREATOR);
        this.rawBikes = in.readParcelable(BikeSharingStations.class.getClassLoader());
        this.lastUpdate = in.readString();
    }

    public static final Parcelable.Creator<BikeManager> CREATOR = new Parcelable.Creator<BikeManager>() {
        public BikeManager createFromParcel(Parcel source) {
            return new BikeManager(source);
        }

        public BikeManager[] newArray(int size) {
            return new BikeManager[size];
        }
    };
}
