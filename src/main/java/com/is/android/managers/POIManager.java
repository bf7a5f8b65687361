package com.is.android.managers;

import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.model.POI;
import com.is.android.model.Place;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Manager to deal with imported poi storage.
 *
 */
public class POIManager implements Parcelable {

    /**
     * POI lists keyed by mode. The clear helpers use fixed modes: STOPAREA, BIKES, PARKANDRIDE,
     * PARKS, CARSHARING and RIDESHARINGPARK.
     */
    private HashMap<Integer, ArrayList<POI>> searchListData;

    public POIManager() {
        this.searchListData = new HashMap<>();
    }

    /**
     * Clear all searched stop areas.
     */
    public void clearSearchStopArea() {
        this.clear(POI.POIMode.STOPAREA);
    }

    /**
     * Returns the list of all imported POI.
     */
    public ArrayList<POI> getPOI() {
        ArrayList<POI> result = new ArrayList<>();
        // Follows HashMap iteration order, so the order between modes is unspecified.
        for (int type : searchListData.keySet()) {
            result.addAll(searchListData.get(type));
        }
        return result;
    }

    /**
     * Add a specific type of Place
     */
    public void add(int mode, ArrayList<Place> places) {
        ArrayList<POI> res = getPOI(mode);
        for (Place p : places) {
            // New POIs get id -1 and are appended after any already stored for this mode.
            res.add(new POI(-1, mode, p));
        }
        searchListData.put(mode, res);
    }

    /**
     * Return the POI for a specified type.
     */
    private ArrayList<POI> getPOI(int mode) {
        // A missing mode yields a fresh list that is not stored. add() puts it into the map
        // itself.
        return searchListData.containsKey(mode) ? searchListData.get(mode) : new ArrayList<POI>();
    }

    /**
     * Clear all bike renting stations.
     */
    public void clearSearchBikes() {
        this.clear(POI.POIMode.BIKES);
    }

    /**
     * Clears POI details with the specified type.
     */
    public void clear(int mode) {
        // Clearing a mode with nothing stored does nothing.
        if (searchListData.containsKey(mode)) {
            searchListData.remove(mode);
        }
    }

    /**
     * Clear car rent stations.
     */
    public void clearSearchCar() {
        this.clear(POI.POIMode.CARSHARING);
    }

    /**
     * Clear Park and Ride stations.
     */
    public void clearSearchParkAndRide() {
        this.clear(POI.POIMode.PARKANDRIDE);
    }

    /**
     * Clear all imported parks.
     */
    public void clearSearchParks() {
        this.clear(POI.POIMode.PARKS);
    }

    /**
     * Clear all ride sharing parks.
     */
    public void clearSearchRideSharingParks() {
        this.clear(POI.POIMode.RIDESHARINGPARK);
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // Parcel layout: the entry count, then for each entry its int key followed by its typed
        // POI list. The Parcel constructor reads in this exact order, so both must change
        // together.
        int N = this.searchListData.size();
        dest.writeInt(N);
        if (N > 0) {
            for (Map.Entry<Integer, ArrayList<POI>> entry : this.searchListData.entrySet()) {
                dest.writeInt(entry.getKey());
                ArrayList<POI> data = entry.getValue();
                dest.writeTypedList(data);
            }
        }
    }

    protected POIManager(Parcel in) {
        this.searchListData = new HashMap<>();
        int N = in.readInt();
        for (int i = 0; i < N; i++) {
            int key = in.readInt();
            ArrayList<POI> data = in.createTypedArrayList(POI.CREATOR);
            searchListData.put(key, data);
        }
    }

    public static final Parcelable.Creator<POIManager> CREATOR = new Parcelable.Creator<POIManager>() {

        @Override public POIManager createFromParcel(Parcel source) {
            return new POIManager(source);
        }

        @Override public POIManager[] newArray(int size) {
            return new POIManager[size];
        }
    };
}
