/* Stand-in for Google Play services' maps API: the map that SupportMapFragment hands to its
   callbacks. There is no renderer: the map keeps the markers, shapes and overlays that callers add
   and the camera that they move, and fires its listeners as the real one does: camera listeners
   after each camera move, the loaded callback once its view is shown, and click listeners when its
   view is tapped (the topmost marker within 24 dp of the tap, else a clickable polyline or polygon
   under it, else the map itself), all on the main thread. Positions on the view come from
   Projection's linear mapping. */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    private static final float MARKER_TOUCH_DP = 24f;
    private static final float LINE_TOUCH_DP = 12f;

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<GroundOverlay> groundOverlays = new ArrayList<>();
    private int nextMarkerId;
    private CameraPosition camera;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private boolean trafficEnabled;

    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private OnPolylineClickListener onPolylineClickListener;
    private OnPolygonClickListener onPolygonClickListener;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private OnCameraChangeListener onCameraChangeListener;
    private OnCameraIdleListener onCameraIdleListener;
    private InfoWindowAdapter infoWindowAdapter;

    /**
     * A map on the given view, starting at the options' camera (else over 0,0). Taps on the view
     * become clicks.
     */
    GoogleMap(View view, GoogleMapOptions options) {
        this.view = view;
        CameraPosition start = options != null ? options.getCamera() : null;
        camera = start != null ? start : CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
        final int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
                    onTap(new Point((int) event.getX(), (int) event.getY()));
                }
                // Every touch is consumed, but only a tap within the touch slop acts; drags and
                // pinches never move the camera, unlike the real map, where gestures pan, zoom,
                // tilt and rotate it, so REASON_GESTURE never reaches the move-started listener.
                return true;
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, polygons);
        polygons.add(polygon);
        return polygon;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles);
        circles.add(circle);
        return circle;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(options, groundOverlays);
        groundOverlays.add(overlay);
        return overlay;
    }

    /** Removes every marker, shape and overlay; the camera and settings stay. */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
        polylines.clear();
        polygons.clear();
        circles.clear();
        groundOverlays.clear();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    /** Nothing is drawn, so the camera gets there at once. */
    public void animateCamera(CameraUpdate update) {
        applyCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    /**
     * The camera listeners hear of the move afterwards, in order: move started, change, idle.
     */
    private void applyCamera(CameraUpdate update, final int reason) {
        CameraPosition moved = update.move.apply(camera, getProjection());
        // Every camera move is clamped to the fixed range MIN_ZOOM to MAX_ZOOM, for example a
        // requested zoom of 25 becomes 21; the real map's zoom limits depend on the map type and
        // the place shown.
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, moved.zoom));
        camera = new CameraPosition(moved.target, zoom, moved.tilt, moved.bearing);
        final CameraPosition reached = camera;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraMoveStartedListener != null) {
                    onCameraMoveStartedListener.onCameraMoveStarted(reason);
                }
                if (onCameraChangeListener != null) {
                    onCameraChangeListener.onCameraChange(reached);
                }
                if (onCameraIdleListener != null) {
                    onCameraIdleListener.onCameraIdle();
                }
            }
        });
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(),
                view.getResources().getDisplayMetrics().density);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        // The type is only stored; nothing is rendered for it, where the real map switches to that
        // type's tiles.
        mapType = type;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only a flag here: no location dot or button appears and no permission is checked,
        // whereas the real map throws a SecurityException when the app lacks location permission.
        myLocationEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        // Only stored: no traffic layer is drawn, unlike the real map, which overlays traffic data
        // while this is on.
        trafficEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        onPolylineClickListener = listener;
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        onPolygonClickListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    /** Kept only: no info window is drawn here. */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** Nothing has to load here: the callback runs once the map's view is shown. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback == null) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    /**
     * A marker's click listener that returns false, or none, lets the map show its info window and
     * centre the camera on it. A click on the map closes the open info window.
     */
    private void onTap(Point tap) {
        Projection projection = getProjection();
        float density = projection.getDensity();
        Marker hit = null;
        double markerReach = MARKER_TOUCH_DP * density;
        for (Marker marker : markers) {
            if (marker.isVisible() && distance(tap, projection.toScreenLocation(marker.getPosition())) <= markerReach
                    && (hit == null || marker.getZIndex() >= hit.getZIndex())) {
                hit = marker;
            }
        }
        if (hit != null) {
            if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(hit)) {
                hit.showInfoWindow();
                applyCamera(CameraUpdateFactory.newLatLng(hit.getPosition()), OnCameraMoveStartedListener.REASON_API_ANIMATION);
            }
            return;
        }
        for (int i = polylines.size() - 1; i >= 0; i--) {
            Polyline polyline = polylines.get(i);
            if (polyline.isVisible() && polyline.isClickable()
                    && nearLine(tap, polyline.getPoints(), projection, Math.max(LINE_TOUCH_DP * density, polyline.getWidth() / 2))) {
                if (onPolylineClickListener != null) {
                    onPolylineClickListener.onPolylineClick(polyline);
                }
                return;
            }
        }
        for (int i = polygons.size() - 1; i >= 0; i--) {
            Polygon polygon = polygons.get(i);
            if (polygon.isVisible() && polygon.isClickable() && insidePolygon(tap, polygon, projection)) {
                if (onPolygonClickListener != null) {
                    onPolygonClickListener.onPolygonClick(polygon);
                }
                return;
            }
        }
        for (Marker marker : markers) {
            marker.hideInfoWindow();
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(projection.fromScreenLocation(tap));
        }
    }

    private static double distance(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    private static boolean nearLine(Point tap, List<LatLng> points, Projection projection, double reach) {
        Point previous = null;
        for (LatLng point : points) {
            Point current = projection.toScreenLocation(point);
            if (previous != null) {
                double dx = current.x - previous.x;
                double dy = current.y - previous.y;
                double lengthSquared = dx * dx + dy * dy;
                double t = lengthSquared == 0 ? 0
                        : Math.max(0, Math.min(1, ((tap.x - previous.x) * dx + (tap.y - previous.y) * dy) / lengthSquared));
                if (Math.hypot(tap.x - (previous.x + t * dx), tap.y - (previous.y + t * dy)) <= reach) {
                    return true;
                }
            }
            previous = current;
        }
        return false;
    }

    private static boolean insidePolygon(Point tap, Polygon polygon, Projection projection) {
        if (!insideRing(tap, polygon.getPoints(), projection)) {
            return false;
        }
        for (List<LatLng> hole : polygon.getHoles()) {
            if (insideRing(tap, hole, projection)) {
                return false;
            }
        }
        return true;
    }

    private static boolean insideRing(Point tap, List<LatLng> ring, Projection projection) {
        boolean inside = false;
        int count = ring.size();
        for (int i = 0, j = count - 1; i < count; j = i++) {
            Point a = projection.toScreenLocation(ring.get(i));
            Point b = projection.toScreenLocation(ring.get(j));
            if ((a.y > tap.y) != (b.y > tap.y)
                    && tap.x < (double) (b.x - a.x) * (tap.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    public interface OnMarkerClickListener {
        /** Returns true when it has handled the click, so the map does nothing more. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    /** Gives the view of a marker's info window, or of its contents in the default frame. */
    public interface InfoWindowAdapter {
        android.view.View getInfoWindow(Marker marker);

        android.view.View getInfoContents(Marker marker);
    }
}
