/*
 * Pairs a user journey with an optional ride-sharing path, which may be null;
 * RideSharingRequestRequest.toUserJourney takes the path's endpoints when it is present.
 */
package com.is.android.views.userjourneys.waitingroom;

import com.is.android.model.Path;
import com.is.android.model.ridesharing.userjourney.UserJourney;

public class UserJourneyProposal {
    public final Path ridesharingPath;
    public final UserJourney userJourney;

    public UserJourneyProposal(Path ridesharingPath, UserJourney userJourney) {
        this.ridesharingPath = ridesharingPath;
        this.userJourney = userJourney;
    }
}
