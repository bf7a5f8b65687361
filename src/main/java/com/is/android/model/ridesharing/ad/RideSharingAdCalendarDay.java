/*
 * Models one day of a ride-sharing ad's calendar as read from JSON, with outward and return time
 * windows and the seats left on each. The JSON key return maps to returnTrip, since return is a
 * Java keyword.
 */
package com.is.android.model.ridesharing.ad;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("unused") public class RideSharingAdCalendarDay {
    public String day;
    public CalendarTimeAndAvailability outward;
    public @JsonProperty("return") CalendarTimeAndAvailability returnTrip;

    public Date getDate() {
        try {
            // An unparseable day string yields the current date instead of an exception.
            return new SimpleDateFormat("yyyy-MM-dd").parse(day);
        } catch (ParseException e) {
            return new Date();
        }
    }

    public static class CalendarTimeAndAvailability {
        public String minhour;
        public String maxhour;
        public int availableseats;

        public boolean isBookable() {
            return availableseats > 0;
        }
    }
}
