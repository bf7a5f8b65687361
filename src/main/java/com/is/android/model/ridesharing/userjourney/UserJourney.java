package com.is.android.model.ridesharing.userjourney;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.is.android.enumeration.JsonMapper;
import com.is.android.enumeration.RideSharingType;
import com.is.android.enumeration.UserJourneyStatus;
import com.is.android.model.Stop;
import com.is.android.model.StopPoint;
import com.is.android.model.User;
import com.is.android.model.ridesharing.Request;
import com.is.android.model.ridesharing.userjourney.step.JourneyStep;
import com.is.android.tools.DateTools;
import com.is.android.tools.MapTools;
import com.is.android.utils.Logger;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A ride-sharing journey of a user, as driver or passenger, with its steps and the requests
 * exchanged with other users. Dates are formatted "yyyy-MM-dd HH:mm:ss"; status is one of
 * UserJourneyStatus and ridesharingtype one of RideSharingType.
 */
public class UserJourney implements Parcelable {

    public static final Parcelable.Creator<UserJourney> CREATOR = new Parcelable.Creator<UserJourney>() {
        @Override
        public UserJourney createFromParcel(Parcel source) {
            return new UserJourney(source);
        }

        @Override
        public UserJourney[] newArray(int size) {
            return new UserJourney[size];
        }
    };

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    @Expose
    private String id;
    /**
     * Id of the journey search the user journey was created from.
     */
    @Expose
    private String journeyid;
    @Expose
    private int status;
    @Expose
    private String ridesharingtype;
    @Expose
    private String departure;
    @Expose
    private String arrival;
    @Expose
    private Stop from;
    @Expose
    private Stop to;
    @Expose
    private List<JourneyStep> steps = new ArrayList<>();
    @Expose
    private List<Request> requests = new ArrayList<>();
    /**
     * The user who owns the journey.
     */
    @Expose
    private User user;
    @Expose
    private double price;
    @Expose
    private String currency;

    public UserJourney() {
    }

    /**
     * Reads in the order writeToParcel writes. Steps are not Parcelable and travel as their JSON.
     */
    protected UserJourney(Parcel in) {
        this.id = in.readString();
        this.journeyid = in.readString();
        this.status = in.readInt();
        this.ridesharingtype = in.readString();
        this.departure = in.readString();
        this.arrival = in.readString();
        this.from = in.readParcelable(Stop.class.getClassLoader());
        this.to = in.readParcelable(Stop.class.getClassLoader());
        this.steps = readSteps(in.readString());
        this.requests = in.createTypedArrayList(Request.CREATOR);
        this.user = in.readParcelable(User.class.getClassLoader());
        this.price = in.readDouble();
        this.currency = in.readString();
    }

    //region dummies

    /**
     * A planned one-way journey as driver, from Nice to Toulon, leaving in one hour.
     */
    public static UserJourney dummyOneWayDriver() {
        return dummyOneWay("dummy-driver", RideSharingType.DRIVER, StopPoint.dummyNice(), StopPoint.dummyToulon(), 1);
    }

    /**
     * A planned one-way journey as passenger, from Toulon to Nice, leaving in two hours.
     */
    public static UserJourney dummyOneWayPassenger() {
        return dummyOneWay("dummy-passenger", RideSharingType.PASSENGER, StopPoint.dummyToulon(), StopPoint.dummyNice(), 2);
    }

    private static UserJourney dummyOneWay(String id, String rideSharingType, Stop from, Stop to, int hoursFromNow) {
        UserJourney userJourney = new UserJourney();
        userJourney.id = id;
        userJourney.status = UserJourneyStatus.PLANNED;
        userJourney.ridesharingtype = rideSharingType;
        userJourney.from = from;
        userJourney.to = to;
        Date departureDate = DateTools.addHours(new Date(), hoursFromNow);
        userJourney.departure = DateTools.formatDate(departureDate, DATE_FORMAT);
        userJourney.arrival = DateTools.formatDate(DateTools.addHours(departureDate, 1), DATE_FORMAT);
        return userJourney;
    }

    //endregion

    public String getId() {
        return id;
    }

    public String getJourneyId() {
        return journeyid;
    }

    @UserJourneyStatus.Def
    public int getStatus() {
        return status;
    }

    public String getRidesharingtype() {
        return ridesharingtype;
    }

    public Stop getFrom() {
        return from;
    }

    public Stop getTo() {
        return to;
    }

    public List<JourneyStep> getSteps() {
        return steps;
    }

    public List<Request> getRequests() {
        return requests;
    }

