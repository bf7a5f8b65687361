/*
 * Describes a walking leg of an itinerary by adding a route projection, a first indication, a walk
 * distance string and a list of Indication objects to the data Step already carries. It also
 * supplies the values a roadmap timeline asks for through TimelineStepInterface. Parcel writing
 * and reading handle the Step part first, then this class's four fields in one fixed order. The
 * timeline methods read Step's departure hour, origin stop and duration, while title, subtitle,
 * mobility facilities and stand return null.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.tools.ShapeTools;
import com.is.android.views.roadmapv2.timeline.TimelineStepInterface;
import com.is.android.views.roadmapv2.timeline.view.stand.TimelineStandInterface;

import java.util.ArrayList;

/**
 * This is a walk step which explains a way (use to go walking) in your itinerary
 */
public class WalkStep extends Step implements TimelineStepInterface {
    private String routeProjection;
    private String firstIndication;
    private String totalWalkMeters;
    private ArrayList<Indication> indications;

    @Override
    public String getRouteProjection() {
        return routeProjection;
    }

    public void setRouteProjection(String routeProjection) {
        this.routeProjection = routeProjection;
    }

    public String getFirstIndication() {
        return firstIndication;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The super call must stay first to match super(in) in the Parcel constructor; the four
        // fields then follow in the order that constructor reads them.
        super.writeToParcel(dest,flags);
        dest.writeString(this.firstIndication);
        dest.writeString(this.totalWalkMeters);
        dest.writeTypedList(this.indications);
        dest.writeString(this.routeProjection);
    }

    public WalkStep(){
        super();
    }

    protected WalkStep(Parcel in) {
        // Step's data is read first, then the fields in writeToParcel's order, where
        // routeProjection comes last even though it is declared first.
        super(in);
        this.firstIndication = in.readString();
        this.totalWalkMeters = in.readString();
        this.indications = in.createTypedArrayList(Indication.CREATOR);
        this.routeProjection = in.readString();
    }

    public static final Parcelable.Creator<WalkStep> CREATOR = new Parcelable.Creator<WalkStep>() {
        @Override
        public WalkStep createFromParcel(Parcel source) {
            return new WalkStep(source);
        }

        @Override
        public WalkStep[] newArray(int size) {
            return new WalkStep[size];
        }
    };

    /**
     * Builds a projection from just two points, the start and end stop positions, encoded with
     * ShapeTools.encodeGoogle. Both stops must be non-null, or getPosition throws a
     * NullPointerException.
     */
    public void setRouteProjectionFake(Stop start, Stop end) {
        ArrayList<LatLng> latlngs = new ArrayList<>();
        latlngs.add(start.getPosition());
        latlngs.add(end.getPosition());
        this.routeProjection = ShapeTools.encodeGoogle(latlngs);
    }

    @Override
    public String toString() {
        // routeProjection is left out of this text; Step's own details are appended through
        // getInfosAsString.
        return "WalkStep{" +
                "firstIndication='" + firstIndication + '\'' +
                ", totalWalkMeters='" + totalWalkMeters + '\'' +
                ", indications=" + indications + this.getInfosAsString() +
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
        return this.getDepartureHour();
    }

    @Override
    public String getTimelineDepartureLocation() {
        // Returns null when no origin stop is set instead of throwing; the locality method below
        // follows the same rule.
        return this.getFrom() != null ? this.getFrom().getName() : null;
    }

    @Override
    public String getTimelineDepartureLocality() {
        return this.getFrom() != null ? this.getFrom().getCity() : null;
    }

    @Override
    public int getTimelineDurationInSec() {
        return this.getDuration();
    }

    @Override
    public boolean hasTimelineIntermediateSteps() {
        // True only when the indication list exists and holds at least one entry.
        return this.getIndications() != null && !this.getIndications().isEmpty();
    }

    @Override
    public String getTimelineIntermediateStepsLabel() {
        // With indications present, returns a fixed label from the string resources; otherwise it
        // falls back to the walk distance text, or null when that text is null or empty. For
        // example, null indications with totalWalkMeters "350" give "350".
        return this.getIndications() != null && !this.getIndications().isEmpty()
                ? ISApp.getAppContext().getResources().getString(R.string.roadmap_itinerary_label_normal)
                : (!TextUtils.isEmpty(this.totalWalkMeters) ? this.totalWalkMeters : null);
    }

    @Override
    public TimelineStandInterface getStand() {
        return null;
    }
}
