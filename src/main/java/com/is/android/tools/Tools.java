/*
 * Static helpers for an Android app, grouped by job: toasts and snackbars, toolbar setup, unit and
 * color arithmetic, drawing polylines and markers on a Google map, filtering transit lines, and
 * converting objects to and from JSON. JSON conversion tries the Jackson mapper first and falls
 * back to Gson. Places and POIs are turned into "TYPE|id" keys for web services. getIntentByPlace
 * and getPlaceFromIntent carry a POI through intent extras using the same keys, so a change to one
 * must be matched in the other. Shared state is limited to one OkHttp client, one Gson instance
 * and a screen density cached in private preferences.
 */
package com.is.android.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.maps.android.ui.IconGenerator;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.enumeration.JsonMapper;
import com.is.android.enumeration.Modes;
import com.is.android.model.BikeSharingStation;
import com.is.android.model.CarSharingStation;
import com.is.android.model.Destination;
import com.is.android.model.Event;
import com.is.android.model.Flight;
import com.is.android.model.Line;
import com.is.android.model.POI;
import com.is.android.model.Park;
import com.is.android.model.ParkAndRide;
import com.is.android.model.PinnedHeader;
import com.is.android.model.Place;
import com.is.android.model.Position;
import com.is.android.model.SearchPlace;
import com.is.android.model.StopArea;
import com.is.android.model.VehicleJourney;
import com.is.android.model.ridesharing.RideSharingPark;
import com.is.android.utils.Logger;
import com.is.android.utils.ParcelableArrayListLatLng;
import com.is.android.utils.SharedPreferencesHelper;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import hugo.weaving.DebugLog;

import java.io.IOException;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import retrofit.mime.TypedOutput;

/**
 * Contains tools functions such as UI functions or text functions
 */
public class Tools {

    /**
     * Name of the private preferences file where getDensity caches the screen density under the
     * key "DENSITY".
     */
    private static final String UI_PREFERENCES = "UI_PREFERENCES";
    /**
     * One OkHttp client shared by every downloadFile call; downloadFile also turns on redirect
     * following on it, which then holds for all later calls.
     */
    private static OkHttpClient client = new OkHttpClient();
     /**
      * Gson instance used as the fallback when the Jackson mapper fails in the two JSON conversion
      * helpers.
      */
     final private static Gson gson = new Gson();

    /**
     * Shows a long toast; a null context makes it a no-op instead of a crash.
     */
    public static void toast(Context c, String message) {
        if (c != null)
            Toast.makeText(c, message, Toast.LENGTH_LONG)
                    .show();
    }

    /**
     * Same as toast but with the short duration; a null context is ignored.
     */
    public static void toastShort(Context c, String message) {
        if (c != null)
            Toast.makeText(c, message, Toast.LENGTH_SHORT)
                    .show();
    }

    /**
     * Looks the name up among the app package's drawable resources; Resources.getIdentifier
     * returns 0 when no drawable has that name.
     */
    public static int getResourceIdByName(Context c, String name) {
        Resources resources = c.getResources();
        return resources.getIdentifier(name, "drawable",
                c.getPackageName());
    }

    /**
     * Resolves the theme's selectableItemBackground attribute to a resource id and uses it as the
     * view background; a theme lacking the attribute yields id 0.
     */
    public static void addRippleEffectToView(Context context, View v) {
        int[] attrs = new int[]{R.attr.selectableItemBackground};
        TypedArray typedArray = context.obtainStyledAttributes(attrs);
        int backgroundResource = typedArray.getResourceId(0, 0);
        // The TypedArray is a pooled object and must be recycled once the id has been read; the id
        // stays valid afterwards.
        typedArray.recycle();
        v.setBackgroundResource(backgroundResource);
    }

    /**
     * Builds the "lat,lon" text sent to web services, for example "45.19,5.72"; returns "" when
     * there is no known location or when its provider is named "DEFAULT".
     */
    public static String positionForWs() {
        String pos = "";
        Location l = Contents.get().getLocation();
        if (l != null && !l.getProvider().equals("DEFAULT"))
            pos += l.getLatitude() + "," + l.getLongitude();
        return pos;
    }

    /**
     * Maps the device language to a locale tag: "fr" gives "fr_FR", "en" gives "en_US", "es" gives
     * "es_ES"; any other language gives an empty string.
     */
    public static String languageApp() {
        Locale l = Locale.getDefault();
        String lan = "";
        if (l.getLanguage().equals("fr"))
            lan = "fr_FR";
        else if (l.getLanguage().equals("en"))
            lan = "en_US";
        else if (l.getLanguage().equals("es"))
            lan = "es_ES";

        return lan;
    }

    // scans value for keyword; gives up at the first mismatch once matching has started
    public static boolean match(String value, String keyword) {
        // A null argument, or a keyword longer than value, returns false before any character is
        // read.
        if (value == null || keyword == null || keyword.length() > value.length())
            return false;

        // i walks value and j walks keyword; j only advances while characters keep matching.
        int i = 0, j = 0;

        // Example: value "abc", keyword "bc": 'b' against 'a' mismatches with j at 0, so only i
        // moves on; then "bc" matches and j reaches 2, giving true. With value "aab" and keyword
        // "ab", the second 'a' breaks the run after j is 1, so the result is false.
        do {
            if (keyword.charAt(j) == value.charAt(i)) {
                i++;
                j++;
            } else if (j > 0)
                break;
            else
                i++;
        } while (i < value.length() && j < keyword.length());

        // True only when every keyword character was matched in one unbroken run.
        return j == keyword.length() ? true : false;
    }

