/*
 * Models a ride-sharing request seen from the current user: its status string, the journeys and
 * stops on each side, the other user, payment and an optional journey. Status checks compare the
 * status against the RequestStatus strings. The payment checks build on one another: isFree
 * decides on price, hasPaymentModes excludes free rides, and paidWithWallet requires
 * hasPaymentModes. Instances pass through a Parcel carrying only part of their fields.
 */
package com.is.android.model.ridesharing;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.is.android.model.Payment;
import com.is.android.model.Position;
import com.is.android.model.Stop;
import com.is.android.model.User;
import com.is.android.model.ridesharing.userjourney.UserJourney;
import com.is.android.tools.DateTools;
import com.is.android.tools.StringTools;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Request implements Parcelable {
    private String id;
    private String status;
    private String otheruserjourneyid;
    private boolean createdbyme;
    private boolean hasrated;
    private boolean otheruserhasrated;
    private String fromuserjourneyid;
    private String touserjourneyid;
    private Detour fromdetour;
    private Detour todetour;
    private String departuredatetime;

    private User otheruser;
    private Stop from;
    private Stop to;
    private Position otheruserposition;
    private Payment payment;
    @Nullable
    private UserJourney userJourney;

    public Request() {
    }

    public String getOtheruserjourneyid() {
        return otheruserjourneyid;
    }

    public boolean isCreatedbyme() {
        return createdbyme;
    }

    public String getFromuserjourneyid() {
        return fromuserjourneyid;
    }

    public String getTouserjourneyid() {
        return touserjourneyid;
    }

    public Position getOtheruserposition() {
        return otheruserposition;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Stop getFrom() {
        return from;
    }

    public void setFrom(Stop from) {
        this.from = from;
    }

    public Stop getTo() {
        return to;
    }

    public void setTo(Stop to) {
        this.to = to;
    }

    /**
     * True for any of the three picked-up states; ACCEPTED alone does not count as in progress.
     */
    public boolean rideIsInProgress() {
        return status.equals(RequestStatus.BOTH_PICKED_UP) ||
                status.equals(RequestStatus.DRIVER_PICKED_UP) ||
                status.equals(RequestStatus.PASSENGER_PICKED_UP);
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    /**
     * A free ride reports no payment modes even when a mode is set, so a price of 0 with a mode
     * gives false.
     */
    public boolean hasPaymentModes() {
        return getPayment() != null
                && getPayment().getPaymentmode() != null
                && !isFree();
    }

    /**
     * A price at or below zero means free; with no payment object the request is not free, and
     * hasPaymentModes is false as well.
     */
    public boolean isFree(){
        return getPayment() != null
                && getPayment().getPrice() <= 0;
    }

    public boolean paidWithWallet() {
        return hasPaymentModes() && getPayment().paidWithWallet();
    }

    public boolean isRefunded() {
        return payment.isRefunded();
    }

    public boolean hasBeenRated() {
        return hasrated;
    }

    /**
     * Only a pending request made by the other user awaits an answer from this side.
     */
    public boolean requestMustBeAnswered() {
        return getStatus().equals("PENDING") && !createdbyme;
    }

    public User getOtherUser() {
        // Falls back to User.emptyUser() so callers get a User object instead of null.
        return otheruser != null ? otheruser : User.emptyUser();
    }

    /**
     * Returns "" when no departure time is set; otherwise parses the ISO 8601 string and keeps
     * only hours and minutes in the device's default time zone, so a departure at 7:05 local time
     * gives "07:05".
     */
    public String getDepartureDateTimeFormatted(){
        if(StringTools.isEmpty(departuredatetime)){
            return "";
        }
        Date date = DateTools.parseISO8601Date(departuredatetime);
        return new SimpleDateFormat("HH:mm").format(date);
    }

    /**
     * Covers ACCEPTED and every picked-up state, so any request for which rideIsInProgress is true
     * is also accepted; ACCEPTED_FIRST is not included.
     */
    public boolean isAccepted(){
        return status.equals("ACCEPTED") ||
                status.equals("DRIVER_PICKED_UP") ||
                status.equals("PASSENGER_PICKED_UP") ||
                status.equals("BOTH_PICKED_UP");
    }

    public boolean isPending(){
        return status.equals("PENDING");
    }


    public void setUserJourney(@Nullable UserJourney userJourney) {
        this.userJourney = userJourney;
    }

    @Nullable
    public UserJourney getUserJourney() {
        return userJourney;
    }

    /**
     * The constant comes first, so a null status counts as not finished instead of failing; only
     * COMPLETED ends the request.
     */
    public boolean notFinished() {
        return !"COMPLETED".equals(status);
    }

    public Detour getTodetour() {
        return todetour;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only id, status, the other user's journey id and the two stops are written, and every
        // other field comes back as its default; the parcel constructor reads them in this exact
        // order, so the two must change together.
        dest.writeString(this.id);
        dest.writeString(this.status);
        dest.writeString(this.otheruserjourneyid);
        dest.writeParcelable(this.from, 0);
        dest.writeParcelable(this.to, 0);
    }

    /**
     * Called by CREATOR; its read order must mirror writeToParcel.
     */
    protected Request(Parcel in) {
        this.id = in.readString();
        this.status = in.readString();
        this.otheruserjourneyid = in.readString();
        // Stops are written with writeParcelable, so they are read back the same way
        this.from = in.readParcelable(Stop.class.getClassLoader());
        this.to = in.readParcelable(Stop.class.getClassLoader());
    }


    public static final Parcelable.Creator<Request> CREATOR = new Parcelable.Creator<Request>() {
        @Override
        public Request createFromParcel(Parcel source) {
            return new Request(source);
        }

        @Override
        public Request[] newArray(int size) {
            return new Request[size];
        }
    };

    /**
     * Status strings that the status field is compared against; ACCEPTED_FIRST and REFUSED_FIRST
     * are separate values from ACCEPTED and REFUSED.
     */
    public static class RequestStatus {
        public static final String PENDING = "PENDING";
        public static final String INITIATED = "INITIATED";
        public static final String ACCEPTED_FIRST = "ACCEPTED_FIRST";
        public static final String REFUSED_FIRST = "REFUSED_FIRST";
        public static final String ACCEPTED = "ACCEPTED";
        public static final String REFUSED = "REFUSED";
        public static final String CANCELED = "CANCELED";
        public static final String EXPIRED = "EXPIRED";
        public static final String PASSENGER_PICKED_UP = "PASSENGER_PICKED_UP";
        public static final String DRIVER_PICKED_UP = "DRIVER_PICKED_UP";
        public static final String BOTH_PICKED_UP = "BOTH_PICKED_UP";
        public static final String COMPLETED = "COMPLETED";

        /**
         * Source-retained marker, so it leaves no trace in compiled classes and serves only
         * compile-time checks.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Def {
        }
    }
}
