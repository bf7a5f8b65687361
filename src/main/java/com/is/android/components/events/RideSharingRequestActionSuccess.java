/*
 * Immutable event carrying an action-request string and, optionally, two user-journey ids. The
 * one-argument constructor leaves both ids null; the three-argument one sets all three. There are
 * no setters.
 */
package com.is.android.components.events;

public class RideSharingRequestActionSuccess {

    public RideSharingRequestActionSuccess(String actionRequest) {
        this.actionRequest = actionRequest;
    }

    /**
     * from and to go to fromUserJourneyId and toUserJourneyId, in that order.
     */
    public RideSharingRequestActionSuccess(String actionRequest, String from, String to) {
        this.actionRequest = actionRequest;
        this.fromUserJourneyId = from;
        this.toUserJourneyId = to;
    }

    private String fromUserJourneyId;
    private String toUserJourneyId;

    public String getActionRequest() {
        return actionRequest;
    }

    private String actionRequest;

    public String getFromUserJourneyId() {
        return fromUserJourneyId;
    }

    public String getToUserJourneyId() {
        return toUserJourneyId;
    }
}