    /**
     * Queues an asynchronous GET; OkHttp runs the callback on one of its worker threads, not on
     * the UI thread.
     */
    public static void downloadFile(String url, Callback callback){
        client.setFollowRedirects(true);
        HttpUrl parsedUrl = HttpUrl.parse(url);
        // HttpUrl.parse returns null for text that is not an http or https URL, so the request is
        // dropped with only a warning and the callback is never called.
        if (parsedUrl == null) {
            Logger.printWarning("Url to download is not valid");
            return;
        }
        Request request = new Request.Builder().url(parsedUrl).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Returns the display density, reading the cached value first and measuring it from an
     * Activity only when nothing is cached.
     */
    public static float getDensity(Context context) {
        SharedPreferences pref = null;

        // -1 marks "not cached yet"; it also stays -1 when the context is null.
        float density = -1;

        if (context != null) {
            pref = context.getSharedPreferences(UI_PREFERENCES, Context.MODE_PRIVATE);
            density = pref.getFloat("DENSITY", -1);
        }

        if (density == -1) {

            // Measuring needs an Activity window. For a null or non-Activity context the density
            // falls back to 1 and is not cached, so later calls try again.
            if (context != null && context instanceof Activity) {
                DisplayMetrics metrics = new DisplayMetrics();

                ((Activity) context).getWindowManager().getDefaultDisplay()
                        .getMetrics(metrics);

                density = metrics.density;

                // Stores the measured value so later calls skip the window query.
                SharedPreferencesHelper.setFloatPreference(pref, "DENSITY", density);
            } else
                density = 1;
        }

        return density;
    }

    // filter all lines depending of their mode
    public static ArrayList<Line> filterByMode(List<Line> all, Modes mode) {
        // Keeps only the lines whose mode differs from the given mode, in input order; a null or
        // empty list gives an empty result.
        ArrayList<Line> result = new ArrayList<Line>();

        if (all != null && !all.isEmpty()) {
            for (final Line l : all) {
                if (!l.getMode().equals(mode.getMode()))
                    result.add(l);
            }
        }

        return result;
    }

    // filter all lines depending of their mode AND operator_id
    public static ArrayList<Line> filterByMode(List<Line> all, Modes mode, String operatorId) {
        // Like the two-argument version, but a line must also carry exactly the given operator id.
        ArrayList<Line> result = new ArrayList<Line>();

        if (all != null && !all.isEmpty()) {
            for (final Line l : all) {
                if (!l.getMode().equals(mode.getMode()) && l.getOperatorid().equals(operatorId))
                    result.add(l);
            }
        }

        return result;
    }

    // filter all lines depending of their mode AND operator_id
    public static ArrayList<Line> filterByMode(List<Line> all, Modes mode, String operatorId, boolean enabledScholarLine) {
        ArrayList<Line> result = new ArrayList<Line>();

        if (all != null && !all.isEmpty()) {
            for (final Line l : all) {
                // Here a line with an empty mode is skipped rather than compared. The scholar test
                // reduces to "scholar value is not 1, or scholar lines are enabled": with
                // enabledScholarLine false, a line with scholar 1 is dropped and values 0 or 2 are
                // kept.
                if (!TextUtils.isEmpty(l.getMode()) && !l.getMode().equals(mode.getMode()) && l.getOperatorid().equals(operatorId)
                        && (l.getScholar() == 0 || l.getScholar() != 1 || enabledScholarLine))
                    result.add(l);
            }
        }

        return result;
    }

    // remove duplicate line from a list. Operation made depending on the mode of the line to treat
    public static ArrayList<Line> removeDoublonsByMode(List<Line> all, Modes mode) {
        // Lines of other modes pass through unchanged; lines of the given mode are kept only the
        // first time their short name is seen, and order is preserved.
        ArrayList<Line> result = new ArrayList<Line>();
        // Short names already kept for the given mode; Set.add returns false for a repeat, which
        // is what drops duplicates. Example: two lines of that mode both named "A" keep only the
        // first.
        Set<String> titles = new HashSet<String>();

        if (all != null && !all.isEmpty()) {
            for (final Line li : all) {
                if (!li.getMode().equals(mode.getMode())) {
                    result.add(li);
                    continue;
                }

                if (li.getMode().equals(mode.getMode())) {
                    if (titles.add(li.getSname()))
                        result.add(li);
                }
            }
        }

        return result;
    }

    /**
     * Wraps a string as a Retrofit request body sent as JSON; fileName is null because the body is
     * not a file upload.
     */
    public static TypedOutput geTypedOutput(final String entity) {
        return new TypedOutput() {

            @Override
            public String fileName() {
                return null;
            }

            @Override
            public String mimeType() {
                return "application/json;charset=utf8";
            }

            @Override
            public long length() {
                // Uses the same default-charset encoding as writeTo, so the declared length
                // matches the bytes written.
                return entity.getBytes().length;
            }

            @Override
            public void writeTo(OutputStream out) throws IOException {
                out.write(entity.getBytes());
            }

        };
    }

    /**
     * Maps an available bike count to a color resource: 5 or more is green, 1 to 4 orange, 0 red,
     * and a negative count gives -1.
     */
    public static int getContainerColorBike(Integer bikes) {
        return bikes >= 5 ? R.color.is_green : bikes < 5 && bikes > 0 ? R.color.is_orange : bikes == 0 ? R.color.is_red : -1;
    }

    /**
     * Same scale for parking places with the green threshold at 10: 10 or more green, 1 to 9
     * orange, 0 red, negative -1.
     */
    public static int getContainerColorPark(Integer places) {
        return places >= 10 ? R.color.is_green : places < 10 && places > 0 ? R.color.is_orange : places == 0 ? R.color.is_red : -1;
    }

    /**
     * Draws all points as one white line with a fixed width of 18 pixels rather than a dimension
     * resource.
     */
    public static void drawWhitePolyline(GoogleMap gMap, ArrayList<LatLng> routes) {
        final PolylineOptions roadLineFull = new PolylineOptions();
        roadLineFull.color(Color.WHITE);

        roadLineFull.width(18);

        roadLineFull.addAll(routes);
        gMap.addPolyline(roadLineFull);
    }

    /**
     * Draws the points as a single polyline whose width comes from the width_polyline_stepper
     * dimension.
     */
    public static void drawPolyline(GoogleMap gMap, Context c, ArrayList<LatLng> routes, int color) {
        final PolylineOptions roadLineFull = new PolylineOptions();

        roadLineFull.color(color);

        roadLineFull.addAll(routes);
        roadLineFull.width(c.getResources().getDimensionPixelSize(R.dimen.width_polyline_stepper));

        gMap.addPolyline(roadLineFull);
    }

    /**
     * Draws a two-point segment between the given positions and returns it, so the caller can
     * later remove or restyle it.
     */
    public static Polyline drawPolyline(Context c, GoogleMap mapView, LatLng position, LatLng position1, int firstColor)
    {
        PolylineOptions roadLineFull = new PolylineOptions();
        roadLineFull.color(firstColor);
        roadLineFull.add(position).add(position1);
        roadLineFull.width(c.getResources().getDimensionPixelSize(R.dimen.width_polyline_stepper));

        return mapView.addPolyline(roadLineFull);
    }

    /**
     * Draws the path stored under lineId in that line's color from the line manager; returns null
     * when the map holds no path for the id.
     */
    public static Polyline drawPTPolyline(GoogleMap gMap, HashMap<String, ParcelableArrayListLatLng> pathsPointsTC, String lineId, Context c) {
        Polyline polyline = null;
        PolylineOptions rlTC = null;

        ArrayList<LatLng> r = pathsPointsTC.get(lineId);

        if (r != null) {
            rlTC = new PolylineOptions();
            rlTC.color(Color.BLACK);
            rlTC.color(Contents.get().getLineManager().getLineColorForLine(lineId));

            rlTC.width(c.getResources().getDimensionPixelSize(R.dimen.width_polyline));
            rlTC.addAll(r);

        }

        if (rlTC != null)
            polyline = gMap.addPolyline(rlTC);

        return polyline;
    }

    /**
     * Draws one polyline per map entry, each in its line's color, and returns them in key
     * iteration order, which for a HashMap is unspecified.
     */
    public static ArrayList<Polyline> drawPTPolyline(GoogleMap gMap, HashMap<String, ParcelableArrayListLatLng> pathsPointsTC, Context c) {
        ArrayList<Polyline> polylines = new ArrayList<Polyline>();

        for (final String lineId : pathsPointsTC.keySet()) {
            ArrayList<LatLng> r = pathsPointsTC.get(lineId);

            if (r != null) {
                PolylineOptions rlTC = new PolylineOptions();
                rlTC.color(Color.BLACK);
                rlTC.color(Contents.get().getLineManager().getLineColorForLine(lineId));

                rlTC.width(c.getResources().getDimensionPixelSize(R.dimen.width_polyline));
                rlTC.addAll(r);

                polylines.add(gMap.addPolyline(rlTC));
            }
        }


        return polylines;
    }

    /**
     * Variant where the color is carried in the key itself, after "##", instead of coming from the
     * line manager.
     */
    public static ArrayList<Polyline> drawPTPolylineV2(GoogleMap gMap, HashMap<String, ParcelableArrayListLatLng> pathsPointsTC, Context c) {
        ArrayList<Polyline> polylines = new ArrayList<Polyline>();

        for (final String lineId : pathsPointsTC.keySet()) {
            ArrayList<LatLng> r = pathsPointsTC.get(lineId);

            if (r != null) {
                PolylineOptions rlTC = new PolylineOptions();
                rlTC.color(Color.BLACK);
                // Example: key "L1##FF0000" gives "FF0000", drawn as "#FF0000". If the key has no
                // "##", indexOf gives -1 and the substring starts at index 1.
                String colorAsString = lineId.substring(lineId.indexOf("##") + "##".length());
                // The line stays black when the suffix is empty or already starts with '#';
                // Color.parseColor throws on a suffix that is not a valid color.
                if (!TextUtils.isEmpty(colorAsString) && !colorAsString.startsWith("#"))
                    rlTC.color(Color.parseColor("#" + colorAsString));

                rlTC.width(c.getResources().getDimensionPixelSize(R.dimen.width_polyline));
                rlTC.addAll(r);

                polylines.add(gMap.addPolyline(rlTC));
            }
        }


        return polylines;
    }

    /**
     * Returns the pair with the white outline first and the colored line second, so callers can
     * remove both.
     */
    public static Pair<Polyline, Polyline> drawPolyineVehicleJourneys(Context c, GoogleMap map, VehicleJourney vehicleJourney) {
        // draw a white outline first, then the colored line on top
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.WHITE);
        polylineOptions.width(c.getResources().getDimensionPixelSize(R.dimen.width_polyline_white_maplineview));
        // With a shape the points come from MapTools.decode; without one they come from
        // getPositionAllTimetables.
        if (vehicleJourney.getShape() != null) {
            polylineOptions.addAll(MapTools.decode(vehicleJourney.getShape()));
        } else {
            polylineOptions.addAll(vehicleJourney.getPositionAllTimetables());
        }
        Polyline first = map.addPolyline(polylineOptions);

        polylineOptions = new PolylineOptions();
        // The journey color is stored without the leading '#', so it is prefixed before parsing.
        polylineOptions.color(Color.parseColor("#" + vehicleJourney.getColor()));
        polylineOptions.width(c.getResources().getDimensionPixelSize(R.dimen.width_polyline_maplineview));
        if (vehicleJourney.getShape() != null) {
            polylineOptions.addAll(MapTools.decode(vehicleJourney.getShape()));
        } else {
            polylineOptions.addAll(vehicleJourney.getPositionAllTimetables());
        }
        Polyline second = map.addPolyline(polylineOptions);

        return new Pair(first, second);
    }

