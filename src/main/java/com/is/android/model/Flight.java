/*
 * Holds one flight record for an airport: identifiers, airline, scheduled and real times, state,
 * and paired French and English messages for state, info, check-in, luggage and boarding, plus
 * origin, destination and shared-flight lists. Fields marked @Expose are the ones Gson maps to and
 * from JSON, while date and mData are not marked. As a Place, it builds its position id and name
 * from its own fields. It derives a Calendar, a short display string and a FlightState value from
 * the stored strings. It travels between Android components as a Parcelable, with the Parcel
 * constructor reading fields in exactly the order writeToParcel writes them.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.enumeration.FlightState;
import com.is.android.tools.DateTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Extends Place, so the superclass state is part of every parcel and is written and read before
 * the fields below.
 */
public class Flight extends Place {

    @Expose
    private String operatorid;
    @Expose
    private String airportid;
    @Expose
    private String movementid;
    @Expose
    private String airlineid;
    @Expose
    private String airlinename;
    @Expose
    private String airlinenum;
    /**
     * Raw state text; getFlightState turns it into a FlightState by exact constant name, so stored
     * values must match the enum names.
     */
    @Expose
    private String flightstate;
    @Expose
    private String airlineflight;
    @Expose
    private String flightstatemessfr;
    @Expose
    private String flightstatemessen;
    @Expose
    private String flightinfomessfr;
    @Expose
    private String flightinfomessen;
    /**
     * Dates and times are kept as separate strings; getDate joins each pair with a single space
     * before parsing.
     */
    @Expose
    private String departuredate;
    @Expose
    private String departuretime;
    @Expose
    private String arrivaldate;
    @Expose
    private String arrivaltime;
    @Expose
    private String arrivalrealtime;
    @Expose
    private String departurerealtime;
    @Expose
    private String plane;
    @Expose
    private int planecapacity;
    @Expose
    private String checkindet;
    @Expose
    private String checkin;
    @Expose
    private String checkout;
    @Expose
    private String luggagebelt;
    @Expose
    private String luggagemessfr;
    @Expose
    private String luggagemessen;
    @Expose
    private String checkinmessfr;
    @Expose
    private String checkinmessen;
    @Expose
    private String boardinggate;
    @Expose
    private String boardingmessfr;
    @Expose
    private String boardingmessen;

    /**
     * These lists start empty, so a Flight built with the no-arg constructor has non-null lists
     * until a setter or a parcel read replaces them.
     */
    @Expose
    private List<Destination> destinations = new ArrayList<>();
    @Expose
    private List<Destination> origins = new ArrayList<>();
    /**
     * Elements are typed as Object and parcelled with writeList/readList, so each one must be a
     * type Parcel.writeValue can write.
     */
    @Expose
    private List<Object> sharedflights = new ArrayList<>();

    private Calendar date;

    /**
     * Also not exposed to Gson; within this class it is assigned only by the Parcel constructor
     * and read through getmData.
     */
    private int mData;

    public Flight() {
    }

    /**
     * The superclass reads its part first, then each field is read in the same order writeToParcel
     * writes it. Adding, removing or reordering a field must be done in both places, or later
     * values are read from the wrong positions.
     */
    protected Flight(Parcel in) {
        super(in);
        this.operatorid = in.readString();
        this.airportid = in.readString();
        this.movementid = in.readString();
        this.airlineid = in.readString();
        this.airlinename = in.readString();
        this.airlinenum = in.readString();
        this.flightstate = in.readString();
        this.airlineflight = in.readString();
        this.flightstatemessfr = in.readString();
        this.flightstatemessen = in.readString();
        this.flightinfomessfr = in.readString();
        this.flightinfomessen = in.readString();
        this.departuredate = in.readString();
        this.departuretime = in.readString();
        this.arrivaldate = in.readString();
        this.arrivaltime = in.readString();
        this.arrivalrealtime = in.readString();
        this.departurerealtime = in.readString();
        this.plane = in.readString();
        this.planecapacity = in.readInt();
        this.checkindet = in.readString();
        this.checkin = in.readString();
        this.checkout = in.readString();
        this.luggagebelt = in.readString();
        this.luggagemessfr = in.readString();
        this.luggagemessen = in.readString();
        this.checkinmessfr = in.readString();
        this.checkinmessen = in.readString();
        this.boardinggate = in.readString();
        this.boardingmessfr = in.readString();
        this.boardingmessen = in.readString();
        // Typed lists are rebuilt with Destination.CREATOR; a list written as null by
        // writeTypedList comes back as null, not empty.
        this.destinations = in.createTypedArrayList(Destination.CREATOR);
        this.origins = in.createTypedArrayList(Destination.CREATOR);
        // readList appends into an existing list, so a fresh one is created before reading.
        this.sharedflights = new ArrayList<Object>();
        in.readList(this.sharedflights, List.class.getClassLoader());
        // The Calendar travels as a Java-serialized value; a null written here is read back as
        // null.
        this.date = (Calendar) in.readSerializable();
        this.mData = in.readInt();
    }

