/*
 * Static helpers that parse date strings with caller-supplied SimpleDateFormat patterns, shift and
 * compare dates, and format dates for display. Methods share no state, and each call builds its
 * own formatter, so nothing carries over between calls. Parse failures are handled per method:
 * getDate returns null, the display helpers log and return a placeholder string, isToday and
 * beforeToday return false, and secondsFromNow returns null. The parse and format patterns take no
 * locale, so they use the device's default locale and time zone.
 */
package com.is.android.tools;

import android.support.annotation.NonNull;

import com.is.android.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateTools {

    /**
     * Parses with the given pattern and returns null when the text does not match, so callers such
     * as parseISO8601Date, getDateFromDeparture and getDateFromFlight must handle a null result.
     */
    public static Date getDate(String timeReceived, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = formatter.parse(timeReceived);
        } catch (ParseException e) {
            System.err.println("ParseException " + e);
        }
        return date;
    }

    public static Date addMin(Date dateTime, int minutes) {
        long ONE_MINUTE_IN_MILLIS = 60000;//millisecs

        long t = dateTime.getTime();
        // The constant is a long, so minutes * 60000 is computed in long arithmetic: 90 minutes
        // adds 5,400,000 ms, and negative minutes move the date backwards.
        return new Date(t + (minutes * ONE_MINUTE_IN_MILLIS));
    }
    public static int randBetween(int start, int end) {
        // Scales Math.random() (0 inclusive, 1 exclusive) to the span and rounds, so both bounds
        // can be returned: randBetween(0, 11) yields 0 through 11.
        return start + (int)Math.round(Math.random() * (end - start));
    }

    /*
     * Add a number of hours to a date
     */
    public static Date addHours(Date date, int hours) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar field arithmetic in the default time zone, so the result keeps the same
        // wall-clock minutes even across a day boundary.
        cal.add(Calendar.HOUR_OF_DAY, hours);

        return cal.getTime();
    }

    public static Date randomDate() {
        // Builds a random date-time from independently drawn fields; the month is zero-based as
        // GregorianCalendar expects.
        int year,month,day,hour,min,sec;

        //year
        year = randBetween(1900, 2013); // to your preference

        //month
        month = randBetween(0, 11);

        // hour
        hour = randBetween(9, 22); // 0 = 00:00 ; 22 = 22:00

        // min
        min = randBetween(0, 59);

        // sec
        sec = randBetween(0, 59);

        //day
        //define a Random day
        GregorianCalendar gc = new GregorianCalendar(year, month, 1);

        //select a random day of the month
        day = randBetween(1, gc.getActualMaximum(gc.DAY_OF_MONTH));

        //set the day
        gc.set(year, month, day, hour, min, sec);

        return gc.getTime();
    }

    public static Date parseISO8601Date(String timeReceived) {
        // The Z pattern letter expects a numeric offset such as +0100; on mismatch this returns
        // null through getDate.
        return getDate(timeReceived, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    }

    public static int getDiffYears(Date first, Date last) {
        Calendar a = getCalendar(first);
        Calendar b = getCalendar(last);
        // Starts from the difference in calendar years and subtracts one when the later date has
        // not yet reached the earlier date's month and day. For example, June 15 of year N to June
        // 14 of year N+10 gives 10, and then 9 because the day 15 is greater than 14.
        int diff = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
        if (a.get(Calendar.MONTH) > b.get(Calendar.MONTH) ||
                (a.get(Calendar.MONTH) == b.get(Calendar.MONTH) && a.get(Calendar.DATE) > b.get(Calendar.DATE))) {
            diff--;
        }
        return diff;
    }

    public static Calendar getCalendar(Date date) {
        // Locale.US forces a Gregorian calendar whatever the device locale is; the default time
        // zone still applies.
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTime(date);
        return cal;
    }

    public static String getTimestampFromDateNow() {
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        // Same pattern parseISO8601Date reads, so the timestamp produced here can be parsed back
        // by it.
        return formatter.format(now);
    }

    public static String formatDateNow(String pattern) {
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(now);
    }

    public static Date getDateFromDeparture(String timeReceived) {
        return getDate(timeReceived, "yyyy-MM-dd HH:mm:ss");
    }

    public static Date getDateFromFlight(String timeReceived) {
        return getDate(timeReceived, "yyyy-MM-dd HH:mm");
    }

    public static int getMinutesBeetweenDate(Date after, Date before) {
        // The result is positive when after is later. Integer division truncates toward zero, so
        // 90,500 ms gives 1 minute and -90,500 ms gives -1.
        long diff = after.getTime() - before.getTime();
        long diffSeconds = diff / 1000;
        long diffMinutes = diff / (60 * 1000);
        long diffHours = diff / (60 * 60 * 1000);
        return (int) diffMinutes;
    }

    public static int getSecondBeetweenDate(Date after, Date before) {
        // Same difference as the minutes variant but truncated to whole seconds: 90,500 ms gives
        // 90.
        long diff = after.getTime() - before.getTime();
        long diffSeconds = diff / 1000;
        long diffMinutes = diff / (60 * 1000);
        long diffHours = diff / (60 * 60 * 1000);
        return (int) diffSeconds;
    }

    @NonNull
    public static String readableDate(Date date) {
        // Day and month names come from the default locale, in full form.
        return new SimpleDateFormat("EEEE dd MMMM").format(date);
    }

    @NonNull
    public static String readableDateTime(Date date) {
        // 'à' and 'h' are quoted literals, so 14:05 renders as ...à 14h05.
        return new SimpleDateFormat("EEEE dd MMMM 'à' HH'h'mm").format(date);
    }

    @NonNull
    public static String readableDateTime(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * Converts a date string from any input pattern into the fixed day-month and time display; any
     * parse failure yields "ERR DATE" after a warning.
     */
    public static  String readableDateTime(String date, String dateFormat) {
        try {
            Date d = new SimpleDateFormat(dateFormat).parse(date);
            return new SimpleDateFormat("'le' dd-MM 'à' HH'h'mm").format(d);
        } catch (ParseException e) {
            Logger.printWarning(e.getMessage());
            return "ERR DATE";
        }
    }

    public static  String getDay(String date, String dateFormat) {
        try {
            Date d = new SimpleDateFormat(dateFormat).parse(date);
            // EEE gives the abbreviated day name in the default locale.
            return new SimpleDateFormat("EEE").format(d);
        } catch (ParseException e) {
            Logger.printWarning(e.getMessage());
            return "ERR";
        }
    }

    public static  String getDayOfMonth(String date, String dateFormat) {
        try {
            Date d = new SimpleDateFormat(dateFormat).parse(date);
            return new SimpleDateFormat("dd").format(d);
        } catch (ParseException e) {
            Logger.printWarning(e.getMessage());
            return "ERR";
        }
    }

    public static  String getHours(String date, String dateFormat) {
        try {
            Date d = new SimpleDateFormat(dateFormat).parse(date);
            // Renders the time as 09h30 style, falling back to "00h00" when parsing fails.
            return new SimpleDateFormat("HH'h'mm").format(d);
        } catch (ParseException e) {
            Logger.printWarning(e.getMessage());
            return "00h00";
        }
    }

    public static  String formatDate(Date d, String dateDepartureFormat) {
        return new SimpleDateFormat(dateDepartureFormat).format(d);
    }

    public static String getMonthAndYear(String departure, String dateDepartureFormat) {
        Date d;
        try {
            d = new SimpleDateFormat(dateDepartureFormat).parse(departure);
            // Abbreviated month name plus four-digit year in the default locale.
            return new SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(d);
        } catch (ParseException e) {
            Logger.printWarning(e.getMessage());
            return "ERR";
        }
    }

    public static boolean isToday(String departure, String dateDepartureFormat) {
        try {
            Date d = new SimpleDateFormat(dateDepartureFormat).parse(departure);

            // Both dates are reduced to dd-MM-yyyy strings, so only the calendar day matters and
            // the time of day is ignored.
            String today = formatDateNow("dd-MM-yyyy");
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

            String day = formatter.format(d);

            return day.equals(today);
        } catch (ParseException e) {
            Logger.printWarning("erreur parse " +e);
        }

        return false;
    }

    public static boolean beforeToday(String departure, String dateDepartureFormat) {
        boolean result = false;
        Date today;
        Date dateSpecified;

        // Truncates the current time to local midnight so the comparison below works on whole
        // days.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        today = c.getTime();

        Calendar calendarSpecified = Calendar.getInstance();

        try {
            dateSpecified = new SimpleDateFormat(dateDepartureFormat).parse(departure);
            if (dateSpecified == null) return result;
        } catch (ParseException e) {
            Logger.printWarning("error " +e);
            return result;
        }

        calendarSpecified.setTime(dateSpecified);
        //reset the time of day to midnight
        calendarSpecified.set(Calendar.HOUR_OF_DAY, 0);
        calendarSpecified.set(Calendar.MINUTE, 0);
        calendarSpecified.set(Calendar.SECOND, 0);
        calendarSpecified.set(Calendar.MILLISECOND, 0);

        // Both sides are midnight of their day, so only a strictly earlier calendar day returns
        // true; the same day returns false.
        result = calendarSpecified.getTime().before(today);

        return result; 
    }
    
    
    public static String secondsFromNow(String dateupdate, String defaultDateFormatJourney) {

        try {
            Date date = new SimpleDateFormat(defaultDateFormatJourney).parse(dateupdate);
            Date now = new Date();

            // Elapsed time from the parsed date to now; it is negative when the date lies in the
            // future.
            long timeDiff = now.getTime() - date.getTime();
            
            TimeUnit.MILLISECONDS.toSeconds(timeDiff);
            
            // Truncated to whole seconds with a "sec" suffix, for example 65,900 ms gives "65sec".
            return TimeUnit.MILLISECONDS.toSeconds(timeDiff) + "sec";
        } catch (ParseException e) {

        }

        return null;
    }
}
