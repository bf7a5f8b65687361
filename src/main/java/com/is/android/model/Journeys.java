/*
 * Holds one journey-search response: server metadata (timestamp, count, error fields, previous and
 * next dates) plus the list of Journey objects, and can be passed between Android components as a
 * Parcelable. The copy constructor copies the list shallowly and fills a missing timestamp with
 * the current time, and newJourney wraps a single journey as a one-element response.
 * setJourneyType pushes the type to every contained journey, and buildStepsForJourney asks each
 * journey to build its steps.
 */
package com.is.android.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.is.android.tools.DateTools;

import java.util.ArrayList;
import java.util.List;

public class Journeys implements Parcelable {

    public static final Creator<Journeys> CREATOR = new Creator<Journeys>() {
        @Override
        public Journeys createFromParcel(Parcel in) {
            return new Journeys(in);
        }

        @Override
        public Journeys[] newArray(int size) {
            return new Journeys[size];
        }
    };
    /**
     * Not exposed or parceled, so it resets to 0 after a Parcel round trip, while each contained
     * Journey keeps only what setJourneyType gave it.
     */
    private int journeyType;
    @Expose
    private String timestamp;
    @Expose
    private Long journeycount;
    @Expose
    private Long errorcode;
    @Expose
    private String errormessagefr;
    @Expose
    private List<Journey> journeys = new ArrayList<>();
    @Expose
    private String previousdate;
    @Expose
    private String nextdate;

    public Journeys() {
        super();
    }

    /**
     * Matches the write order in writeToParcel; readValue restores null count and error code as
     * null instead of 0.
     */
    protected Journeys(Parcel in) {
        this.timestamp = in.readString();
        this.journeycount = (Long) in.readValue(Long.class.getClassLoader());
        this.errorcode = (Long) in.readValue(Long.class.getClassLoader());
        this.errormessagefr = in.readString();
        this.journeys = in.createTypedArrayList(Journey.CREATOR);
        this.previousdate = in.readString();
        this.nextdate = in.readString();
    }

    /**
     * A null source leaves every field at its default, including the empty list; journeyType is
     * never copied.
     */
    public Journeys(Journeys raw) {
        if (raw != null) {
            this.timestamp = !TextUtils.isEmpty(raw.timestamp) ? raw.timestamp : DateTools.getTimestampFromDateNow();
            this.journeycount = raw.journeycount;
            this.errorcode = raw.errorcode;
            this.errormessagefr = raw.errormessagefr;
            // The cast requires the source list to be an ArrayList, otherwise ClassCastException;
            // clone copies only the list, so both objects share the same Journey instances and
            // steps built through one show through the other.
            this.journeys = (List<Journey>) ((ArrayList<Journey>) raw.getJourneys()).clone();
            this.previousdate = raw.previousdate;
            this.nextdate = raw.nextdate;
        }
    }

    /**
     * With type 2 and three journeys, this object and all three journeys end up with type 2; a
     * null list updates only this object.
     */
    public void setJourneyType(int journeyType) {
        this.journeyType = journeyType;
        if (journeys != null) {
            for (Journey j : journeys) {
                j.setJourneyType(journeyType);
            }
        }
    }

    public int getJourneyType() {
        return journeyType;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Long getJourneycount() {
        return this.journeycount;
    }

    public void setJourneycount(Long journeycount) {
        this.journeycount = journeycount;
    }

    public Long getErrorcode() {
        return this.errorcode;
    }

    public void setErrorcode(Long errorcode) {
        this.errorcode = errorcode;
    }

    public String getErrormessagefr() {
        return this.errormessagefr;
    }

    public void setErrormessagefr(String errormessagefr) {
        this.errormessagefr = errormessagefr;
    }

    public List<Journey> getJourneys() {
        return this.journeys;
    }

    public void setJourneys(List<Journey> journeys) {
        this.journeys = journeys;
    }

    /**
     * Valid only with an empty or null error message and a non-null count above zero; for example
     * a count of 0 or a non-empty message makes it invalid, while the journeys list itself is not
     * checked.
     */
    public boolean isValid() {
        return (TextUtils.isEmpty(getErrormessagefr()) && getJourneycount() != null && getJourneycount() > 0L);
    }

    public String getPreviousdate() {
        return this.previousdate;
    }

    public String getNextdate() {
        return this.nextdate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        // writeValue pairs with readValue in the Parcel constructor so a null Long survives.
        dest.writeValue(this.journeycount);
        dest.writeValue(this.errorcode);
        dest.writeString(this.errormessagefr);
        dest.writeTypedList(this.journeys);
        dest.writeString(this.previousdate);
        dest.writeString(this.nextdate);
    }

    /**
     * The count is set to 1 to match the single list element, so isValid returns true for the
     * result.
     */
    public static Journeys newJourney(Journey journey) {
        Journeys j = new Journeys();
        ArrayList<Journey> journeys = new ArrayList<>();
        journeys.add(journey);
        j.setJourneycount(1L);
        j.setTimestamp(DateTools.getTimestampFromDateNow());
        j.setJourneys(journeys);
        return j;
    }

    /**
     * Builds steps with the first variant, buildSteps, never buildStepsV2.
     */
    public void buildStepsForJourney(Context c) {
        for (Journey j : journeys) {
            j.buildSteps(c);
        }
    }
}
