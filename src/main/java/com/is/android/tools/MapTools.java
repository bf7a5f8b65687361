/*
 * Builds Google Maps marker options for stops, parks, POIs and bike-sharing stations, draws round
 * marker bitmaps, places markers on a GoogleMap and fits the camera around sets of points. The
 * resource-based marker builders catch any exception, log it and return a bare MarkerOptions with
 * no position set; the IconGenerator-based ones let exceptions propagate. The placement and camera
 * methods collect positions in a LatLngBounds.Builder and then call newLatLngBounds with a pixel
 * padding, so they need at least one non-null position before build() is reached.
 * checkPlayServices is a separate gate that reports whether Google Play Services is usable on the
 * device.
 */
package com.is.android.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.ui.IconGenerator;
import com.is.android.R;
import com.is.android.components.overlay.MapOverlay;
import com.is.android.model.BikeSharingStation;
import com.is.android.model.POI;
import com.is.android.model.Park;
import com.is.android.model.Stop;
import com.is.android.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Provides some utilities method for androids maps stuff
 */
public class MapTools {

    private static final double LN2 = 0.6931471805599453;

    /** Define an arbitrary request code to handle when launching activity */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Check if the Google Play Services is present and available on the smartphone
     * returns true if available
     * @param activity
     */
    public static boolean checkPlayServices( Activity activity) {
        // The result is a ConnectionResult code, and only SUCCESS means the map APIs can be used.
        int resultCode =
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        Logger.print("resultCode " + resultCode);
        if (resultCode != ConnectionResult.SUCCESS) {
            // Resolvable errors get the library's error dialog, launched with
            // PLAY_SERVICES_RESOLUTION_REQUEST as its request code; unresolvable ones are only
            // logged.
            if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
                GoogleApiAvailability.getInstance().getErrorDialog(activity, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("IS", "This device is not supported.");
            }
            // Both failure branches return false, whether or not a dialog was shown.
            return false;
        }
        return true;
    }

    public static MarkerOptions getMarkerItemFromStop(Stop item, int iconpinId) {
        MarkerOptions markerOptions;
        // Any exception here, such as from a null item, is logged, and an empty MarkerOptions is
        // returned, so the caller never gets null but may get an option with no position.
        try {
            markerOptions = new MarkerOptions()
                    .position(item.getPosition())
                    .title(item.getName())
                    .icon(BitmapDescriptorFactory.fromResource(iconpinId));

        } catch (Exception e) {
            System.err.println("getMarkerItemFromStop"+ e);
            markerOptions = new MarkerOptions();
        }

        return markerOptions;
    }

    public static MarkerOptions getMarkerItemFromStop(Stop item, BitmapDescriptor bit) {
        MarkerOptions markerOptions;
        try {
            markerOptions = new MarkerOptions()
                    .position(item.getPosition())
                    .title(item.getName())
                    .anchor(0.5f, 0.5f)
                    .icon(bit);

        } catch (Exception e) {
            System.err.println("getMarkerItemFromStop"+ e);
            markerOptions = new MarkerOptions();
        }

        return markerOptions;
    }

    /**
     * This Stop overload always sets an empty snippet, because a Stop carries no park counts.
     */
    public static MarkerOptions getMarkerItemFromPark(Context c, Stop item, int ic_pr) {
        MarkerOptions markerOptions;
        try{
            markerOptions = new MarkerOptions()
                    .position(item.getPosition())
                    .title(item.getName())
                    .snippet("")
                    .icon(BitmapDescriptorFactory.fromResource(ic_pr));
        }
        catch (Exception e){
            System.err.println(e);
            markerOptions = new MarkerOptions();
        }

        return markerOptions;
    }

    public static MarkerOptions getMarkerItemFromPark(Context c, Park item, int ic_pr) {
        MarkerOptions markerOptions;
        try{

            markerOptions = new MarkerOptions()
                    .position(item.getPosition())
                    .title(item.getName())
                    .snippet(getSnippetPark(c, item))
                    .icon(BitmapDescriptorFactory.fromResource(ic_pr));
        }
        catch (Exception e){
            System.err.println("getMarkerItemFromPark "+ e);
            markerOptions = new MarkerOptions();
        }

        return markerOptions;
    }