    /**
     * Shallow copy of the listed fields only. The superclass state, date and mData
     * are not assigned here and keep their defaults.
     */
    public Flight(Flight fd){
        this.operatorid = fd.operatorid;
        this.airportid = fd.airportid;
        this.movementid = fd.movementid;
        this.airlineid = fd.airlineid;
        this.airlinename = fd.airlinename;
        this.airlinenum = fd.airlinenum;
        this.flightstate = fd.flightstate;
        this.airlineflight = fd.airlineflight;
        this.flightstatemessfr = fd.flightstatemessfr;
        this.flightstatemessen = fd.flightstatemessen;
        this.flightinfomessfr = fd.flightinfomessfr;
        this.flightinfomessen = fd.flightinfomessen;
        this.departuredate = fd.departuredate;
        this.departuretime = fd.departuretime;
        this.arrivaldate = fd.arrivaldate;
        this.arrivaltime = fd.arrivaltime;
        this.arrivalrealtime = fd.arrivalrealtime;
        this.departurerealtime = fd.departurerealtime;
        this.plane = fd.plane;
        this.planecapacity = fd.planecapacity;
        this.checkindet = fd.checkindet;
        this.checkin = fd.checkin;
        this.checkout = fd.checkout;
        this.luggagebelt = fd.luggagebelt;
        this.luggagemessfr = fd.luggagemessfr;
        this.luggagemessen = fd.luggagemessen;
        this.checkinmessfr = fd.checkinmessfr;
        this.checkinmessen = fd.checkinmessen;
        this.boardinggate = fd.boardinggate;
        this.boardingmessfr = fd.boardingmessfr;
        this.boardingmessen = fd.boardingmessen;

        // Each list is a new ArrayList, so adding to or removing from the copy's lists leaves the
        // source's lists unchanged, though the elements themselves are shared. A null or empty
        // source list gives an empty list rather than null.
        this.destinations = new ArrayList<>();
        if(fd.destinations!=null && !fd.destinations.isEmpty()){
            this.destinations.addAll(fd.destinations);
        }
        this.origins = new ArrayList<>();
        if(fd.origins!=null && !fd.origins.isEmpty()){
            this.origins.addAll(fd.origins);
        }
        this.sharedflights = new ArrayList<>();
        if(fd.sharedflights!=null && !fd.sharedflights.isEmpty()){
            this.sharedflights.addAll(fd.sharedflights);
        }
    }

    public String getArrivaldate() {
        return arrivaldate;
    }

    public String getArrivaltime() {
        return arrivaltime;
    }

    public String getArrivalrealtime() {
        return arrivalrealtime;
    }

    public String getCheckout() {
        return checkout;
    }

    public String getLuggagebelt() {
        return luggagebelt;
    }

    public String getLuggagemessfr() {
        return luggagemessfr;
    }

    public String getLuggagemessen() {
        return luggagemessen;
    }

    /**
     * Returns the live list, so changes made through it change this Flight.
     */
    public List<Destination> getOrigins() {
        return origins;
    }

    public int getmData() {
        return mData;
    }

    public String getFlightstate() {
        return flightstate;
    }

    public void setFlightstate(String flightstate) {
        this.flightstate = flightstate;
    }

    public String getOperatorid() {
        return operatorid;
    }

    public void setOperatorid(String operatorid) {
        this.operatorid = operatorid;
    }