    /**
     * Same two-layer drawing for a destination, but it returns null when the context is null and
     * falls back to black when the destination has no color.
     */
    public static Pair<Polyline, Polyline> drawPolyineDestination(Context c, GoogleMap map, Destination destination) {
        // draw a white outline first, then the colored line on top
        Pair<Polyline, Polyline> result = null;

        if (c != null) {
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.color(Color.WHITE);
            polylineOptions.width(c.getResources().getDimensionPixelSize(R.dimen.width_polyline_white_maplineview));
            // Points come from the decoded shape when one exists, otherwise from the destination's
            // stop positions.
            if (destination.getShape() != null) {
                polylineOptions.addAll(MapTools.decode(destination.getShape()));
            } else {
                polylineOptions.addAll(destination.getStopPositions());
            }
            Polyline first = map.addPolyline(polylineOptions);

            polylineOptions = new PolylineOptions();
            if (!TextUtils.isEmpty(destination.getColor())) {
                polylineOptions.color(Color.parseColor("#" + destination.getColor()));
            } else {
                polylineOptions.color(Color.BLACK);
            }
            polylineOptions.width(c.getResources().getDimensionPixelSize(R.dimen.width_polyline_maplineview));
            if (destination.getShape() != null) {
                polylineOptions.addAll(MapTools.decode(destination.getShape()));
            } else {
                polylineOptions.addAll(destination.getStopPositions());
            }
            Polyline second = map.addPolyline(polylineOptions);

            result = new Pair(first, second);
        }
        return result;
    }

    @DebugLog
    public static ArrayList<Marker> drawMarkerOptions(GoogleMap mapView, ArrayList<MarkerOptions> pathFullPoints) {
        ArrayList<Marker> markers = new ArrayList<Marker>();
        // Logs the count, printing 0 for a null list.
        Logger.print(((pathFullPoints == null ? 0 : pathFullPoints.size()) + " markers to draw on map"));

        if (pathFullPoints != null && !pathFullPoints.isEmpty()) {
            for (final MarkerOptions m : pathFullPoints) {
                markers.add(mapView.addMarker(m));
            }
        }
        return markers;
    }

    /**
     * Draws each walking path as its own black polyline; the returned list holds one polyline per
     * path, in path order.
     */
    public static ArrayList<Polyline> drawWalkPolyline(GoogleMap gMap, ArrayList<ParcelableArrayListLatLng> pathsPointsWalk, Context c) {
        ArrayList<Polyline> polylines = new ArrayList<Polyline>();

        for (final ArrayList<LatLng> p : pathsPointsWalk) {
            PolylineOptions rlWalk = new PolylineOptions();
            rlWalk.color(Color.BLACK);

            rlWalk.width(c.getResources().getDimensionPixelSize(R.dimen.width_polyline));
            rlWalk.addAll(p);
            polylines.add(gMap.addPolyline(rlWalk));
        }

        return polylines;
    }

