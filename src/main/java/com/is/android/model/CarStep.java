/*
 * Describes a car-driving leg of an itinerary: indications, a distance string, traffic information
 * and a route projection, and presents it to the roadmap timeline. The timeline getters take the
 * departure hour, origin name, origin city and duration from Step. They use the indications list
 * to decide whether intermediate steps exist. Title, subtitle, facilities and stand are always
 * null. The extra fields travel through Parcel after Step's own fields.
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
 * of Car:
 * <p/>
 * CREATOR            : The parcelable part
 */
public class CarStep extends Step implements TimelineStepInterface {

    private ArrayList<Indication> indications;
    private String strDistance;
    private String infosTraffic;
    private String routeProjection;


    @Override
    public String getRouteProjection() {
        return routeProjection;
    }

    public void setRouteProjection(String routeProjection) {
        this.routeProjection = routeProjection;
    }

    public String getFirstIndication() {
        // Derived from the list on each call, so it reflects any later setIndications.
        return indications==null || indications.isEmpty() ? null : indications.get(0).getInstruction();
    }

    public void setinfosTraffic(String infosTraffic) {
        this.infosTraffic = infosTraffic;
    }

    public String getStrDistance() {
        return strDistance;
    }

    public void setStrDistance(String strDistance) {
        this.strDistance = strDistance;
    }

    public ArrayList<Indication> getIndications() {
        return indications;
    }

    public void setIndications(ArrayList<Indication> indications) {
        this.indications = indications;
    }

    public String getInfosTraffic() {
        return infosTraffic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // infosTraffic is written before strDistance, the reverse of their declaration order. The
        // Parcel constructor reads in this same order, and changing only one side would swap the
        // two strings.
        super.writeToParcel(dest, flags);
        dest.writeString(this.infosTraffic);
        dest.writeString(this.strDistance);
        dest.writeTypedList(this.indications);
        dest.writeString(this.routeProjection);
    }

    public CarStep() {
    }

    protected CarStep(Parcel in) {
        super(in);
        this.infosTraffic = in.readString();
        this.strDistance = in.readString();
        this.indications = in.createTypedArrayList(Indication.CREATOR);
        this.routeProjection = in.readString();
    }

    public static final Parcelable.Creator<CarStep> CREATOR = new Parcelable.Creator<CarStep>() {
        public CarStep createFromParcel(Parcel source) {
            return new CarStep(source);
        }

        public CarStep[] newArray(int size) {
            return new CarStep[size];
        }
    };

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
        // Unlike BikeStep, which returns null here, the locality is the origin's city; it is null
        // when there is no origin.
        return this.getFrom() == null ? null : this.getFrom().getCity();
    }

    @Override
    public int getTimelineDurationInSec() {
        return getDuration();
    }

    @Override
    public boolean hasTimelineIntermediateSteps() {
        // Requires a non-null, non-empty list, whereas the label below is returned for any
        // non-null list, empty ones included.
        return getIndications() != null && !getIndications().isEmpty();
    }

    @Override
    public String getTimelineIntermediateStepsLabel() {
        return getIndications() == null ? null : ISApp.getAppContext().getResources().getString(R.string.roadmap_itinerary_label_normal);
    }

    @Override
    public TimelineStandInterface getStand() {
        // A car leg offers no stand to the timeline.
        return null;
    }
}
