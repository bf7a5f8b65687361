/*
 * Shows nearby proximities as markers on a child map fragment and serves as the map side of the
 * around-me presenter. onViewCreated builds the overlays and attaches the map fragment.
 * showProximities sends each proximity to the overlay for its kind, draws every overlay and fits
 * the camera to all points. Results can arrive before the map exists, so the last result and the
 * in-bounds flag are kept and replayed from onMapCreated. userNotInBounds, showLoading and
 * showError toggle the out-of-bounds banner and the map view's clickability.
 */
package com.is.android.views.aroundmev3.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.is.android.R;
import com.is.android.components.callbacks.MapViewCreatedListener;
import com.is.android.components.overlay.BikeOverlay;
import com.is.android.components.overlay.CarOverlay;
import com.is.android.components.overlay.MapOverlay;
import com.is.android.components.overlay.ParkAndRideOverlay;
import com.is.android.components.overlay.ParksOverlay;
import com.is.android.components.overlay.PointOfSaleOverlay;
import com.is.android.components.overlay.StopAreaOverlay;
import com.is.android.enumeration.Modes;
import com.is.android.model.BikeSharingStation;
import com.is.android.model.CarSharingStation;
import com.is.android.model.Park;
import com.is.android.model.ParkAndRide;
import com.is.android.model.PointOfSale;
import com.is.android.model.Proximities;
import com.is.android.model.Proximity;
import com.is.android.model.StopArea;
import com.is.android.tools.MapTools;
import com.is.android.views.aroundmev3.AroundMeV3MVP;
import com.is.android.views.generic.GenericMapFragment;

import java.util.ArrayList;
import java.util.List;

public class AroundMeV3MapFragment extends Fragment implements AroundMeV3MVP.View, MapViewCreatedListener, GenericMapFragment.OnGenericMapActions {

	/**
	 * Banner shown while the user is out of bounds and hidden when loading, on error, or when
	 * results are drawn.
	 */
	@BindView(R.id.out_of_bounds_container) View notInBounds;

	private StopAreaOverlay overlayStops;
	private BikeOverlay overlayBike;
	private ParksOverlay overlayPark;
	private ParkAndRideOverlay overlayParkAndRide;
	private CarOverlay overlayCar;
	private PointOfSaleOverlay overlayPos;
	/**
	 * The same six overlay instances, walked in this order to clear them and to draw their
	 * markers.
	 */
	private List<MapOverlay> overlays;
	/**
	 * Positions from the last draw, reused by onCenterActionClick to re-centre the camera.
	 */
	private List<LatLng> allPoints;
	private AroundMeV3MapFragmentListener completionListener;
	/**
	 * Tells onMapCreated whether to replay the last proximities or the out-of-bounds state.
	 */
	private boolean isInBounds = true;
	/**
	 * Kept even when nothing could be drawn, so onMapCreated can draw it later.
	 */
	private Proximities lastProximities;
	private GenericMapFragment mapFragment;

	public static AroundMeV3MapFragment newInstance() {
		return new AroundMeV3MapFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.aroundme_v3_map_fragment, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The overlays are built before the map fragment is attached, because showProximities
		// iterates over them.
		setOverlays();
		mapFragment = GenericMapFragment.newInstance(this, false);
		mapFragment.setOnActionsListener(this);
		// commitNow runs the transaction at once, so the map fragment is already in place when the
		// listener hears that the view was created.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.map_container, mapFragment)
				.commitNow();
		if (completionListener != null) {
			completionListener.onMapFragmentViewCreated();
		}
	}

	/**
	 * Set all the overlay to use on the map
	 */
	private void setOverlays() {
		overlayStops = new StopAreaOverlay(getActivity());
		overlayBike = new BikeOverlay(getActivity());
		overlayParkAndRide = new ParkAndRideOverlay(getActivity());
		overlayPark = new ParksOverlay(getActivity());
		overlayCar = new CarOverlay(getActivity());
		overlayPos = new PointOfSaleOverlay(getActivity());

		overlays = new ArrayList<>();
		overlays.add(overlayStops);
		overlays.add(overlayBike);
		overlays.add(overlayParkAndRide);
		overlays.add(overlayPark);
		overlays.add(overlayCar);
		overlays.add(overlayPos);
	}

