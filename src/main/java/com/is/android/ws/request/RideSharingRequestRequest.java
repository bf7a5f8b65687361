/*
 * Describes a ride-sharing request between two places aimed at a target user journey. Only from
 * and to have getters, while the two journey ids have only setters. toUserJourney fills the places
 * and the target id from a UserJourneyProposal.
 */
package com.is.android.ws.request;

import com.is.android.tools.Tools;
import com.is.android.views.userjourneys.waitingroom.UserJourneyProposal;

public class RideSharingRequestRequest {
    private String fromUserJourneyId;
    private String toUserJourneyId;
    private String from;
    private String to;

    public void setFromUserJourneyId(String fromUserJourneyId) {
        this.fromUserJourneyId = fromUserJourneyId;
    }

    public void setToUserJourneyId(String toUserJourneyId) {
        this.toUserJourneyId = toUserJourneyId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }
    
    /**
     * Takes the proposal's ride-sharing path endpoints when the path exists, and otherwise the
     * journey's own from and to, so a proposal without a path still yields places.
     * fromUserJourneyId stays null. uj and uj.userJourney must both be non-null, because getId is
     * read whichever branch runs.
     */
    public static RideSharingRequestRequest toUserJourney(UserJourneyProposal uj) {
        RideSharingRequestRequest request = new RideSharingRequestRequest();
        if (uj.ridesharingPath != null) {
	        request.setFrom(Tools.getIdPlaceForWS(uj.ridesharingPath.getStart()));
	        request.setTo(Tools.getIdPlaceForWS(uj.ridesharingPath.getEnd()));
        } else {
        	request.setFrom(Tools.getIdPlaceForWS(uj.userJourney.getFrom()));
        	request.setTo(Tools.getIdPlaceForWS(uj.userJourney.getTo()));
        }
        request.setToUserJourneyId(uj.userJourney.getId());
        
        return request;
    }
}
