package com.is.android.model;

import android.content.res.Resources;
import android.support.annotation.StringDef;

import com.is.android.ISApp;
import com.is.android.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

/**
 * Class grouping trip search criteria constants.
 *
 */
public class TripSearchCriteria {

    /**
     * Criteria to find the fastest trip.
     */
    public static final String CRITERION_FASTEST = "FASTEST";

    /**
     * Criteria to find the trip with fewer transfers.
     */
    public static final String CRITERION_FEWER_TRANSFERS = "FEWER_TRANSFERS";

    /**
     * Criteria to find the trip which needs less walking.
     */
    public static final String CRITERION_LESS_WALKING = "LESS_WALKING";

    /**
     * @see #CRITERION_FASTEST
     * @see #CRITERION_FEWER_TRANSFERS
     * @see #CRITERION_LESS_WALKING
     */
    @StringDef(value = {CRITERION_FASTEST, CRITERION_FEWER_TRANSFERS, CRITERION_LESS_WALKING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Def {
    }

    /**
     * Constant of a list of criteria.
     */
    public static final List<String> CRITERIAS = Arrays.asList(CRITERION_FASTEST, CRITERION_FEWER_TRANSFERS, CRITERION_LESS_WALKING);

    /**
     * Constant of a list of criteria in diplayable string.
     */
    public static final List<String> CRITERIAS_TO_DISPLAY = Arrays.asList(getCriteriaToDisplay(CRITERION_FASTEST),
            getCriteriaToDisplay(CRITERION_FEWER_TRANSFERS),
            getCriteriaToDisplay(CRITERION_LESS_WALKING));

    /**
     * Translates the search criteria to dispay.
     *
     * @param criteria search criteria.
     * @return translated search criteria for the user.
     */
    public static String getCriteriaToDisplay(String criteria) {
        String title;
        // Also runs during class initialisation to build CRITERIAS_TO_DISPLAY. The application
        // context must therefore exist before this class loads, and those labels keep the locale
        // of that moment.
        Resources res = ISApp.getAppContext().getResources();
        switch (criteria) {
            // Reuses the walking and correspondence labels from the result criteria strings.
            case TripSearchCriteria.CRITERION_LESS_WALKING:
                title = res.getString(R.string.criterion_walking);
                break;
            case TripSearchCriteria.CRITERION_FASTEST:
                title = res.getString(R.string.criterion_fastest);
                break;
            case TripSearchCriteria.CRITERION_FEWER_TRANSFERS:
                title = res.getString(R.string.criterion_correspondence);
                break;
            default:
                // An unknown criteria is returned unchanged instead of being translated.
                title = criteria;
                break;
        }

        return title;
    }

}
