/*
 * Maps a results tab index to how its tab header is drawn, and computes the number shown in that
 * header. Tabs 1 and 2 show the shortest journey total time, and tab 0 shows the count of ride
 * sharing ad results. Both values come from the values of a map of per-type results, and
 * Long.MAX_VALUE marks "nothing to show". Tabs 3 and 4 and unknown indexes draw an icon only and
 * get no value.
 */
package com.is.android.views.trip.resultsv2;

import android.support.annotation.IntDef;
import android.support.annotation.Nullable;

import com.is.android.model.Journey;
import com.is.android.model.ridesharing.ad.RideSharingAdResult;
import com.is.android.views.trip.resultsv2.tab.JourneyTypeResult;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TripResultsTabTypeHelper {

    /**
     * Source-retained int definition, so lint can check that only the three listed values flow
     * through ints annotated with it, at no runtime cost.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            TripResultsTabDisplayType.ICON,
            TripResultsTabDisplayType.TEXT_WITH_ICON,
            TripResultsTabDisplayType.ICON_WITH_COUNTER
    })
    public @interface TripResultsTabDisplayType {
        int ICON = 1;
        int TEXT_WITH_ICON = 2;
        int ICON_WITH_COUNTER = 3;
    }

    /**
     * Returns the display type corresponding to the provided journey type.
     *
     * @return the display type corresponding to the provided journey type.
     */
    @TripResultsTabDisplayType
    public static int getTripResultsTabDisplayType(int typeOfJourneyTab) {
        // Tabs 1 and 2 get text with an icon, tab 0 gets a counter, and tabs 3, 4 or any other
        // index fall back to a plain icon.
        switch (typeOfJourneyTab) {
            case 1:
            case 2:
                return TripResultsTabDisplayType.TEXT_WITH_ICON;
            case 3:
                return TripResultsTabDisplayType.ICON;
            case 4:
                return TripResultsTabDisplayType.ICON;
            case 0:
                return TripResultsTabDisplayType.ICON_WITH_COUNTER;
            default:
                return TripResultsTabDisplayType.ICON;
        }
    }

    /**
     * Returns the value to display in the tab: the shortest journey duration,
     * or the number of ride sharing results.
     *
     * @return the value to display in the tab
     */
    public static long getTextValueInTab(int typeOfJourneyTab, @Nullable HashMap<Integer, JourneyTypeResult> hashMapJourneyTypeResults) {
        // A null or empty map yields Long.MAX_VALUE, the same value returned when no journey time
        // is found.
        if (hashMapJourneyTypeResults == null || hashMapJourneyTypeResults.isEmpty()) {
            return Long.MAX_VALUE;
        }

        Collection<JourneyTypeResult> journeyTypeResults = hashMapJourneyTypeResults.values();

        if (journeyTypeResults.isEmpty()) {
            return Long.MAX_VALUE;
        }

        long minTotalTime = Long.MAX_VALUE;
        switch (typeOfJourneyTab) {
            case 1:
            case 2:
                // Fast path: a single result with no error message and a non-null journey list
                // gives the minimum over that list directly.
                if (journeyTypeResults != null
                        && journeyTypeResults.size() == 1) {
                    Iterator<JourneyTypeResult> journeyTypeResultIterator = journeyTypeResults.iterator();
                    if(journeyTypeResultIterator != null
                            && journeyTypeResultIterator.hasNext()) {
                        JourneyTypeResult journeyTypeResult = journeyTypeResultIterator.next();
                        if (journeyTypeResult != null
                                && !journeyTypeResult.hasErrorMsg()
                                && journeyTypeResult.getJourneys() != null) {
                            minTotalTime = getJourneyMinTotalTime(journeyTypeResult.getJourneys());
                            return minTotalTime;
                        }
                    }
                }

                // Every other case takes the minimum over all results. For example, journey total
                // times [1200, 900] in one result and [1500] in another give 900. A result whose
                // journey list is null contributes Long.MAX_VALUE and so never wins.
                for (JourneyTypeResult journeyTypeResult : journeyTypeResults) {
                    minTotalTime = Math.min(minTotalTime, getJourneyMinTotalTime(journeyTypeResult.getJourneys()));
                }
                return minTotalTime;
            case 0:
                if (journeyTypeResults != null && journeyTypeResults.size() == 1) {
                    Iterator<JourneyTypeResult> journeyTypeResultIterator = journeyTypeResults.iterator();
                    if (journeyTypeResultIterator != null) {
                        JourneyTypeResult next = journeyTypeResultIterator.next();
                        if(!next.hasErrorMsg()){
                            return  getNbRideSharingResults(next.getJourneys());
                        }
                    }
                }

                // Otherwise counts are summed across all results: two journeys carrying 3 and 2 ad
                // results give 5.
                long nbRideSharingResults = 0;
                for (JourneyTypeResult journeyTypeResult : journeyTypeResults) {
                    nbRideSharingResults += getNbRideSharingResults(journeyTypeResult.getJourneys());
                }
                return nbRideSharingResults;

        }


        // Reached by tabs 3, 4 and unknown indexes, which get Long.MAX_VALUE unchanged.
        return minTotalTime;
    }

    private static long getJourneyMinTotalTime(List<Journey> journeys){
        // Null and empty lists both return Long.MAX_VALUE.
        long minTotalTime = Long.MAX_VALUE;
        if (journeys == null) {
            return minTotalTime;
        }
        for (Journey journey : journeys) {
            minTotalTime = Math.min(journey.getTotaltime(), minTotalTime);
        }
        return minTotalTime;
    }

    private static long getNbRideSharingResults(List<Journey> journeys){
        // A null list counts as zero; otherwise the sizes of every journey's ride sharing ad
        // result lists are added.
        long nbRideSharingResults = 0;
        if (journeys != null && journeys.iterator() != null) {
            for (Journey journey : journeys) {
                List<RideSharingAdResult> rideSharingAdResults = journey.getRideSharingAdResults();
                nbRideSharingResults = nbRideSharingResults + rideSharingAdResults.size();
            }
        }
        return nbRideSharingResults;
    }
}
