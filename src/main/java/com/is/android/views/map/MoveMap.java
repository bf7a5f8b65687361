/*
 * Shows one category of place at a time on a map through a marker cluster. Each display method
 * clears the whole map, collects the positions of the places, fits the camera to them and hands
 * the places with a category icon to the cluster helper. setClusterManagerHelper must run once the
 * map view exists and before any display call, since setCluster does nothing while the helper is
 * null. clearCluster empties both the map and the cluster's items.
 */
package com.is.android.views.map;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.is.android.R;
import com.is.android.components.callbacks.MapViewCreatedListener;
import com.is.android.components.overlay.MapOverlay;
import com.is.android.components.view.cluster.ClusterManagerHelper;
import com.is.android.model.Airpark;
import com.is.android.model.BikeSharingStation;
import com.is.android.model.CarSharingStation;
import com.is.android.model.Park;
import com.is.android.model.ParkAndRide;
import com.is.android.model.Place;
import com.is.android.model.ridesharing.RideSharingPark;
import com.is.android.tools.MapTools;
import com.is.android.views.generic.GenericMapFragment;

import java.util.ArrayList;

public class MoveMap extends GenericMapFragment {

	private ClusterManagerHelper clusterManagerHelper;
	private Context c;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public static MoveMap newInstance(MapViewCreatedListener listener, boolean isLite) {

		MoveMap f = new MoveMap();
		f.setCallback(listener);
		f.setLiteMode(isLite);
		return f;
	}

	public static MoveMap newInstance(Context c, MapViewCreatedListener listener, boolean isLite) {

		MoveMap f = new MoveMap();
		f.setContext(c);
		f.setCallback(listener);
		f.setLiteMode(isLite);
		return f;
	}

	/**
	 * Creates the helper only while an activity is attached and not finishing; otherwise the field
	 * keeps its previous value, possibly null.
	 */
	public void setClusterManagerHelper() {

		if (getActivity() != null && !getActivity().isFinishing()) {

			clusterManagerHelper = new ClusterManagerHelper(getActivity(), getMapView(), R.drawable.ic_marker) {

			};
		}

	}

	public void displayBikes(ArrayList<BikeSharingStation> places) {

		if (getMapView() != null) {

			// Removes every marker on the map, whatever category put it there, before this
			// category is drawn.
			getMapView().clear();

			ArrayList<LatLng> allPoints = getLatLngs(places);

			// Center
			centerMap(allPoints);

			// Cluster
			setCluster(places, R.drawable.ic_bike_map);

		}
	}

	public void displayParkAndRide(ArrayList<ParkAndRide> places) {

		if (getMapView() != null) {

			getMapView().clear();

			ArrayList<LatLng> allPoints = getLatLngs(places);

			// Center
			centerMap(allPoints);

			// Cluster
			setCluster(places, R.drawable.ic_pr_roadmap);

		}
	}

	public void displayRsPark(ArrayList<RideSharingPark> places) {

		if (getMapView() != null) {

			getMapView().clear();

			ArrayList<LatLng> allPoints = getLatLngs(places);

			// Center
			centerMap(allPoints);

			// Cluster
			setCluster(places, R.drawable.ic_park_map);

		}
	}

	public void displayParks(ArrayList<Park> places) {

		if (getMapView() != null) {

			getMapView().clear();

			ArrayList<LatLng> allPoints = getLatLngs(places);

			// Center
			centerMap(allPoints);

			// Cluster
			setCluster(places, R.drawable.ic_park_map);

		}
	}

	public void displayAirParks(ArrayList<Airpark> places) {

		if (getMapView() != null) {

			getMapView().clear();

			ArrayList<LatLng> allPoints = getLatLngs(places);

			// Center
			centerMap(allPoints);

			// Cluster
			setCluster(places, R.drawable.ic_park_map);

		}
	}

	/**
	 * Skips the camera move when no place had usable coordinates or the fragment is detached. The
	 * padding comes in pixels from the default_padding_level dimension resource.
	 */
	private void centerMap(ArrayList<LatLng> allPoints) {

		if (!allPoints.isEmpty() && getMapView() != null && getActivity() != null) {

			MapTools.centerMap(allPoints, getMapView(), false, getActivity().getResources().getDimensionPixelSize(R.dimen.default_padding_level));

		}

	}

	private void setDataOnMap(MapOverlay overlay, ArrayList<LatLng> allPoints) {

		if (getMapView() != null) {

			getMapView().clear();
			MapTools.addMarker(overlay, getMapView());

			if (!allPoints.isEmpty() && getMapView() != null && getActivity() != null) {

				MapTools.centerMap(allPoints, getMapView(), getActivity().getResources().getDimensionPixelSize(R.dimen.default_padding_level));

			}
		}
	}

	/**
	 * Sets the icon before updating, so the helper already holds this category's icon when it
	 * receives the items. With no helper, the places are not shown at all.
	 */
	private void setCluster(ArrayList<? extends Place> places, int icon) {
		if (clusterManagerHelper != null) {
			clusterManagerHelper.setDrawableIcon(icon);
			clusterManagerHelper.updateCluster(places);

		}
	}

	public void displayCar(ArrayList<CarSharingStation> places) {

		if (getMapView() != null) {

			getMapView().clear();

			ArrayList<LatLng> allPoints = getLatLngs(places);

			// Center
			centerMap(allPoints);

			// Cluster
			setCluster(places, R.drawable.ic_citiz_map);

		}
	}

	/**
	 * Keeps only places whose latitude and longitude are both nonzero: a place at latitude 48.1
	 * and longitude 0.0 is left out. A null list gives an empty list, which makes centerMap do
	 * nothing.
	 */
	private ArrayList<LatLng> getLatLngs(ArrayList<? extends Place> places) {
		ArrayList<LatLng> allPoints = new ArrayList<LatLng>();
		if (places != null) {
			for (Place p : places) {
				if (p.getLat() != 0.0d && p.getLon() != 0.0d)
					allPoints.add(p.getPosition());
			}
		}
		return allPoints;
	}

	public void setContext(Context context) {
		c = context;
	}

	/**
	 * Clears the map's markers and also the items held by the cluster manager, so the cluster
	 * keeps none of the last category's items.
	 */
	public void clearCluster() {

		if (getMapView() != null) {
			getMapView().clear();
		}

		if (clusterManagerHelper != null) {
			clusterManagerHelper.getClusterManager().clearItems();
		}

	}
}
