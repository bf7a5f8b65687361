package com.is.android.views.trip.resultsv2.tab;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.is.android.enumeration.JourneyType;
import com.is.android.model.Journey;

import java.util.List;

/**
 * State of the search for one journey type: not loaded yet, or loaded with its journeys, the dates
 * for earlier and later results, or an error message. Ordered by journey type.
 */
public class JourneyTypeResult implements Comparable<JourneyTypeResult> {

	/**
	 * Journey type of the ride sharing ad results.
	 */
	private static final int RIDE_SHARING_AD_JOURNEY_TYPE = JourneyType.RIDESHARING_AD;

	private final int journeyType;
	private boolean loaded;
	private List<Journey> journeys;
	private String errorMsg;
	private String previousDate;
	private String nextDate;

	public JourneyTypeResult(int journeyType) {
		this.journeyType = journeyType;
	}

	public int getJourneyType() {
		return journeyType;
	}

	public boolean isRideSharingAdJourneyType() {
		return journeyType == RIDE_SHARING_AD_JOURNEY_TYPE;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public List<Journey> getJourneys() {
		return journeys;
	}

	public void setJourneys(List<Journey> journeys) {
		this.journeys = journeys;
	}

	public boolean hasErrorMsg() {
		return !TextUtils.isEmpty(errorMsg);
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getPreviousDate() {
		return previousDate;
	}

	public void setPreviousDate(String previousDate) {
		this.previousDate = previousDate;
	}

	public String getNextDate() {
		return nextDate;
	}

	public void setNextDate(String nextDate) {
		this.nextDate = nextDate;
	}

	@Override
	public int compareTo(@NonNull JourneyTypeResult other) {
		return journeyType < other.journeyType ? -1 : (journeyType == other.journeyType ? 0 : 1);
	}
}
