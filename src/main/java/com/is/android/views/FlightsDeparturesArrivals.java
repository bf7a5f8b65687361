/*
 * Hosts a tabbed pager of three flight pages: departures and arrivals from FlightListFragment at
 * indices 0 and 1, and car parks from AirParksFragment at index 2. buildAdapter creates the pager
 * adapter on the child fragment manager, with tab titles and icons taken from array resources.
 */
package com.is.android.views;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.R;
import com.is.android.views.generic.GenericListFragment;
import com.is.android.views.generic.ViewPagerTabFragment;

import java.util.Locale;

/**
 * Create a layout displaying flight departures, arrivals and car parks tabs (several fragments)
 */
public class FlightsDeparturesArrivals extends ViewPagerTabFragment {

	public FlightsDeparturesArrivals() {
	}
	private DeparturesArrivalAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void setUpTabIcons() {
	}

	@Override
	protected NavigationAdapter buildAdapter() {
		adapter = null;
		// The adapter gets the title array; its length sets the tab count.
		adapter = new DeparturesArrivalAdapter(getChildFragmentManager(),  getResources().getStringArray(R.array.flight_departures_arrivals_array));
		TypedArray icons = getResources().obtainTypedArray(R.array.icon_flight_departures_arrivals_array);
		adapter.setIconTab(icons);
		icons.recycle();

		return adapter;

	}

	//---------------------------------- PAGER ADAPTER -------------------------------------//
	class DeparturesArrivalAdapter extends NavigationAdapter {
		private String[] stringArrayStr;
		private TypedArray ICONS;//icon's array

		public DeparturesArrivalAdapter(FragmentManager fm, String [] stringArray) {
			super(fm);
			stringArrayStr = stringArray;
		}

		@Override
		public Fragment getItem(int position) {
			GenericListFragment fragment = null;
			switch (position) {
			case 0:
				// The index passed to newInstance becomes the FlightListFragment position: 0 for
				// departures, 1 for arrivals.
				fragment = FlightListFragment.newInstance(0);
				break;
			case 1:
				fragment = FlightListFragment.newInstance(1);
				break;
			case 2:
				fragment = AirParksFragment.newInstance();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Count follows the title array, while getItem and getPageTitle handle indices 0 to 2
			// only.
			return stringArrayStr.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are upper-cased with the default locale; an unhandled index gives an empty
			// string.
			String tab = "";

			switch (position) {
			case 0:
				tab = stringArrayStr[0].toUpperCase(Locale.getDefault());
				break;
			case 1:
				tab = stringArrayStr[1].toUpperCase(Locale.getDefault());
				break;
			case 2:
				tab = stringArrayStr[2].toUpperCase(Locale.getDefault());
				break;
			}

			return tab;
		}

		public void setIconTab(TypedArray iconsArray){
			ICONS = iconsArray;
		}

	}

}
