/*
 * Holds the fields of a ride-sharing ad and turns them into either a service call or analytics
 * Bundle entries. There are three kinds of ad: a one-off ad with departure and arrival calendars,
 * a regular ad with a schedules string, or a search. The constructor used sets isRegular, and
 * processRequest reads it to choose createRegularAd or createPonctualAd on the instant service
 * reached through Contents. The three Bundle methods only add entries to a Bundle the caller
 * supplies. They share the private formatters, so dates come out as "yyyy-MM-dd HH:mm:ss" text and
 * hours as "HH:mm". Call setAdId before the Bundle methods, otherwise ad_id is written as null.
 */
package com.is.android.model.ridesharing.requests;

import android.os.Bundle;

import com.is.android.Contents;
import com.is.android.model.CreateAdResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit.Callback;

public class RideSharingAdRequest {
    /**
     * Bundle keys. START_DAY and START_DATE both hold "start_day", and END_DAY and END_DATE both
     * hold "end_day", so either name writes the same entry.
     */
    private static final String START_BUNDLE_KEY = "start";
    private static final String VIA_BUNDLE_KEY = "via_PR";
    private static final String END_BUNDLE_KEY = "end";
    private static final String USER_ROLE_BUNDLE_KEY = "user_role";
    private static final String RS_TYPE_BUNDLE_KEY = "rs_type";
    private static final String START_DAY_BUNDLE_KEY = "start_day";
    private static final String END_DATE_BUNDLE_KEY = "end_day";
    private static final String START_DATE_BUNDLE_KEY = "start_day";
    private static final String END_DAY_BUNDLE_KEY = "end_day";
    private static final String START_HOUR_BUNDLE_KEY = "start_hour";
    private static final String END_HOUR_BUNDLE_KEY = "end_hour";
    private static final String DAYS_BUNDLE_KEY = "days";
    private static final String PRICE_BUNDLE_KEY = "price";
    private static final String PAYMENT_MODE_BUNDLE_KEY = "payment_mode";
    private static final String AD_ID_BUNDLE_KEY = "ad_id";
    private String adId;
    /**
     * Set only by the one-off constructor, as a Date snapshot of arrivalDate taken at
     * construction; the other constructors leave it null.
     */
    private Date arrivalHour;
    private Calendar arrivalDate;
    private String type;
    private String ttype;
    private String from;
    private String to;
    private String viaPR;
    private Calendar departureDate;
    private Date departureHour;
    private String schedules;
    private String paymodes;
    private int price;
    private String action;
    private long userId;
    /**
     * Only the regular-ad constructor sets this to true; processRequest branches on it.
     */
    private boolean isRegular = false;
    private String options;
    private String comment;
    private String communityId;

    /**
     * Ridesharing ponctual ad constructor
     */
    public RideSharingAdRequest(String action, String type, long userId, String ttype, Calendar departureDate, Calendar arrivalDate, String from, String to, String viaPR, int price, String paymodes, String communityId, String comment, String options) {
        // One-off ad: getTime() is called on both calendars here, so both must be non-null.
        // schedules stays null.
        super();
        this.action = action;
        this.type = type;
        this.userId = userId;
        this.ttype = ttype;
        this.departureDate = departureDate;
        this.arrivalDate = arrivalDate;
        // Snapshot of the calendar's time. Later changes to the Calendar do not reach
        // departureHour, although getFormattedDates still reads the live calendar.
        this.departureHour = departureDate.getTime();
        this.arrivalHour = arrivalDate.getTime();
        this.from = from;
        this.to = to;
        this.viaPR = viaPR;
        this.price = price;
        this.paymodes = paymodes;
        this.communityId = communityId;
        this.comment = comment;
        this.options = options;
    }

    /**
     * Ridesharing regular ad constructor
     */
    public RideSharingAdRequest(String action, String type, long userId, String ttype, String schedules, String from, String to, String viaPR, int price, String paymodes, String communityId, String comment, String options) {
        // Regular ad: the calendars stay null, so getFormattedDates returns "" for both selectors
        // and the hour fields stay null.
        super();
        this.isRegular = true;
        this.action = action;
        this.type = type;
        this.userId = userId;
        this.ttype = ttype;
        this.schedules = schedules;
        this.from = from;
        this.to = to;
        this.viaPR = viaPR;
        this.price = price;
        this.paymodes = paymodes;
        this.communityId = communityId;
        this.comment = comment;
        this.options = options;
    }

