/*
 * Holds one other ride-sharing participant as seen from the current user's journey: their profile,
 * the request linking both journeys, the pickup and drop-off stops, and their last known position.
 * createFromRequest builds an instance from a journey and a request. drawMarkers then puts pickup
 * and drop-off markers on a GoogleMap, and updateLocationMarker adds, slides or removes a marker
 * for the live position depending on the request status. Each marker starts with a bundled
 * resource icon, which is later replaced by the user's picture that Picasso loads asynchronously
 * into a PicassoMarker wrapper. The status helpers read the current request, which updateRequest
 * swaps in when new data arrives.
 */
package com.is.android.views.userjourneys.navigation;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.is.android.R;
import com.is.android.components.view.POITransformation;
import com.is.android.components.view.transformation.CircleBorderTransformation;
import com.is.android.components.view.transformation.CircleTransformation;
import com.is.android.model.Position;
import com.is.android.model.Stop;
import com.is.android.model.User;
import com.is.android.model.ridesharing.Request;
import com.is.android.model.ridesharing.userjourney.UserJourney;
import com.is.android.tools.DateTools;
import com.is.android.tools.ImageTools;
import com.is.android.utils.Logger;
import com.squareup.picasso.Picasso;

public class UserNavigation {

    /**
     * Threshold in meters exposed for callers; nothing in this class reads it.
     */
    public final static float DISTANCE_TO_SHOW_BOTTOM_PANEL_METERS = 500;
    private User user;
    private Stop pickupLocation;
    private Stop dropOffLocation;
    private Request currentRequest;
    private Marker pickupMarker;
    private Marker dropOffMarker;
    private Marker locationMarker;
    /**
     * Set by drawMarkers and never cleared here, so isDraw stays true even after removeMarkers or
     * removePickUpAndLocationMarker.
     */
    private boolean draw;
    private String rideSharingType;
    private String userJourneyId;
    /**
     * Picasso keeps only weak references to its targets, so these fields keep each PicassoMarker
     * reachable until its image load finishes.
     */
    private PicassoMarker pickupPicasso;
    private PicassoMarker dropOffPicasso;
    private PicassoMarker otherUserPicassoMarker;
    private Context context;
    private Location location;
    /**
     * Set only by createLocation, from DateTools.secondsFromNow applied to the position's update
     * time.
     */
    private String lastMajPosition;

    public UserNavigation(Context context) {
        this.context = context;
    }

    public User getUser() {
        return user;
    }

    public String getRequestStatus() {
        return currentRequest.getStatus();
    }

    public boolean isDraw() {
        return draw;
    }

    public String getUserJourneyId() {
        return userJourneyId;
    }

    public void setUserJourneyId(String userJourneyId) {
        this.userJourneyId = userJourneyId;
    }

    public String getRideSharingType() {
        return rideSharingType;
    }

    public void setRideSharingType(String rideSharingType) {
        this.rideSharingType = rideSharingType;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Create a user with the request information.
     */
    public static UserNavigation createFromRequest(Context context, UserJourney userJourneySrc, Request request) {
        UserNavigation otherUser = new UserNavigation(context);

        otherUser.currentRequest = request;

        // Initialize locations !
        if (userJourneySrc.getRidesharingtype().equals("DRIVER")) {
            // When the source journey belongs to the driver, the other user is a passenger. Their
            // stops come from the request and are given display names. Otherwise the other user
            // drives, and the stops are those of the source journey.
            otherUser.pickupLocation = request.getFrom();
            otherUser.pickupLocation.setName(context.getString(R.string.user_navigation_support));
            otherUser.dropOffLocation = request.getTo();
            otherUser.dropOffLocation.setName(context.getString(R.string.map_leave));
            otherUser.rideSharingType = "PASSENGER";
        } else {
            otherUser.pickupLocation = userJourneySrc.getFrom();
            otherUser.dropOffLocation = userJourneySrc.getTo();
            otherUser.rideSharingType = "DRIVER";
        }
        // The other user's identity and journey id always come from the request, whatever the
        // role.
        otherUser.userJourneyId = request.getOtheruserjourneyid();
        otherUser.user = request.getOtherUser();

        // A fresh instance has no location yet, so a valid reported position is always applied
        // here.
        createLocation(otherUser, request.getOtheruserposition());

        return otherUser;
    }

    /**
     * Create the location from a Position Object, if none is set yet.
     */
    private static void createLocation(UserNavigation user, Position position) {
        // Only fills an empty location, so a location already given through setLocation is never
        // overwritten.
        if (user.location == null) {
            // A latitude or longitude of exactly 0.0 counts as no position. For example, (0.0,
            // 12.5) is ignored and location stays null.
            if (position != null && position.getLatitude().doubleValue() != 0.0
                    && position.getLongitude().doubleValue() != 0.0) {
                user.location = new Location("otherUserLocation");
                user.location.setLatitude(position.getLatitude());
                user.location.setLongitude(position.getLongitude());
                user.location.setBearing(position.getBearing().floatValue());
                // The update time is parsed with the pattern yyyy-MM-dd HH:mm:ss before
                // DateTools.secondsFromNow converts it.
                user.lastMajPosition = DateTools.secondsFromNow(position.getDateupdate(), "yyyy-MM-dd HH:mm:ss");
            }
        }
    }

    /**
     * Removes any earlier pickup and drop-off marker before adding new ones, so repeated calls
     * never stack duplicates. Picasso crops the user's picture to a circle and composites it with
     * the matching marker resource through POITransformation. The PicassoMarker target then swaps
     * it in as the icon once it loads. user must be set, since its alias and image URL are read.
     */
    public void drawMarkers(Context context, GoogleMap map) {
        if (pickupMarker != null) {
            pickupMarker.remove();
            pickupMarker = null;
        }

        if (pickupLocation != null) {

            pickupMarker = map.addMarker(new MarkerOptions()
                            .position(pickupLocation.getPosition())
                            .title(user.getAlias())
                            .snippet(context.getString(R.string.user_navigation_support))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_pickup))
            );

            pickupPicasso = new PicassoMarker(pickupMarker);
            Picasso.with(context)
                    .load(user.getImageUrl())
                    .resizeDimen(R.dimen.navigation_user_poi_pickup_dropoff_size, R.dimen.navigation_user_poi_pickup_dropoff_size)
                    .transform(new CircleTransformation())
                    .transform(new POITransformation(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.poi_pickup)))
                    .into(pickupPicasso);

