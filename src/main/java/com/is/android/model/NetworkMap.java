/*
 * Holds a downloadable network map's title and URL and passes both through a Parcel, name first
 * and url second, in the same order on write and on read.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * A map file of the network (a plan), with its title and the URL to download it from.
 */
public class NetworkMap implements Parcelable {

    public static final Parcelable.Creator<NetworkMap> CREATOR = new Parcelable.Creator<NetworkMap>() {
        @Override
        public NetworkMap createFromParcel(Parcel source) {
            return new NetworkMap(source);
        }

        @Override
        public NetworkMap[] newArray(int size) {
            return new NetworkMap[size];
        }
    };

    @Expose
    private String name;
    @Expose
    private String url;

    public NetworkMap() {
    }

    /**
     * Two string reads in sequence; a new field must be added at the same position in
     * writeToParcel as well.
     */
    protected NetworkMap(Parcel in) {
        this.name = in.readString();
        this.url = in.readString();
    }

    public String getName() {
        return name;
    }

    /**
     * Returned as received; nothing here checks or builds the address.
     */
    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.url);
    }
}
