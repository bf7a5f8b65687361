/*
 * Keeps one overlay for each category of place and shows the categories side by side on one map.
 * update takes a mode, reads that category's data from the shared Contents object and passes it to
 * the matching display method. Each display method empties its overlay, refills it with items and
 * positions, then calls setDataOnMap. That call swaps the category's markers on the map and fits
 * the camera to the new positions. Instances must be built through newInstance, since only it
 * creates the overlays.
 */
package com.is.android.views.map.v2;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.callbacks.MapViewCreatedListener;
import com.is.android.components.overlay.BikeOverlay;
import com.is.android.components.overlay.CarOverlay;
import com.is.android.components.overlay.MapOverlay;
import com.is.android.components.overlay.ParkAndRideOverlay;
import com.is.android.components.overlay.ParksOverlay;
import com.is.android.enumeration.Modes;
import com.is.android.model.Airpark;
import com.is.android.model.Airport;
import com.is.android.model.BikeSharingStation;
import com.is.android.model.CarSharingStation;
import com.is.android.model.Park;
import com.is.android.model.ParkAndRide;
import com.is.android.model.ridesharing.RideSharingPark;
import com.is.android.tools.MapTools;
import com.is.android.tools.Tools;
import com.is.android.views.generic.GenericMapFragment;

import java.util.ArrayList;

/**
 * Each category has its own overlay. An update replaces that category's items and markers;
 * the other categories' markers stay on the map.
 */
public class MoveMap extends GenericMapFragment {

	private BikeOverlay bikeOverlay;
	private ParkAndRideOverlay parksAndRideOverlay;
	private CarOverlay carOverlay;
	private ParksOverlay parksOverlay;
	/**
	 * Ride-sharing parks and airport parks get their own ParksOverlay instances, so clearing one
	 * of these categories leaves the others' items and markers alone.
	 */
	private ParksOverlay rsParksOverlay;
	private ParksOverlay airParksOverlay;

	private Context c;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public static MoveMap newInstance(Context c, MapViewCreatedListener listener, boolean isLite) {

		MoveMap f = new MoveMap();
		f.setContext(c);
		f.initOverlays(c);
		f.setCallback(listener);
		f.setLiteMode(isLite);
		return f;
	}

	private void initOverlays(Context c) {
		bikeOverlay = new BikeOverlay(c);
		parksAndRideOverlay = new ParkAndRideOverlay(c);
		carOverlay = new CarOverlay(c);
		parksOverlay = new ParksOverlay(c);
		rsParksOverlay = new ParksOverlay(c);
		airParksOverlay = new ParksOverlay(c);
	}

	public void update(Modes mode) {
		switch (mode) {
		case BIKE:
			displayBikes(Contents.get().getBikeManager().getBikes());
			break;
		case PARKANDRIDE:
			displayParkAndRide(Contents.get().getParkManager().getParkAndRide());
			break;
		case CAR:
			displayCar(Contents.get().getCarManager().getCars());
			break;
		case PARK:
			displayParks(Contents.get().getParkManager().getParks());
			break;
		case AIRPARK:
			// Only the first airport's parks are shown; with no airports, nothing on the map
			// changes.
			Airport airport = null;
			if (Contents.get().getAirportManager().hasAirports())
				airport = Contents.get().getAirportManager().getAirports().get(0);
			if (airport != null)
				displayAirParks((ArrayList<Airpark>) airport.getParks());
			break;
		case RSP:
			displayRsPark(Contents.get().getParkManager().getRideSharingParks());
			break;
		// Any other mode leaves the map as it is.
		default:
			break;
		}
	}

	private void displayRsPark(ArrayList<RideSharingPark> parks) {
		ArrayList<LatLng> allPoints = new ArrayList<LatLng>();
		rsParksOverlay.clear();

		// Unlike the bike, car, park and park-and-ride methods, no position is skipped here for
		// zero coordinates. Realtime parks get an icon picked by Tools.getContainerColorPark from
		// their available count; the others use the fixed park icon.
		for (RideSharingPark p : parks) {
			if (p.isRealtime())
				rsParksOverlay.addItem(p, Tools.getContainerColorPark(p.getAvailableparks()));
			else
				rsParksOverlay.addItem(p, R.drawable.ic_park_map);

			allPoints.add(p.getPosition());
		}

		setDataOnMap(rsParksOverlay, allPoints);
	}