    /**
     * Same per-path drawing for bike paths, in the is_green color.
     */
    public static ArrayList<Polyline> drawBikePolyline(GoogleMap mMap, ArrayList<ParcelableArrayListLatLng> pathsPointsBike, Context c) {
        ArrayList<Polyline> polylines = new ArrayList<Polyline>();

        for (final ArrayList<LatLng> p : pathsPointsBike) {
            PolylineOptions rlBike = new PolylineOptions();
            rlBike.color(c.getResources().getColor(R.color.is_green));
            rlBike.width(c.getResources().getDimensionPixelSize(R.dimen.width_polyline));
            rlBike.addAll(p);
            polylines.add(mMap.addPolyline(rlBike));
        }

        return polylines;
    }


    /**
     * Car paths are drawn one polyline per path in pr_color.
     */
    public static ArrayList<Polyline> drawCarPolyline(GoogleMap mapView, ArrayList<ParcelableArrayListLatLng> pathsPointsCar, Context c) {
        ArrayList<Polyline> polylines = new ArrayList<Polyline>();

        for (final ArrayList<LatLng> p : pathsPointsCar) {
            PolylineOptions rlCar = new PolylineOptions();
            rlCar.color(c.getResources().getColor(R.color.pr_color));
            rlCar.width(c.getResources().getDimensionPixelSize(R.dimen.width_polyline));
            rlCar.addAll(p);
            polylines.add(mapView.addPolyline(rlCar));
        }

        return polylines;
    }

    /**
     * Flight paths use the same pr_color and width as car paths.
     */
    public static ArrayList<Polyline> drawFlightPolyline(GoogleMap mapView, ArrayList<ParcelableArrayListLatLng> pathPointsFlight, Context c) {
        ArrayList<Polyline> polylines = new ArrayList<Polyline>();

        for (final ArrayList<LatLng> p : pathPointsFlight) {
            PolylineOptions rlFlight = new PolylineOptions();
            rlFlight.color(c.getResources().getColor(R.color.pr_color));
            rlFlight.width(c.getResources().getDimensionPixelSize(R.dimen.width_polyline));
            rlFlight.addAll(p);
            polylines.add(mapView.addPolyline(rlFlight));
        }

        return polylines;
    }

    // draw a dashed polyline line
    public static void drawDashedPolyline(GoogleMap map, LatLng latLngOrig, LatLng latLngDest, int color) {
        // Splits the segment into 2 × zoom equal steps, so a closer zoom gives more and shorter
        // dashes.
        double difLat = latLngDest.latitude - latLngOrig.latitude;
        double difLng = latLngDest.longitude - latLngOrig.longitude;
        double zoom = map.getCameraPosition().zoom;
        // Example: zoom 10 gives 20 steps, each one twentieth of the latitude and longitude
        // difference.
        double divLat = difLat / (2 * zoom);
        double divLng = difLng / (2 * zoom);

        LatLng tmpLatOri = latLngOrig;

        for (int i = 0; i < (2 * zoom); i++) {
            LatLng loopLatLng = tmpLatOri;
            // Every dash after the first starts a quarter step in, leaving a gap of 25% of a step
            // before it; the first dash starts exactly at the origin.
            if (i > 0) {
                loopLatLng = new LatLng(tmpLatOri.latitude + divLat * 0.25, tmpLatOri.longitude + divLng * 0.25);
            }

            map.addPolyline(new PolylineOptions()
                    .add(loopLatLng)
                    .add(new LatLng(tmpLatOri.latitude + divLat, tmpLatOri.longitude + divLng))
                    .color(color)
                    .width(5));

            // Advances to the end of the current step, which is where the next dash is measured
            // from.
            tmpLatOri = new LatLng(tmpLatOri.latitude + divLat, tmpLatOri.longitude + divLng);
        }
    }

    /**
     * Converts at most the first 20 search results into POIs with id -1; null entries are skipped,
     * so fewer than 20 may come back.
     */
    public static ArrayList<POI> buildPlaces(List<SearchPlace> places) {
        ArrayList<POI> result = new ArrayList<POI>();

        int nbMax = Math.min(20, places.size());

        for (int i = 0; i < nbMax; i++) {
            SearchPlace p = places.get(i);
            if (p != null) {
                // A result with an external id that is not typed "ADDRESS" becomes mode EXT.
                // Everything else becomes mode ADDRESS, the same mode as a plain address.
                if (p.getExtId() != null && !p.getExtId().isEmpty() && (p.getType() == null || !p.getType().equals("ADDRESS")))
                    result.add(new POI(-1, POI.POIMode.EXT, p));
                else
                    result.add(new POI(-1, POI.POIMode.ADDRESS, p));
            }
        }

        return result;
    }

    /**
     * Serializes with the shared Jackson mapper and falls back to Gson when Jackson fails;
     * className is only used in the warning text.
     */
    public static String getJsonStringFromObject(final Class className, Object data) {
        String jsonresult;
        try {
            jsonresult = JsonMapper.INSTANCE.mapper().writeValueAsString(data);
        } catch (JsonProcessingException e) {
            Logger.printWarning("getJsonStringFromObject error parse json class " + className, e);
            jsonresult = gson.toJson(data);
        }
        return jsonresult;
    }

    /**
     * Parses into className with Jackson and falls back to Gson on an IOException, which includes
     * Jackson's parse and mapping errors. The caller must cast the returned Object.
     */
    public static Object getObjectFromJsonString(final Class className, final String jsonString) {
        Object data;
        try {
            data = JsonMapper.INSTANCE.mapper().readValue(jsonString, className);
        } catch (IOException e) {
            Logger.printWarning("getObjectFromJsonString error parse json class " + className, e);
            data = (gson.fromJson(jsonString, className));
        }
        return data;
    }

    /**
     * Computes relative luminance from 0 to 1 with the Rec. 709 weights, ignoring alpha.
     */
    public static boolean isTooBright(int color) {
        final int red = Color.red(color);
        final int green = Color.green(color);
        final int blue = Color.blue(color);
        final double WHITE_LUMINANCE_THRESHOLD = 0.8;

        // Example: pure yellow (255, 255, 0) gives 0.2126 + 0.7152 = 0.9278, at least 0.8, so it
        // counts as too bright; pure green gives 0.7152 and does not.
        double luminance = ((0.2126 * red) + (0.7152 * green) + (0.0722 * blue)) / 255;

        return luminance >= WHITE_LUMINANCE_THRESHOLD;
    }

