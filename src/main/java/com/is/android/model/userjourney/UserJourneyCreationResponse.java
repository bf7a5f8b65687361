/*
 * Holds the ride-sharing type and user journey id returned when a user journey is created, read
 * through getters whose names capitalise differently from the fields and setters.
 */
package com.is.android.model.userjourney;

public class UserJourneyCreationResponse {
    private String ridesharingtype;
    private String userjourneyid;

    public String getRidesharingType(){
        return ridesharingtype;
    }

    public String getUserJourneyId(){
        return userjourneyid;
    }

    public void setRidesharingtype(String ridesharingtype) {
        this.ridesharingtype = ridesharingtype;
    }

    public void setUserjourneyid(String userjourneyid) {
        this.userjourneyid = userjourneyid;
    }
}
