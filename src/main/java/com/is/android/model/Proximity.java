/*
 * Represents one place found near the user. It holds a distance and six optional place references,
 * and the first non-null reference in a fixed order decides the item's kind. getProximityType
 * derives a numeric kind from that order on first use and caches it. getProximityTypeName maps the
 * kind to a localized label through the app context, and getPlace returns the same winning
 * reference as a Place. Only distance and the six references go into a Parcel, so the cached kind
 * is derived again after reading.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.views.aroundmev3.list.model.AroundMeV3AdapterItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Proximity implements Parcelable, AroundMeV3AdapterItem {
    /**
     * Marker annotation kept only in source. It has no members, so it documents which ints belong
     * on proximityType and its getter but does not check them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProximityType {
    }

    /**
     * Kinds 1 to 6 follow the priority used by setProximityType; 0, the field default, means the
     * kind has not been derived yet.
     */
    public final static int PROXIMITY_TYPE_STOP            = 1;
    public final static int PROXIMITY_TYPE_BIKE            = 2;
    public final static int PROXIMITY_TYPE_POS             = 3;
    public final static int PROXIMITY_TYPE_PARK_AND_RIDE   = 4;
    public final static int PROXIMITY_TYPE_PARK            = 5;
    public final static int PROXIMITY_TYPE_CAR             = 6;

    private int distance;
    private StopArea stopArea;
    private BikeSharingStation bikeSharingStation;
    private PointOfSale pointOfSale;
    private ParkAndRide parkAndRide;
    private Park park;
    private CarSharingStation carSharingStation;

    /**
     * Lazily derived cache. It stays 0 when all six references are null, so the derivation then
     * repeats on every getProximityType call.
     */
    @ProximityType
    private int proximityType;

    public Proximity() {

    }

    public int getDistance() {
        return distance;
    }

    public StopArea getStopArea() {
        return stopArea;
    }

    public BikeSharingStation getBikeSharingStation() {
        return bikeSharingStation;
    }

    public PointOfSale getPointOfSale() {
        return pointOfSale;
    }

    public ParkAndRide getParkAndRide() {
        return parkAndRide;
    }

    public Park getPark() {
        return park;
    }

    public CarSharingStation getCarSharingStation() {
        return carSharingStation;
    }

    /**
     * Returns the first non-null reference in getAsPlaces order, or null when all six are null.
     * With both a stop area and a park set, the stop area wins.
     */
    public Place getPlace() {
        for (Place place : getAsPlaces()) {
            if (place != null)
                return place;
        }

        return null;
    }

    /**
     * The array order stop, bike, point of sale, park and ride, park, car matches the priority in
     * setProximityType, which keeps getPlace and getProximityType in agreement.
     */
    public Place[] getAsPlaces() {
        return new Place[]{stopArea, bikeSharingStation, pointOfSale, parkAndRide, park, carSharingStation};
    }

    @ProximityType
    public int getProximityType() {
        if (proximityType == 0) {
            setProximityType();
        }

        return proximityType;
    }

    /**
     * Checks the references in priority order and assigns the first match. When none is set, the
     * field is left untouched.
     */
    private void setProximityType() {
        if (stopArea != null) {
            proximityType = PROXIMITY_TYPE_STOP;
        } else if (bikeSharingStation != null) {
            proximityType = PROXIMITY_TYPE_BIKE;
        } else if (pointOfSale != null) {
            proximityType = PROXIMITY_TYPE_POS;
        } else if (parkAndRide != null) {
            proximityType = PROXIMITY_TYPE_PARK_AND_RIDE;
        } else if (park != null) {
            proximityType = PROXIMITY_TYPE_PARK;
        } else if (carSharingStation != null) {
            proximityType = PROXIMITY_TYPE_CAR;
        }
    }

    /**
     * An unset kind (0) falls to the default branch and yields an empty string. Each other kind
     * loads its string resource from the application context at call time.
     */
    public String getProximityTypeName() {
        String typeName;
        switch (getProximityType()) {
            case PROXIMITY_TYPE_STOP:
                typeName = ISApp.getAppContext().getString(R.string.aroundme_proximity_type_stop);
                break;
            case PROXIMITY_TYPE_BIKE:
                typeName = ISApp.getAppContext().getString(R.string.aroundme_proximity_type_bike);
                break;
            case PROXIMITY_TYPE_POS:
                typeName = ISApp.getAppContext().getString(R.string.aroundme_proximity_type_pos);
                break;
            case PROXIMITY_TYPE_PARK_AND_RIDE:
                typeName = ISApp.getAppContext().getString(R.string.aroundme_proximity_type_parkandride);
                break;
            case PROXIMITY_TYPE_PARK:
                typeName = ISApp.getAppContext().getString(R.string.aroundme_proximity_type_park);
                break;
            case PROXIMITY_TYPE_CAR:
                typeName = ISApp.getAppContext().getString(R.string.aroundme_proximity_type_car);
                break;
            default:
                typeName = "";
                break;
        }

        return typeName;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them. proximityType is not in the
     * Parcel, so it is derived again on the first getProximityType call.
     */
    protected Proximity(Parcel in) {
        this.distance = in.readInt();
        this.stopArea = in.readParcelable(StopArea.class.getClassLoader());
        this.bikeSharingStation = in.readParcelable(BikeSharingStation.class.getClassLoader());
        this.pointOfSale = in.readParcelable(PointOfSale.class.getClassLoader());
        this.parkAndRide = in.readParcelable(ParkAndRide.class.getClassLoader());
        this.park = in.readParcelable(Park.class.getClassLoader());
        this.carSharingStation = in.readParcelable(CarSharingStation.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.distance);
        dest.writeParcelable(this.stopArea, flags);
        dest.writeParcelable(this.bikeSharingStation, flags);
        dest.writeParcelable(this.pointOfSale, flags);
        dest.writeParcelable(this.parkAndRide, flags);
        dest.writeParcelable(this.park, flags);
        dest.writeParcelable(this.carSharingStation, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Proximity> CREATOR = new Creator<Proximity>() {
        @Override
        public Proximity createFromParcel(Parcel in) {
            return new Proximity(in);
        }

        @Override
        public Proximity[] newArray(int size) {
            return new Proximity[size];
        }
    };
}