    /**
     * Shows the progress bar; a null bar is ignored, as in stopSpinner.
     */
    public static void startSpinner(ProgressBar spinner) {
        if (spinner != null)
            spinner.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a snackbar with white text on the snackbar_background color.
     */
    public static void showSnack(View parentLayout, String text, int duration) {
        final Snackbar snackbar = Snackbar.make(parentLayout, text, duration);
        showSnackBar(snackbar, -1);
    }

    public static void showSnack(View parentLayout, @StringRes int textId, int duration) {
        final Snackbar snackbar = Snackbar.make(parentLayout, textId, duration);
        showSnackBar(snackbar, -1);
    }

    /**
     * Same styling as showSnackBar, but the background color is read through the parent view's
     * resources instead of the application context.
     */
    public static void showErrorSnack(View parentLayout, String text, int duration) {
        final Snackbar snackbar = Snackbar.make(parentLayout, text, duration);
        final View snackBarView = snackbar.getView();
        TextView tv = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        snackBarView.setBackgroundColor(parentLayout.getResources().getColor(R.color.snackbar_background));
        snackbar.show();
    }

    /**
     * Sets the text to white and the background to snackbar_background from the application
     * resources, then shows the snackbar.
     */
    private static void showSnackBar(Snackbar snackbar, int backgroundColor) {
        View snackbarView = snackbar.getView();
        TextView tv = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        snackbarView.setBackgroundColor(color(R.color.snackbar_background));

        snackbar.show();
    }

    /**
     * Hides the bar with GONE so it no longer takes layout space; null is ignored.
     */
    public static void stopSpinner(ProgressBar spinner) {
        if (spinner != null)
            spinner.setVisibility(View.GONE);
    }

    /**
     * Replaces the up indicator with the white back arrow and enables the home button; the action
     * bar must not be null.
     */
    public static void setStyleToolbar(final ActionBar actionBar, Context c) {
        final Drawable upArrow = c.getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
        actionBar.setHomeAsUpIndicator(upArrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    /**
     * Reads the "pref_school_lines" switch from the default shared preferences, false when never
     * set.
     */
    public static boolean scholarOption(Context c) {
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        return sharedPref.getBoolean("pref_school_lines", false);
    }

    /**
     * The same preference as an int flag: 1 when enabled, 0 otherwise.
     */
    public static int scholar(Context c) {
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);

        return sharedPref.getBoolean("pref_school_lines", false) ? 1 : 0;
    }

    /**
     * Returns true only when the package has a launch intent and starting it did not throw; any
     * exception is swallowed and reported as false.
     */
    public static boolean openApp(Context context, String packageName) {
        boolean launch = false;
        PackageManager manager = context.getPackageManager();
        try {
            Intent i = manager.getLaunchIntentForPackage(packageName);
            if (i != null) {
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                context.startActivity(i);
                launch = true;
            }
        } catch (Exception e) {
        }

        return launch;
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // DENSITY_DEFAULT (160 dpi) is the baseline: at 480 dpi, 10 dp becomes 30 px.
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Inverse of convertDpToPixel: at 480 dpi, 30 px becomes 10 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * The package counts as installed when the package manager knows it; NameNotFoundException
     * means it is not.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Returns every descendant of viewGroup, at any depth, that is an instance of clazz or a
     * subclass; the group itself is not tested.
     */
    public static <V extends View> Collection<V> findChildrenByClass(ViewGroup viewGroup, Class<V> clazz) {
        return gatherChildrenByClass(viewGroup, clazz, new ArrayList<V>());
    }

    /**
     * Depth-first: a child is added before its own descendants, and a matching ViewGroup is both
     * added and searched. One collection is filled through the whole recursion.
     */
    private static <V extends View> Collection<V> gatherChildrenByClass(ViewGroup viewGroup, Class<V> clazz, Collection<V> childrenFound) {

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            final View child = viewGroup.getChildAt(i);
            if (clazz.isAssignableFrom(child.getClass())) {
                // Unchecked cast, backed by the isAssignableFrom test just above.
                childrenFound.add((V) child);
            }
            if (child instanceof ViewGroup) {
                gatherChildrenByClass((ViewGroup) child, clazz, childrenFound);
            }
        }

        return childrenFound;
    }

    /**
     * Builds the fixed list of search section headers, titled from the sections_search string
     * array.
     */
    public static ArrayList<PinnedHeader> getSections(Context c) {
        ArrayList<PinnedHeader> result = new ArrayList<PinnedHeader>();

        final String[] sections = c.getResources().getStringArray(R.array.sections_search);

        // List order sets the display order: modes HISTORY, FAVORITE, STOPAREA, ADDRESS, then BIKES
        // to RIDESHARINGPARKS. HISTORY and FAVORITE do not take their titles from the array slot
        // that matches their number. The array needs at least 10 entries.
        result.add(new PinnedHeader(PinnedHeader.HeaderMode.HISTORY, sections[0]));
        result.add(new PinnedHeader(PinnedHeader.HeaderMode.FAVORITE, sections[3]));
        result.add(new PinnedHeader(PinnedHeader.HeaderMode.STOPAREA, sections[1]));
        result.add(new PinnedHeader(PinnedHeader.HeaderMode.ADDRESS, sections[2]));
        result.add(new PinnedHeader(PinnedHeader.HeaderMode.BIKES, sections[4]));
        result.add(new PinnedHeader(PinnedHeader.HeaderMode.PARKANRIDE, sections[5]));
        result.add(new PinnedHeader(PinnedHeader.HeaderMode.PARKS, sections[6]));
        result.add(new PinnedHeader(PinnedHeader.HeaderMode.CARSHARING, sections[7]));
        result.add(new PinnedHeader(PinnedHeader.HeaderMode.EXTERNAL, sections[8]));
        result.add(new PinnedHeader(PinnedHeader.HeaderMode.RIDESHARINGPARKS, sections[9]));

        return result;
    }

    /**
     * Rebuilds the section list and wraps the title of the first header whose mode equals mode in
     * a POI; returns null when no header has that mode.
     */
    public static POI getSectionsByMode(int mode, Context c) {
        ArrayList<PinnedHeader> result = getSections(c);
        POI poi = null;
        for (PinnedHeader ph : result) {
            if (ph.getMode() == mode) {
                poi = new POI(ph.getSection());
                break;
            }
        }
        return poi;
    }

    /**
     * Same lookup as getSectionsByMode but returns the header itself, or null.
     */
    public static PinnedHeader getHeaderByMode(int mode, Context c) {
        ArrayList<PinnedHeader> result = getSections(c);
        PinnedHeader header = null;
        for (PinnedHeader ph : result) {
            if (ph.getMode() == mode) {
                header = ph;
                break;
            }
        }
        return header;
    }

    /**
     * Uses the "nothing" string resource as the title.
     */
    public static Toolbar configureToolbar(final AppCompatActivity activity, @IdRes final int toolbarId) {
        return configureToolbar(activity, toolbarId, R.string.nothing);
    }

    /**
     * Finds the toolbar in the activity layout and makes it the support action bar; the view must
     * exist, or the following calls throw.
     */
    public static Toolbar configureToolbar(final AppCompatActivity activity, @IdRes final int toolbarId, @StringRes final int titleId) {
        final Toolbar toolbar = (Toolbar) activity.findViewById(toolbarId);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeButtonEnabled(true);
        // Before Lollipop the navigation icon gets an explicit listener that finishes the
        // activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });

        // Uses the networkPrimaryColor resource, whereas the overload below takes the color from
        // the current network.
        toolbar.setBackgroundColor(activity.getResources().getColor(R.color.networkPrimaryColor));

        setStyleToolbar(activity.getSupportActionBar(), activity);
        activity.setTitle(activity.getResources().getString(titleId));
        return toolbar;
    }

    /**
     * Variant that takes an existing toolbar, a navigation listener used only before Lollipop and
     * only when not null, and a plain title string.
     */
    public static void configureToolbar(final AppCompatActivity activity, final Toolbar mToolbar, final View.OnClickListener listener, final String title) {
        activity.setSupportActionBar(mToolbar);
        setStyleToolbar(activity.getSupportActionBar(), activity);

        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeButtonEnabled(true);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && listener != null) {
            mToolbar.setNavigationOnClickListener(listener);
        }
        // The background comes from the network's first color held by Contents at runtime.
        mToolbar.setBackgroundColor(Contents.get().getNetwork().getFirstColor());

        setStyleToolbar(activity.getSupportActionBar(), activity);
        activity.setTitle(title);
    }

    /**
     * Builds the "TYPE|id" key used by web services. Example: type "PARK" with id "42" gives
     * "PARK|42"; types ADDRESS and EXTERNALLOCATION use the position id instead of the id.
     */
    public static String getIdPlaceForWS(Place place) {
        // id for WS
        String s = "";

        if (!TextUtils.isEmpty(place.getType())) {
            switch (place.getType()) {
                case "STOPAREA":
                case "STOPPOINT":
                case "STOPPLACE":
                case "PARKANDRIDE":
                case "BIKESHARINGSTATION":
                case "PARK":
                case "CARSHARINGSTATION":
                case "FLIGHT":
                case "RIDESHARINGPARK":
                case "EVENT":
                    s = place.getType() + "|" + place.getId();
                    break;
                case "EXTERNALLOCATION":
                case "ADDRESS":
                    s = place.getType() + "|" + place.getPositionId();
                    break;
                // Unknown types are sent as addresses, with the position id.
                default:
                    s = "ADDRESS|" + place.getPositionId();
            }
        } else {
            // A place without a type is also sent as an address.
            s = "ADDRESS|" + place.getPositionId();
        }
        return s;
    }

    /**
     * POI version of the same key, where the prefix comes from the POI mode rather than from a
     * type string. A null POI, or a mode not listed below, gives "".
     */
    public static String getIdPlaceForWS(POI place) {
        // id for WS
        String s = "";

        if (place == null)
            return s;

        switch (place.getMode()) {
            case POI.POIMode.STOPAREA:
                s = "STOPAREA|" + place.getData().getId();
                break;
            case POI.POIMode.ADDRESS:
            case POI.POIMode.MYPOSITION:
                // A NullPointerException here, for example from missing data, is logged with the
                // mode and data, and the result stays "".
                try {
                    s = "ADDRESS|" + place.getData().getPositionId();
                } catch (NullPointerException e) {
                    if (place != null)
                        Logger.print("mode " + place.getMode());
                    if (place != null)
                        Logger.print("data " + place.getData());
                    Crashlytics.log(String.valueOf(e));
                }
                break;
            case POI.POIMode.BIKES:
                s = "BIKESHARINGSTATION|" + place.getData().getId();
                break;
            case POI.POIMode.PARKANDRIDE:
                s = "PARKANDRIDE|" + place.getData().getId();
                break;
            case POI.POIMode.PARKS:
                s = "PARK|" + place.getData().getId();
                break;
            case POI.POIMode.CARSHARING:
                s = "CARSHARINGSTATION|" + place.getData().getId();
                break;
            case POI.POIMode.FLIGHT:
                // In mode FLIGHT the data must be a Flight, because the flight id is read from it
                // instead of getId().
                s = "FLIGHT|" + ((Flight) place.getData()).getIdFlight();
                break;
            case POI.POIMode.EXT:
                s = "EXTERNALLOCATION|" + place.getData().getPositionId();
                break;
            case POI.POIMode.RIDESHARINGPARK:
                s = "RIDESHARINGPARK|" + place.getData().getId();
                break;
            case POI.POIMode.EVENT:
                s = "EVENT|" + place.getData().getId();
                break;
            default:
                break;
        }

        return s;
    }

    /**
     * Converts a geocoder Address into an ADDRESS POI with id -1, named from its first address
     * line plus the second when present.
     */
    public static POI getPlaceFromAddress(Address location) {

        Place p = new Place();

        p.setLat(location.getLatitude());
        p.setLon(location.getLongitude());

        StringBuilder sb = new StringBuilder();
        // StringBuilder.append writes "null" when the first address line is missing.
        sb.append(location.getAddressLine(0));

        if (location.getAddressLine(1) != null) {
            sb.append(" " + location.getAddressLine(1));
        }

        p.setName(sb.toString());

        return new POI(-1, POI.POIMode.ADDRESS, p);
    }

    /**
     * Rebuilds a place from the extras written by getIntentByPlace, choosing the model class from
     * the "intent_poi_mode" extra. Returns null for a null intent, an intent without extras, or a
     * mode not handled below.
     */
    public static Place getPlaceFromIntent(Intent intent) {
        Place data = null;
        if (intent != null && intent.getExtras() != null) {
            final Bundle extras = intent.getExtras();

            // getInt returns 0 when the mode extra is missing.
            int mode = extras.getInt("intent_poi_mode");

            String dataJson = extras.getString("intentsrcflight");

            String id = extras.getString("intent_poi_id");

            String name = extras.getString("intent_poi_name");

            String pos = extras.getString("intent_poi_pos");

            String type = extras.getString("intent_poi_type");

            // getDouble returns 0.0 when an extra is absent, so missing coordinates become 0,0
            // rather than null.
            Double lat = extras.getDouble("intent_poi_lat");

            Double lon = extras.getDouble("intent_poi_lng");

            String city = extras.getString("intent_poi_city");

            String[] latlons = null;
            switch (mode) {
                case POI.POIMode.STOPAREA:
                    // A stop area already known to the stop area manager is reused; only an
                    // unknown one is built from the extras.
                    data = Contents.get().getStopAreaManager().getStopArea(id);
                    if (data == null) {
                        data = new StopArea();
                        data.setId(id);
                        data.setName(name);
                        data.setLat(lat);
                        data.setLon(lon);
                        data.setCity(city);
                    }
                    break;
                case POI.POIMode.ADDRESS:
                case POI.POIMode.MYPOSITION:
                    data = new Place();
                    // In modes ADDRESS and MYPOSITION the id extra holds "lat,lon", which getIntentByPlace
                    // writes as the position id. The lat and lng extras are not used here.
                    latlons = id.split(",");
                    data.setLat(Double.parseDouble(latlons[0]));
                    data.setLon(Double.parseDouble(latlons[1]));
                    data.setName(name);
                    data.setCity(city);
                    break;
                case POI.POIMode.BIKES:
                    data = new BikeSharingStation();
                    data.setId(id);
                    data.setName(name);
                    data.setLat(lat);
                    data.setLon(lon);
                    data.setCity(city);
                    break;
                case POI.POIMode.PARKANDRIDE:
                    data = new ParkAndRide();
                    data.setId(id);
                    data.setName(name);
                    data.setLat(lat);
                    data.setLon(lon);
                    data.setCity(city);
                    break;
                case POI.POIMode.PARKS:
                    data = new Park();
                    data.setId(id);
                    data.setName(name);
                    data.setLat(lat);
                    data.setLon(lon);
                    data.setCity(city);
                    break;
                case POI.POIMode.CARSHARING:
                    data = new CarSharingStation();
                    data.setId(id);
                    data.setName(name);
                    data.setLat(lat);
                    data.setLon(lon);
                    data.setCity(city);
                    break;
                case POI.POIMode.FLIGHT:
                    // Flight data travels as JSON in the "intentsrcflight" extra and is flagged as
                    // a flight after parsing.
                    Flight fd = new Gson().fromJson(dataJson, Flight.class);
                    data = fd;
                    fd.setIsFlight(true);
                    break;
                case POI.POIMode.EXT:
                    SearchPlace place = new SearchPlace();
                    data = place;
                    place.setName(name);
                    place.setRestrictedName(name);
                    place.setOriginExtId(id);
                    place.setType(type);
                    // In mode EXT coordinates come from the "intent_poi_pos" extra, and the id extra
                    // becomes the origin external id.
                    latlons = pos.split(",");
                    place.setLat(Double.parseDouble(latlons[0]));
                    place.setLon(Double.parseDouble(latlons[1]));
                    place.setCity(city);
                    break;
                case POI.POIMode.RIDESHARINGPARK:
                    data = new RideSharingPark();
                    data.setId(id);
                    data.setName(name);
                    data.setLat(lat);
                    data.setLon(lon);
                    data.setCity(city);
                    break;
                case POI.POIMode.EVENT:
                    data = new Event();
                    data.setId(id);
                    data.setName(name);
                    data.setLat(lat);
                    data.setLon(lon);
                    data.setCity(city);
                    break;
            }
        }
        return data;
    }

    /**
     * Writes a POI into intent extras under the keys that getPlaceFromIntent reads, and returns
     * the same intent. Modes not listed, such as FLIGHT, leave the intent unchanged.
     */
    public static Intent getIntentByPlace(Intent msg, POI poi) {
        switch (poi.getMode()) {
            case POI.POIMode.STOPAREA: // STOP AREA
            case POI.POIMode.BIKES: // VELO
            case POI.POIMode.PARKANDRIDE: // PRids
            case POI.POIMode.PARKS: // PARKINGS
            case POI.POIMode.CARSHARING: // CAR SHARING
            case POI.POIMode.RIDESHARINGPARK: // COVOITURAGE
            case POI.POIMode.EVENT: // EVENTS
                // For these modes the id extra is the model id.
                msg.putExtra("intent_poi_id", poi.getData().getId());
                msg.putExtra("intent_poi_name", poi.getData().getName());
                msg.putExtra("intent_poi_city", poi.getData().getCity());
                msg.putExtra("intent_poi_lat", poi.getData().getLat());
                msg.putExtra("intent_poi_lng", poi.getData().getLon());
                msg.putExtra("intent_poi_mode", poi.getMode());
                break;
            case POI.POIMode.ADDRESS: // ADRESSE
            case POI.POIMode.MYPOSITION: // CURRENT LOCATION
                // Without data, only the mode extra is written.
                if (poi.getData() != null) {
                    msg.putExtra("intent_poi_id", poi.getData().getPositionId());
                    msg.putExtra("intent_poi_name", poi.getData().getName());
                    msg.putExtra("intent_poi_city", poi.getData().getCity());
                    msg.putExtra("intent_poi_lat", poi.getData().getLat());
                    msg.putExtra("intent_poi_lng", poi.getData().getLon());
                }
                msg.putExtra("intent_poi_mode", poi.getMode());
                break;
            case POI.POIMode.EXT: // WS
                // For EXT the id extra holds the position id, and getPositionId(true) goes under
                // "intent_poi_pos", which is where getPlaceFromIntent reads the coordinates.
                msg.putExtra("intent_poi_id", poi.getData().getPositionId());
                msg.putExtra("intent_poi_name", poi.getData().getName());
                msg.putExtra("intent_poi_city", poi.getData().getCity());
                msg.putExtra("intent_poi_lat", poi.getData().getLat());
                msg.putExtra("intent_poi_lng", poi.getData().getLon());
                msg.putExtra("intent_poi_mode", poi.getMode());
                msg.putExtra("intent_poi_type", poi.getData().getType());
                msg.putExtra("intent_poi_pos", poi.getData().getPositionId(true));
                break;
        }
        return msg;
    }

    /**
     * A zero-length JSON body for requests that must carry a body but send no data.
     */
    public static TypedOutput emptyBody()    {
        return geTypedOutput("");
    }

    /**
     * Hides the soft keyboard using the window token of the activity's decor view, so it works
     * whichever view has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager im = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Sets a 4 dp card elevation, converted to pixels for the current display.
     */
    public static void elevate(CardView view) {
        float pixels = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, view.getResources().getDisplayMetrics());
        view.setCardElevation(pixels);
    }

