/*
 * Wraps a Place with an integer mode from POIMode, so one list can mix stop areas, addresses,
 * parks and other places with header rows that carry only a name. setPlaceType writes the Place
 * type string that matches the mode. equals compares two POIs of the same mode by the Place id, or
 * by the position id that mode uses. idDatabase and isHistory travel alongside, and every field
 * crosses a Parcel in a fixed order.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.crashlytics.android.Crashlytics;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class POI implements Parcelable {
    public static class POIMode {
        @Retention(RetentionPolicy.SOURCE)
        public @interface POIModeI {
        }

        /**
         * Values stored in POI.mode; HEADER marks rows built by the POI(String) constructor.
         */
        public static final int HEADER = 0;
        public static final int STOPAREA = 1;
        public static final int ADDRESS = 2;
        public static final int BIKES = 3;
        public static final int PARKANDRIDE = 4;
        public static final int PARKS = 5;
        public static final int CARSHARING = 6;
        public static final int FLIGHT = 7;
        public static final int EXT = 8;
        public static final int RIDESHARINGPARK = 9;
        public static final int EVENT = 10;
        public static final int MYPOSITION = 12;

        /**
         * An empty type, or any type not starting with STOPAREA, maps to ADDRESS: "STOPAREA_X"
         * gives STOPAREA, while "BIKESHARINGSTATION" gives ADDRESS.
         */
        public static int getModeFromType(String type) {
            if (StringTools.isEmpty(type) || type.equals("ADDRESS") || !type.startsWith("STOPAREA")) {
                return ADDRESS;
            } else {
                return STOPAREA;
            }
        }

        public static int getLength() {
            return 12;
        }
    }

    /**
     * Modes other than PARKANDRIDE call setType without a null check, so data must be set for
     * them; HEADER, MYPOSITION and unlisted modes leave the Place untouched.
     */
    public static void setPlaceType(POI poi) {
        switch (poi.getMode()) {
            case POIMode.STOPAREA:
                poi.getData().setType("STOPAREA");
                break;
            case POIMode.ADDRESS:
                poi.getData().setType("ADDRESS");
                break;
            case POIMode.BIKES:
                poi.getData().setType("BIKESHARINGSTATION");
                break;
            case POIMode.PARKANDRIDE:
                // A missing Place in this mode is logged through Crashlytics instead of throwing.
                if (poi.getData() == null) {
                    Crashlytics.log("ParkAndRide null " + poi);
                } else {
                    poi.getData().setType("PARKANDRIDE");
                }
                break;
            case POIMode.PARKS:
                poi.getData().setType("PARK");
                break;
            case POIMode.CARSHARING:
                poi.getData().setType("CARSHARINGSTATION");
                break;
            case POIMode.FLIGHT:
                poi.getData().setType("FLIGHT");
                break;
            case POIMode.EXT:
                poi.getData().setType("EXTERNALLOCATION");
                break;
            case POIMode.RIDESHARINGPARK:
                poi.getData().setType("RIDESHARINGPARK");
                break;
            case POIMode.EVENT:
                poi.getData().setType("EVENT");
                break;
        }
    }

    /**
     * Park is passed where a Place is expected, so it must be a Place subtype; the result has mode
     * PARKS.
     */
    public static POI fromPark(Park park) {
        return new POI(-1, POIMode.PARKS, park);
    }

    public static POI fromParkAndRide(ParkAndRide park) {
        return new POI(-1, POIMode.PARKANDRIDE, park);
    }

    public boolean isParkAndRide() {
        return this.mode == POIMode.PARKANDRIDE;
    }

    private int idDatabase;
    private int mode;
    private Place data;
    private String headerName;
    /**
     * Protected so subclasses can set it directly; it is parceled as a single byte.
     */
    protected boolean isHistory;

    public POI() {
    }

    public POI(int typeHeader, @POIMode.POIModeI int mode, Place data) {
        this.mode = mode;
        this.data = data;
    }

    /**
     * Header rows have no Place, so equals never reports them equal and setPlaceType leaves them
     * alone.
     */
    public POI(String headerName) {
        this.mode = POIMode.HEADER;
        this.setHeaderName(headerName);
    }

    public int getIdDatabase() {
        return idDatabase;
    }

    public void setIdDatabase(int idDatabase) {
        this.idDatabase = idDatabase;
    }

    /**
     * The argument is cast to POI without a check, so it must be a non-null POI, and this POI's
     * data must be set for the listed modes. STOPAREA compares Place ids and every other listed
     * mode compares position ids. HEADER, MYPOSITION and unknown modes fall to the default branch
     * and return false, even against the same object. Two ADDRESS POIs with equal position ids are
     * equal whatever their header names or history flags.
     */
    @Override
    public boolean equals(Object another) {
        if (this.getMode() != ((POI) another).getMode() || ((POI) another).getData() == null) {
            return false;
        } else {
            boolean toReturn = false;
            switch (this.getMode()) {
                case POIMode.ADDRESS:
                case POIMode.BIKES:
                case POIMode.RIDESHARINGPARK:
                case POIMode.PARKANDRIDE:
                case POIMode.PARKS:
                case POIMode.CARSHARING:
                    toReturn = this.getData().getPositionId().equals(((POI) another).getData().getPositionId());
                    break;
                case POIMode.STOPAREA:
                    toReturn = this.getData().getId().equals(((POI) another).getData().getId());
                    break;
                case POIMode.FLIGHT:
                    toReturn = this.getData().getPositionId().equals(((POI) another).getData().getPositionId());
                    break;
                case POIMode.EXT:
                case POIMode.EVENT:
                    toReturn = this.getData().getPositionId().equals(((POI) another).getData().getPositionId());
                    break;
                default:
                    break;
            }
            return toReturn;
        }
    }

    public boolean isHistory() {
        return isHistory;
    }

    public void setHistory(boolean history) {
        isHistory = history;
    }

    public Place getData() {
        return data;
    }

    public void setData(Place data) {
        this.data = data;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(@POIMode.POIModeI int mode) {
        this.mode = mode;
    }

    public String getHeaderName() {
        return headerName;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.idDatabase);
        dest.writeInt(this.mode);
        dest.writeParcelable(this.data, 0);
        dest.writeString(this.headerName);
        dest.writeByte(this.isHistory ? (byte) 1 : (byte) 0);
    }

    /**
     * data is read with Place's class loader because writeParcelable stored its concrete class
     * name, so the class that was written is the one rebuilt.
     */
    protected POI(Parcel in) {
        this.idDatabase = in.readInt();
        this.mode = in.readInt();
        this.data = in.readParcelable(Place.class.getClassLoader());
        this.headerName = in.readString();
        this.isHistory = in.readByte() != 0;
    }

    public static final Creator<POI> CREATOR = new Creator<POI>() {
        public POI createFromParcel(Parcel source) {
            return new POI(source);
        }

        public POI[] newArray(int size) {
            return new POI[size];
        }
    };

    /**
     * Delegates to Tools.getIdPlaceForWS and passes this whole POI rather than just its Place.
     */
    public String getIdWithPrefix() {
        return Tools.getIdPlaceForWS(this);
    }
}
