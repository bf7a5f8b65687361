/*
 * Builds and fills list rows for proximity items whose type is park or park-and-ride.
 * isForViewType picks those items out of the mixed list, and onCreateViewHolder inflates the row
 * layout. onBindViewHolder takes the matching park object from the proximity and builds the title.
 * It then passes the shared fields to the base holder's bindItem, shows or hides the occupancy
 * block, and sets the kind label.
 */
package com.is.android.views.aroundmev3.list.adapterdelegates;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.enumeration.Modes;
import com.is.android.model.Park;
import com.is.android.model.ParkAndRide;
import com.is.android.model.Proximity;
import com.is.android.views.aroundmev3.list.model.AroundMeV3AdapterItem;
import com.is.android.views.roadmapv2.timeline.view.stand.PulseView;

import java.util.List;

/**
 * Delegates responsible for handling {@link Park} and {@link ParkAndRide} and generating the view holders accordingly.
 */
public class AroundMeV3ParkingAdapterDelegate
        extends AbsListItemAdapterDelegate<Proximity, AroundMeV3AdapterItem, AroundMeV3ParkingAdapterDelegate.AroundMeV3ParkingHolder> {
	/**
	 * Taken once from the activity and reused for every row this delegate inflates.
	 */
	private LayoutInflater inflater;

	public AroundMeV3ParkingAdapterDelegate(Activity activity) {
		this.inflater = activity.getLayoutInflater();
	}

	@Override
	public boolean isForViewType(AroundMeV3AdapterItem item, List<AroundMeV3AdapterItem> items, int position) {
		// Items that are not proximities, such as section headers, are rejected here.
		if (item instanceof Proximity) {
			int proximityType = ((Proximity) item).getProximityType();
			return proximityType == Proximity.PROXIMITY_TYPE_PARK || proximityType == Proximity.PROXIMITY_TYPE_PARK_AND_RIDE;
		}
		return false;
	}

	@NonNull
	@Override
	public AroundMeV3ParkingHolder onCreateViewHolder(ViewGroup parent) {
		// Passing parent lets the row root take its layout params, while false leaves attaching
		// the view to the list itself.
		return new AroundMeV3ParkingHolder(inflater.inflate(R.layout.aroundme_v3_item_park, parent, false));
	}

	@Override
	public void onBindViewHolder(Proximity proximity, AroundMeV3ParkingHolder viewHolder) {
		Park park;
		// Any type other than PROXIMITY_TYPE_PARK reads the park-and-ride. isForViewType admits
		// only PROXIMITY_TYPE_PARK_AND_RIDE and PROXIMITY_TYPE_PARK, so this branch means type
		// PROXIMITY_TYPE_PARK_AND_RIDE.
		if (proximity.getProximityType() == Proximity.PROXIMITY_TYPE_PARK) {
			park = proximity.getPark();
		} else {
			park = proximity.getParkAndRide();
		}
		// With a place named "Gare" and operator id "P1" the title becomes "Gare (P1)", while a
		// null or empty operator id leaves just the name.
		String title = proximity.getPlace().getName();
		if (!TextUtils.isEmpty(park.getOperatorid())) {
			title = new StringBuilder(title).append(" (").append(park.getOperatorid()).append(")").toString();
		}
		// The mode is picked from the runtime class of the park object, not from the proximity
		// type.
		viewHolder.bindItem(title, proximity.getDistance(),
				park instanceof ParkAndRide ? Modes.PARKANDRIDE : Modes.PARK,
				park.getAddress());

		// The block is hidden only when both values are empty, so capacity 0 with 3 available
		// still shows it, and so does capacity 200 with 0 available.
		if (park.getCapacity() == 0 && park.getAvailableNumber() <= 0) {
			viewHolder.parkInfoLayout.setVisibility(View.GONE);
		} else {
			viewHolder.parkInfoLayout.setVisibility(View.VISIBLE);
			viewHolder.pulseView.populateView(park);
		}
		viewHolder.kindLabel.setText(park.getKindAsString());
	}

	/**
	 * The three fields are filled by ButterKnife.bind in the constructor, after the base holder
	 * constructor has run.
	 */
	static class AroundMeV3ParkingHolder extends AroundMeV3BaseViewHolder {
		@BindView(R.id.park_info_layout) ViewGroup parkInfoLayout;
		@BindView(R.id.pulse_view) PulseView pulseView;
		@BindView(R.id.text_kind_label) TextView kindLabel;

		public AroundMeV3ParkingHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

}