    /**
     * Moves each channel towards 255 by fraction of full scale and drops alpha. Example: (100,
     * 150, 200) with 0.2 adds 51 to give (151, 201, 251); a channel at 220 would be capped at 255.
     */
    public static int brighten(final int color, final double fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        red = (int) Math.round(Math.min(255, red + 255 * fraction));
        green = (int) Math.round(Math.min(255, green + 255 * fraction));
        blue = (int) Math.round(Math.min(255, blue + 255 * fraction));
        return Color.rgb(red, green, blue);
    }

    public static int getResourcesFromLineId(Context c, String lineId) {
        // Example: "ABC:12-3" becomes "abc_12_3", looked up as drawable "icon_line_abc_12_3"; 0
        // means no such icon. Locale.ROOT keeps lowercasing independent of the device language.
        final String processedLineId = lineId.toLowerCase(Locale.ROOT).replace(':', '_').replace('-', '_');
        Resources resources = c.getResources();
        return resources.getIdentifier("icon_line_" + processedLineId, "drawable",
                c.getPackageName());
    }

    /**
     * Plain drawable lookup by name, 0 when absent; it does the same lookup as
     * getResourceIdByName.
     */
    public static int getResourcesFromName(Context c, String resName) {
        Resources resources = c.getResources();
        return resources.getIdentifier(resName, "drawable",
                c.getPackageName());
    }

