/*
 * Holds the line, stop area and destination display for a departures query; the no-argument
 * constructor leaves every field null.
 */
package com.is.android.ws.request;

public class NextDeparturesRequest {
	public String lineid;
	public String stopareaid;
	public String destdisplay;
	private String stoppointid;

    public NextDeparturesRequest() {
    }

    public NextDeparturesRequest(String lineId, String stopAreaId, String destDisplay) {
        lineid = lineId;
        stopareaid = stopAreaId;
        destdisplay = destDisplay;
    }

}
