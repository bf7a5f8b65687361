/*
 * Models a ride-sharing ad that is exchanged as JSON through Jackson-annotated accessors and
 * passed between Android components as a Parcelable. Besides plain fields it derives display
 * values: formatted and parsed departure dates, origin and destination city names taken from the
 * matched outward or return steps, payment-mode checks and an editability flag. A recurring
 * schedule arrives as a pipe-separated calendar string that setCalendar expands into
 * CalendarRideSharingAd days. The Parcel writer and the Parcel constructor must keep the same
 * field order. The nested Context enum tells screens whether to show the comment and whether they
 * are read-only.
 */
package com.is.android.model.ridesharing.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.is.android.model.PaymentMode;
import com.is.android.model.Step;
import com.is.android.model.Stop;
import com.is.android.model.User;
import com.is.android.model.Vehicle;
import com.is.android.tools.StringTools;
import com.is.android.utils.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RideSharingAd implements Parcelable {

    /**
     * Values for triptype; of these, only REGULAR is tested here, in canBeEdited.
     */
    public static final String ROUNDTRIP = "ROUNDTRIP";
    public static final String ONEWAY = "ONEWAY";
    public static final String REGULAR = "REGULAR";

    private String id;
    private String type;
    /**
     * Int flag where 0 means enabled: disable() writes 1, enable() writes 0, and the Jackson
     * accessors expose it boxed as Integer.
     */
    private int disabled;
    private User user;
    private Stop from;
    /**
     * Single intermediate stop; in JSON it travels as the roadwaylocations array, of which only
     * the first element is kept.
     */
    private Stop step;
    private Stop to;
    private String triptype;
    /**
     * Departure bounds kept as server strings; the formatting and parsing helpers below read them
     * with the pattern yyyy-MM-dd HH:mm:ss.
     */
    private String outwardmindeparturedate;
    private String outwardmaxdeparturedate;
    private String returnmindeparturedate;
    private String returnmaxdeparturedate;
    private int distance;

    @SuppressWarnings("unused")
    private int duration;
    private int price;
    private String currency;
    private int isprivate;
    private String communityid;
    private String createdate;
    private int avoidtolls;
    private String comment;

    //use to generate a ride sharing ad based on calendars instead of unique outward and return dates
    private String calendar;
    /**
     * Filled from calendar by setCalendar, which clears and refills it; setting it directly
     * through setCalendars or JSON leaves the calendar string untouched.
     */
    private List<CalendarRideSharingAd> calendars = new ArrayList<>();

    /**
     * These lists start empty, so their getters return a non-null list until a setter stores
     * something else.
     */
    private List<PaymentMode> paymentmodes = new ArrayList<>();

    private List<Step> outwardsteps = new ArrayList<>();
    private List<Step> returnsteps = new ArrayList<>();

    private Vehicle vehicle;

    public RideSharingAd(){

    }

    public String getCreatedate() {
        return createdate;
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("disabled")
    public Integer getDisabled() {
        return disabled;
    }

    @JsonProperty("disabled")
    public void setDisabled(Integer disabled) {
        this.disabled = disabled;
    }

    @JsonProperty("user")
    public User getUser() {
        return user;
    }

    @JsonProperty("user")
    public void setUser(User user) {
        this.user = user;
    }

    @JsonProperty("from")
    public Stop getFrom() {
        return from;
    }

    @JsonProperty("from")
    public void setFrom(Stop from) {
        this.from = from;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @SuppressWarnings("UnusedDeclaration")
    @JsonProperty("roadwaylocations")
    public Stop[] getSteps() {
        // Wraps the single step in a one-element array, or returns an empty array when no step is
        // set, so roadwaylocations is serialized as an array in both cases.
        return step != null ? new Stop[]{step} : new Stop[0];
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonProperty("roadwaylocations")
    public void setStops(Stop[] stops) {
        // Only the first stop is kept and any others are dropped; an empty array leaves the
        // current step unchanged.
        if (stops.length > 0) {
            setStep(stops[0]);
        }
    }

    @JsonIgnore public Stop getStep() {
        return step;
    }

    @JsonIgnore public void setStep(Stop step) {
        this.step = step;
    }

    @JsonProperty("to")
    public Stop getTo() {
        return to;
    }

    @JsonProperty("to")
    public void setTo(Stop to) {
        this.to = to;
    }

    @JsonProperty("triptype")
    public String getTriptype() {
        return triptype;
    }

    @JsonProperty("triptype")
    public void setTriptype(String triptype) {
        this.triptype = triptype;
    }

    @JsonProperty("outwardmindeparturedate")
    public String getOutwardmindeparturedate() {
        return outwardmindeparturedate;
    }

    @JsonProperty("outwardmindeparturedate")
    public void setOutwardmindeparturedate(String outwardmindeparturedate) {
        this.outwardmindeparturedate = outwardmindeparturedate;
    }

    @JsonProperty("outwardmaxdeparturedate")
    public String getOutwardmaxdeparturedate() {
        return outwardmaxdeparturedate;
    }

    @JsonProperty("outwardmaxdeparturedate")
    public void setOutwardmaxdeparturedate(String outwardmaxdeparturedate) {
        this.outwardmaxdeparturedate = outwardmaxdeparturedate;
    }

    @JsonProperty("returnmindeparturedate")
    public String getReturnmindeparturedate() {
        return returnmindeparturedate;
    }

    @JsonProperty("returnmindeparturedate")
    public void setReturnmindeparturedate(String returnmindeparturedate) {
        this.returnmindeparturedate = returnmindeparturedate;
    }

    @JsonProperty("returnmaxdeparturedate")
    public String getReturnmaxdeparturedate() {
        return returnmaxdeparturedate;
    }

    @JsonProperty("returnmaxdeparturedate")
    public void setReturnmaxdeparturedate(String returnmaxdeparturedate) {
        this.returnmaxdeparturedate = returnmaxdeparturedate;
    }

    @JsonProperty("calendars") public List<CalendarRideSharingAd> getCalendars() {
        return calendars;
    }

    @JsonProperty("calendars") public void setCalendars(List<CalendarRideSharingAd> calendars) {
        this.calendars = calendars;
    }

    @JsonProperty("distance")
    public Integer getDistance() {
        return distance;
    }

    @JsonProperty("distance")
    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    @JsonProperty("duration")
    public Integer getDuration() {
        return duration;
    }

    @JsonProperty("duration")
    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    @JsonProperty("paymentmodes")
    public List<PaymentMode> getPaymentmodes() {
        return paymentmodes;
    }

    @JsonProperty("paymentmodes")
    public void setPaymentmodes(List<PaymentMode> paymentmodes) {
        this.paymentmodes = paymentmodes;
    }

    public String getDepartureFormatted() {
        String result;

        try {
            // Parsed and formatted with the default locale and time zone: weekday, day, month
            // name, the literal text, then the time as hours, 'h' and minutes, so 14:05 becomes
            // 14h05. The first letter is uppercased because weekday names can be lowercase in the
            // default locale.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(outwardmindeparturedate);
            result = new SimpleDateFormat("EEEE dd MMMM 'à' HH'h'mm").format(date);
            result = result.substring(0, 1).toUpperCase(Locale.getDefault()) + result.substring(1);
        } catch (ParseException e) {
            result = outwardmindeparturedate;
        }

        return result;
    }

    public Date getDepartureDateFormatted() {

        Date date;

        try {
            // An unparseable string falls back to the current time, so callers get a Date rather
            // than an exception.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(outwardmindeparturedate);
        } catch (ParseException e) {
            Logger.print("e");
            date = new Date();
        }

        return date;

    }

    /**
     * Formats returnmindeparturedate, the earliest return departure, with the same pattern,
     * capitalization and raw-string fallback as getDepartureFormatted.
     */
    public String getArrivalFormatted() {
        String result;

        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(returnmindeparturedate);
            result = new SimpleDateFormat("EEEE dd MMMM 'à' HH'h'mm").format(date);
            result = result.substring(0, 1).toUpperCase(Locale.getDefault()) + result.substring(1);
        } catch (ParseException e) {
            result = returnmindeparturedate;
        }

        return result;
    }

    /**
     * Replaces the list with new PaymentMode objects whose id is the enum constant's name, the
     * same string that cashOnly and pmeOnly turn back into the enum through valueOf.
     */
    public void setPaymentmodesFromEnum(List<com.is.android.enumeration.PaymentMode> paymentModes) {

        this.paymentmodes = new ArrayList<>();

        for (com.is.android.enumeration.PaymentMode paymentMode : paymentModes) {
            PaymentMode ridePaymentMode = new PaymentMode();
            ridePaymentMode.setId(paymentMode.name());
            this.paymentmodes.add(ridePaymentMode);
        }
    }

    @JsonProperty("returnsteps")
    public List<Step> getReturnsteps() {
        return returnsteps;
    }

    @JsonProperty("returnsteps")
    public void setReturnsteps(List<Step> returnsteps) {
        this.returnsteps = returnsteps;
    }

    @JsonProperty("vehicle")
    public Vehicle getVehicle() {
        return vehicle;
    }

    @JsonProperty("vehicle")
    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    @JsonProperty("price")
    public int getPrice() {
        return price;
    }

    @JsonProperty("price")
    public void setPrice(int price) {
        this.price = price;
    }

    @JsonProperty("isprivate")
    public Integer getIsprivate() {
        return isprivate;
    }

    @JsonProperty("isprivate")
    public void setIsprivate(Integer isprivate) {
        this.isprivate = isprivate;
    }

    @JsonProperty("communityid")
    public String getCommunityid() {
        return communityid;
    }

    @JsonProperty("communityid")
    public void setCommunityid(String communityid) {
        this.communityid = communityid;
    }

    public String getPaymentmodesAsString() {
        return StringTools.join(paymentmodes, "|");
    }

    @JsonProperty("outwardsteps")
    public List<Step> getOutwardsteps() {
        return outwardsteps;
    }

    @JsonProperty("outwardsteps")
    public void setOutwardsteps(List<Step> outwardsteps) {
        this.outwardsteps = outwardsteps;
    }

    public boolean notDriverAd() {
        // Returns true for any type other than "DRIVER"; type must be set before this is called.
        return !type.equals("DRIVER");
    }

    public boolean isEnabled() {
        // Unboxes the disabled flag; only the value 0 counts as enabled.
        return getDisabled() == 0;
    }

    public String getTextNameUser() {
        return user.getAlias();
    }

    public String getComment() {
        return comment;
    }

    public void setComment(final String comment) {
        this.comment = comment;
    }

    public boolean hasComment() {
        return StringTools.isNotEmpty(this.comment);
    }

    public String getFromCity() {
        // Takes the city of the first outward step's origin, else that of the first return step's
        // origin, and uses the from stop's address only when both step lists are null or empty.
        return outwardsteps != null && !outwardsteps.isEmpty() ? outwardsteps.get(0).getFrom().getCityOrName() : returnsteps != null && !returnsteps.isEmpty() ? returnsteps.get(0).getFrom().getCityOrName() : from.getAddressString();
    }

    public boolean sameCity() {
        String from = getFromCity();
        String to = getToCity();

        // When both derived city strings are equal, getDisplayFrom and getDisplayTo show the
        // stops' display names instead of two identical city names.
        return from.equals(to);
    }

    public String getDisplayFrom() {
        return sameCity() ? getFrom().getDisplayName() : getFromCity();
    }

    public String getDisplayTo() {
        return sameCity() ? getTo().getDisplayName() : getToCity();
    }

    public String getToCity() {
        // Mirrors getFromCity, using each step's destination and then the to stop.
        return outwardsteps != null && !outwardsteps.isEmpty() ? outwardsteps.get(0).getTo().getCityOrName() : returnsteps != null && !returnsteps.isEmpty() ? returnsteps.get(0).getTo().getCityOrName() : to.getAddressString();
    }

    public boolean isReturnMatching() {
        // A non-empty return step list means the match lies on the return leg, so getFromMatch,
        // getToMatch and getStepsMatch read returnsteps; otherwise they read outwardsteps, and the
        // two Stop getters then need at least one outward step.
        return returnsteps != null && !returnsteps.isEmpty();
    }

    public Stop getFromMatch() {
        return isReturnMatching() ? returnsteps.get(0).getFrom() : outwardsteps.get(0).getFrom();
    }

    public Stop getToMatch() {
        return isReturnMatching() ? returnsteps.get(0).getTo() : outwardsteps.get(0).getTo();
    }

    public void disable() {
        disabled = 1;
    }

    public void enable() {
        disabled = 0;
    }

    public Date getOutwardMinDepartureDate() {
        return parseDate(getOutwardmindeparturedate());
    }

    public Date getReturnMinDepartureDate() {
        return parseDate(getReturnmindeparturedate());
    }

    /**
     * Shared by both Date getters; an unparseable string yields the current time rather than null.
     */
    private Date parseDate(String dateAsString) {
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateAsString);
        } catch (ParseException parseException) {
            date = new Date();
        }
        return date;
    }

    public boolean isAvoidingTolls() {
        return avoidtolls == 1;
    }

    public int getAvoidtolls() {
        return avoidtolls;
    }

    public void setAvoidtolls(int avoidtolls) {
        this.avoidtolls = avoidtolls;
    }

    public String getCalendar() {
        return calendar;
    }

    public void setCalendar(String calendar) {
        this.calendar = calendar;
        // Cleared before parsing, so each call replaces the previous days, and a null or empty
        // calendar leaves the list empty.
        this.calendars.clear();

        if (StringTools.isNotEmpty(calendar)) {
            try {
                // Segments are split on "|" and fields on ";". Field 0 is not read; fields 1 to 4
                // become outward min, outward max, return min and return max hours. For example, a
                // segment a;b;c;d;e gives outwardminhour b through returnmaxhour e. A segment with
                // fewer than five fields throws, the catch logs a warning, and the days added
                // before it stay in the list.
                String[] days = calendar.split("\\|");

                for (int i = 0; i < days.length; i++) {
                    String[] splitDay = days[i].split(";");

                    CalendarRideSharingAd calendarDay = new CalendarRideSharingAd();
                    calendarDay.setDay(i + 1);// +1 cause original arrays are stored with 0 based index
                    calendarDay.setOutwardminhour(splitDay[1]);
                    calendarDay.setOutwardmaxhour(splitDay[2]);
                    calendarDay.setReturnminhour(splitDay[3]);
                    calendarDay.setReturnmaxhour(splitDay[4]);
                    calendars.add(calendarDay);
                }
            } catch (Exception e) {
                Logger.printWarning("Failed to recreate calendars", e);
            }
        }
    }

    public boolean canBeEdited() {
        // Only enabled ads whose triptype is REGULAR can be edited; a null triptype gives false.
        return REGULAR.equals(triptype) && isEnabled();
    }

    public String getCurrency() {
        return currency;
    }


    public List<Step> getStepsMatch() {
        return isReturnMatching() ? returnsteps : outwardsteps;
    }

    public boolean cashOnly() {
        // True only when there is exactly one payment mode and its id names the CASH constant;
        // valueOf throws IllegalArgumentException for an id that is not a constant name. pmeOnly
        // follows the same steps for ONLINE_MANGOPAY.
        return paymentmodes != null && paymentmodes.size() == 1 && com.is.android.enumeration.PaymentMode.valueOf(paymentmodes.get(0).getId()).equals(com.is.android.enumeration.PaymentMode.CASH);
    }

    public boolean pmeOnly() {
        return paymentmodes != null && paymentmodes.size() == 1 && com.is.android.enumeration.PaymentMode.valueOf(paymentmodes.get(0).getId()).equals(com.is.android.enumeration.PaymentMode.ONLINE_MANGOPAY);
    }

    public boolean hasPaymentModes() {
        boolean hasPaymentMode = getPaymentmodes() != null && !getPaymentmodes().isEmpty();
        // Payment modes are hidden for free driver ads: a DRIVER ad priced 0 or below returns
        // false even when modes exist.
        boolean notDisplayPayment = isFree() && type.equals("DRIVER");
        return hasPaymentMode && !notDisplayPayment;
    }

    public boolean isFree() {
        // Both zero and negative prices count as free.
        return getPrice() <= 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel carries no field names, so this order must match the Parcel constructor
        // exactly, and a new field has to be added at the same position in both.
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeInt(this.disabled);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.from, flags);
        dest.writeParcelable(this.step, flags);
        dest.writeParcelable(this.to, flags);
        dest.writeString(this.triptype);
        dest.writeString(this.outwardmindeparturedate);
        dest.writeString(this.outwardmaxdeparturedate);
        dest.writeString(this.returnmindeparturedate);
        dest.writeString(this.returnmaxdeparturedate);
        dest.writeInt(this.distance);
        dest.writeInt(this.duration);
        dest.writeInt(this.price);
        dest.writeString(this.currency);
        dest.writeInt(this.isprivate);
        dest.writeString(this.communityid);
        // paymentmodes and calendars go through writeList and are read back with their element
        // class loaders, while the step lists use typed lists rebuilt through Step.CREATOR.
        dest.writeList(this.paymentmodes);
        dest.writeTypedList(this.outwardsteps);
        dest.writeTypedList(this.returnsteps);
        dest.writeString(this.createdate);
        dest.writeInt(this.avoidtolls);
        dest.writeString(this.comment);
        dest.writeParcelable(this.vehicle, flags);
        dest.writeString(this.calendar);
        dest.writeList(this.calendars);
    }

    protected RideSharingAd(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.disabled = in.readInt();
        this.user = in.readParcelable(User.class.getClassLoader());
        this.from = in.readParcelable(Stop.class.getClassLoader());
        this.step = in.readParcelable(Stop.class.getClassLoader());
        this.to = in.readParcelable(Stop.class.getClassLoader());
        this.triptype = in.readString();
        this.outwardmindeparturedate = in.readString();
        this.outwardmaxdeparturedate = in.readString();
        this.returnmindeparturedate = in.readString();
        this.returnmaxdeparturedate = in.readString();
        this.distance = in.readInt();
        this.duration = in.readInt();
        this.price = in.readInt();
        this.currency = in.readString();
        this.isprivate = in.readInt();
        this.communityid = in.readString();
        // Each list is created first because readList fills an existing list rather than returning
        // one.
        this.paymentmodes = new ArrayList<>();
        in.readList(this.paymentmodes, PaymentMode.class.getClassLoader());
        this.outwardsteps = in.createTypedArrayList(Step.CREATOR);
        this.returnsteps = in.createTypedArrayList(Step.CREATOR);
        this.createdate = in.readString();
        this.avoidtolls = in.readInt();
        this.comment = in.readString();
        this.vehicle = in.readParcelable(Vehicle.class.getClassLoader());
        this.calendar = in.readString();
        this.calendars = new ArrayList<>();
        in.readList(this.calendars, CalendarRideSharingAd.class.getClassLoader());
    }

    public static final Parcelable.Creator<RideSharingAd> CREATOR = new Parcelable.Creator<RideSharingAd>() {
        @Override
        public RideSharingAd createFromParcel(Parcel source) {
            return new RideSharingAd(source);
        }

        @Override
        public RideSharingAd[] newArray(int size) {
            return new RideSharingAd[size];
        }
    };

    /**
     * Display mode of an ad screen: showComment is true for FULL_DETAILS and
     * RESULTS_READ_ONLY_DETAILS, isReadOnly for the two RESULTS modes, and CONDENSED answers false
     * to both.
     */
    public enum Context {
        FULL_DETAILS, CONDENSED, RESULTS_READ_ONLY, RESULTS_READ_ONLY_DETAILS;

        public boolean showComment() {
            return FULL_DETAILS.equals(this) || RESULTS_READ_ONLY_DETAILS.equals(this);
        }

        public boolean isReadOnly() {
            return RESULTS_READ_ONLY.equals(this) || RESULTS_READ_ONLY_DETAILS.equals(this);
        }
    }

    /**
     * Kept only in source, so it leaves no trace at runtime.
     */
    @Retention(RetentionPolicy.SOURCE) public @interface TripType {}
}
