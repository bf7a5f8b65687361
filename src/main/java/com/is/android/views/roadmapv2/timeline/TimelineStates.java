package com.is.android.views.roadmapv2.timeline;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Store some states about <b>timeline steps</b> , like expanded / closed, etc.
 * They're identified by a timeline position, and a string 'state name'.
 */
public class TimelineStates implements Parcelable {

    // if intermediate steps are shown or not.
    public static final String STATE_INTERMEDIATE_STEPS_EXPANDED = "intermediate_steps_expanded";

    // if price is shown or not
    public static final String STATE_PRICE_EXPANDED = "price_expanded";

    // if co2 emissions are shown or not
    public static final String STATE_CO2_EXPANDED = "co2_expanded";

    // if disruptions are shown or not
    public static final String STATE_DISRUPTIONS_EXPANDED = "disruptions_expanded";


    public static final Parcelable.Creator<TimelineStates> CREATOR = new Parcelable.Creator<TimelineStates>() {
        @Override
        public TimelineStates createFromParcel(Parcel in) {
            return new TimelineStates(in);
        }

        @Override
        public TimelineStates[] newArray(int size) {
            return new TimelineStates[size];
        }
    };
    private HashMap<String, Object> states;

    /**
     * Values are keyed by adapter position, so they stay with the position, not with the item, if
     * the list changes.
     */
    public TimelineStates() {
        states = new HashMap<>();
    }

    public void storeState(int position, String stateName, Object value) {
        states.put(getKey(position, stateName), value);
    }

    public Object getState(int position, String stateName) {
        String key = getKey(position, stateName);

        return states.get(key);
    }

    public boolean getStateBoolean(int position, String stateName, boolean defaultValue) {
        Object result = getState(position, stateName);
        // A stored value that is not a Boolean throws ClassCastException here.
        return result != null ? (boolean) result : defaultValue;
    }

    public boolean toggleStateBoolean(int position, String stateName, boolean defaultValue) {
        // The first toggle with no stored value stores the opposite of defaultValue.
        boolean value =! getStateBoolean(position, stateName, defaultValue);
        storeState(position, stateName, value);
        return value;
    }

    private String getKey(int position, String stateName) {
        // Example: position 3 with STATE_PRICE_EXPANDED gives "pos:3_price_expanded".
        return "pos:" + position + "_" + stateName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every stored value must be a type Parcel.writeValue can write, or writing fails.
        dest.writeValue(states);
    }

    protected TimelineStates(Parcel in) {
        states = (HashMap) in.readValue(HashMap.class.getClassLoader());
    }
}
