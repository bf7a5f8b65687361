/*
 * Defines journey type codes as plain int constants from 1 to 11, with an IntDef annotation so
 * lint can check that int parameters hold one of them, plus lists grouping the bike and
 * ridesharing codes.
 */
package com.is.android.enumeration;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

public class JourneyType {

    public static final int PUBLIC_TRANSPORT = 1;
    public static final int BIKE = 2;
    public static final int PRIVATE_BIKE = 3;
    public static final int PARKANDRIDE = 4;
    public static final int PTANDPARKANRIDE = 5;
    public static final int PARKS = 6;
    public static final int WALKANDPARKS = 7;

    /**
     * Arrays.asList gives fixed-size lists; adding or removing elements throws
     * UnsupportedOperationException.
     */
    public static final List<Integer> BIKES = Arrays.asList(PRIVATE_BIKE, BIKE);
    public static final int RIDESHARING_DRIVER = 8;
    public static final int RIDESHARING_PASSENGER = 9;
    public static final int TYPE_DRIVE = 10;
    public static final int RIDESHARING_AD = 11;

    public static final List<Integer> RIDESHARING_JOURNEY = Arrays.asList(RIDESHARING_DRIVER,RIDESHARING_PASSENGER);

    @IntDef({
            PUBLIC_TRANSPORT,
            BIKE,
            PRIVATE_BIKE,
            PARKANDRIDE,
            PTANDPARKANRIDE,
            PARKS,
            WALKANDPARKS,
            RIDESHARING_DRIVER,
            RIDESHARING_PASSENGER,
            TYPE_DRIVE,
            RIDESHARING_AD
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Def {
    }

    /**
     * True only for codes 4 to 7, e.g. PARKS (6) gives true while TYPE_DRIVE (10) gives false. The
     * annotation is only checked at build time, so any other int simply returns false.
     */
    public static boolean isCarJourney(@JourneyType.Def int journeyType) {
        return journeyType == PARKANDRIDE
                || journeyType == PTANDPARKANRIDE
                || journeyType == PARKS
                || journeyType == WALKANDPARKS;
    }
}
