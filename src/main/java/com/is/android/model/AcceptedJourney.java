/*
 * Holds a pair of journey identifiers in fields that only the constructor sets.
 */
package com.is.android.model;

public class AcceptedJourney {

    final String userjourneyid;
    final String journeyid;

    public AcceptedJourney(String userjourneyid, String journeyid) {

        this.userjourneyid = userjourneyid;
        this.journeyid = journeyid;
    }
}
