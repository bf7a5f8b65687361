/*
 * Renders ParkAndRide items in the park_item layout and gives the row whose id matches the
 * selected park id the selection colour. Rows show only the name, the address and the static
 * capacity, with no real-time count or colour.
 */
package com.is.android.components.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.components.adapter.generic.UpdatableAdapter;
import com.is.android.model.Park;
import com.is.android.model.ParkAndRide;
import com.is.android.tools.Tools;

public class ParkAndRideAdapter extends UpdatableAdapter<ParkAndRide> {

	/**
	 * Id of the row drawn with the selection colour; null or empty selects none. It affects only
	 * rows drawn after setParkIdSelected is called.
	 */
	private String parkIdSelected;

	public ParkAndRideAdapter(final Activity activity) {
		super(activity);
	}

	@Override
	public View getView(final int position, View infoCellView, ViewGroup parent) {
		Park infoCellData = getItem(position);
		View view = getLayoutInflater().inflate(R.layout.park_item, null);
		// TextUtils.isEmpty runs first, so a null or empty selection never reaches equals.
		if (!TextUtils.isEmpty(parkIdSelected) && infoCellData.getId().equals(parkIdSelected)) {
			view.setBackgroundColor(Tools.color(R.color.is_selection));
		}
		else {
			// White is set explicitly so every unselected row gets a defined background.
			view.setBackgroundColor(Color.WHITE);
		}

		String title = infoCellData.getName();

		TextView titleView = (TextView) view.findViewById(R.id.name);
		titleView.setText(title);
		String address = infoCellData.getAddress();

		TextView addressCity = (TextView) view.findViewById(R.id.city);
		addressCity.setText(address);
		RelativeLayout container_places = (RelativeLayout) view.findViewById(R.id.container_places_available);
		// A capacity of -1 hides the badge; any other value is shown as a plain number.
		if (infoCellData.getCapacity() == -1) {
			container_places.setVisibility(View.INVISIBLE);
		}
		else {
			container_places.setVisibility(View.VISIBLE);
			((TextView) container_places.findViewById(R.id.places_available)).setText(String.valueOf(infoCellData.getCapacity()));
		}
		return view;
	}

	@Override
	public String getEmptyListMessage() {
		return getActivity().getResources().getString(R.string.no_lines);
	}

	public void setParkIdSelected(String parkIdSelected) {
		this.parkIdSelected = parkIdSelected;
	}
}
