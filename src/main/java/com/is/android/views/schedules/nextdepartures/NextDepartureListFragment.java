/*
 * Shows next departures in a list built on the generic list fragment. It inflates its own layout,
 * runs the base init, then removes the list's item-click listener, so row taps do nothing; the
 * click hook is empty too.
 */
package com.is.android.views.schedules.nextdepartures;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.R;
import com.is.android.model.XNextDepartures;
import com.is.android.views.generic.GenericListFragment;

/**
 * List of the next departures
 */
public class NextDepartureListFragment extends GenericListFragment<XNextDepartures> {

	private boolean disableClickEvents;

	public NextDepartureListFragment() {
		super();
	}
	
	public static NextDepartureListFragment newInstance () {
		return new NextDepartureListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View rootView =  inflater.inflate(R.layout.nextdepartures_list_fragment, container, false);
    	init(rootView);
    	// Runs after init so that any listener set there is cleared.
    	getListView().setOnItemClickListener(null);
    	return rootView;
    }
	@Override
	public void onListItemClicked(View view, int position) {
			//Do nothing
	}

	public void disableClickEvents () {
		disableClickEvents = true;
	}
}