    public String getAirportid() {
        return airportid;
    }

    public void setAirportid(String airportid) {
        this.airportid = airportid;
    }

    public String getMovementid() {
        return movementid;
    }

    public void setMovementid(String movementid) {
        this.movementid = movementid;
    }

    public String getAirlineid() {
        return airlineid;
    }

    public void setAirlineid(String airlineid) {
        this.airlineid = airlineid;
    }

    public String getAirlinename() {
        return airlinename;
    }

    public void setAirlinename(String airlinename) {
        this.airlinename = airlinename;
    }

    public String getAirlinenum() {
        return airlinenum;
    }

    public void setAirlinenum(String airlinenum) {
        this.airlinenum = airlinenum;
    }

    public String getAirlineflight() {
        return airlineflight;
    }

    public void setAirlineflight(String airlineflight) {
        this.airlineflight = airlineflight;
    }

    public String getFlightstatemessfr() {
        return flightstatemessfr;
    }

    public void setFlightstatemessfr(String flightstatemessfr) {
        this.flightstatemessfr = flightstatemessfr;
    }

    public String getFlightstatemessen() {
        return flightstatemessen;
    }

    public void setFlightstatemessen(String flightstatemessen) {
        this.flightstatemessen = flightstatemessen;
    }

    public String getFlightinfomessfr() {
        return flightinfomessfr;
    }

    public void setFlightinfomessfr(String flightinfomessfr) {
        this.flightinfomessfr = flightinfomessfr;
    }

    public String getFlightinfomessen() {
        return flightinfomessen;
    }

    public void setFlightinfomessen(String flightinfomessen) {
        this.flightinfomessen = flightinfomessen;
    }

    public String getDeparturedate() {
        return departuredate;
    }

    public void setDeparturedate(String departuredate) {
        this.departuredate = departuredate;
    }

    public String getDeparturetime() {
        return departuretime;
    }

    public void setDeparturetime(String departuretime) {
        this.departuretime = departuretime;
    }

    public String getDeparturerealtime() {
        return departurerealtime;
    }

    public void setDeparturerealtime(String departurerealtime) {
        this.departurerealtime = departurerealtime;
    }

    public String getPlane() {
        return plane;
    }

    public void setPlane(String plane) {
        this.plane = plane;
    }

    public int getPlanecapacity() {
        return planecapacity;
    }

    public void setPlanecapacity(int planecapacity) {
        this.planecapacity = planecapacity;
    }

    public String getCheckindet() {
        return checkindet;
    }

    public void setCheckindet(String checkindet) {
        this.checkindet = checkindet;
    }

    public String getCheckin() {
        return checkin;
    }

    public void setCheckin(String checkin) {
        this.checkin = checkin;
    }

    public String getCheckinmessfr() {
        return checkinmessfr;
    }

    public void setCheckinmessfr(String checkinmessfr) {
        this.checkinmessfr = checkinmessfr;
    }

    public String getCheckinmessen() {
        return checkinmessen;
    }

    public void setCheckinmessen(String checkinmessen) {
        this.checkinmessen = checkinmessen;
    }

    public String getBoardinggate() {
        return boardinggate;
    }

    public void setBoardinggate(String boardinggate) {
        this.boardinggate = boardinggate;
    }

    public String getBoardingmessfr() {
        return boardingmessfr;
    }

    public void setBoardingmessfr(String boardingmessfr) {
        this.boardingmessfr = boardingmessfr;
    }

    public String getBoardingmessen() {
        return boardingmessen;
    }

    public void setBoardingmessen(String boardingmessen) {
        this.boardingmessen = boardingmessen;
    }

    public List<Destination> getDestinations() {
        return destinations;
    }

    /**
     * Stores the given reference as is; passing null leaves destinations null, and writeToParcel
     * then writes it as a null typed list.
     */
    public void setDestinations(List<Destination> destinations) {
        this.destinations = destinations;
    }

    public List<Object> getSharedflights() {
        return sharedflights;
    }

    public void setSharedflights(List<Object> sharedflights) {
        this.sharedflights = sharedflights;
    }

