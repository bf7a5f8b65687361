package com.is.android.views.trip.resultsv2;

/**
 * Implemented by the activity hosting the result tabs, which runs the trip search.
 */
public interface TripSearcher {

    /**
     * Runs the search again with the current trip parameters.
     */
    void refreshTripSearch();

    /**
     * Opens the roadmap of the journey at indexJourney among the results of typeJourney.
     */
    void seeRoadMap(int typeJourney, int indexJourney);
}