            // Z index 1 draws the pickup marker above markers left at the default index 0.
            pickupPicasso.mMarker.setZIndex(1);
        }

        if (dropOffMarker != null) {
            dropOffMarker.remove();
            dropOffMarker = null;
        }

        if (dropOffLocation != null) {

            dropOffMarker = map.addMarker(new MarkerOptions()
                            .position(dropOffLocation.getPosition())
                            .title(user.getAlias())
                            .snippet(context.getString(R.string.map_leave))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_dropoff))
            );

            dropOffPicasso = new PicassoMarker(dropOffMarker);
            Picasso.with(context)
                    .load(user.getImageUrl())
                    .resizeDimen(R.dimen.navigation_user_poi_pickup_dropoff_size, R.dimen.navigation_user_poi_pickup_dropoff_size)
                    .transform(new CircleTransformation())
                    .transform(new POITransformation(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.poi_dropoff)))
                    .into(dropOffPicasso);

            // Same raised Z index as the pickup marker, so both stops sit above default markers.
            dropOffPicasso.mMarker.setZIndex(1);
        }

        draw = true;
    }


    /**
     * Does nothing while location is null. Without a marker and outside the car, it adds one.
     * During a picked-up status, it removes the marker. Otherwise it animates the existing marker
     * to the new location.
     */
    protected void updateLocationMarker(final GoogleMap mapView) {
        if (location != null) {
            if (locationMarker == null && !inCar()) {
                setLocationMarker(mapView);
            } else if (inCar()) {
                removeLocationMarker();
            } else {
                if (locationMarker == null) {
                    setLocationMarker(mapView);
                } else {
                    // new Handler() binds to the calling thread's Looper, so this must run on a
                    // thread that has one, such as the main thread.
                    final Handler handler = new Handler();

                    final long start = SystemClock.uptimeMillis();
                    final Projection proj = mapView.getProjection();
                    // Going to a screen point and back gives the marker position rounded to whole
                    // screen pixels as the animation start.
                    final Point startPoint = proj.toScreenLocation(locationMarker.getPosition());
                    final LatLng startLatLng = proj.fromScreenLocation(startPoint);
                    final long duration = 500;

                    final Interpolator interpolator = new LinearInterpolator();
                    final LatLng toPosition = new LatLng(location.getLatitude(), location.getLongitude());

                    // Every 16 ms, each frame moves the marker linearly from start to target. For
                    // example, 250 ms in gives t = 0.5 and the midpoint. From 500 ms on, t is
                    // clamped to 1, so the last frame lands exactly on the target and stops
                    // reposting.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            long elapsed = SystemClock.uptimeMillis() - start;
                            float t = interpolator.getInterpolation(Math.min(1f, (float) elapsed / duration));
                            double lng = t * toPosition.longitude + (1 - t) * startLatLng.longitude;
                            double lat = t * toPosition.latitude + (1 - t) * startLatLng.latitude;
                            // Each frame reads the field again, so it moves whichever marker is
                            // current. If removeLocationMarker or removeMarkers has nulled the
                            // field, the frame skips the update, but frames keep posting until t
                            // reaches 1.
                            if (locationMarker != null) {
                                locationMarker.setPosition(new LatLng(lat, lng));
                            }

                            if (t < 1.0) {
                                // Post again 16ms later.
                                handler.postDelayed(this, 16);
                            }
                        }
                    });
                }
            }
        }
    }

    private void removeLocationMarker() {
        if (locationMarker != null) {
            locationMarker.remove();
            locationMarker = null;
        }
    }

    /**
     * Does nothing when location is null. The first icon comes from ImageTools.bitmapFromDrawable.
     * Picasso later replaces it with the user's picture in a circle bordered with
     * networkPrimaryColor, at the larger navigation_user_poi_size.
     */
    private void setLocationMarker(GoogleMap mapView) {
        if (location != null) {
            MarkerOptions markerOptions = new MarkerOptions();
            locationMarker = mapView.addMarker(markerOptions
                            .position(new LatLng(location.getLatitude(), location.getLongitude()))
                            .icon(BitmapDescriptorFactory.fromBitmap(ImageTools.bitmapFromDrawable(context)))
                            .title(user.getAlias())
                            .snippet(context.getString(R.string.user_navigation_current_position))
            );

            otherUserPicassoMarker = new PicassoMarker(locationMarker);
            Picasso.with(context)
                    .load(user.getImageUrl())
                    .resizeDimen(R.dimen.navigation_user_poi_size, R.dimen.navigation_user_poi_size)
                    .transform(new CircleBorderTransformation(context.getResources().getColor(R.color.networkPrimaryColor)))
                    .into(otherUserPicassoMarker);
        }
    }

    /**
     * Tells if this user is the driver.
     */
    public boolean isDriver() {
        // rideSharingType is the other user's role, given by createFromRequest or
        // setRideSharingType.
        return rideSharingType.equals("DRIVER");
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getRequestId() {
        return currentRequest.getId();
    }

    /**
     * Update the user with this request.
     */
    public void updateRequest(Request request) {
        // Only the request is replaced; stops, markers and location keep their values until the
        // caller redraws.
        this.currentRequest = request;
        Logger.print("update request status " + request.getStatus() + " for user " + user.getAlias());
    }

    public boolean rideFinished() {
        // Returns false when no request is set. Only the exact status COMPLETED counts as
        // finished.
        return currentRequest != null ? currentRequest.getStatus().equals("COMPLETED") : false;
    }

    public boolean hasMarker(Marker marker) {
        // Matches by marker id, so a map click on any of this user's three markers can be traced
        // back to this user. A null marker, or no marker field matching, gives false.
        return marker != null ? (pickupMarker != null && marker.getId().equals(pickupMarker.getId())) ||
                (dropOffMarker != null && marker.getId().equals(dropOffMarker.getId())) ||
                (locationMarker != null && marker.getId().equals(locationMarker.getId())) : false;
    }

    public Request getRequest() {
        return currentRequest;
    }

    /**
     * Pickup and drop-off references are kept here, so hasMarker still matches them. A later
     * drawMarkers removes them again before adding new ones. The live position marker is dropped,
     * so the next updateLocationMarker adds it again.
     */
    public void removeMarkers() {
        if (pickupMarker != null) {
            pickupMarker.remove();
        }

        if (dropOffMarker != null) {
            dropOffMarker.remove();
        }

        if (locationMarker != null) {
            locationMarker.remove();
            locationMarker = null;
        }
    }

    public String getLastMajPosition() {
        return lastMajPosition;
    }

    /**
     * Tells if the user is currently in the car, which means the passenger is picked up.
     */
    public boolean inCar() {
        // Any of the three picked-up statuses counts, but COMPLETED does not, unlike
        // inCarOrFinished.
        String lastStatus = getRequestStatus();
        return lastStatus.equals("BOTH_PICKED_UP") ||
                lastStatus.equals("PASSENGER_PICKED_UP")
                || lastStatus.equals("DRIVER_PICKED_UP");
    }

    /**
     * Tells if the user is currently in the car, or if the journey is finished
     */
    public boolean inCarOrFinished() {
        // result is returned only when no request is set, giving false.
        boolean result = false;
        if (currentRequest != null) {
            String lastStatus = getRequestStatus();
            return lastStatus.equals("BOTH_PICKED_UP") ||
                    lastStatus.equals("PASSENGER_PICKED_UP")
                    || lastStatus.equals("COMPLETED")
                    || lastStatus.equals("DRIVER_PICKED_UP");
        }
        return result;
    }

    public LatLng getPickUpPosition() {
        return pickupLocation != null ? pickupLocation.getPosition() : null;
    }

    public LatLng getDropOffPosition() {
        return dropOffLocation != null ? dropOffLocation.getPosition() : null;
    }

    public LatLng getLastPosition() {
        // Builds a new LatLng on each call from the current location, or returns null when none is
        // known.
        return location != null ? new LatLng(location.getLatitude(), location.getLongitude()) : null;
    }

    /**
     * Keeps the drop-off marker and nulls both removed references, so hasMarker stops matching
     * them and the next updateLocationMarker can add the live marker again.
     */
    public void removePickUpAndLocationMarker() {
        if (pickupMarker != null) {
            pickupMarker.remove();
            pickupMarker = null;
        }
        if (locationMarker != null) {
            locationMarker.remove();
            locationMarker = null;
        }
    }
}
