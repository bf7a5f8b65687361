/*
 * Hosts the network-plan tabs in a view pager: a tile-map tab when the use_network_tiles_plan
 * resource flag is set, and always a tab for downloadable plan files. buildAdapter() fills two
 * parallel lists, the tab types and their titles, in the same order. The inner pager adapter then
 * reads both lists to count the tabs, title them and create each tab's fragment.
 */
package com.is.android.views.plans;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.R;
import com.is.android.views.generic.ViewPagerTabFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NetworkAllPlansFragment extends ViewPagerTabFragment {

    /**
     * Tab type codes. They are stored in tabTypes and mapped to fragments by
     * PlanPagerAdapter.getItem.
     */
    public static final int TAB_TYPE_TILES = 0;
    public static final int TAB_TYPE_FILES = 1;

    /**
     * Parallel to tabTypes: the title at index i belongs to the tab type at index i.
     */
    private List<String> titles;
    private List<Integer> tabTypes;

    public static NetworkAllPlansFragment newInstance() {
        Bundle args = new Bundle();
        NetworkAllPlansFragment fragment = new NetworkAllPlansFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setUpTabIcons() {
        // Empty tab icons.
    }

    @Override
    protected NavigationAdapter buildAdapter() {
        boolean useTileViewPlans = this.getResources().getBoolean(R.bool.use_network_tiles_plan);
        // Always true, so the files tab is always present. If the resource flag is false, the
        // pager has exactly one tab, [TAB_TYPE_FILES].
        boolean useFilesPlans = true;

        // Create the list of fragments of tabs types to show here
        this.tabTypes = new ArrayList<>();
        if (useTileViewPlans)
            tabTypes.add(TAB_TYPE_TILES);
        if (useFilesPlans)
            tabTypes.add(TAB_TYPE_FILES);

        // Create the list of tabs titles
        this.titles = new ArrayList<>(tabTypes.size());
        for (Integer tabType : tabTypes) {
            // -1 marks a tab type that has no title string, and such a type adds no entry to
            // titles.
            int stringRsc = -1;
            switch (tabType) {
                case TAB_TYPE_TILES:
                    stringRsc = R.string.network_plans_tab_tiles_name;
                    break;
                case TAB_TYPE_FILES:
                    stringRsc = R.string.network_plans_tab_files_name;
                    break;
            }
            if (stringRsc > -1) {
                titles.add(getString(stringRsc));
            }
        }

        // The lists are filled before the adapter is returned, because getCount and getPageTitle
        // read them.
        return new PlanPagerAdapter(getChildFragmentManager());
    }

    public class PlanPagerAdapter extends NavigationAdapter {

        public PlanPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The tab count follows the titles list, so with both tabs enabled it is 2.
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Titles are upper-cased in the device's default locale; a missing title falls back to
            // a single space.
            return (titles != null && titles.get(position) != null)
                    ? titles.get(position).toUpperCase(Locale.getDefault())
                    : " ";
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // A position beyond the known tab types gives a null fragment.
            if (tabTypes != null && tabTypes.size() > position) {
                switch (tabTypes.get(position)) {
                    case TAB_TYPE_TILES:
                        fragment = NetworkTilesPlanFragment.newInstance();
                        break;
                    case TAB_TYPE_FILES:
                        fragment = NetworkFilesPlansFragment.newInstance();
                        break;
                    default:
                        fragment = null;
                        break;
                }
            }

            return fragment;
        }
    }
}