	private void displayAirParks(ArrayList<Airpark> parks) {
		ArrayList<LatLng> allPoints = new ArrayList<LatLng>();
		airParksOverlay.clear();

		// Same icon choice as for ride-sharing parks; each Airpark is handled through its Park
		// type.
		for (Park p : parks) {
			if (p.isRealtime())
				airParksOverlay.addItem(p, Tools.getContainerColorPark(p.getAvailableparks()));
			else
				airParksOverlay.addItem(p, R.drawable.ic_park_map);

			allPoints.add(p.getPosition());
		}

		setDataOnMap(airParksOverlay, allPoints);
	}

	private void displayBikes(ArrayList<BikeSharingStation> places) {

		ArrayList<LatLng> allPoints = new ArrayList<LatLng>();
		bikeOverlay.clear();

		if (places != null) {
			for (BikeSharingStation p : places) {
				// A station is drawn and counted for centering only if both its latitude and
				// longitude are nonzero.
				if (p.getLat() != 0.0d && p.getLon() != 0.0d) {
					bikeOverlay.addItem(p);
					allPoints.add(p.getPosition());
				}
			}
		}

		setDataOnMap(bikeOverlay, allPoints);
	}

	private void displayParks(ArrayList<Park> places) {

		ArrayList<LatLng> allPoints = new ArrayList<LatLng>();
		parksOverlay.clear();

		if (places != null) {
			for (Park p : places) {
				if (p.getLat() != 0.0d && p.getLon() != 0.0d) {
					parksOverlay.addItem(p);
					allPoints.add(p.getPosition());
				}
			}
		}

		setDataOnMap(parksOverlay, allPoints);
	}

	private void setDataOnMap(MapOverlay<?> overlay, ArrayList<LatLng> allPoints) {

		// The category's markers of the last update leave the map before its current ones come.
		for (Marker marker : overlay.getMarkers().values()) {
			marker.remove();
		}
		overlay.clearMarker();
		// The markers returned by addMarker are kept in the overlay's marker map. Without this,
		// the next update of this category would find nothing to remove, and its old markers would
		// stay on the map.
		overlay.getMarkers().putAll(MapTools.addMarker(overlay, getMapView()));

		// The camera fits only when at least one position was kept. An empty category still has
		// its old markers removed but leaves the camera where it is.
		if (!allPoints.isEmpty() && getMapView() != null && getActivity() != null) {

			MapTools.centerMap(allPoints, getMapView(), getActivity().getResources().getDimensionPixelSize(R.dimen.default_padding_level));

		}
	}

	private void displayCar(ArrayList<CarSharingStation> places) {

		ArrayList<LatLng> allPoints = new ArrayList<LatLng>();
		carOverlay.clear();

		if (places != null) {
			for (CarSharingStation p : places) {
				if (p.getLat() != 0.0d && p.getLon() != 0.0d) {
					carOverlay.addItem(p);
					allPoints.add(p.getPosition());
				}
			}
		}

		setDataOnMap(carOverlay, allPoints);
	}

	private void displayParkAndRide(ArrayList<ParkAndRide> places) {

		ArrayList<LatLng> allPoints = new ArrayList<LatLng>();
		parksAndRideOverlay.clear();

		if (places != null) {
			for (ParkAndRide p : places) {
				if (p.getLat() != 0.0d && p.getLon() != 0.0d) {
					parksAndRideOverlay.addItem(p);
					allPoints.add(p.getPosition());
				}
			}
		}

		setDataOnMap(parksAndRideOverlay, allPoints);
	}

	public void setContext(Context context) {
		c = context;
	}
}