    /**
     * Returns a new list without the lines flagged unknownLine; the input list is not modified.
     */
    public static List<Line> removeUnknownLine(List<Line> result) {
        // keep only known lines
        ArrayList<Line> res = new ArrayList<>();
        for (final Line l : result) {
            if (!l.unknownLine)
                res.add(l);
        }
        return res;
    }

    /**
     * Returns the readable database held by Contents. When that throws NullPointerException it
     * re-initializes the database, if a context is given, but returns null for this call.
     */
    public static SQLiteDatabase getReadableSQLiteDatabase(Context context) {
        SQLiteDatabase db = null;
        try {
            db = Contents.get().getDatabase().getReadableDatabase();
        } catch (NullPointerException e) {
            // re-init database and db
            if (context != null)
                Contents.get().initDatabase(context);
        }

        return db;
    }

    /**
     * On NullPointerException it logs to Crashlytics, re-initializes the database with the
     * context, and returns getReadableDatabase of the new instance.
     */
    public static SQLiteDatabase getWritableSQLiteDatabase(Context context) {
        SQLiteDatabase db = null;
        try {
            db = Contents.get().getDatabase().getWritableDatabase();
        } catch (NullPointerException e) {
            Crashlytics.logException(e);
            // re init database and db
            Contents.get().initDatabase(context);
            db = Contents.get().getDatabase().getReadableDatabase();
        }

        return db;
    }

