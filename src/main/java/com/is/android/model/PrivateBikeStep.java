/*
 * Models a private bike leg of a journey on top of Step, holding start and end bike infos, turn
 * indications, an elevation and a route geometry string. It feeds the roadmap timeline through
 * TimelineStepInterface, drawing times, places and duration from Step and the intermediate steps
 * from its own indications. Parceling writes Step's data first and then this class's fields, and
 * the Parcel constructor reads them back in the same order.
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

public class PrivateBikeStep extends Step implements TimelineStepInterface {

    private String firstIndication;
    private String totalWalkMeters;
    private BikeInfo infosStart;
    private BikeInfo infosEnd;
    private Elevation elevation;
    private ArrayList<Indication> indications;
    private String routeProjection;

    /**
     * Requires infosStart to be set; a null start info throws NullPointerException.
     * getArrivalStation has the same requirement for infosEnd.
     */
    public String getDepartureStation() {
        return this.infosStart.getName();
    }

    public String getArrivalStation() {
        return this.infosEnd.getName();
    }

    public Elevation getElevation() {
        return elevation;
    }

    public void setElevation(Elevation elevation) {
        this.elevation = elevation;
    }

    @Override
    public String getRouteProjection() {
        return routeProjection;
    }

    public void setRouteProjection(String routeProjection) {
        this.routeProjection = routeProjection;
    }

    /**
     * Derived from the instruction of the first indication, not from the stored string. Returns
     * null when the list is null or empty.
     */
    public String getFirstIndication() {
        return  (this.indications != null && !this.indications.isEmpty()) ? this.indications.get(0).getInstruction() : null;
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

    public void setBikeInfoStart(BikeInfo bikeInfos) {
        this.infosStart = bikeInfos;
    }

    public void setBikeInfoEnd(BikeInfo bikeInfos) {
        this.infosEnd = bikeInfos;
    }

    public BikeInfo getBikeInfoStart() {
        return this.infosStart;
    }

    public BikeInfo getBikeInfoEnd() {
        return this.infosEnd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Step's fields go first, so PrivateBikeStep(Parcel) must call super(in) before reading
        // its own fields. Elevation is not written and comes back null.
        super.writeToParcel(dest, flags);
        dest.writeString(this.firstIndication);
        dest.writeString(this.totalWalkMeters);
        dest.writeParcelable(this.infosStart, 0);
        dest.writeParcelable(this.infosEnd, 0);
        dest.writeTypedList(this.indications);
        dest.writeString(this.routeProjection);
    }

    public PrivateBikeStep() {
    }

    protected PrivateBikeStep(Parcel in) {
        // Reads Step's portion first, then this class's fields in exactly the order writeToParcel
        // wrote them.
        super(in);
        this.firstIndication = in.readString();
        this.totalWalkMeters = in.readString();
        this.infosStart = in.readParcelable(BikeInfo.class.getClassLoader());
        this.infosEnd = in.readParcelable(BikeInfo.class.getClassLoader());
        this.indications = in.createTypedArrayList(Indication.CREATOR);
        this.routeProjection = in.readString();
    }

    public static final Parcelable.Creator<PrivateBikeStep> CREATOR = new Parcelable.Creator<PrivateBikeStep>() {
        public PrivateBikeStep createFromParcel(Parcel source) {
            return new PrivateBikeStep(source);
        }

        public PrivateBikeStep[] newArray(int size) {
            return new PrivateBikeStep[size];
        }
    };

    @Override
    public String toString() {
        // Lists this class's fields, then appends the text from Step's getInfosAsString before the
        // closing brace.
        return "PrivateBikeStep{" +
                "firstIndication='" + firstIndication + '\'' +
                ", totalWalkMeters='" + totalWalkMeters + '\'' +
                ", infosStart=" + infosStart +
                ", infosEnd=" + infosEnd +
                ", elevation=" + elevation +
                ", indications=" + indications +
                ", routeProjection='" + routeProjection + '\'' +
                getInfosAsString() +
                '}';
    }



    //region interface implementation

    @Override
    public Spannable getTimelineTitle() {
        // Title, subtitle and mobility facilities all return null for this step type, so the
        // timeline gets no text for them from here.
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
        // Null-safe: when Step has no origin, both the location name and the locality are null.
        return getFrom() != null ? getFrom().getName() : null;
    }

    @Override
    public String getTimelineDepartureLocality() {
        return getFrom() != null ? getFrom().getCity() : null;
    }

    @Override
    public int getTimelineDurationInSec() {
        // Passes Step's duration through unchanged; the interface names this value in seconds.
        return getDuration();
    }

    @Override
    public boolean hasTimelineIntermediateSteps() {
        // True only when at least one indication exists, matching the list that getFirstIndication
        // reads.
        return indications != null && !indications.isEmpty();
    }

    @Override
    public String getTimelineIntermediateStepsLabel() {
        // Resolves the label through the application context held by ISApp, so it follows the
        // device's current locale resources.
        return ISApp.getAppContext().getResources().getString(R.string.roadmap_itinerary_label_normal);
    }

    @Override
    public TimelineStandInterface getStand() {
        return null;
    }

    //endregion interface implementation
}