    public User getUser() {
        return user;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Zero or negative prices both count as free.
     */
    public boolean isFree() {
        return price <= 0;
    }

    //region dates

    public String getDeparture() {
        return departure;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    public String getArrival() {
        return arrival;
    }

    public Date getDepartureDate() throws ParseException {
        return new SimpleDateFormat(DATE_FORMAT).parse(departure);
    }

    /**
     * Day and time of departure, e.g. "Lundi 03 avril à 08h05" in the default locale, with the
     * first letter upper-cased. A departure that does not parse is returned as it is.
     */
    public String getDepartureFormatted() {
        String result;
        try {
            Date date = getDepartureDate();
            result = new SimpleDateFormat("EEEE dd MMMM 'à' HH'h'mm").format(date);
            result = result.substring(0, 1).toUpperCase(Locale.getDefault()) + result.substring(1);
        } catch (ParseException e) {
            result = departure;
        }
        return result;
    }

    /**
     * Departure time only, e.g. "08h05".
     */
    public String getDepartureTimeFormatted() {
        return DateTools.getHours(departure, DATE_FORMAT);
    }

    /**
     * Arrival time only, e.g. "09h10".
     */
    public String getArrivalTimeFormatted() {
        return DateTools.getHours(arrival, DATE_FORMAT);
    }

    /**
     * Month and year of departure, e.g. "avr. 2017": the month section the journey is listed in.
     */
    public String getMonthText() {
        return DateTools.getMonthAndYear(departure, DATE_FORMAT);
    }

    /**
     * Day of departure, e.g. "lun. 03 avr. 2017": the day section the journey is listed in. Null
     * when the departure does not parse.
     */
    public String getDepartureHeader() {
        try {
            Date date = getDepartureDate();
            return new SimpleDateFormat("EEE dd MMM yyyy").format(date);
        } catch (ParseException e) {
            return null;
        }
    }

    //endregion

    //region display

    private boolean sameCity() {
        return from != null && to != null && from.getCityOrName() != null
                && from.getCityOrName().equals(to.getCityOrName());
    }

    /**
     * The departure city, or the departure's name when both ends are in the same city.
     */
    public String getDisplayFrom() {
        if (from == null) {
            return null;
        }
        return sameCity() ? from.getDisplayName() : from.getCityOrName();
    }

    public String getDisplayTo() {
        if (to == null) {
            return null;
        }
        return sameCity() ? to.getDisplayName() : to.getCityOrName();
    }

    /**
     * A completed or canceled journey is shown greyed out.
     */
    public boolean isJourneyGrey() {
        return status == UserJourneyStatus.COMPLETED || status == UserJourneyStatus.CANCELED;
    }

    /**
     * The requests still alive, leaving out the refused, canceled and expired ones.
     */
    public List<Request> getAliveRequests() {
        List<Request> aliveRequests = new ArrayList<>();
        if (requests != null) {
            for (Request request : requests) {
                String requestStatus = request.getStatus();
                if (!Request.RequestStatus.REFUSED.equals(requestStatus)
                        && !Request.RequestStatus.REFUSED_FIRST.equals(requestStatus)
                        && !Request.RequestStatus.CANCELED.equals(requestStatus)
                        && !Request.RequestStatus.EXPIRED.equals(requestStatus)) {
                    aliveRequests.add(request);
                }
            }
        }
        return aliveRequests;
    }

    /**
     * Every point of the journey in order: the departure, the points of each step's shape (or its
     * two ends when it has no shape), then the arrival.
     */
    public List<LatLng> getJourneyPositions() {
        List<LatLng> positions = new ArrayList<>();
        if (from != null) {
            positions.add(from.getPosition());
        }
        if (steps != null) {
            for (JourneyStep step : steps) {
                if (step.getEncodedshape() != null && !step.getEncodedshape().isEmpty()) {
                    positions.addAll(MapTools.decode(step.getEncodedshape()));
                } else {
                    if (step.getFrom() != null) {
                        positions.add(step.getFrom().getPosition());
                    }
                    if (step.getTo() != null) {
                        positions.add(step.getTo().getPosition());
                    }
                }
            }
        }
        if (to != null) {
            positions.add(to.getPosition());
        }
        return positions;
    }

    //endregion

    //region parcel

    private static String writeSteps(List<JourneyStep> steps) {
        if (steps == null) {
            return null;
        }
        try {
            return JsonMapper.INSTANCE.mapper().writeValueAsString(steps);
        } catch (JsonProcessingException e) {
            Logger.printWarning("UserJourney steps not parcelled", e);
            return null;
        }
    }

    private static List<JourneyStep> readSteps(String json) {
        if (json == null) {
            return null;
        }
        try {
            return JsonMapper.INSTANCE.mapper().readValue(json, new TypeReference<List<JourneyStep>>() {
            });
        } catch (IOException e) {
            Logger.printWarning("UserJourney steps not unparcelled", e);
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.journeyid);
        dest.writeInt(this.status);
        dest.writeString(this.ridesharingtype);
        dest.writeString(this.departure);
        dest.writeString(this.arrival);
        dest.writeParcelable(this.from, flags);
        dest.writeParcelable(this.to, flags);
        dest.writeString(writeSteps(this.steps));
        dest.writeTypedList(this.requests);
        dest.writeParcelable(this.user, flags);
        dest.writeDouble(this.price);
        dest.writeString(this.currency);
    }

    //endregion

    @Override
    public String toString() {
        return "UserJourney{" +
                "id='" + id + '\'' +
                ", journeyid='" + journeyid + '\'' +
                ", status=" + status +
                ", ridesharingtype='" + ridesharingtype + '\'' +
                ", departure='" + departure + '\'' +
                ", arrival='" + arrival + '\'' +
                ", from=" + from +
                ", to=" + to +
                '}';
    }
}
