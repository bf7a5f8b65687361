/*
 * Writes a UserJourney's start and end places, its ridesharing type as the user role and its
 * formatted departure into a caller-supplied Bundle. The logged-in user's id is added when there
 * is one.
 */
package com.is.android.model.ridesharing.requests;

import android.os.Bundle;

import com.is.android.Contents;
import com.is.android.model.ridesharing.userjourney.UserJourney;
import com.is.android.tools.Tools;

public class UserJourneyRequest {
    private static final String START_BUNDLE_KEY = "start";
    private static final String END_BUNDLE_KEY = "end";
    private static final String USER_ROLE_BUNDLE_KEY = "user_role";
    /**
     * The key text "start_date" differs from the "start_day" used by RideSharingAdRequest.
     */
    private static final String START_DAY_BUNDLE_KEY = "start_date";

    private UserJourney userJourney;

    public UserJourneyRequest(UserJourney userJourney) {
        super();
        this.userJourney = userJourney;
    }

    // Firebase
    public void processFirebaseRequest(Bundle bundle) {
        // Places are converted with Tools.getIdPlaceForWS, the same way
        // RideSharingAdResponseRequest does.
        bundle.putString(START_BUNDLE_KEY, Tools.getIdPlaceForWS(this.userJourney.getFrom()));
        bundle.putString(END_BUNDLE_KEY, Tools.getIdPlaceForWS(this.userJourney.getTo()));
        bundle.putString(USER_ROLE_BUNDLE_KEY, this.userJourney.getRidesharingtype());
        bundle.putString(START_DAY_BUNDLE_KEY, userJourney.getDepartureFormatted());

        if (Contents.get().getUserManager().userLogged()) {
            bundle.putLong("user_id", Contents.get().getUserManager().getUser().getId());
        }
    }
}
