package com.is.android.model;

import android.content.res.Resources;
import android.support.annotation.StringDef;

import com.is.android.ISApp;
import com.is.android.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Class grouping trip result criteria constants.
 *
 */
public class TripResultCriteria {

    /**
     * Criteria to find the fastest trip.
     */
    public static final String CRITERION_FASTEST = "FASTEST";

    /**
     * Criteria to find the fastest trip. (duplicated)
     */
    public static final String CRITERION_FASTEST_2 = "FASTEST_2";

    /**
     * Criteria to find the trip with fewest transfers.
     */
    public static final String CRITERION_CORRESPONDENCE = "CORRESPONDENCE";

    /**
     * Criteria to find the nearest departure trip.
     */
    public static final String CRITERION_NEAREST = "NEAREST";

    /**
     * Criteria allowing more walking.
     */
    public static final String CRITERION_MORE_WALKING = "MORE_WALKING";

    /**
     * Alternate criteria.
     */
    public static final String CRITERION_ALTERNATE = "ALTERNATE";

    /**
     * Walking criteria.
     */
    public static final String CRITERION_WALKING = "WALKING";

    /**
     * @see #CRITERION_FASTEST
     * @see #CRITERION_FASTEST_2
     * @see #CRITERION_CORRESPONDENCE
     * @see #CRITERION_NEAREST
     * @see #CRITERION_MORE_WALKING
     * @see #CRITERION_ALTERNATE
     * @see #CRITERION_WALKING
     */
    @StringDef(value = {CRITERION_FASTEST, CRITERION_FASTEST_2, CRITERION_CORRESPONDENCE, CRITERION_NEAREST, CRITERION_MORE_WALKING, CRITERION_ALTERNATE, CRITERION_WALKING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Def {
    }

    /**
     * Translates the search criteria to display.
     *
     * @param criteria search criteria.
     * @return translated search criteria for the user.
     */
    public static String getCriteriaToDisplay(String criteria) {
        String title;
        Resources res = ISApp.getAppContext().getResources();
        // A switch on a String throws NullPointerException for a null criteria.
        switch (criteria) {
            case CRITERION_WALKING:
                title = res.getString(R.string.criterion_walking);
                break;
            case CRITERION_FASTEST:
                title = res.getString(R.string.criterion_fastest);
                break;
            // Shares the FASTEST label, so the two criteria look the same on screen.
            case CRITERION_FASTEST_2:
                title = res.getString(R.string.criterion_fastest);
                break;
            case CRITERION_CORRESPONDENCE:
                title = res.getString(R.string.criterion_correspondence);
                break;
            case CRITERION_NEAREST:
                title = res.getString(R.string.criterion_nearest);
                break;
            case CRITERION_MORE_WALKING:
                title = res.getString(R.string.criterion_more_walking);
                break;
            case CRITERION_ALTERNATE:
                title = res.getString(R.string.criterion_alternate);
                break;
            // An unknown criteria shows as an empty string. TripSearchCriteria instead returns the
            // raw value.
            default:
                title = "";
        }
        return title;
    }
}
