/*
 * Holds one row of a trip results tab list: the row kind (one of the TYPE_ constants), the journey
 * type it belongs to, and only the payload that kind needs. Each richer constructor chains to the
 * two-argument one and adds one payload: an error message, a ride sharing ad result, a journey, or
 * a previous and next date pair. getSectionName turns the journey type into a localized section
 * heading.
 */
package com.is.android.views.trip.resultsv2.tab;

import android.support.annotation.IntDef;

import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.enumeration.JourneyType;
import com.is.android.model.Journey;
import com.is.android.model.ridesharing.ad.RideSharingAdResult;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TripResultV2AdapterItem {
    /**
     * Row kinds numbered 1 to 8. The annotation at the bottom lists all eight, so lint accepts
     * only these values where the item type is annotated.
     */
    public static final int TYPE_SECTION = 1;
    public static final int TYPE_RIDESHARINGAD = 2;
    public static final int TYPE_GONOW_WITH_BOOGI = 3;
    public static final int TYPE_JOURNEY = 4;
    public static final int TYPE_LOADING = 5;
    public static final int TYPE_NO_JOURNEYS = 6;
    public static final int TYPE_ERROR = 7;
    public static final int TYPE_DATES_FOOTER = 8;
    /**
     * A JourneyType value such as PUBLIC_TRANSPORT, kept apart from the row kind in
     * tripResultV2AdapterItemType.
     */
    private int journeyType;
    private int tripResultV2AdapterItemType;
    /**
     * Set only by the journey constructor or setJourney; other kinds leave it null. The tab
     * adapter's id code expects it on TYPE_JOURNEY rows.
     */
    private Journey journey;
    private String errorMsg;
    /**
     * Date strings for the dates footer row, stored as given without parsing.
     */
    private String previousDate;
    private String nextDate;

    /**
     * Payload of ride sharing ad rows; the tab adapter builds the stable id of such a row from its
     * ad id.
     */
    private RideSharingAdResult rideSharingAdResult;

    public TripResultV2AdapterItem(int journeyType, @TripResultV2AdapterItemType int tripResultV2AdapterItemType) {
        this.journeyType = journeyType;
        this.tripResultV2AdapterItemType = tripResultV2AdapterItemType;
    }

    public TripResultV2AdapterItem(int journeyType, @TripResultV2AdapterItemType int tripResultV2AdapterItemType, String errorMsg) {
        this(journeyType, tripResultV2AdapterItemType);
        this.errorMsg = errorMsg;
    }

    public TripResultV2AdapterItem(int journeyType, @TripResultV2AdapterItemType int tripResultV2AdapterItemType, RideSharingAdResult rideSharingAdResult) {
        this(journeyType, tripResultV2AdapterItemType);
        this.rideSharingAdResult = rideSharingAdResult;
    }

    public TripResultV2AdapterItem(int journeyType, @TripResultV2AdapterItemType int tripResultV2AdapterItemType, Journey journey) {
        this(journeyType, tripResultV2AdapterItemType);
        this.journey = journey;
    }

    public TripResultV2AdapterItem(int journeyType, @TripResultV2AdapterItemType int tripResultV2AdapterItemType, String previousDate, String nextDate) {
        this(journeyType, tripResultV2AdapterItemType);
        this.previousDate = previousDate;
        this.nextDate = nextDate;
    }


    public int getJourneyType() {
        return journeyType;
    }

    public int getTripResultV2AdapterItemType() {
        return tripResultV2AdapterItemType;
    }

    public void setJourney(Journey journey) {
        this.journey = journey;
    }

    public Journey getJourney() {
        return journey;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getPreviousDate() {
        return previousDate;
    }

    public String getNextDate() {
        return nextDate;
    }

    public RideSharingAdResult getRideSharingAdResult() {
        return rideSharingAdResult;
    }

    public String getSectionName() {
        // 0 means no matching string, so an unlisted journey type returns null. Types PARKANDRIDE and PTANDPARKANRIDE
        // share one title, as do PARKS and WALKANDPARKS. For RIDESHARING_AD the title follows passenger mode at the time of
        // the call.
        int sectionName = 0;
        switch (journeyType) {
            case JourneyType.PUBLIC_TRANSPORT:
                sectionName = R.string.public_transport;
                break;
            case JourneyType.BIKE:
                sectionName = R.string.bike;
                break;
            case JourneyType.PRIVATE_BIKE:
                sectionName = R.string.pbike;
                break;
            case JourneyType.PARKANDRIDE:
            case JourneyType.PTANDPARKANRIDE:
                sectionName = R.string.parkandride;
                break;
            case JourneyType.PARKS:
            case JourneyType.WALKANDPARKS:
                sectionName = R.string.park;
                break;
            case JourneyType.TYPE_DRIVE:
                sectionName = R.string.drive_card_title;
                break;
            case JourneyType.RIDESHARING_AD:
                sectionName = Contents.get().isPassenger() ? R.string.ridesharing_ads : R.string.ridesharing_waiting_passenger;
                break;
        }
        return sectionName != 0 ? ISApp.getAppContext().getString(sectionName) : null;
    }

    /**
     * Source retention means only lint checks these values and nothing is kept at runtime, so any
     * int still compiles and is stored.
     */
    @IntDef({TYPE_SECTION, TYPE_GONOW_WITH_BOOGI, TYPE_JOURNEY, TYPE_RIDESHARINGAD, TYPE_LOADING, TYPE_NO_JOURNEYS, TYPE_ERROR, TYPE_DATES_FOOTER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TripResultV2AdapterItemType {
    }
}
