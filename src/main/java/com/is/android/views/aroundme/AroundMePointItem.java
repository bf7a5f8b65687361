/*
 * Immutable row model pairing a row type, an icon resource and a place; the adapter delegate reads
 * all three to pick and fill a row.
 */
package com.is.android.views.aroundme;

import android.support.annotation.IntDef;

import com.is.android.model.Place;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AroundMePointItem {

    public static final int TYPE_STOPS = 1;
    public static final int TYPE_NEXT_DEPARTURES = 2;
    public static final int TYPE_LOADING = 3;
    public static final int TYPE_ERROR = 4;

    /**
     * Source-retained IntDef: lint restricts the type argument to the four constants at compile
     * time, but nothing checks the value at runtime.
     */
    @IntDef({
            TYPE_STOPS,
            TYPE_NEXT_DEPARTURES,
            TYPE_LOADING,
            TYPE_ERROR
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface AroundMePointType {
    }

    private @AroundMePointType
    int type;
    private int iconRes;
    /**
     * May be null; the delegate then shows empty name and distance text.
     */
    private Place place;

    public AroundMePointItem(@AroundMePointType int type, int iconRes, Place place) {
        this.type = type;
        this.iconRes = iconRes;
        this.place = place;
    }

    public int getIconRes() {
        return iconRes;
    }

    public Place getPlace() {
        return place;
    }

    public int getType() {
        return type;
    }
}