    /**
     * Joins airport id and movement id with '|', e.g. airport "A1" and movement "42" give "A1|42".
     * A null part appears as the text "null" through Java string concatenation.
     */
    @Override
    public String getPositionId() {
        return airportid + '|' + movementid;
    }

    /**
     * Uses the airline flight field as the place name.
     */
    @Override
    public String getName() {
        return getAirlineflight();
    }

    /**
     * Builds a new Calendar on every call, starting at the current time. Departure date and time
     * are used when departuredate is non-empty, otherwise arrival date and time; when both dates
     * are null or empty, the current time is returned unchanged. The time is appended after a
     * space even when null, so departuredate "D" with a null departuretime passes "D null" to
     * DateTools.getDateFromFlight.
     */
    public Calendar getDate() {
        Calendar date = Calendar.getInstance();
        if (departuredate != null && !departuredate.equals("")) {
            String dateStr = departuredate + " " + departuretime;
            Date d = DateTools.getDateFromFlight(dateStr);
            date.setTime(d);
        } else if (arrivaldate != null && !arrivaldate.equals("")) {
            String dateStr = arrivaldate + " " + arrivaltime;
            Date d = DateTools.getDateFromFlight(dateStr);
            date.setTime(d);
        }
        return date;
    }

    /**
     * A null or empty state gives FlightState.NONE. Any other text goes through Enum.valueOf,
     * which is case-sensitive and throws IllegalArgumentException when no constant has exactly
     * that name.
     */
    public FlightState getFlightState(){
        return flightstate!=null && !flightstate.isEmpty() ? FlightState.valueOf(flightstate) : FlightState.NONE;
    }

    /**
     * Formats getDate() as day/month and 24-hour time in the default time zone, e.g. 5 March at
     * 14:07 gives "05/03 14:07"; the year is dropped.
     */
    public String getResumeDate() {
        Calendar c = getDate();
        return new SimpleDateFormat("dd/MM HH:mm").format(c.getTime());
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the superclass state first, then every field in the order the Parcel constructor
     * reads them, so the two methods must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.operatorid);
        dest.writeString(this.airportid);
        dest.writeString(this.movementid);
        dest.writeString(this.airlineid);
        dest.writeString(this.airlinename);
        dest.writeString(this.airlinenum);
        dest.writeString(this.flightstate);
        dest.writeString(this.airlineflight);
        dest.writeString(this.flightstatemessfr);
        dest.writeString(this.flightstatemessen);
        dest.writeString(this.flightinfomessfr);
        dest.writeString(this.flightinfomessen);
        dest.writeString(this.departuredate);
        dest.writeString(this.departuretime);
        dest.writeString(this.arrivaldate);
        dest.writeString(this.arrivaltime);
        dest.writeString(this.arrivalrealtime);
        dest.writeString(this.departurerealtime);
        dest.writeString(this.plane);
        dest.writeInt(this.planecapacity);
        dest.writeString(this.checkindet);
        dest.writeString(this.checkin);
        dest.writeString(this.checkout);
        dest.writeString(this.luggagebelt);
        dest.writeString(this.luggagemessfr);
        dest.writeString(this.luggagemessen);
        dest.writeString(this.checkinmessfr);
        dest.writeString(this.checkinmessen);
        dest.writeString(this.boardinggate);
        dest.writeString(this.boardingmessfr);
        dest.writeString(this.boardingmessen);
        dest.writeTypedList(this.destinations);
        dest.writeTypedList(this.origins);
        // writeList writes each element with Parcel.writeValue, so an element of a type it does
        // not support makes this throw at runtime.
        dest.writeList(this.sharedflights);
        dest.writeSerializable(this.date);
        dest.writeInt(this.mData);
    }

    /**
     * Android uses this to rebuild Flight instances and arrays from a parcel, as the typed-list
     * reads in Flights do.
     */
    public static final Parcelable.Creator<Flight> CREATOR = new Parcelable.Creator<Flight>() {
        @Override
        public Flight createFromParcel(Parcel source) {
            return new Flight(source);
        }

        @Override
        public Flight[] newArray(int size) {
            return new Flight[size];
        }
    };

    /**
     * Gives the same text as getPositionId: airport id and movement id joined by '|'.
     */
    public String getIdFlight() {
        return airportid + "|" + movementid;
    }
}
