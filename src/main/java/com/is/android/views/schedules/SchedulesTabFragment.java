/*
 * Hosts the schedules screen as a view pager of tabs, building the tab list per network and giving
 * each page a fragment for its tab type. buildAdapter fills the list and sorts it by tab type
 * constant, so pages run favorites, lines, stops, train among those present. The lookup methods
 * and the pager adapter all read that list, returning null, -1 or a blank title for positions it
 * lacks. Changing page hides the keyboard and rebuilds the options menu so each page can show its
 * own search item.
 */
package com.is.android.views.schedules;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.enumeration.NetworkIds;
import com.is.android.tools.Tools;
import com.is.android.views.generic.ViewPagerTabFragment;
import com.is.android.views.schedules.favorites.FavoriteNextDepartureFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SchedulesTabFragment extends ViewPagerTabFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);

		// Rebuilding the menu on page change lets the newly shown list fragment add or drop its
		// search item.
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Tools.hideKeyboard(getActivity());
				getActivity().invalidateOptionsMenu();
			}
		});

		return view;
	}

	/**
	 * Besides naming the tab types, these values fix the tab order through the sort in
	 * buildAdapter.
	 */
	public static final int TAB_TYPE_FAVS = 0;
	public static final int TAB_TYPE_LINES = 1;
	public static final int TAB_TYPE_STOPS = 2;
	public static final int TAB_TYPE_TRAIN = 3;
	private List<TabInfo> tabs;

	@Override
	protected void setUpTabIcons() {}

	@Override protected NavigationAdapter buildAdapter() {
		// Rebuilt each time the pager adapter is built, so positions always match the current
		// network and demo setting.
		tabs = new ArrayList<>();
		tabs.add(new TabInfo(TAB_TYPE_LINES, getString(R.string.lines)));
		// Network id STIF shows lines, plus favorites only in demo mode.
		if(Contents.get().getNetwork().getId() == NetworkIds.STIF){
			if(Parameters.isDemoMode(getActivity())) {
				tabs.add(new TabInfo(TAB_TYPE_FAVS, getString(R.string.favorite)));
			}
		}else {
			tabs.add(new TabInfo(TAB_TYPE_FAVS, getString(R.string.favorite)));
			tabs.add(new TabInfo(TAB_TYPE_STOPS, getString(R.string.stops)));

			// The train tab is added only when the network does not disable the rail station view.
			if (!Contents.get().getNetwork().disableViewRailStation())
				tabs.add(new TabInfo(TAB_TYPE_TRAIN, getString(R.string.train)));
		}

		//Order the tabs by tab type.
		Collections.sort(tabs, new Comparator<TabInfo>() {
			@Override public int compare(TabInfo tabInfo, TabInfo other) {
				return (tabInfo.tabType <= other.tabType) ? -1 : 1;
			}
		});

		return new ModePagerAdapter(getChildFragmentManager());
	}

	/**
	 * Marks int parameters that take one of the tab type constants; it is kept only in source.
	 */
	@Retention(RetentionPolicy.SOURCE) public @interface ScheduleTabType {}

	private class TabInfo {
		private int tabType;
		private String tabTitle;

		public TabInfo(int tabType, String tabTitle) {
			this.tabType = tabType;
			this.tabTitle = tabTitle;
		}
	}

	public TabInfo getTabInfoAtPosition(int position) {
		// Returns null before buildAdapter has run or past the last tab.
		if (tabs == null || position >= tabs.size()) return null;
		return tabs.get(position);
	}

	public int getTabTypeAtPosition(int position) {
		TabInfo tabInfo = getTabInfoAtPosition(position);
		// -1 matches no tab type constant, so callers can tell a missing tab.
		return tabInfo == null ? -1 : tabInfo.tabType;
	}

	public String getTabTitleAtPosition(int position) {
		TabInfo tabInfo = getTabInfoAtPosition(position);
		return tabInfo == null ? null : tabInfo.tabTitle;
	}

	/**
	 * Linear search over the sorted tab list; -1 when the network has no such tab.
	 */
	public int getPositionForTabType(@ScheduleTabType int tabType) {
		if (tabs != null) {
			for (int i = 0; i < tabs.size(); i++) {
				if (tabs.get(i).tabType == tabType) return i;
			}
		}
		return -1;
	}

	public void switchToStopFragment() {
		int stopsTabPosition = getPositionForTabType(TAB_TYPE_STOPS);
		// Does nothing when there is no stops tab, as on network STIF.
		if (stopsTabPosition >= 0) slidingTabLayout.getTabAt(stopsTabPosition).select();
	}

	public class ModePagerAdapter extends NavigationAdapter {

		public ModePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Valid only once buildAdapter has filled tabs, since this adapter is created at its
			// end.
			return tabs.size();
		}

		/**
		 * Never returns a null title; falls back to a single space.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			final String tabTitle = SchedulesTabFragment.this.getTabTitleAtPosition(position);
			return tabTitle == null ? " " : tabTitle;
		}

		@Override
		public Fragment getItem(int position) {
			int tabType = SchedulesTabFragment.this.getTabTypeAtPosition(position);
			// Favorites get their own fragment; every other type gets a list fragment built with
			// that type, e.g. type 2 gives a stops list.
			return tabType == TAB_TYPE_FAVS ? new FavoriteNextDepartureFragment() : SchedulesListByModesFragment.newInstance(tabType);
		}
	}
}
