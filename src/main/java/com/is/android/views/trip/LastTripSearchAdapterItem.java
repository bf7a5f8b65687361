/*
 * Wraps one row of the sectioned history list: a type tag, TYPE_TITLE for a header or
 * TYPE_LAST_TRIP for a saved search, plus the TripParameter that trip rows carry. Title rows use
 * the one-argument constructor and hold a null parameter.
 */
package com.is.android.views.trip;

import android.support.annotation.IntDef;

import com.is.android.model.TripParameter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Item for the LastTripSearchAdapterV2
 */
public class LastTripSearchAdapterItem {

    public static final int TYPE_TITLE = 1;
    public static final int TYPE_LAST_TRIP = 2;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = { TYPE_TITLE, TYPE_LAST_TRIP })
    public @interface LastTripSearchAdapterType {
    }

    private TripParameter lastParameter;
    public int type;

    public LastTripSearchAdapterItem(int type) {
        this(type, null);
    }

    public LastTripSearchAdapterItem(int type, TripParameter lastParameter) {
        this.type = type;
        this.lastParameter = lastParameter;
    }

    public TripParameter getParameter() {
        return lastParameter;
    }

    public int getType() {
        return type;
    }
}
