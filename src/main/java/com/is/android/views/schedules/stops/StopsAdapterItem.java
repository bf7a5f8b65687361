/*
 * Holds one row of the stop list: a type constant from StopAdapterType plus, depending on the row,
 * a stop area or filter text. The shorter constructors pass null for whatever they omit. The
 * @IntDef annotation is kept only in source, so type values outside the five constants are flagged
 * by lint, not at run time.
 */
package com.is.android.views.schedules.stops;

import android.support.annotation.IntDef;

import com.is.android.model.StopArea;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class StopsAdapterItem {

    /**
     * StopsAdapter.getItemId derives row ids from these values, so changing one changes those ids.
     */
    public static final int TYPE_STOPAREA = 1;
    public static final int TYPE_LOADING = 2;
    public static final int TYPE_ERROR = 3;
    public static final int TYPE_SEARCH = 4;
    public static final int TYPE_EMPTY_SEARCH = 5;

    private StopArea stopArea;

    private int stopType;
    private String errorText;
    private String filterText;

    public StopsAdapterItem(@StopAdapterType int stopType) {
        this(stopType, null, null);
    }

    public StopsAdapterItem(@StopAdapterType int stopType, StopArea stopArea) {
        this(stopType, stopArea,null);
    }

    public StopsAdapterItem(@StopAdapterType int stopType, StopArea stopArea, String filterText) {
        this.stopType = stopType;
        this.stopArea = stopArea;
        this.filterText= filterText;
    }

    public String getErrorText() {
        return errorText;
    }

    public StopArea getStopArea() {
        return stopArea;
    }

    public int getType() {
        return stopType;
    }

    public String getFilterText() {
        return filterText;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_STOPAREA, TYPE_LOADING, TYPE_ERROR, TYPE_SEARCH, TYPE_EMPTY_SEARCH})
    public @interface StopAdapterType {}
}
