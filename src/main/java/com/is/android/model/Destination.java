package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A destination: of a line (its display text, stops, shape and colour, and the vehicle journeys
 * running towards it) or of a flight (the airport code as id, the town as name, and the time).
 * color is hexadecimal without '#', like the line colours.
 */
public class Destination implements Parcelable {

    public static final Parcelable.Creator<Destination> CREATOR = new Parcelable.Creator<Destination>() {
        @Override
        public Destination createFromParcel(Parcel source) {
            return new Destination(source);
        }

        @Override
        public Destination[] newArray(int size) {
            return new Destination[size];
        }
    };

    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private String time;
    @Expose
    private String display;
    @Expose
    private String lineid;
    @Expose
    private String color;
    @Expose
    private String shape;
    @Expose
    private List<StopPoint> stoppoints = new ArrayList<>();
    @Expose
    private List<VehicleJourney> vehiclejourneys = new ArrayList<>();
    @Expose
    private Line line;

    public Destination() {
    }

    /**
     * Reads in the order writeToParcel writes; LineDestination calls this first.
     */
    protected Destination(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.time = in.readString();
        this.display = in.readString();
        this.lineid = in.readString();
        this.color = in.readString();
        this.shape = in.readString();
        this.stoppoints = in.createTypedArrayList(StopPoint.CREATOR);
        this.vehiclejourneys = in.createTypedArrayList(VehicleJourney.CREATOR);
        this.line = in.readParcelable(Line.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    /**
     * The destination text shown on the vehicles.
     */
    public String getDisplay() {
        return display;
    }

    public String getLineid() {
        return lineid;
    }

    public String getColor() {
        return color;
    }

    /**
     * Encoded polyline of the route, or null when only the stops are known.
     */
    public String getShape() {
        return shape;
    }

    public List<StopPoint> getStoppoints() {
        return stoppoints;
    }

    public List<VehicleJourney> getVehicleJourneys() {
        return vehiclejourneys;
    }

    public Line getLine() {
        return line;
    }

    /**
     * The mode of the destination's line, or null when it carries no line.
     */
    public String getLineMode() {
        return line != null ? line.getMode() : null;
    }

    /**
     * The stop positions in route order, to draw the route when there is no shape.
     */
    public List<LatLng> getStopPositions() {
        List<LatLng> positions = new ArrayList<>();
        if (stoppoints != null) {
            for (StopPoint stopPoint : stoppoints) {
                positions.add(stopPoint.getPosition());
            }
        }
        return positions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.time);
        dest.writeString(this.display);
        dest.writeString(this.lineid);
        dest.writeString(this.color);
        dest.writeString(this.shape);
        dest.writeTypedList(this.stoppoints);
        dest.writeTypedList(this.vehiclejourneys);
        dest.writeParcelable(this.line, flags);
    }

    @Override
    public String toString() {
        return "Destination{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", display='" + display + '\'' +
                ", lineid='" + lineid + '\'' +
                '}';
    }
}
