/*
 * Shows stop points on a map, either as markers from a StopPointOverlay or, when no overlay has
 * items, by moving to the center of a plain list of positions. The factory methods store the
 * overlay or points before the map exists. onMapReady then registers the fragment for
 * center-button clicks and calls showOverlay, so data set early is drawn once the map is ready. In
 * showOverlay, centerOnOverlayBounds and onCenterActionClick, the overlay takes priority over the
 * points.
 */
package com.is.android.views.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.is.android.components.callbacks.MapViewCreatedListener;
import com.is.android.components.overlay.StopPointOverlay;
import com.is.android.model.StopPoint;
import com.is.android.tools.MapTools;
import com.is.android.tools.Tools;
import com.is.android.views.generic.GenericMapFragment;

import java.util.ArrayList;

public class MapStops extends GenericMapFragment<StopPoint> implements GenericMapFragment.OnGenericMapActions {

	private ArrayList<LatLng> points;
	private StopPointOverlay stopOverlay;

	public static MapStops newInstance(MapViewCreatedListener listener, boolean isLite) {

		MapStops f = new MapStops();
		f.setCallback(listener);
		f.setLiteMode(isLite);
		return f;
	}

	public static MapStops newInstance(MapViewCreatedListener listener, boolean isLite, ArrayList<LatLng> points) {

		MapStops f = new MapStops();
		f.setCallback(listener);
		f.setLiteMode(isLite);
		f.setPoints(points);
		return f;
	}

	/**
	 * The overlay must not be null, since its bounds are read here for the initial view, which is
	 * set along with zoom 15.
	 */
	public static MapStops newInstance(MapViewCreatedListener listener, boolean isLite, StopPointOverlay overlay) {

		MapStops f = new MapStops();
		f.setCallback(listener);
		f.setLiteMode(isLite);
		f.setStopOverlay(overlay);
		f.setZoom(15);
		f.setInitBounds(overlay.getBounds());
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		return super.onCreateView(inflater, parent, savedInstanceState);
	}

	/**
	 * Draws at once only if the map view exists; otherwise onMapReady draws the stored overlay
	 * later.
	 */
	public void setStopOverlay(StopPointOverlay stops) {

		stopOverlay = stops;

		if (getMapView() != null) {
			showOverlay();
		}
	}

	/**
	 * Unlike setStopOverlay, this adds the markers and then recenters through
	 * centerOnOverlayBounds. For more than one stop, that only fits the camera to all positions,
	 * without the later move to the bounds center.
	 */
	public void setStopOverlayAndCenterOnBounds(StopPointOverlay stops) {

		stopOverlay = stops;

		if (getMapView() != null) {

			if (stopOverlay != null && stopOverlay.size() > 0) {
				MapTools.addMarker(stopOverlay, getMapView());
			}
			centerOnOverlayBounds();
		}
	}

	@Override
	public void onMapReady(GoogleMap map) {
		super.onMapReady(map);
		setOnActionsListener(this);
		showOverlay();
	}

	private void showOverlay() {

		if (stopOverlay != null && stopOverlay.size() > 0) {
			MapTools.addMarker(stopOverlay, getMapView());
			// Fits the camera to all stop positions with 48 dp of padding converted to pixels,
			// then moves to the center of the overlay's bounds with 15.
			MapTools.centerMap(stopOverlay.getAllDataPosition(), getMapView(), true, (int) Tools.convertDpToPixel(48, getActivity()));
			goToLatLngPosition(stopOverlay.getBounds().getCenter(), 15);
		}
		else if (points != null && !points.isEmpty()) {
			goToLatLngPosition(MapTools.getBounds(points).getCenter(), 15);
		}
	}

	private void centerOnOverlayBounds() {

		if (stopOverlay != null && stopOverlay.size() > 1) {
			MapTools.centerMap(stopOverlay.getAllDataPosition(), getMapView(), true, (int) Tools.convertDpToPixel(48, getActivity()));
		}
		else if (stopOverlay != null && stopOverlay.size() > 0) {
			MapTools.centerMap(stopOverlay.getAllDataPosition(), getMapView(), true, (int) Tools.convertDpToPixel(48, getActivity()));
			goToLatLngPosition(stopOverlay.getBounds().getCenter(), 15);
		}
		else if (points != null && !points.isEmpty()) {
			goToLatLngPosition(MapTools.getBounds(points).getCenter(), 15);
		}
	}

	/**
	 * Only stores the list, which is read as a fallback when the overlay is null or empty; nothing
	 * is redrawn here.
	 */
	public void setPoints(ArrayList<LatLng> points) {
		this.points = points;
	}

	@Override
	public void onCenterActionClick() {

		if (stopOverlay != null && stopOverlay.size() > 1) {
			MapTools.centerMap(stopOverlay.getAllDataPosition(), getMapView(), false, (int) Tools.convertDpToPixel(48, getActivity()));
		}
		else if (stopOverlay != null && stopOverlay.size() > 0) {
			MapTools.centerMap(stopOverlay.getAllDataPosition(), getMapView(), false, (int) Tools.convertDpToPixel(48, getActivity()));
		}
		else if (points != null && !points.isEmpty()) {
			MapTools.centerMap(points, getMapView(), false, (int) Tools.convertDpToPixel(48, getActivity()));
		}
	}
}
