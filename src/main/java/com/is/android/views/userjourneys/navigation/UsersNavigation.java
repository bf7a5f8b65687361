/*
 * Coordinates a shared ride's navigation screen. It holds the current user's UserNavigation, the
 * list of other participants, the Google map and the list adapter, and keeps markers, camera and
 * list in step with incoming data. setCurrentUser must come before the methods that read the
 * current user; setOtherUsers, setMapView and buildAdapter supply the rest. updateRequests,
 * updateOtherUserLocation and updateCurrentLocation then change participant state, and
 * invalidateMarkersAndCamera pushes it to the list and map. The camera frames one selected other
 * user, chosen through centerWithCurrentUser, together with the current user's own position.
 */
package com.is.android.views.userjourneys.navigation;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.is.android.R;
import com.is.android.components.adapter.UserNavigationAdapter;
import com.is.android.model.ridesharing.Request;
import com.is.android.model.ridesharing.userjourney.UserJourney;
import com.is.android.tools.Tools;
import com.is.android.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class UsersNavigation {

    private LatLng nextUser;
    private LatLng nextLocation;
    private UserNavigation currentUser;
    private List<UserNavigation> otherUsers;
    private GoogleMap mapView;
    private Context context;

    // current index of other passenger
    private int indexOtherUserPosition;


    private UserNavigationAdapter adapter;

    public UsersNavigation(Context c) {
        context = c;
    }

    public void setCurrentUser(UserNavigation user) {
        this.currentUser = user;
    }

    public void setOtherUsers(UserJourney userJourney, ArrayList<UserNavigation> users) {
        // Keeps the caller's list itself.
        this.otherUsers = users;
        this.nextLocation = userJourney.getTo().getPosition();
    }

    /**
     * Hands each request to every other user whose request id equals the request's id. Requests
     * with no match are ignored, and a null list or unset other users does nothing. Neither map
     * nor list is refreshed here.
     */
    public void updateRequests(List<Request> requests) {
        this.nextUser = null;

        if(requests != null) {
            for(Request req : requests) {
                if(otherUsers != null) {
                    for (UserNavigation user : otherUsers) {
                        if(user.getRequestId().equals(req.getId())) {
                            user.updateRequest(req);
                        }
                    }
                }
            }
        }
    }

    /**
     * Refreshes the list rows first, then draws markers, moves live-location markers and finally
     * recomputes the camera from the same updated state.
     */
    public void invalidateMarkersAndCamera() {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }

        invalidateMarkers();
        updateLocationMarker();
        invalidateCamera();
    }

    // update markers in google maps
    public void invalidateMarkers() {

        // add markers on driver side
        if(currentUser.isDriver() && otherUsers != null) {
            // Drawn only for a driver viewer, and currentUser must be set. Each passenger's
            // markers are drawn once; on later calls a passenger whose inCar is true loses its
            // pickup and location markers.
            for(UserNavigation passenger : otherUsers) {

                if(!passenger.isDraw()) {
                    passenger.drawMarkers(context, mapView);
                } else {
                    // if in car, remove pickup & location markers
                    if(passenger.inCar()) {
                        passenger.removePickUpAndLocationMarker();
                    }
                }
            }
        }
    }

    // update camera in google maps
    protected void invalidateCamera() {
        if(otherUsers != null && !otherUsers.isEmpty()) {
            // Example: with two other users and index 3, the index becomes 1 and the second user
            // is focused.
            if(indexOtherUserPosition >= otherUsers.size()) {
                indexOtherUserPosition = otherUsers.size() - 1;
            }
            UserNavigation user = otherUsers.get(indexOtherUserPosition);

            if(mapView!=null) {
                LatLng myPosition =currentUser.getLastPosition();

                LatLng centerPos = null;
                LatLng userPos = null;
                // For a driver, the point is the passenger's drop-off once in car or finished;
                // otherwise it is the pickup point, plus the passenger's last position once a
                // location has arrived. A passenger viewer tracks the other user's last position
                // until that user is in car or finished.
                if(currentUser.isDriver()) {
                    if(user.inCarOrFinished()) {
                        centerPos = user.getDropOffPosition();
                    } else {
                        centerPos = user.getPickUpPosition();
                        if(user.getLocation() != null) {
                            userPos = user.getLastPosition();
                        }
                    }
                } else {
                    if(!user.inCarOrFinished()) {
                        userPos = user.getLastPosition();
                    }
                }

                LatLngBounds.Builder builderPos = LatLngBounds.builder();
                // Counts the points included. Two or three give a bounds fit with padding, one
                // zooms to that point at level 16, and zero leaves the camera unchanged. For
                // example, a driver with a known own position and a not-yet-collected passenger
                // with a location gives three points and a bounds fit.
                int movePos = 0;
                if(myPosition != null) {
                    builderPos.include(myPosition);
                    movePos ++;
                }
                if(centerPos != null) {
                    builderPos.include(centerPos);
                    movePos ++;
                }

                if(userPos != null) {
                    builderPos.include(userPos);
                    movePos ++;
                }

                if(movePos > 1) {
                    mapView.animateCamera(CameraUpdateFactory.newLatLngBounds(builderPos.build(), paddingCenterNavigation()));
                } else if(movePos == 1) {
                    mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(builderPos.build().getCenter(), 16.0f));
                }
            }
        } else {
            // With no other users, the camera follows the current user at ZOOM_15.
            LatLng position = currentUser.getLastPosition();
            if(position != null && mapView != null) {
                mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(position, Constants.ZOOM_15));
            }
        }
    }
    public void updateLocationMarker() {

        if(otherUsers != null) {
            for(UserNavigation user : otherUsers) {
                // Participants whose ride is finished are skipped; all others have their location
                // marker updated on the current map.
                if(!user.rideFinished()) {
                    user.updateLocationMarker(mapView);
                }
            }
        }
    }
    private int paddingCenterNavigation() {
        // Padding taken from the padding_navigation dimension resource and applied around the
        // bounds in invalidateCamera.
        return Tools.dimen(R.dimen.padding_navigation);
    }

    public void stopGuidance() {
        // give the current user a placeholder location if none is known yet
        if(currentUser.getLocation() == null) {
            // A Location built with only a provider name keeps the default latitude and longitude
            // of 0; this only gives the current user a non-null location.
            currentUser.setLocation(new Location("FAKE"));
        }
    }

    public void updateOtherUserLocation(Intent intent, String userJourneyId) {
        if(otherUsers != null) {
            for(UserNavigation user : otherUsers) {
                // Each user with a matching journey id gets its own new Location. The extras
                // userlat, userlon and userbearing arrive as strings, so a missing or non-numeric
                // extra makes the parse calls throw. Markers and camera are not redrawn here.
                if(user.getUserJourneyId().equals(userJourneyId)) {
                    Location iLoc = new Location("otherUserLocation");
                    iLoc.setLatitude(Double.parseDouble(intent.getStringExtra("userlat")));
                    iLoc.setLongitude(Double.parseDouble(intent.getStringExtra("userlon")));
                    iLoc.setBearing(Float.parseFloat(intent.getStringExtra("userbearing")));

                    user.setLocation(iLoc);
                }
            }
        }
    }

    public boolean rideFinished() {
        // Only a passenger viewer can see the ride as finished. The result is true when every
        // other user's status is COMPLETED, including when the list is empty. A driver always gets
        // false. For a passenger, otherUsers must be set, since the loop does not check it for
        // null.
        if(!currentUser.isDriver()) {
            for(UserNavigation user : otherUsers) {
                if(!user.getRequestStatus().equals("COMPLETED")) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public void removeUserNavigation(String myUserJourneyId, String otherUserJourneyId) {
        UserNavigation deleteUser = null;

        // get userNavigation
        for(UserNavigation user : otherUsers) {
            // At most one entry is removed: the first other user whose journey id equals either
            // argument. Its markers are removed before the list entry. Because otherUsers is the
            // list passed to setOtherUsers, that list shrinks as well. The adapter is not notified
            // here.
            if(user.getUserJourneyId().equals(myUserJourneyId) || user.getUserJourneyId().equals(otherUserJourneyId)) {
                deleteUser = user;
                break;
            }
        }

        // remove it
        if(deleteUser != null) {
            deleteUser.removeMarkers();
            otherUsers.remove(deleteUser);
        }
    }

    public void buildAdapter(RecyclerView recyclerView) {
        // Needs setCurrentUser first for the ride-sharing type. The adapter gets the current
        // otherUsers through update, and invalidateMarkersAndCamera later calls
        // notifyDataSetChanged on it.
        adapter = new UserNavigationAdapter(context, currentUser.getRideSharingType());
        recyclerView.setAdapter(adapter);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(llm);

        adapter.update(otherUsers);
    }

    public void setMapView(GoogleMap map) {
        mapView = map;
    }

    public void centerWithCurrentUser(int position) {
        // A position past the end of the list is clamped in invalidateCamera; a negative one makes
        // the list lookup throw.
        indexOtherUserPosition = position;
        invalidateCamera();
    }

    public void updateCurrentLocation(Location location) {
        // Location updates that arrive before setCurrentUser are dropped. Otherwise the camera is
        // recomputed on every call.
        if(currentUser != null) {
            currentUser.setLocation(location);
            invalidateCamera();
        }
    }

    public int sizeOtherUsers() {
        // Returns 0 before setOtherUsers instead of failing.
        return otherUsers != null ? otherUsers.size() : 0;
    }

    public List<UserNavigation> getOtherUsers() {
        // Returns the live list rather than a copy, so changes made through it affect this
        // object's markers and camera.
        return otherUsers;
    }

}
