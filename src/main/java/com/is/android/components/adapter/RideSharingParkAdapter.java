/*
 * Renders RideSharingPark items in the park_item layout, inflating a new row for each position.
 * fillViewRideSharingPark writes the name and address, then a places badge. The badge is hidden
 * for capacity -1, shows the available count with a colour when isRealtime is true, and shows the
 * capacity otherwise.
 */
package com.is.android.components.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.components.adapter.generic.UpdatableAdapter;
import com.is.android.model.ridesharing.RideSharingPark;

public class RideSharingParkAdapter extends UpdatableAdapter<RideSharingPark> {

	public RideSharingParkAdapter(final Activity activity) {
		super(activity);
	}

	@Override
	public View getView(final int position, View infoCellView, ViewGroup parent) {
		RideSharingPark infoCellData = getItem(position);
		View view = getLayoutInflater().inflate(R.layout.park_item, null);
		fillViewRideSharingPark(infoCellData, view);
		return view;
	}

	/**
	 * The capacity is written first; the branches below either hide the badge or rewrite its text
	 * with the live count or the capacity.
	 */
	private void fillViewRideSharingPark(RideSharingPark infoCellData, View infoCellView) {
		String title = infoCellData.getName();

		TextView titleView = (TextView) infoCellView.findViewById(R.id.name);
		titleView.setText(title);

		String address = infoCellData.getAddress();

		TextView addressCity = (TextView) infoCellView.findViewById(R.id.city);
		addressCity.setText(address);
		RelativeLayout container_places = (RelativeLayout) infoCellView.findViewById(R.id.container_places_available);
		((TextView) container_places.findViewById(R.id.places_available)).setText(String.valueOf(infoCellData.getCapacity()));
		if (infoCellData.getCapacity() == -1) {
			container_places.setVisibility(View.INVISIBLE);
		}
		else {
			infoCellView.setVisibility(View.VISIBLE);
			// Real time comes from the boolean isRealtime, not from an availability number.
			boolean realtime = infoCellData.isRealtime();
			if (realtime) {
				infoCellView.findViewById(R.id.realtime).setVisibility(View.VISIBLE);
				((TextView) container_places.findViewById(R.id.places_available)).setText(String.valueOf(infoCellData.getAvailableparks()));
				// Colours follow getContainerColor with a threshold of 10: 15 places gives green
				// and 3 gives orange. A result of -1 leaves the background as inflated.
				int containerColor = getContainerColor(infoCellData.getAvailableparks());
				if (containerColor != -1) {
					container_places.setBackgroundColor(getActivity().getResources().getColor(containerColor));
				}
			}
			else {
				infoCellView.findViewById(R.id.realtime).setVisibility(View.INVISIBLE);
				((TextView) container_places.findViewById(R.id.places_available)).setText(String.valueOf(infoCellData.getCapacity()));
			}
		}
	}

	/**
	 * Returns green at 10 or more, orange from 1 to 9, and red at 0. A negative count returns -1,
	 * and a null count throws when it is unboxed.
	 */
	private int getContainerColor(Integer places) {
		int color = -1;
		if (places >= 10) {
			color = R.color.is_green;
		}
		else if (places < 10 && places > 0)  {
			color = R.color.is_orange;
		}
		else if (places == 0) {
			color = R.color.is_red;
		}

		return color;
	}

	/**
	 * Reads the empty-list text from the no_lines string resource.
	 */
	@Override
	public String getEmptyListMessage() {
		return getActivity().getResources().getString(R.string.no_lines);
	}
}
