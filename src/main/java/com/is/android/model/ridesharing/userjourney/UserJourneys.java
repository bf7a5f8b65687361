/*
 * Wraps a list of UserJourney items and a timestamp string, which Gson fills through the @Expose
 * fields and Android passes between components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same order, timestamp first and then the typed list, or the parcel is
 * read back wrongly. getActiveUserJourneys filters into a new list and leaves the stored list
 * unchanged.
 */
package com.is.android.model.ridesharing.userjourney;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.enumeration.UserJourneyStatus;

import java.util.ArrayList;
import java.util.List;

public class UserJourneys implements Parcelable {
    public static final Parcelable.Creator<UserJourneys> CREATOR = new Parcelable.Creator<UserJourneys>() {
        @Override
        public UserJourneys createFromParcel(final Parcel source) {
            return new UserJourneys(source);
        }

        @Override
        public UserJourneys[] newArray(final int size) {
            return new UserJourneys[size];
        }
    };
    @Expose
    private List<UserJourney> userjourneys = new ArrayList<>();
    @Expose
    private String timestamp;

    public UserJourneys() {
    }

    protected UserJourneys(Parcel in) {
        this.timestamp = in.readString();
        // Each element is rebuilt through UserJourney.CREATOR, which mirrors writeTypedList in
        // writeToParcel.
        this.userjourneys = in.createTypedArrayList(UserJourney.CREATOR);
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<UserJourney> getUserjourneys() {
        return userjourneys;
    }

    public void setUserjourneys(List<UserJourney> userJourneys) {
        this.userjourneys = userJourneys;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        dest.writeTypedList(this.userjourneys);
    }

    /**
     * Returns a new list in the original order; an empty stored list gives an empty result.
     */
    public List<UserJourney> getActiveUserJourneys(){
        List<UserJourney> userJourneys = new ArrayList<>();

        for(UserJourney uj : userjourneys) {
            // status COMPLETED marks a journey that is no longer active
            if(uj.getStatus() != UserJourneyStatus.COMPLETED) {
                userJourneys.add(uj);
            }
        }

        return userJourneys;
    }
}
