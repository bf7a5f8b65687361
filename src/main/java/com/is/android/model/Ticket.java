/*
 * Holds a ticket's name and cost read from JSON and carries them through a Parcel. writeToParcel
 * writes name then cost, and the Parcel constructor reads them back in that same order.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * A ticket of a fare. cost is in hundredths of the currency unit, e.g. 150 for 1.50.
 */
public class Ticket implements Parcelable {

    public static final Parcelable.Creator<Ticket> CREATOR = new Parcelable.Creator<Ticket>() {
        @Override
        public Ticket createFromParcel(Parcel source) {
            return new Ticket(source);
        }

        @Override
        public Ticket[] newArray(int size) {
            return new Ticket[size];
        }
    };

    @Expose
    private String name;
    @Expose
    private int cost;

    public Ticket() {
    }

    /**
     * Must read name before cost to mirror writeToParcel; reading them in another order would give
     * wrong values.
     */
    protected Ticket(Parcel in) {
        this.name = in.readString();
        this.cost = in.readInt();
    }

    public String getName() {
        return name;
    }

    public int getCost() {
        return cost;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.cost);
    }

    @Override
    public String toString() {
        // Prints cost as the raw integer, so 150 shows as cost=150, not 1.50.
        return "Ticket{" +
                "name='" + name + '\'' +
                ", cost=" + cost +
                '}';
    }
}