    /**
     * Scales only the alpha channel. Example: alpha 255 with factor 0.5 rounds 127.5 to 128.
     */
    public static int adjustAlpha(int color, float factor) {
        final int alpha = Math.round(Color.alpha(color) * factor);
        final int red = Color.red(color);
        final int green = Color.green(color);
        final int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Sets the list height to the sum of its measured item heights plus dividers. Returns false,
     * leaving the layout untouched, when there is no adapter.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {
        boolean res = false;
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter != null) {
            res = true;
            int numberOfItems = listAdapter.getCount();
            int totalItemsHeight = 0;

            // Get total height of all items.
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // Each item view is created fresh and measured with 0, which is
                // MeasureSpec.UNSPECIFIED, so it reports its natural height; the cost grows with
                // the item count.
                View item = listAdapter.getView(itemPos, null, listView);
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);
            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // n items have n − 1 dividers between them. Example: three items of 100 px with 2 px
            // dividers give 300 + 4 = 304 px.
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
        return res;
    }

    /**
     * Opens the URL with an ACTION_VIEW intent only when StringTools.isNotEmpty accepts it;
     * startActivity throws if no app can handle it.
     */
    public static void openExternalViewInBrowser(final Activity context, String url) {
        if (StringTools.isNotEmpty(url)) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(browserIntent);
        }
    }

    /**
     * Adds a marker at the position using the generator's current bitmap, with the snippet as
     * title, and returns the marker.
     */
    public static Marker drawIcon(GoogleMap map, IconGenerator iconGenerator, Position position, String snippet) {
        MarkerOptions markerOptions = new MarkerOptions();
        final Bitmap icon = iconGenerator.makeIcon();
        markerOptions.title(snippet);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon)).position(position.getLatLng());
        return map.addMarker(markerOptions);
    }

    /**
     * Keeps the screen on while this activity's window is visible; the flag stays set until it is
     * cleared.
     */
    public static void keepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Integer division truncates: 1999 gives "1 km", and 999 gives "999 m".
     */
    public static String formatMeters(final int distance) {
        return distance >= 1000 ? distance / 1000 + " km" : distance + " m";
    }

    /**
     * SRC_ATOP tints the image's opaque pixels with the color and keeps its transparency.
     */
    public static void colorImage(ImageView v, int color) {
        v.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Either the fine or the coarse location permission is enough.
     */
    public static boolean hasLocationPermission(Context context) {
        return ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads a color through the application context, so callers need no Context of their own.
     */
    public static int color(int id)    {
        return ISApp.getAppContext().getResources().getColor(id);
    }

    /**
     * Returns a dimension in whole pixels, read through the application context.
     */
    public static int dimen(int id)    {
        return ISApp.getAppContext().getResources().getDimensionPixelSize(id);
    }

    /**
     * Treats price as hundredths of the unit. With no currency code the default locale's currency
     * format is used; otherwise the amount is followed by the symbol, so 1250 with "EUR" gives
     * "12.5" then the symbol. Currency.getInstance throws for an unknown code.
     */
    public static String getPrice(final String currency, final int price) {
        return TextUtils.isEmpty(currency) ? NumberFormat.getCurrencyInstance().format((float)price/100) : (((float)price/100)+" "+Currency.getInstance(currency).getSymbol());
    }

    /**
     * Darkens networkPrimaryColor by scaling its HSV value by 0.8, keeping hue and saturation.
     */
    public static int firstColorDark() {
        float[] hsv = new float[3];
        final int color = Tools.color(R.color.networkPrimaryColor);
        Color.colorToHSV(color, hsv); // convert to hsv
        hsv[2] *= 0.8f; // value component
        return Color.HSVToColor(hsv);
    }

    /**
     * Returns the app's own package info, or an empty PackageInfo with default fields if the
     * lookup fails.
     */
    public static PackageInfo getVersion(Context activity) {
        PackageInfo packageInfo;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = new PackageInfo();
        }
        return packageInfo;
    }

    /**
     * Formats the position as "lat,lon" with full double precision, for example "45.1885,5.7245";
     * a null place gives "".
     */
    public static String getFormattedLatLon(Place place) {
        String s;
        if (place != null) {
            LatLng position = place.getPosition();
            s = String.format("%s,%s", String.valueOf(position.latitude), String.valueOf(position.longitude));
        } else {
            s = "";
        }

        return s;
    }

}