	@Override
	public void showProximities(Proximities proximities) {
		isInBounds = true;
		lastProximities = proximities;
		// When the map is not ready the result is only stored, and onMapCreated shows it later.
		if (mapFragment == null || mapFragment.getMapView() == null || proximities == null) {
			return;
		}
		notInBounds.setVisibility(View.GONE);
		GoogleMap googleMap = mapFragment.getMapView();
		// Clears the map and every overlay so that markers from an earlier call do not stay on
		// screen.
		googleMap.clear();
		for (MapOverlay overlay : overlays) {
			if (overlay != null) {
				overlay.clear();
				overlay.clearMarker();
			}
		}

		allPoints = new ArrayList<>();

		LatLng proximityPosition;

		for (Proximity proximity : proximities.getProximities()) {
			proximityPosition = null;

			// Only the first non-null kind in this order is used, so a proximity carrying both a
			// park-and-ride and a park is drawn only as park-and-ride.
			if (proximity.getPointOfSale() != null) {
				PointOfSale pos = proximity.getPointOfSale();

				overlayPos.addItem(pos, R.drawable.ic_pos_map);
				proximityPosition = pos.getPosition();
			} else if (proximity.getStopArea() != null) {
				StopArea sa = proximity.getStopArea();

				// Train wins over tramway, which wins over metro; any other stop area uses the
				// overlay's default icon.
				if ((sa.getModes().contains(Modes.TRAIN))) {
					overlayStops.addItem(sa, R.drawable.ic_train_map);
				} else if (sa.getModes().contains(Modes.TRAMWAY)) {
					overlayStops.addItem(sa, R.drawable.ic_tram_map);
				} else if (sa.getModes().contains(Modes.METRO)) {
					overlayStops.addItem(sa, R.drawable.ic_metro_map);
				} else {
					overlayStops.addItem(sa);
				}

				proximityPosition = sa.getPosition();
			} else if (proximity.getBikeSharingStation() != null) {
				BikeSharingStation bikeSharingStation = proximity.getBikeSharingStation();

				overlayBike.addItem(bikeSharingStation);
				proximityPosition = bikeSharingStation.getPosition();
			} else if (proximity.getCarSharingStation() != null) {
				CarSharingStation carSharingStation = proximity.getCarSharingStation();

				overlayCar.addItem(carSharingStation);
				proximityPosition = carSharingStation.getPosition();
			} else if (proximity.getParkAndRide() != null) {
				ParkAndRide parkAndRide = proximity.getParkAndRide();
				overlayParkAndRide.addItem(parkAndRide);
				proximityPosition = parkAndRide.getPosition();
			} else if (proximity.getPark() != null) {
				Park park = proximity.getPark();
				overlayPark.addItem(park);
				proximityPosition = park.getPosition();
			}

			// Proximities of none of these kinds, or with a null position, add no point to the
			// camera fit.
			if (proximityPosition != null) {
				allPoints.add(proximityPosition);
			}
		}

		for (MapOverlay overlay : overlays) {
			if (overlay != null) {
				MapTools.addMarker(overlay, googleMap);
			}
		}

		// Centring is skipped when there is no point at all.
		if (!allPoints.isEmpty()) {
			MapTools.centerMap(allPoints, googleMap, true, getActivity().getResources().getDimensionPixelSize(R.dimen.padding_level_aroundme));
		}
	}

	@Override
	public void userNotInBounds() {
		isInBounds = false;
		// Null checks let this run before the view is bound or the map fragment exists; the flag
		// alone is then replayed by onMapCreated.
		if (notInBounds != null) {
			notInBounds.setVisibility(View.VISIBLE);
		}
		if (mapFragment != null && mapFragment.getView() != null) {
			mapFragment.getView().setClickable(false);
		}
	}

	@Override
	public void showLoading() {
		// Loading makes the map clickable again, while an error and the out-of-bounds state make
		// it unclickable.
		notInBounds.setVisibility(View.GONE);
		if (mapFragment != null && mapFragment.getView() != null) {
			mapFragment.getView().setClickable(true);
		}
	}

	@Override
	public void showError() {
		notInBounds.setVisibility(View.GONE);
		if (mapFragment != null && mapFragment.getView() != null) {
			mapFragment.getView().setClickable(false);
		}
	}

	@Override
	public void onMapCreated(GoogleMap googleMap) {
		// Replays whichever state was last reported, because it may have arrived before the map
		// was ready.
		if (isInBounds) {
			showProximities(lastProximities);
		} else {
			userNotInBounds();
		}
	}

	@Override
	public void onCenterActionClick() {
		MapTools.centerMap(allPoints, mapFragment.getMapView(), true, getActivity().getResources().getDimensionPixelSize(R.dimen.padding_level_aroundme));
	}

	/**
	 * Must be set before onViewCreated runs, or the view-created callback is missed.
	 */
	public void setCompletionListener(AroundMeV3MapFragmentListener completionListener) {
		this.completionListener = completionListener;
	}

	public interface AroundMeV3MapFragmentListener {
		void onMapFragmentViewCreated();
	}
}