    /**
     * Ridesharing ad search constructor
     */
    public RideSharingAdRequest(String from, String to, String type, Calendar departureDate, Calendar arrivalDate) {
        // Search: only the places, the role type and the two calendars are set. action, ttype and
        // paymodes stay null and price stays 0, which is all processAdSearchFirebaseRequest needs.
        super();
        this.from = from;
        this.to = to;
        this.type = type;
        this.departureDate = departureDate;
        this.arrivalDate = arrivalDate;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * The result arrives asynchronously through the Retrofit callback and is not returned. For a
     * one-off ad, the date arguments come from getFormattedDates, with 0 for departure and 1 for
     * arrival.
     */
    public void processRequest(Callback<CreateAdResponse> callback) {
        if (this.isRegular) {
            Contents.get().getInstantService().createRegularAd(this.action, this.type, this.userId, this.ttype, this.schedules, this.from, this.to, this.price, this.paymodes, this.communityId, this.comment, this.options, callback);
        } else {
            Contents.get().getInstantService().createPonctualAd(this.action, this.type, this.userId, this.ttype, getFormattedDates(0), getFormattedDates(0), getFormattedDates(1), getFormattedDates(1), this.from, this.to, this.price, this.paymodes, this.communityId, this.comment, this.options, callback);
        }
    }

    /**
     * Selector 0 formats departureDate and 1 formats arrivalDate. Any other value, or a null
     * calendar, returns "". For example, 14:30 on a given day formats as the date followed by "
     * 14:30:00". Locale.US keeps the digits ASCII on any device locale, and a new formatter on
     * each call means no SimpleDateFormat instance is shared.
     */
    private String getFormattedDates(int date) {
        String result = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        switch (date) {
            case 0:
                if (departureDate != null)
                    result = formatter.format(departureDate.getTime());
                break;
            case 1:
                if (arrivalDate != null)
                    result = formatter.format(arrivalDate.getTime());
                break;
        }
        return result;
    }

    /**
     * Same selector as getFormattedDates but reads the Date snapshots, so 9:05 gives "09:05". No
     * locale is passed, so the device default is used. The hour fields are set only by the one-off
     * constructor.
     */
    private String getFormattedHours(int date) {
        String result = "";
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        switch (date) {
            case 0:
                result = formatter.format(departureHour);
                break;
            case 1:
                result = formatter.format(arrivalHour);
                break;
        }
        return result;
    }

    // Firebase
    public void processFirebaseRequest(Bundle bundle) {
        bundle.putString(START_BUNDLE_KEY, from);
        bundle.putString(VIA_BUNDLE_KEY, viaPR);
        bundle.putString(END_BUNDLE_KEY, to);
        bundle.putString(USER_ROLE_BUNDLE_KEY, type);

        bundle.putString(RS_TYPE_BUNDLE_KEY, ttype);

        // ONEWAY and ROUNDTRIP add the start day and the two hours, and ROUNDTRIP also adds the
        // end day. REGULAR adds the days string when
        // schedules is present, and any other type adds neither.
        if (ttype.equalsIgnoreCase("ONEWAY") || ttype.equalsIgnoreCase("ROUNDTRIP")) {
            bundle.putString(START_DAY_BUNDLE_KEY, getFormattedDates(0));
            if (ttype.equalsIgnoreCase(("ROUNDTRIP"))) {
                bundle.putString(END_DAY_BUNDLE_KEY, getFormattedDates(1));
            }
            bundle.putString(START_HOUR_BUNDLE_KEY, getFormattedHours(0));
            bundle.putString(END_HOUR_BUNDLE_KEY, getFormattedHours(1));
        } else if (ttype.equalsIgnoreCase("REGULAR")) {
            if (schedules != null)
                bundle.putString(DAYS_BUNDLE_KEY, schedules);
        }
        // A price of 0 is recorded as the word "free"; any other value becomes its decimal text,
        // e.g. 5 becomes "5".
        if (price == 0) {
            bundle.putString(PRICE_BUNDLE_KEY, "free");
        } else {
            bundle.putString(PRICE_BUNDLE_KEY, String.valueOf(price));
        }
        bundle.putString(AD_ID_BUNDLE_KEY, adId);
        // user_id is added only for a logged-in user, so readers of the Bundle must allow for it
        // being absent.
        if (Contents.get().getUserManager().userLogged()) {
            bundle.putLong("user_id", Contents.get().getUserManager().getUser().getId());
        }
    }

    /**
     * START_DATE and END_DATE write "start_day" and "end_day". A null calendar, such as on a
     * regular ad, writes "" rather than omitting the entry.
     */
    public void processAdSearchFirebaseRequest(Bundle bundle) {
        bundle.putString(START_BUNDLE_KEY, from);
        bundle.putString(END_BUNDLE_KEY, to);
        bundle.putString(USER_ROLE_BUNDLE_KEY, type);
        bundle.putString(START_DATE_BUNDLE_KEY, getFormattedDates(0));
        bundle.putString(END_DATE_BUNDLE_KEY, getFormattedDates(1));

        if (Contents.get().getUserManager().userLogged()) {
            bundle.putLong("user_id", Contents.get().getUserManager().getUser().getId());
        }
    }

    /**
     * Unlike the other two Bundle methods, this one adds payment modes and never adds user_id.
     */
    public void processAdResponseFirebaseRequest(Bundle bundle) {
        bundle.putString(START_BUNDLE_KEY, from);
        bundle.putString(END_BUNDLE_KEY, to);
        bundle.putString(USER_ROLE_BUNDLE_KEY, type);
        bundle.putString(START_DATE_BUNDLE_KEY, getFormattedDates(0));
        bundle.putString(END_DATE_BUNDLE_KEY, getFormattedDates(1));
        bundle.putString(PAYMENT_MODE_BUNDLE_KEY, paymodes);
        bundle.putString(AD_ID_BUNDLE_KEY, adId);
    }
}
