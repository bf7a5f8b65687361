/*
 * Hosts a pager of disruption tabs: general disruptions and line disruptions, each a fixed
 * fragment in FRAG whose title sits at the same index in the tab-title array. Network options can
 * cut this to one tab: onlyonepos holds the index to keep, or -1 for all, and the adapter's count,
 * titles and items all read it.
 */
package com.is.android.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.views.generic.ViewPagerTabFragment;

import java.util.Locale;

public class GeneralNetworkTraffic extends ViewPagerTabFragment {

	private String[] TITLES;

	private ModePagerAdapter adapter;

	// Index of the only tab shown when one kind of disruption is disabled, -1 to show all
	private int onlyonepos;

	/**
	 * Index 0 is the general list and index 1 the line list; the tab-title array must use the same
	 * order.
	 */
	private Fragment[] FRAG = new Fragment[]{new GeneralDisruptionsFragment(), new LinesDisruptionFragment()};

	public GeneralNetworkTraffic(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		// DISABLE_LINEDISRUPTIONS is checked first, so if both options are set only the general
		// tab at index 0 remains.
		onlyonepos = -1;
		TITLES = getResources().getStringArray(R.array.general_network_traffic_tab);
		adapter = new ModePagerAdapter(getChildFragmentManager());

		if (Contents.get().getNetwork().getBooleanOption("DISABLE_LINEDISRUPTIONS")){
			onlyonepos = 0;
		} else if (Contents.get().getNetwork().getBooleanOption("DISABLE_GENERALDISRUPTIONS")){
			onlyonepos = 1;
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void setUpTabIcons(){
	}

	@Override
	public void onResume(){
		super.onResume();
		if (isAdded()) {
			getActivity().invalidateOptionsMenu();
		}
	}

	@Override
	protected NavigationAdapter buildAdapter(){
		return adapter;
	}

	public class ModePagerAdapter extends NavigationAdapter {

		public ModePagerAdapter(FragmentManager fm){
			super(fm);
		}

		@Override
		public int getCount(){

			// With one tab kept, the count is 1 and position 0 maps to index onlyonepos; for
			// example, with line disruptions disabled, position 0 gives FRAG[0] and TITLES[0].
			return onlyonepos == -1 ? TITLES.length : 1;
		}

		@Override
		public CharSequence getPageTitle(int position){
			return onlyonepos == -1 ? TITLES[position].toUpperCase(Locale.getDefault()) : TITLES[onlyonepos].toUpperCase(Locale.getDefault());
		}

		@Override
		public Fragment getItem(int position){
			return onlyonepos == -1 ? FRAG[position] : FRAG[onlyonepos];
		}
	}
}
