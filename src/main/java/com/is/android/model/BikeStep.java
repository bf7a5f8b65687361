/*
 * Describes a bike-riding leg of an itinerary: turn-by-turn indications, the start and end bike
 * sharing stations, a route projection string and elevation data. It exposes this leg to the
 * roadmap timeline. The timeline getters take their values from Step's departure hour, origin and
 * duration and from the indications list; the step provides no stand, title or subtitle. Fields
 * travel through Parcel in a fixed order shared by writeToParcel and the Parcel constructor.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;

import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.views.roadmapv2.timeline.TimelineStepInterface;
import com.is.android.views.roadmapv2.timeline.view.stand.TimelineStandInterface;

import java.util.ArrayList;

/**
 * This class step contains the definition of all the indications
 * of Bikes:
 * <p/>
 * CREATOR            : The parcelable part
 */
public class BikeStep extends Step implements TimelineStepInterface {

    /**
     * Stored by its setter and carried by the parcel and toString, but getFirstIndication ignores
     * it and reads the first entry of the indications list instead.
     */
    private String firstIndication;
    private String totalWalkMeters;
    private ArrayList<Indication> indications;
    /**
     * getDepartureStation and getArrivalStation read the station names directly, so each station
     * must be set before those calls or a NullPointerException follows.
     */
    private BikeSharingStation infosStart;
    private BikeSharingStation infosEnd;
    private String routeProjection;
    private Elevation elevation;

//Get the elevation.
public Elevation getElevation() {
    return elevation;
}
    //Set the elevation.
public void setElevation(Elevation elevation) {
    this.elevation = elevation;
}

    //Get the departure Station
    public String getDepartureStation() {
        return infosStart.getName();
    }

    //Get the arrival Station
    public String getArrivalStation() {
        return infosEnd.getName();
    }
    @Override
    public String getRouteProjection() {
        return routeProjection;
    }

    public void setRouteProjection(String routeProjection) {
        this.routeProjection = routeProjection;
    }

    public String getFirstIndication() {
        return indications==null || indications.isEmpty() ? null : indications.get(0).getInstruction();
    }

    public void setFirstIndication(String firstIndication) {
        this.firstIndication = firstIndication;
    }

    public String getTotalWalkMeters() {
        return totalWalkMeters;
    }

    public void setTotalWalkMeters(String totalWalkMeters) {
        this.totalWalkMeters = totalWalkMeters;
    }

    public ArrayList<Indication> getIndications() {
        return indications;
    }

    public void setIndications(ArrayList<Indication> indications) {
        this.indications = indications;
    }

    public void setBikeInfoStart(BikeSharingStation infosStart) {
        this.infosStart = infosStart;
    }

    public void setBikeInfoEnd(BikeSharingStation infosEnd) {
        this.infosEnd = infosEnd;
    }

    public BikeSharingStation getBikeInfoStart() {
        return infosStart;
    }

    public BikeSharingStation getBikeInfoEnd() {
        return infosEnd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // After Step's fields, the order is firstIndication, totalWalkMeters, start station, end
        // station, indications, then routeProjection. The Parcel constructor reads them in the
        // same sequence, so both must change together.
        super.writeToParcel(dest, flags);
        dest.writeString(this.firstIndication);
        dest.writeString(this.totalWalkMeters);
        // writeParcelable records the concrete class name before the station's data, and
        // readParcelable uses that name to find the matching CREATOR; a null station is written as
        // a null marker and read back as null.
        dest.writeParcelable(this.infosStart, 0);
        dest.writeParcelable(this.infosEnd, 0);
        dest.writeTypedList(this.indications);
        dest.writeString(this.routeProjection);
    }

    public BikeStep() {
    }

    protected BikeStep(Parcel in) {
        super(in);
        this.firstIndication = in.readString();
        this.totalWalkMeters = in.readString();
        this.infosStart = in.readParcelable(BikeInfo.class.getClassLoader());
        this.infosEnd= in.readParcelable(BikeInfo.class.getClassLoader());
        this.indications = in.createTypedArrayList(Indication.CREATOR);
        this.routeProjection = in.readString();
    }

    public static final Parcelable.Creator<BikeStep> CREATOR = new Parcelable.Creator<BikeStep>() {
        public BikeStep createFromParcel(Parcel source) {
            return new BikeStep(source);
        }

        public BikeStep[] newArray(int size) {
            return new BikeStep[size];
        }
    };

    @Override
    public String toString() {
        return "BikeStep{" +
                "firstIndication='" + firstIndication + '\'' +
                ", totalWalkMeters='" + totalWalkMeters + '\'' +
                ", indications=" + indications +
               getInfosAsString() +
                '}';
    }

    @Override
    public Spannable getTimelineTitle() {
        return null;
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
        // True only for a non-null, non-empty indications list; the label below is then the normal
        // itinerary label.
        return this.indications != null && !this.indications.isEmpty();
    }

    @Override
    public String getTimelineIntermediateStepsLabel() {
        return ISApp.getAppContext().getResources().getString(R.string.roadmap_itinerary_label_normal);
    }

    @Override
    public TimelineStandInterface getStand() {
        // A ride leg offers no stand, whereas BikeSharingStationStep returns its station here.
        return null;
    }
}
