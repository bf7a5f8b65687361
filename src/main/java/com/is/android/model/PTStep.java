/*
 * Models a public-transport leg of an itinerary and adapts it to the roadmap timeline. Line,
 * station, stop, projection, disruption and mobility-facility data sit in plain fields filled by
 * setters. writeToParcel and the Parcel constructor move these fields through a Parcel after the
 * Step superclass's own fields, so the two must keep the same order. The timeline methods read the
 * fields to build a styled title, a string of accessibility icons and a pluralised count of
 * intermediate stops, and getStand returns null.
 */
package com.is.android.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.tools.StringTools;
import com.is.android.utils.Logger;
import com.is.android.views.roadmapv2.Makeup;
import com.is.android.views.roadmapv2.timeline.TimelineStepInterface;
import com.is.android.views.roadmapv2.timeline.view.stand.TimelineStandInterface;

import java.util.ArrayList;

public class PTStep extends Step implements TimelineStepInterface {
    private String lineId;
    private String lineSname;
    private String lineColor;
    private String lineTextColor;
    private String departureStation;
    private String arrivalStation;
    /**
     * Stops served along the leg; the list may start with the departure stop itself, which
     * getStepsCountForTimeline leaves out when the names match.
     */
    private ArrayList<Stop> steps;
    private String vehiclejourneyid;
    private boolean isPmr;
    private String destinationDisplay;
    /**
     * Route geometry as a string; hasProjection treats both null and empty as having no
     * projection.
     */
    private String routeProjection;
    private String name;
    private Disruptions disruptions;
    private Mobilityfacility mobilityfacility;

    public String getLineSname() {
        return lineSname;
    }

