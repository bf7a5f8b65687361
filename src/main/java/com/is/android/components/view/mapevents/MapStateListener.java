package com.is.android.components.view.mapevents;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;

/**
 * Follows a map through the user's gestures and the camera's moves, and tells when it settles.
 * <p>
 * The map is touched when a finger goes down on it and released when the last one lifts. It is
 * unsettled from a touch or the start of any camera move, and settled again once the camera is
 * idle with no finger on the map, whether the move came from a gesture (a fling included) or
 * from code. A tap that does not move the camera settles it on release. Each callback runs on the
 * main thread; none runs after {@link #cancel()} or once the activity is finishing.
 * <p>
 * The camera listeners of map and the touch listener of the fragment are taken over.
 */
public abstract class MapStateListener {

    private final Activity activity;
    private boolean mapTouched;
    private boolean cameraMoving;
    private boolean mapSettled;
    private boolean cancelled;

    public MapStateListener(GoogleMap map, TouchableMapFragment touchableMapFragment, Activity activity) {
        this.activity = activity;

        map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                cameraMoving = true;
                unsettleMap();
            }
        });
        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                cameraMoving = false;
                if (!mapTouched) {
                    settleMap();
                }
            }
        });
        touchableMapFragment.setTouchListener(new TouchableWrapper.OnTouchListener() {
            @Override
            public void onTouch() {
                mapTouched = true;
                if (isActive()) {
                    onMapTouched();
                }
                unsettleMap();
            }

            @Override
            public void onRelease() {
                mapTouched = false;
                if (isActive()) {
                    onMapReleased();
                }
                if (!cameraMoving) {
                    settleMap();
                }
            }
        });
    }

    /**
     * Stops every later callback.
     */
    public void cancel() {
        cancelled = true;
    }

    private boolean isActive() {
        return !cancelled && !activity.isFinishing();
    }

    private void unsettleMap() {
        if (mapSettled) {
            mapSettled = false;
            if (isActive()) {
                onMapUnsettled();
            }
        }
    }

    private void settleMap() {
        if (!mapSettled) {
            mapSettled = true;
            if (isActive()) {
                onMapSettled();
            }
        }
    }

    /**
     * A finger went down on the map.
     */
    public abstract void onMapTouched();

    /**
     * The last finger left the map; the camera may still be moving.
     */
    public abstract void onMapReleased();

    /**
     * The map left its settled state.
     */
    public abstract void onMapUnsettled();

    /**
     * The camera came to rest with no finger on the map; its position is final.
     */
    public abstract void onMapSettled();
}
