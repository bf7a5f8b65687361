/*
 * Lists the journey option strings and restricts them with a source-only @StringDef. A helper
 * turns a boolean into the matching toll option.
 */
package com.is.android.utils;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class JourneyOptionsDef {

    public static final String OPTION_AVOIDTOLLS = "AVOIDTOLLS";
    public static final String OPTION_ROADTRAFFIC = "ROADTRAFFIC";
    public static final String OPTION_ROADSEGMENTS = "ROADSEGMENTS";
    public static final String OPTION_TOLLCOST = "TOLLCOST";

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({OPTION_AVOIDTOLLS,
            OPTION_ROADTRAFFIC,
            OPTION_ROADSEGMENTS,
            OPTION_TOLLCOST})

    public @interface JourneyOptions {}

    /**
     * Maps true to AVOIDTOLLS and false to TOLLCOST. The result is never null and is never
     * ROADTRAFFIC or ROADSEGMENTS.
     */
    public static String isAvoidingTolls(boolean isAvoiding) {
        return isAvoiding ? JourneyOptionsDef.OPTION_AVOIDTOLLS : JourneyOptionsDef.OPTION_TOLLCOST;
    }
}
