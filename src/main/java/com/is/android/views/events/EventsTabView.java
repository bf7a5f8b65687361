/*
 * Builds a tabbed pager of event lists: the first page holds public events, and any further page
 * holds private ones. Titles and icons come from resource arrays. The page count falls back to one
 * unless a logged-in user with a community is present, so otherwise only public events show.
 */
package com.is.android.views.events;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.views.generic.ViewPagerTabFragment;

import java.util.Locale;

/**
 * Tab controller between public events and private events.
 *
 */
public class EventsTabView extends ViewPagerTabFragment {

	private String TITLES[];
	private TypedArray ICONS;
	private EventPagerAdapter adapter;


	@Override
	protected void setUpTabIcons() {
		// One icon per tab (a single page has no tab); entries without a resource id (-1) are skipped, and those tabs keep no icon.
		for (int index = 0; index < slidingTabLayout.getTabCount(); index++) {
			int resId = ICONS.getResourceId(index, -1);
			if (resId != -1) {
				slidingTabLayout.getTabAt(index).setIcon(resId);
			}
		}
	}

	@Override
	protected NavigationAdapter buildAdapter() {
		// Recycling the earlier TypedArray before obtaining a new one keeps a rebuilt adapter from
		// holding two.
		TITLES = getResources().getStringArray(R.array.events_tab);
		if (ICONS != null) {
			ICONS.recycle();
		}
		ICONS = getResources().obtainTypedArray(R.array.events_tab_icons);
		adapter = new EventPagerAdapter(getChildFragmentManager());
		return adapter;
	}

	@Override
	public void onDestroy() {
		// Recycled and set to null so that a later buildAdapter does not recycle it a second time.
		if (ICONS != null) {
			ICONS.recycle();
			ICONS = null;
		}
		super.onDestroy();
	}


	public class EventPagerAdapter extends NavigationAdapter {

		public EventPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return Contents.get().getUserManager().userLogged() && Contents.get().getUserManager().getUser().hasCommunity() ? TITLES.length : 1;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are shown upper-cased in the default locale.
			return TITLES[position].toUpperCase(Locale.getDefault());
		}

		@Override
		public Fragment getItem(int position) {
			EventsView fragment = new EventsView();
			Bundle b  = new Bundle();
			// Position 0 gets PUBLIC_EVENT and every other position gets PRIVATE_EVENT, passed as
			// the TYPE_EVENT argument of a new EventsView.
			if(position == 0){
				b.putSerializable("TYPE_EVENT", "PUBLIC_EVENT");
			} else {
				b.putSerializable("TYPE_EVENT", "PRIVATE_EVENT");
			}
			fragment.setArguments(b);	
			return fragment;
		}
	}
}