    public static MarkerOptions getMarkerItemFromPOI(Context context, POI from, String time, int color) {
        // IconGenerator draws the time text in a bubble filled with the given colour, and its
        // anchor values put the bubble's pointer on the position; unlike the builders above,
        // nothing here is caught.
        IconGenerator iconGenerator_start = new IconGenerator(context);
        iconGenerator_start.setColor(color);
        iconGenerator_start.setTextAppearance(R.style.TextDepartureArrival);

        return new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(iconGenerator_start.makeIcon(time)))
                .position(from.getData().getPosition())
                .anchor(iconGenerator_start.getAnchorU(), iconGenerator_start.getAnchorV());
    }

    public static MarkerOptions getMarkerItemFromStop(Context context, Stop from, String time, int color) {
        IconGenerator iconGenerator_start = new IconGenerator(context);
        iconGenerator_start.setColor(color);
        iconGenerator_start.setTextAppearance(R.style.TextDepartureArrival);

        return new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(iconGenerator_start.makeIcon(time)))
                .position(from.getPosition())
                .anchor(iconGenerator_start.getAnchorU(), iconGenerator_start.getAnchorV());
    }

    public static MarkerOptions getMarkerItemFromBikeInfo(Context c, BikeSharingStation item, int iconpinId) {
        MarkerOptions markerOptions;
        try{

            markerOptions = new MarkerOptions()
                    .position(item.getPosition())
                    .title(item.getName())
                    .snippet(c.getResources().getString(R.string.bikes) + " : " +item.getBikes()
                            + " | " + c.getResources().getString(R.string.places) +  " : " +item.getStands())
                    .icon(BitmapDescriptorFactory.fromResource(iconpinId));
        }
        catch (Exception e){
            System.err.println(e);
            markerOptions = new MarkerOptions();
        }

        return markerOptions;
    }

    public static  Bitmap getColoredMarkerBitmap(Resources res, int color) {
        // Uses the roadmap marker width dimension as the square bitmap's side.
        return getColoredMarkerBitmap(res, color, res.getDimensionPixelSize(
                R.dimen.roadmap_v2_marker_width));
    }

    /**
     * Draws a white filled disc and then a ring in the given colour on a transparent size-by-size
     * ARGB bitmap, reusing one Paint and switching it from fill to stroke in between.
     */
    public static  Bitmap getColoredMarkerBitmap(Resources res, int color, int size) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Style.FILL);
        paint.setAntiAlias(true);
        int width = size;
        int height = size;
        // Integer halves are used, so an odd size such as 41 puts the centre at (20, 20).
        int halfH = height / 2;
        int halfW = width / 2;
        int radius = width / 2;
        int strokeWidth = res.getDimensionPixelSize(R.dimen.roadmap_v2_marker_border_width);

        Bitmap bitmap = Bitmap.createBitmap(size, size, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(halfW, halfH, radius, paint);

        paint.setColor(color);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // A stroke is centred on its path, so the ring's radius is reduced by half the stroke
        // width to keep it inside the bitmap; for size 40 and stroke 4 the ring radius is 18 and
        // its ink spans radii 16 to 20.
        canvas.drawCircle(halfW, halfH, radius - strokeWidth / 2, paint);

        return bitmap;
    }

	/**
	 * Adds the markers of the overlay items that have a position to the Google Map.
     * @return The added markers so that they can be modified or removed later
	 */
    public static <T> HashMap<String,Marker> addMarker(MapOverlay<T> pMapOverlayItems, GoogleMap googleMap) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        HashMap<String,Marker> added=new HashMap<>();

        // Items without a position are skipped, and a null map adds nothing and returns an empty
        // map; results are keyed by item id, so a repeated id keeps only the last marker.
        for (int i = 0; i < pMapOverlayItems.size(); i++) {
            final MarkerOptions markerItem = pMapOverlayItems.getItem(i);
            LatLng p = markerItem.getPosition();
            if (p != null) {
                builder.include(p);

                Marker marker=null;
                if (googleMap != null){
                    marker = googleMap.addMarker(markerItem);
                }
                if (marker != null){
                    added.put(pMapOverlayItems.getItemIdByIndex(i), marker);
                }
            }
        }

        return added;
    }

    /**
     * marker points go from lstPoints to map
     * @param lstPoints
     * @param googleMap
     * @param <T>
     */
    public static <T> ArrayList<Marker> addToOverlayItems(List<MarkerOptions> lstPoints, GoogleMap googleMap,int currentIndexMarker) {

            // Every option is added, even one with no position, so googleMap must be non-null; the
            // returned list follows lstPoints order.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            final ArrayList<Marker> lstMarkers = new ArrayList<>();

            for (int i = 0; i < lstPoints.size(); i++) {
                final MarkerOptions markerItem = lstPoints.get(i);
                LatLng p = markerItem.getPosition();
                if (p != null) builder.include(p);

                Marker marker = googleMap.addMarker(markerItem);
                lstMarkers.add(marker);

                // An index outside the list, such as -1, opens no info window.
                if (i == currentIndexMarker) {
                    marker.showInfoWindow();
                }
            }
            return lstMarkers;
    }

    /**
     * Adds every option as a marker without returning them, then fits the camera when the list is
     * non-empty; at least one option must have a position, or build() throws
     * IllegalStateException.
     */
    public static <T> void goToOverlayItems(ArrayList<MarkerOptions> lstPoints, GoogleMap googleMap,int padding,int currentIndexMarker, boolean isAnimating) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for (int i = 0; i < lstPoints.size(); i++) {
                final MarkerOptions markerItem = lstPoints.get(i);
                LatLng p = markerItem.getPosition();
                if (p != null) builder.include(p);

                Marker marker = googleMap.addMarker(markerItem);

                if (i == currentIndexMarker) {
                    marker.showInfoWindow();
                }
            }
            if (!lstPoints.isEmpty()) {

                // Animating eases the camera to the bounds, while moving jumps there at once.
                if (isAnimating==true){
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
                }else{
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
                }

            }
    }
    /**
     * marker points go from mapOverlayItems to map
     * @param mapOverlayItems
     * @param googleMap
     * @param <T>
     */
    public static <T> void goToOverlayItems(MapOverlay<T> mapOverlayItems, GoogleMap googleMap,int padding,int currentIndexMarker,boolean isAnimate) {

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // clearMarker runs before the loop, and each marker added below is then registered
            // with addMarker under its item id, so the overlay ends up holding only the markers
            // created by this call.
            mapOverlayItems.clearMarker();

            for (int i = 0; i < mapOverlayItems.size(); i++) {
                final MarkerOptions markerItem = mapOverlayItems.getItem(i);
                LatLng p = markerItem.getPosition();
                if (p != null) {
                    builder.include(p);
	                Marker marker = googleMap.addMarker(markerItem);

                    if (i==currentIndexMarker){
                        marker.showInfoWindow();
                    }
                    mapOverlayItems.addMarker(mapOverlayItems.getItemIdByIndex(i),marker);
                }
            }

            // There is no empty check here: if no item has a position, builder.build() throws
            // IllegalStateException.
            if (isAnimate)
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
	        else
	            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));

    }

     public static void centerMap(List<LatLng> allPoints, GoogleMap googleMap,int padding) {
         // Delegates without animation.
         centerMap(allPoints,googleMap,false,padding);

     }
    /** Calculates the bounds of all given points and then centers the map accordingly */
    public static void centerMap(List<LatLng> allPoints, GoogleMap googleMap, boolean isAnimation,int padding ) {
        // Null points are skipped; an IllegalStateException, which comes from building empty
        // bounds or from fitting bounds before the map has been laid out, is logged and leaves the
        // camera unchanged.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (LatLng point : allPoints) {
            if (point != null) builder.include(point);
        }
        try {
	        if (isAnimation) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
	        } else {
		        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
	        }
        } catch (IllegalStateException e) {
            Logger.printWarning("Failed to move camera, out of bounds", e);
        }
    }

    /**
     * Always animates, using the roadmap padding dimension; every option must have a position,
     * because nothing here filters out nulls.
     */
    public static void centerMapByMarker(ArrayList<MarkerOptions> allPoints, GoogleMap googleMap, Context c) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (MarkerOptions markerItem : allPoints) {
            LatLng p = markerItem.getPosition();
            builder.include(p);
        }
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),
                c.getResources().getDimensionPixelSize(R.dimen.padding_level_roadmap)));
    }

    /**
     * Returns the smallest bounds containing every point; an empty list makes build() throw
     * IllegalStateException.
     */
    public static LatLngBounds getBounds(ArrayList<LatLng> allPoints) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (LatLng point : allPoints) {
            builder.include(point);
        }
        return builder.build();
    }

    public static ArrayList<LatLng> decode(String encodedPoints){
        // This is the inverse of ShapeTools.encodeGoogle; the cast assumes the list
        // PolyUtil.decode returns is an ArrayList, and any other List type would throw
        // ClassCastException.
        return (ArrayList<LatLng>) PolyUtil.decode(encodedPoints);
    }

    /**
     * A null park or a capacity of -1 gives an empty string; otherwise 12 available out of 50
     * gives "<parks label> : 12 | <capacity label> : 50".
     */
    public static String getSnippetPark(Context context, Park park){
        if(park != null){
            if (park.getCapacity() == -1) return "";
            return context.getResources().getString(R.string.parks) + " : " +park.getAvailableparks()
                    + " | " + context.getResources().getString(R.string.capacity) +  " : " +park.getCapacity();
        }else{
            return "";
        }
    }

}
