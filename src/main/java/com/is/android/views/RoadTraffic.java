/*
 * Shows road-traffic tabs. The tab titles come from one of two string arrays, chosen by the
 * network's DISABLE_ROADDISRUPTIONS option, and the tab count always equals the chosen array's
 * length. Position 0 is a road-traffic map, position 1 is a Twitter info fragment, and any further
 * position gets a NotImplementedFragment.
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
import com.is.android.views.generic.NotImplementedFragment;
import com.is.android.views.generic.ViewPagerTabFragment;
import com.is.android.views.map.MapRoadTraffic;

import java.util.Locale;

public class RoadTraffic extends ViewPagerTabFragment {
    private String[] TITLES;
    private ModePagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // TITLES and adapter are both assigned before super.onCreateView runs, so anything it
        // triggers through buildAdapter or getCount finds them set.
        if (!Contents.get().getNetwork().getBooleanOption("DISABLE_ROADDISRUPTIONS"))
            TITLES = getResources().getStringArray(R.array.road_traffic_tab);
        else
            TITLES = getResources().getStringArray(R.array.road_traffic_tab_no_traffic);

        adapter = new ModePagerAdapter(getChildFragmentManager());
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    protected void setUpTabIcons() {

    }

    @Override
    protected NavigationAdapter buildAdapter() {
        return adapter;
    }

    public class ModePagerAdapter extends NavigationAdapter {
        public ModePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // If the chosen array has three titles, position 2 exists and shows a
            // NotImplementedFragment.
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are upper-cased in the default locale.
            return TITLES[position].toUpperCase(Locale.getDefault());
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment instance is built for each call; the position alone picks the type.
            Fragment fragment;
            switch (position) {
                case 0: {
                    fragment = MapRoadTraffic.newInstance();
                    break;
                }
                case 1: {
                    fragment = new TwitterInfoFragment();
                    break;
                }
                default:
                    fragment = new NotImplementedFragment();
                    break;

            }
            return fragment;
        }
    }
}