    public void setLineSname(String lineSname) {
        this.lineSname = lineSname;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public boolean isPmr() {
        return isPmr;
    }

    public void setPmr(boolean pmr) {
        isPmr = pmr;
    }

    public String getDepartureStation() {
        return departureStation;
    }

    public void setDepartureStation(String departureStation) {
        this.departureStation = departureStation;
    }

    public void setDestinationDisplay(String destinationDisplay) {
        this.destinationDisplay = destinationDisplay;
    }

    public String getDestinationDisplay() {
        return destinationDisplay;
    }

    public String getArrivalStation() {
        return arrivalStation;
    }

    public void setArrivalStation(String arrivalStation) {
        this.arrivalStation = arrivalStation;
    }

    public ArrayList<Stop> getSteps() {
        return steps;
    }

    public void setSteps(ArrayList<Stop> steps) {
        this.steps = steps;
    }

    public String getVehiclejourneyid() {
        return vehiclejourneyid;
    }

    public void setVehiclejourneyid(String vehiclejourneyid) {
        this.vehiclejourneyid = vehiclejourneyid;
    }

    public boolean hasProjection() {
        return routeProjection != null && !routeProjection.isEmpty();
    }

    public void setRouteProjection(String routeProjection) {
        this.routeProjection = routeProjection;
    }

    @Override
    public String getRouteProjection() {
        return this.routeProjection;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Disruptions getDisruptions() {
        return disruptions;
    }

    public void setDisruptions(Disruptions disruptions) {
        this.disruptions = disruptions;
    }

    public boolean hasDisruptions() {
        // All three checks are needed because a Disruptions wrapper can exist with a null or empty
        // inner list, and either case counts as having no disruption.
        return disruptions != null && disruptions.getDisruptions() != null && !disruptions.getDisruptions().isEmpty();
    }

    public Mobilityfacility getMobilityfacility() {
        return mobilityfacility;
    }

    public void setMobilityfacility(Mobilityfacility mobilityfacility) {
        this.mobilityfacility = mobilityfacility;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first; the Parcel constructor calls super(in) first so it reads
        // them back from the same position.
        super.writeToParcel(dest, flags);
        dest.writeString(this.lineId);
        dest.writeString(this.lineColor);
        dest.writeString(this.lineTextColor);
        dest.writeString(this.departureStation);
        dest.writeString(this.arrivalStation);
        dest.writeList(this.steps);
        dest.writeString(this.vehiclejourneyid);
        // The boolean travels as one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isPmr ? (byte) 1 : (byte) 0);
        dest.writeString(this.destinationDisplay);
        dest.writeString(this.routeProjection);
        dest.writeString(this.name);
        dest.writeParcelable(this.disruptions, flags);
        dest.writeParcelable(this.mobilityfacility, flags);
    }

    public PTStep() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; changing one side without the
     * other shifts every later value into the wrong field.
     */
    protected PTStep(Parcel in) {
        super(in);
        this.lineId = in.readString();
        this.lineColor = in.readString();
        this.lineTextColor = in.readString();
        this.departureStation = in.readString();
        this.arrivalStation = in.readString();
        this.steps = in.readArrayList(Stop.class.getClassLoader());
        this.vehiclejourneyid = in.readString();
        this.isPmr = in.readByte() != 0;
        this.destinationDisplay = in.readString();
        this.routeProjection = in.readString();
        this.name = in.readString();
        this.disruptions = in.readParcelable(Disruption.class.getClassLoader());
        this.mobilityfacility = in.readParcelable(Mobilityfacility.class.getClassLoader());
    }

    public static final Parcelable.Creator<PTStep> CREATOR = new Parcelable.Creator<PTStep>() {
        @Override
        public PTStep createFromParcel(Parcel source) {
            return new PTStep(source);
        }

        @Override
        public PTStep[] newArray(int size) {
            return new PTStep[size];
        }
    };

    /**
     * Set the Line color from a color string
     * @param color line color string, with or without a leading '#'
     */
    public void setLineColor(String color) {
        this.lineColor = color;
    }

    /**
     * Expose the plain line color string in hexa
     */
    public String getLineColor() {
        return this.lineColor;
    }

    /**
     * Return the line color as an int, black when no color is set
     */
    public int getLineColorToDisplay() {
        // Starts from opaque black so a null or empty color string yields black without trying to
        // parse anything.
        int hexaColor = Color.BLACK;
        if (!TextUtils.isEmpty(lineColor)) {
            String tempColor = lineColor;
            // A color may arrive without its '#', so "FF0000" becomes "#FF0000" and parses to
            // 0xFFFF0000; Color.parseColor throws IllegalArgumentException on a string it cannot
            // read.
            if (!tempColor.startsWith("#")) {
                tempColor = "#"+tempColor;
            }
            hexaColor = Color.parseColor(tempColor);
        }

        return hexaColor;
    }

    public String getLineTextColor() {
        return lineTextColor;
    }

    public void setLineTextColor(String lineTextColor) {
        this.lineTextColor = lineTextColor;
    }

    @Override
    public String toString() {
        return "PTStep{" +
                "lineId='" + lineId + '\'' +
                ", lineSname='" + lineSname + '\'' +
                ", destinationDisplay='" + destinationDisplay + '\'' +
                ", departureStation='" + departureStation + '\'' +
                ", arrivalStation='" + arrivalStation + '\'' +
                ", steps=" + steps +
                ", disruptions=" + disruptions +
                getInfosAsString() +
                '}';
    }

    /**
     * Counts the stops shown on the timeline and leaves out leading stops whose name equals the
     * departure station, ignoring case. The check only runs while count is still 0, so every
     * matching stop before the first counted one is skipped. For example, with stops A, B, C and
     * departure station "a", A is skipped and the result is 2. A null first stop is counted, and a
     * null list gives 0.
     */
    public int getStepsCountForTimeline() {
        int count = 0;
        if (steps != null){
            for (Stop step : steps) {
                // Remove the first stop  if is the same that the departure station.
                if (count == 0 && (step != null) && step.getName().equalsIgnoreCase(getDepartureStation())) {
                    Logger.print("getStepsCountForTimeline Skipping the first stop from our PT Step");
                    continue;
                }
                count++;
            }
        }

        return count;
    }

    /**
     * TIMELINE INTERFACE METHODS
     */
    @Override
    public CharSequence getTimelineTitle() {
        // Builds the title as the mode text, then the short line name after a space, then the step
        // name after " - ". For a mode whose text is BUS, short name 12 and name Express, the
        // result reads "BUS 12 - Express".
        Makeup make = Makeup.create();
        make.append(getMode().toString());
        if (!StringTools.isEmpty(getLineSname()))
            make.append(" " + getLineSname());

        // The name segment is the one chained with the dark grey color, which is read through the
        // application context's resources.
        if (!StringTools.isEmpty(getName()))
            make.append(" - " + getName()).color(ISApp.getAppContext().getResources().getColor(R.color.grey_dark));

        return make.apply();
    }

    @Override
    public CharSequence getTimelineSubtitle() {
        return getDestinationDisplay();
    }

    @Override
    public CharSequence getTimelineMobilityFacilities() {
        // Icons are added in a fixed order, audio, visual and wheelchair, separated by single
        // spaces. The result stays null rather than empty when there is no facility object or none
        // of its flags is set.
        CharSequence result = null;
        if (mobilityfacility != null) {
            CharSequence temp;
            if (mobilityfacility.hasAudioInformation()) {
                temp = StringTools.getIconAsSpannableString(R.drawable.ic_route_sound);
                if (result == null)
                    result = temp;
                else
                    result = TextUtils.concat(result, " ", temp);
            }

            if (mobilityfacility.hasVisualInformation()) {
                temp = StringTools.getIconAsSpannableString(R.drawable.ic_route_visual);
                if (result == null)
                    result = temp;
                else
                    result = TextUtils.concat(result, " ", temp);
            }

            if (mobilityfacility.isPmr()) {
                temp = StringTools.getIconAsSpannableString(R.drawable.ic_route_wheelchair);
                if (result == null)
                    result = temp;
                else
                    result = TextUtils.concat(result, " ", temp);
            }
        }

        return result;
    }

    @Override
    public String getTimelineDepartureHour() {
        return getDepartureHour();
    }

    @Override
    public String getTimelineDepartureLocation() {
        // Gives null instead of failing when the step has no origin place.
        return getFrom() != null ? getFrom().getName() : null;
    }

    @Override
    public String getTimelineDepartureLocality() {
        return getFrom() != null ? getFrom().getCity() : null;
    }

    @Override
    public int getTimelineDurationInSec() {
        return getDuration();
    }

    @Override
    public boolean hasTimelineIntermediateSteps() {
        // True for any non-empty stop list, even when getStepsCountForTimeline skips its only
        // stop; in that case the label method below returns null.
        return getSteps() != null && !getSteps().isEmpty();
    }

    @Override
    public String getTimelineIntermediateStepsLabel() {
        // A count of 0 means no label at all.
        int count = getStepsCountForTimeline();
        if (count == 0) {
            return null;
        } else {
            // One is added before the plural lookup, so 2 counted stops give the quantity 3, used
            // both to choose the plural form and as the number that is shown.
            count = count + 1;
            return ISApp.getAppContext().getResources().getQuantityString(R.plurals.roadmap_itinerary_label_bus_station, count, count);
        }
    }

    @Override
    public TimelineStandInterface getStand() {
        // A transit leg has no parking stand to show.
        return null;
    }
}
