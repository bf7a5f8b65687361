/*
 * Holds vehicle data from JSON and derives display values from it. getFullName joins brand and
 * model, getIntColor turns the colour string into a color int, and getColorIndex matches that int
 * against a palette. The vehicle travels through a Parcel, with all seven fields written and read
 * in the same order.
 */
package com.is.android.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;

/**
 * A vehicle: one parked at a car-sharing station (name and category), or a user's car offered in
 * ride-sharing (brand, model, colour, seats). color is "#RRGGBB".
 */
public class Vehicle implements Parcelable {

    public static final Parcelable.Creator<Vehicle> CREATOR = new Parcelable.Creator<Vehicle>() {
        @Override
        public Vehicle createFromParcel(Parcel source) {
            return new Vehicle(source);
        }

        @Override
        public Vehicle[] newArray(int size) {
            return new Vehicle[size];
        }
    };

    @Expose
    private String name;
    @Expose
    private String category;
    @Expose
    private String brand;
    /**
     * The model of the car.
     */
    @Expose
    private String make;
    @Expose
    private String color;
    @Expose
    private int nbSeats;
    @Expose
    private int availableseats;

    public Vehicle() {
    }

    /**
     * Reads the seven fields in the order writeToParcel writes them; both methods must change
     * together.
     */
    protected Vehicle(Parcel in) {
        this.name = in.readString();
        this.category = in.readString();
        this.brand = in.readString();
        this.make = in.readString();
        this.color = in.readString();
        this.nbSeats = in.readInt();
        this.availableseats = in.readInt();
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getNbSeats() {
        return nbSeats;
    }

    public void setNbSeats(int nbSeats) {
        this.nbSeats = nbSeats;
    }

    /**
     * Seats still free on a ride-sharing ad.
     */
    public int getAvailableseats() {
        return availableseats;
    }

    /**
     * Brand then model, e.g. "Renault Clio".
     */
    public String getFullName() {
        // Empty or null parts are skipped along with their space, so brand null and make "Clio"
        // give "Clio", brand "Renault" alone gives "Renault", and neither gives "".
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(brand)) {
            builder.append(brand);
        }
        if (!TextUtils.isEmpty(make)) {
            if (builder.length() > 0) {
                builder.append(" ");
            }
            builder.append(make);
        }
        return builder.toString();
    }

    /**
     * The colour as an opaque color int, black when none is set.
     */
    public int getIntColor() {
        // A colour without a leading "#" gets one, so "FF0000" and "#FF0000" both give red; a
        // string that Color.parseColor cannot read throws IllegalArgumentException.
        return TextUtils.isEmpty(color) ? Color.BLACK : Color.parseColor(color.startsWith("#") ? color : "#" + color);
    }

    /**
     * Index of this vehicle's colour in the given colours, or -1 when it has no colour or the
     * colour is not listed.
     */
    public int getColorIndex(int[] colors) {
        // The empty check comes first because getIntColor returns black for no colour, which would
        // otherwise match a black palette entry. For example, colour null with colors {BLACK,
        // WHITE} gives -1, not 0. colors must not be null.
        if (!TextUtils.isEmpty(color)) {
            int intColor = getIntColor();
            for (int i = 0; i < colors.length; i++) {
                // Compares whole color ints, alpha included, so an entry matches only if it has
                // the same alpha as the parsed colour.
                if (colors[i] == intColor) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.category);
        dest.writeString(this.brand);
        dest.writeString(this.make);
        dest.writeString(this.color);
        dest.writeInt(this.nbSeats);
        dest.writeInt(this.availableseats);
    }

    @Override
    public String toString() {
        return "Vehicle{" +
                "name='" + name + '\'' +
                ", category='" + category + '\'' +
                ", brand='" + brand + '\'' +
                ", make='" + make + '\'' +
                ", color='" + color + '\'' +
                ", nbSeats=" + nbSeats +
                ", availableseats=" + availableseats +
                '}';
    }
}
