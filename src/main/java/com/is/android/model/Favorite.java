/*
 * A user favorite is a POI extended with a stored id, sort position, display name and icon kind,
 * and it parcels those after the POI's own data. writeToParcel calls super first and the Parcel
 * constructor calls super(in) first, so the POI part is read back before the four Favorite fields,
 * in the order id, sortId, favoriteName, iconFavId. getRealIconId turns the stored icon kind into
 * a drawable, and buttiniere builds one preset favorite.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This class is used to define the favorites of the user
 */

public class Favorite extends POI {

    /**
     * Stored id and sort position are set only through setters or the parcel and default to 0.
     */
    private int id;
    private int sortId;
    private String favoriteName;
    private int iconFavId;
    /**
     * Icon kinds stored in iconFavId and mapped to drawables by getRealIconId; values run from 0
     * to 6.
     */
    public static final int HOME = 0;
    public static final int WORK = 1;
    public static final int SCHOOL = 2;
    public static final int AEROPORT = 3;
    public static final int SHOP = 4;
    public static final int STAR = 5;
    public static final int PARKANDRIDE = 6;

    /**
     * Only this constructor sets mode POIMode.ADDRESS. The two-argument constructor leaves the mode POI gives
     * it.
     */
    public Favorite() {
        setMode(POIMode.ADDRESS);
    }

    public Favorite(int iconFavId, String favoriteName) {
        this.favoriteName = favoriteName;
        this.iconFavId = iconFavId;
    }

    public int getIconFavId() {
        return iconFavId;
    }

    public void setIconFavId(int iconFavId) {
        this.iconFavId = iconFavId;
    }

    public String getFavoriteName() {
        return favoriteName;
    }

    public void setFavoriteName(String favoriteName) {
        this.favoriteName = favoriteName;
    }

    public int getRealIconId() {
        // Both STAR and any value outside the listed constants map to the star drawable; for
        // example 6 gives ic_pr_fav and 9 gives ic_star.
        switch (iconFavId) {
            case HOME:
                return R.drawable.ic_home;
            case WORK:
                return R.drawable.ic_work;
            case SCHOOL:
                return R.drawable.ic_school;
            case SHOP:
                return R.drawable.ic_shop;
            case STAR:
                return R.drawable.ic_star;
            case AEROPORT:
                return R.drawable.ic_flight_takeoff_black_48dp;
            case PARKANDRIDE:
                return R.drawable.ic_pr_fav;
        }
        return R.drawable.ic_star;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.id);
        dest.writeInt(this.sortId);
        dest.writeString(this.favoriteName);
        dest.writeInt(this.iconFavId);
    }

    protected Favorite(Parcel in) {
        super(in);
        this.id = in.readInt();
        this.sortId = in.readInt();
        this.favoriteName = in.readString();
        this.iconFavId = in.readInt();
    }

    /**
     * Declared on Favorite so that Parcel's lookup of CREATOR for the written class rebuilds a
     * Favorite, with its extra fields, rather than a plain POI.
     */
    public static final Creator<Favorite> CREATOR = new Creator<Favorite>() {
        @Override
        public Favorite createFromParcel(Parcel source) {
            return new Favorite(source);
        }

        @Override
        public Favorite[] newArray(int size) {
            return new Favorite[size];
        }
    };

    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeIcon {
    }

    /**
     * Builds a fixed park-and-ride favorite. Mode POIMode.PARKANDRIDE replaces the mode POIMode.ADDRESS set by the default
     * constructor.
     */
    public static Favorite buttiniere() {
        Favorite favorite = new Favorite();
        favorite.setFavoriteName("Parc-Relais Buttini\u00e8re");
        // PARKANDRIDE makes getRealIconId return the park-and-ride drawable for this favorite.
        favorite.setIconFavId(Favorite.PARKANDRIDE);
        favorite.setMode(POIMode.PARKANDRIDE);
        favorite.setData(ParkAndRide.BUTTINIERE);
        return favorite;
    }
}
