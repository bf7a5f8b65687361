/*
 * String constants naming kinds of place, each equal to its own name. The source-only Def
 * annotation lets lint flag String arguments that are not one of them.
 */
package com.is.android.enumeration;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PlaceType {

    public static final String STOPAREA = "STOPAREA";
    public static final String STOPPOINT = "STOPPOINT";
    public static final String STOPPLACE = "STOPPLACE";
    public static final String PARKANDRIDE = "PARKANDRIDE";
    public static final String PARK = "PARK";
    public static final String RIDESHARINGPARK = "RIDESHARINGPARK";
    public static final String BIKESHARINGSTATION = "BIKESHARINGSTATION";
    public static final String CARSHARINGSTATION = "CARSHARINGSTATION";
    public static final String ADDRESS = "ADDRESS";
    public static final String EVENT = "EVENT";
    public static final String EXTERNALLOCATION = "EXTERNALLOCATION";

    public static final String FLIGHT = "FLIGHT";

    /**
     * Def lists all twelve constants, including CARSHARINGSTATION and FLIGHT. With SOURCE
     * retention it leaves nothing at runtime, so unchecked strings still pass.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({STOPAREA, STOPPOINT, STOPPLACE, PARKANDRIDE, PARK, RIDESHARINGPARK
            , BIKESHARINGSTATION, ADDRESS, EVENT, EXTERNALLOCATION, CARSHARINGSTATION, FLIGHT})
    public @interface Def {
    }

}
