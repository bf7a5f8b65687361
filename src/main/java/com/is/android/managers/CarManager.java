/*
 * Holds the car-sharing stations for the current network and publishes them to the POI manager.
 * callCars fetches all stations, stores the response as the raw object and hands it to
 * onSuccessCars. onSuccessCars refills the station list in place and either replaces the
 * car-sharing POI entries or, for an empty list, forces the park view off on the network. Outcomes
 * go to both a per-call callback and a long-lived listener; an empty response is reported as empty
 * and a failed call as an error.
 */
package com.is.android.managers;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.Contents;
import com.is.android.model.CarSharingStation;
import com.is.android.model.CarSharingStations;
import com.is.android.model.POI;
import com.is.android.model.Place;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CarManager implements Parcelable {

    // Default color for line
    private static final int LINE_COLOR_NOT_FOUND   = 0xff000000;
    private static final int LINE_COLOR_MORE_INDICATOR  = 0xffffffff;


    /**
     * Only the Parcel constructor assigns a new list; setCars refills this one in place, so a
     * reference obtained from getCars sees later updates.
     */
    private ArrayList<CarSharingStation> cars;
    private CarSharingStations rawCars;
    private String lastUpdate;

    private ManagerListener listener;


    public CarManager() {

        cars = new ArrayList<>();
    }


    public void setListener(ManagerListener listener) {
        this.listener = listener;
    }


    public boolean hasCars() {
        return cars != null && !cars.isEmpty();
    }


    public ArrayList<CarSharingStation> getCars() {
        return cars;
    }


    public void setCars(ArrayList<CarSharingStation> cars) {

        // Clearing and then adding keeps the same list object; a null argument makes addAll throw
        // after the list has already been cleared.
        this.cars.clear();
        this.cars.addAll(cars);
    }

    public CarSharingStations getRawCars() {
        return rawCars;
    }

    public void setRawCars(CarSharingStations rawCars) {
        this.rawCars = rawCars;
    }


    public void callCars(final Context c, final ManagerListener callback) {
        Contents.get().getInstantService().getCarSharingStations("", new Callback<CarSharingStations>() {

            @Override
            public void success(CarSharingStations cars, Response response) {

                // A null response, a null station list or an empty station list is reported as
                // empty.
                if ((cars != null )
                        && (cars.getCarsharingstations() != null )
                        && (cars.getCarsharingstations().size() != 0 )) {

                    setRawCars(cars);

                    // Only a non-empty response reaches onSuccessCars from here, so the
                    // force-disable branch there is reached only through other callers.
                    onSuccessCars(cars);

                    if (callback != null) {
                        callback.onDataReady();
                    }
                    if (listener != null) {
                        listener.onDataReady();
                    }
                } else {
                    // An empty or failed call leaves the stations, raw response and POI entries
                    // unchanged.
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
     * Convenience form with no per-call callback, so only the listener is notified.
     */
    public void callCars(final Context c) {
        callCars(c, null);
    }


    /**
     * Requires a non-null argument whose list is an ArrayList, since both are used without checks.
     * For example, an empty list empties cars and calls setForceDisableviewPark(true) on the
     * current network, which must then be non-null. Two stations instead replace earlier
     * car-sharing search entries with those two places.
     */
    public void onSuccessCars(CarSharingStations rawCars) {

        setCars((ArrayList<CarSharingStation>) rawCars.getCarsharingstations());
        setLastUpdate(rawCars.getTimestamp());
        if (getCars().size() == 0) {
            Contents.get().getNetwork().setForceDisableviewPark(true);
        } else {
            Contents.get().getPOIManager().clearSearchCar();
            ArrayList<Place> places = new ArrayList<>();
            for (CarSharingStation b : getCars()) {
                places.add(b);
            }
            Contents.get().getPOIManager().add(POI.POIMode.CARSHARING, places);
        }
    }


    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }


    /**
     * Returns the first station with a matching id, or null for a null id or no match.
     */
    public CarSharingStation getCarById(String idCar) {

        CarSharingStation car = null;

        if (cars != null && idCar != null) {
            for (int indexPosStation = 0; car == null &&
                    indexPosStation < cars.size(); indexPosStation++) {
                if (idCar.equals(cars.get(indexPosStation).getId())) {
                    car = cars.get(indexPosStation);
                }
            }
        }

        return car;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order the Parcel constructor reads back; the listener is not written, so
        // a restored manager has none.
        dest.writeTypedList(this.cars);
        dest.writeParcelable(this.rawCars, 0);
        dest.writeString(this.lastUpdate);
    }

    protected CarManager(Parcel in) {
        this.cars = in.createTypedArrayList(CarSharingStation.CREATOR);
        this.rawCars = in.readParcelable(CarSharingStations.class.getClassLoader());
        this.lastUpdate = in.readString();
    }

    public static final Parcelable.Creator<CarManager> CREATOR = new Parcelable.Creator<CarManager>() {
        public CarManager createFromParcel(Parcel source) {
            return new CarManager(source);
        }

        public CarManager[] newArray(int size) {
            return new CarManager[size];
        }
    };
}
