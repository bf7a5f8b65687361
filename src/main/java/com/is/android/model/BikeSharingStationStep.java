/*
 * Represents the itinerary step of taking or leaving a shared bike at a station and feeds it to
 * the roadmap timeline. The int type, START or END, chooses the label, icon and container text.
 * The main constructor also stamps that type onto the wrapped BikeSharingStation, which getStand
 * returns, so the station shows bikes or stands to match. Most timeline fields are null here;
 * departure hour, origin and duration come from Step.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;

import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.enumeration.Modes;
import com.is.android.views.roadmapv2.Makeup;
import com.is.android.views.roadmapv2.timeline.TimelineStepInterface;
import com.is.android.views.roadmapv2.timeline.view.stand.TimelineStandInterface;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This class step contains the definition of a BikeSharingStation step
 * (taking or leaving a bike).
 */
public class BikeSharingStationStep extends Step implements TimelineStepInterface {
    // Marks values that must be START or END
    @Retention(RetentionPolicy.SOURCE)
    public @interface SESelect {
    }

    public BikeSharingStation bikeSharingStation;
    private int type;
    public static final int START = 1;
    public static final int END = 2;

    public int getTextBikeContainerValue() {
        // Any type other than START, not only END, selects the stands text; the two methods below
        // follow the same rule.
        return type == START ? R.string.bikes : R.string.stands;
    }

    public int getTextBikeSharingStation() {
        return type == BikeSharingStationStep.START ? R.string.takeBike : R.string.leaveBike;
    }

    public int getType() {
        return type;
    }

    public int getIdImage() {
        return type == BikeSharingStationStep.START ? R.drawable.ic_bikestation_start : R.drawable.ic_bikestation_end;
    }

    public BikeSharingStationStep() {

    }

    /**
     * A null station is accepted, in which case the type is kept only on this step.
     */
    public BikeSharingStationStep(BikeSharingStation bikeSharingStation, @SESelect int startend) {
        this.bikeSharingStation = bikeSharingStation;
        this.type = startend;
        this.setMode(Modes.BIKESHARINGSTATION);

        // With the type of the BikeSharingStation, set the type to the BikeSharingStation object
        if (bikeSharingStation != null) {
            // Without this, the station would keep its previous or default type and report the
            // wrong side in getCount, getKindAsString and getAvailableChanceAsString.
            bikeSharingStation.setBikeSharingStationType(type);
        }
    }
    //Constructor from a bike step
    public BikeSharingStationStep(BikeStep step, BikeSharingStation bikeSharingStation, @SESelect int startend){
        this(bikeSharingStation, startend);
    }

    public BikeSharingStation getBikeSharingStation() {
        return bikeSharingStation;
    }

    /**
     * Unlike the constructor, this does not copy type into the new station, so that station keeps
     * whatever type it already had.
     */
    public void setBikeSharingStation(BikeSharingStation bikeSharingStation) {
        this.bikeSharingStation = bikeSharingStation;
    }

    public BikeSharingStationStep(Parcel in) {
    }

    @Override
    public String toString() {
        return "BikeSharingStationStep{" +
                getInfosAsString() +
                "type=" + type +
                ", bikeSharingStation=" + bikeSharingStation +
                '}';
    }

    public static final Parcelable.Creator<BikeSharingStationStep> CREATOR = new Parcelable.Creator<BikeSharingStationStep>() {
        public BikeSharingStationStep createFromParcel(Parcel in) {
            return new BikeSharingStationStep(in);
        }

        public BikeSharingStationStep[] newArray(int size) {
            return new BikeSharingStationStep[size];
        }
    };

    @Override
    public Spannable getTimelineTitle() {
        Makeup makeup = Makeup.create();
        // Resolves the take-bike or leave-bike string id from getTextBikeSharingStation and wraps
        // the text in a Spannable through Makeup.
        makeup.append(ISApp.getAppContext().getString(getTextBikeSharingStation()));
        return makeup.apply();
    }

    @Override
    public String getTimelineSubtitle() {
        return null;
    }

    @Override
    public CharSequence getTimelineMobilityFacilities() {
        return null;
    }

    @Override
    public String getTimelineDepartureHour() {
        return getDepartureHour();
    }

    @Override
    public String getTimelineDepartureLocation() {
        return this.getFrom() == null ? null : this.getFrom().getName();
    }

    @Override
    public String getTimelineDepartureLocality() {
        return null;
    }

    @Override
    public int getTimelineDurationInSec() {
        return getDuration();
    }

    @Override
    public boolean hasTimelineIntermediateSteps() {
        return false;
    }

    @Override
    public String getTimelineIntermediateStepsLabel() {
        return null;
    }

    @Override
    public TimelineStandInterface getStand() {
        // The station serves as the timeline stand, so its type must already match this step for
        // its counts and labels to be right.
        return getBikeSharingStation();
    }
}
