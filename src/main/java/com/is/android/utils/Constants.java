/*
 * Holds app-wide constants: date and hour patterns, shared formatters, zoom levels, HTTP parameter
 * and header names, request codes, fractions for mode segments, and the fragment classes listed
 * for notifications. Other classes read these fields directly, and ViewBuilder reads
 * BAR_HEIGHT_SIZE_PX to size its segment bars. Some int fields are not final, so any code can
 * change them at runtime.
 */
package com.is.android.utils;

import android.support.v4.app.Fragment;

import com.is.android.views.ads.AdListFragment;
import com.is.android.views.events.EventsTabView;
import com.is.android.views.home.ridesharing.HomeOndeaFragment;
import com.is.android.views.home.ridesharing.HomeRideSharingFragment;
import com.is.android.views.userjourneys.UserJourneysCalendarFragment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Constants {

    public static final String AERO_LINE_TYPE = "AERO";

    public static final String DEFAULT_DATE_FORMAT_JOURNEY =  "yyyy-MM-dd HH:mm:ss";
    public static final String DEFAULT_DATE_FORMAT_JOURNEY_HOURLESS =  "yyyy-MM-dd";
    /**
     * The quotes make 'T' and 'Z' literal text, so Z is printed as the letter and is not parsed as
     * a zone offset, for example 2020-01-31T09:05Z.
     */
    public static final String DEFAULT_DATE_FORMAT_JOURNEY_ISO_8601 = "yyyy-MM-dd'T'HH:mm'Z'";
    public static final String DEFAULT_DATE_FORMAT_HEADER_CARD =  "yyyy-MM-dd HH:mm";
    public static final String HOUR = "h";
    public static final String DEFAULT_FORMAT_HOURS = "HH:mm";
    /**
     * The quoted h is literal, so 14:05 is formatted as 14h05.
     */
    public static final String PATTERN_HOUR_FORMAT_WITH_H = "HH'h'mm";
    public static final String DEFAULT_DATE_FORMAT_JOURNEY_HOURLESS_DISPLAY = "dd-MM-yyyy";

    public static final SimpleDateFormat HOUR_FORMAT = new SimpleDateFormat("HH:mm", Locale.US);
    /**
     * No locale is passed, so the month abbreviation follows the device default locale as it
     * stands when the class loads; HOUR_FORMAT above fixes Locale.US.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("d MMM yyyy");

    public static final SimpleDateFormat DATE_FORMAT_JOURNEY = new SimpleDateFormat(DEFAULT_DATE_FORMAT_JOURNEY);


    public static final int ZOOM_14 = 14;
    public static final int ZOOM_15 = 15;

    public static final String MINUTES = "min";
    public static final String SECONDES  = "sec";

    /**
     * This field is not final and is given in density-independent units: ViewBuilder.getHeightBar
     * multiplies it by screen density, so at density 2.0 it gives 60 px.
     */
    public static int BAR_HEIGHT_SIZE_PX = 30;

    public static int DEFAULT_DEPART_MINUTES_CARD_MAX = 120;

    public static final String DEFAULT_DATE_FORMAT_AD = "yyyy-MM-dd HH:mm:ss";

    public static final String NETWORK_KEY_HTTP_PARAM = "key";
    public static final String AUTHORIZATION_HTTP_HEADER = "Authorization";


    public static final int MAX_NUMBER_OF_HISTORY_ITEMS = 10;
    public static final String USER_LATLON_HTTP_PARAM = "userlatlon";


    /**
     * Arrival and departure flight modes are told apart only by these two values, 0 and 1.
     */
    public static final int ARRIVAL_FLIGHTS_MODE = 0;
    public static final int DEPARTURE_FLIGHTS_MODE = 1;

    public static int RESULT_BACK_UP_NAV = 300;
    public static final int SEARCH_REQUEST_CODE = 301;

    public static int SEARCH_ITEM_NOW = 2007;
    public static final int SEARCH_ITEM_FORM = 2005;

    public static final float AERO_MIN_SIZE = 0.15f;
    public static final float ONEL_MIN_SIZE =  0.05f;
    public static final float WALK_MIN_SIZE =  0.05f;
    public static final float BIKE_SHARING_SIZE =  0.85f;
    public static final float WALK_MIN_SIZE_BIKE =  0.7f;

    /**
     * Arrays.asList returns a fixed-size list, so callers can test membership but cannot add or
     * remove classes.
     */
    public static final List<Class<? extends Fragment>> ENABLE_CLASS_FOR_NOTIF = Arrays.asList(HomeRideSharingFragment.class,HomeOndeaFragment.class, AdListFragment.class,UserJourneysCalendarFragment.class, EventsTabView.class);

    //PDF Viewer
    public static final String URL_VIEW_PDF = "https://drive.google.com/viewerng/viewer?embedded=true&url=";

}
