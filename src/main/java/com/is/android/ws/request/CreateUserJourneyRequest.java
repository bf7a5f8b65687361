/*
 * Body carrying a single journey id in a final field named journeyid.
 */
package com.is.android.ws.request;

public class CreateUserJourneyRequest {

    public final String journeyid;

    public CreateUserJourneyRequest(String journeyId) {
        this.journeyid = journeyId;
    }
}
