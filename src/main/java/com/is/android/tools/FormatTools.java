/*
 * Turns minute, second and metre counts and date strings into short display text. Some results use
 * Android string resources through a Context, and others hard-code suffixes such as h, min, km and
 * sec. Date strings are parsed with SimpleDateFormat; the getHours overloads return "00:00" on
 * failure, and the header builders return an empty string. formatDateHeaderCard and
 * getDateFromTimestampv2 both reparse the input through getHours to append the time.
 */
package com.is.android.tools;

import android.content.Context;

import com.is.android.R;
import com.is.android.utils.Logger;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FormatTools {

    public static String formatMinuteCard(Context c, int minutes) {
        // Examples: 45 gives " 45 min", 120 gives " 2h" with no minutes part, and 125 gives " 2h05
        // min". Every result starts with a space, and the unit text comes from R.string.min.
        return minutes < 60
                ? " " + minutes + " " + c.getResources().getString(R.string.min)
                : minutes % 60 == 0
                    ? " " + (minutes / 60) + "h"
                    : " " + (minutes / 60) + "h" + minutesStr(minutes % 60) + " " + c.getResources().getString(R.string.min);
    }

    private static String minutesStr(int minutes) {
        return minutes < 10
                ? "0" + minutes
                : "" + minutes;
    }

    public static String formatDistance(int distance) {
        // Metres below 1000 stay whole, and larger values use float kilometres: 850 gives "850m"
        // and 1500 gives " 1.5km". Zero or negative gives a single space.
        return distance > 0 && distance < 1000
                ? distance + "m"  : distance >= 1000
                ? " " + (distance / 1000f) + "km"
                : " ";
    }

    public static String formatDistance(long distance) {
        return distance > 0 && distance < 1000
                ? distance + "m"  : distance >= 1000
                ? " " + (distance / 1000f) + "km"
                : " ";
    }

    public static String getTodayDate(String s) {
        // Locale.US keeps digits and any month or day names in English whatever the device locale.
        SimpleDateFormat formatter = new SimpleDateFormat(s, Locale.US);
        return formatter.format(new Date());
    }

    public static String getDateFromTimestampv2(String timeReceived) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        StringBuilder sb = new StringBuilder();

        try {
            String hour = getHours(timeReceived, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            Calendar c = Calendar.getInstance();
            Date timeReceivedDate = formatter.parse(timeReceived);
            c.setTime(timeReceivedDate);
            // Month names come from default-locale DateFormatSymbols, indexed by the zero-based
            // Calendar.MONTH. The time part comes from reparsing the same string through getHours,
            // and a parse failure above leaves the builder empty.
            sb.append(c.get(Calendar.DATE) + " " + new DateFormatSymbols().getMonths()[c.get(Calendar.MONTH)] + " " + c.get(Calendar.YEAR) + " " + hour);
        } catch (ParseException e) {
            Logger.printWarning(e.getMessage());
        }
        return sb.toString();
    }

    public static String nextDepartureFormat(int minuteSec) {
    	String s;
    	
        // Below an hour, only the bare number is returned; above it, minutes are zero-padded: 65
        // gives "1h05" and 130 gives "2h10".
        if (minuteSec < 60) {
            s = minuteSec + "";
        } else {
        	int hours =  minuteSec / 60;
        	int min =  minuteSec % 60; 
        	if(min < 10) {
        		s = hours + "h0" + min;
        	} else {
        		s = hours + "h" + min;
        	}
        }

        return s;
    }
    
    public static String durationFormat(long seconds) {
    	 // Leftover seconds are dropped and hours are not capped: 3725 gives "1h02", and 300 gives
    	 // "0h05".
    	 long minutesTotal = (seconds / 60) % 60;
    	 long hourTotal = seconds / 3600;
    
         
         return hourTotal + "h" + ((minutesTotal < 10 ) ? "0"+minutesTotal : minutesTotal);
    }
    
  //TODO externalize into strings values
    public static CharSequence getDurationToDisplay(long timeInSec) {

        // Each non-zero part is shown: 3725 gives "1h02", 3600 gives "1h", 300 gives "5 min" and
        // 45 gives "45 sec". Seconds appear only when the total is under a minute, and 0 gives an
        // empty string.
        long minutesTotal = (timeInSec / 60) % 60;
        long hourTotal = timeInSec / 3600;
        long secTotal = timeInSec % 60;

        StringBuilder sb = new StringBuilder();

        if (hourTotal > 0) {
            sb.append(hourTotal).append("h");
        }

        if (minutesTotal > 0) {
            if (hourTotal > 0 && minutesTotal < 10) sb.append("0");
            sb.append(minutesTotal);
            if (hourTotal <= 0) sb.append(" ").append("min");
        }
        if (hourTotal <= 0 && minutesTotal <= 0 && secTotal > 0) sb.append(secTotal).append(" ").append("sec");

        return sb.toString();
    }

    public static String getHours(String timeReceived, String format) {
     return getHours(timeReceived, format, "HH:mm");
    }

    /**
     * Reformats only the time of day; any parse failure is printed and replaced by "00:00".
     */
    public static String getHours(String timeReceived, String intputFormat, String outputFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(intputFormat);
        String heure;
        try {
            Date timeReceivedDate = formatter.parse(timeReceived);
            heure = new SimpleDateFormat(outputFormat).format(timeReceivedDate);
        } catch (ParseException e) {
            System.err.println("ParseException " + e);
            heure = "00:00";
        }
        return heure;
    }

    public static String formatStringFromMinutes(int minutes) {
        // Coarse "more than" labels rounded down: 59 gives "59min", 150 gives ">2h" and 3000 gives
        // ">2" plus the day suffix, since 3000 / 1440 is 2.
        if (minutes < 60) {
            return minutes + "min";
        } else if (minutes >= 60 && minutes < 60 * 24) {
            int hours = minutes/60;
            return ">" + hours + "h";
        } else {
            int day = minutes / (60 * 24);
            return ">" + day + getStringDay();
        }

    }

    public static String getStringDay() {
        // Uses "j" when the default locale language is "fr" and "d" otherwise.
        return (!"fr".equals(Locale.getDefault().getLanguage())) ? "d" : "j";
    }

    public static String getMinutes(long pathtime) {
        // Converts seconds to whole minutes before formatting, so 3900 s becomes 65 and then
        // "1h05".
        int minutes = (int) (pathtime/60);
        return nextDepartureFormat(minutes);
    }


    public static  String formatDateHeaderCard(String date, String format, boolean withHours) {
        Date d;
        StringBuilder sb = new StringBuilder();
        try {
            d = new SimpleDateFormat(format).parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(d);

            // Output is day number, default-locale month name and year, then the HH:mm time when
            // withHours is set. Without hours a trailing space remains, and on parse failure the
            // result is empty.
            sb.append(c.get(Calendar.DATE)
                    + " " + new DateFormatSymbols().getMonths()[c.get(Calendar.MONTH)]
                    + " " + c.get(Calendar.YEAR) + " "
                    + (withHours ? getHours(date, format) : "")
            );
        } catch (ParseException e) {
            Logger.printWarning(e.getMessage());
        }

        return sb.toString();
    }

    public static  String formatDateHeaderCard(String date, String format) {
        return formatDateHeaderCard(date, format, true);
    }
}
