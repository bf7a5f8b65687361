/*
 * Hosts a tabbed pager of trip result lists, one page per tab type read from the shared trip
 * parameters. onCreateView reads the parameters, init builds the adapter, pager and tab layout,
 * then the tab colors are set and setUpTabIcons puts an icon on each tab and installs the
 * selection listener. The adapter records each page fragment by tab type as the pager creates it.
 * update uses that map to make every created page reload its journeys, then rebuilds the tab icons
 * and colors. Selection is shown by tinting the icon with the network primary color at full
 * opacity and dimming the others.
 */
package com.is.android.views.trip.resultsv2;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.view.TripResultsTabIconTextLayout;
import com.is.android.model.TripParameter;
import com.is.android.tools.Tools;
import com.is.android.views.trip.resultsv2.tab.TripResultsV2TabFragment;

import hugo.weaving.DebugLog;

import java.util.HashMap;

public class TripResultsV2PagerTabsFragment extends Fragment {
    private ViewPager viewPager;
    private TripResultsTabIconTextLayout slidingTabLayout;
    private TripResultsPagerAdapter pagerAdapter;
    /**
     * Trip parameters read in onCreateView. The adapter, setTabs and update take the tab types and
     * count from here, and a null value means no pages.
     */
    private TripParameter parameter;

    /**
     * Icon tints resolved in onCreateView before any icon is set; setTabIcon, the listener and
     * resetTabsColors all read them.
     */
    private int colorSelected;
    private int colorNotSelected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must be read before init, because the adapter constructor and getCount take the tab
        // types from this field.
        parameter = Contents.get().getTripParameters();
        View v = inflater.inflate(R.layout.trip_results_v2_pager_tabs_fragment, container, false);
        init(v);

        // Keeps two pages on each side of the current one alive, so their fragments stay
        // registered in the adapter's map where update can reach them.
        viewPager.setOffscreenPageLimit(2);
        colorSelected = Tools.color(R.color.networkPrimaryColor);
        colorNotSelected = Tools.color(R.color.trip_results_tab_unselected_color);
        // These replace the background and indicator colors that init has just set, giving a white
        // bar with a primary-colored indicator.
        slidingTabLayout.setBackgroundColor(Color.WHITE);
        slidingTabLayout.setSelectedTabIndicatorColor(Tools.color(R.color.networkPrimaryColor));

        // Runs after the colors are resolved, since setTabIcon tints with colorSelected and
        // colorNotSelected.
        setUpTabIcons();

        return v;
    }

    protected void init(View parentView) {
        pagerAdapter = new TripResultsPagerAdapter(getChildFragmentManager());
        viewPager = (ViewPager) parentView.findViewById(R.id.pager);
        slidingTabLayout = (TripResultsTabIconTextLayout) parentView.findViewById(R.id.sliding_tabs);
        slidingTabLayout.setBackgroundColor(Contents.get().getNetwork().getFirstColor());
        slidingTabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        if (pagerAdapter != null) {
            viewPager.setAdapter(pagerAdapter);
        }
        // A single page hides the tab bar. Zero pages, as when parameter is null, fall into the
        // else branch and link an empty tab layout. More than four pages make the bar scroll, so
        // five tab types give a scrollable bar, while four or fewer share the width.
        if (pagerAdapter.getCount() == 1) {
            slidingTabLayout.setVisibility(View.GONE);
        } else {
            if (pagerAdapter.getCount() > 4)
                slidingTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            else
                slidingTabLayout.setTabMode(TabLayout.MODE_FIXED);
            // Builds one tab per adapter page; these tabs must exist before setTabs looks them up
            // by index.
            slidingTabLayout.setupWithViewPager(viewPager);
        }
    }

    // Setup Tab Bar Icons
    protected void setUpTabIcons() {
        setTabs();
        tabListener();
    }

    private void setTabs() {
        // Returns when there is one tab, whose bar init hid, or when there are no parameters.
        // Otherwise tab i gets the icon for the i-th tab type, so types [1, 2] put a bus icon on
        // tab 0 and a bike icon on tab 1.
        if (parameter == null || parameter.sizeTripResultsTabsType() == 1) {
            return; // Don't display tabs bar
        }
        // init tabs
        slidingTabLayout.initTabLayout();
        //Tabs images
        if (parameter != null) {
            Integer[] tabs = parameter.getTripResultsTabsType();
            int i = 0;
            for (Integer tabType : tabs) {
                // Registers the type with its position in the custom layout, including types with
                // no case below, which get no icon.
                slidingTabLayout.putTripTabResults(tabType, i);
                switch (tabType) {
                    case 0:
                        if (Contents.get().isPassenger()) { // Looking for Ride sharing ad => Passenger
                            setTabIcon(i, R.drawable.ic_ridesharing);
                        } else {// Looking for Passenger => Driver
                            setTabIcon(i, R.drawable.ic_passenger_waiting);
                        }
                        break;
                    case 1: // Bus
                        setTabIcon(i, R.drawable.ic_directions_bus_black_48dp);
                        break;
                    case 2: // Boogi
                        setTabIcon(i, R.drawable.ic_pbike);
                        break;
                    case 3: // car - walk
                        setTabIcon(i, R.drawable.ic_car_to_walk);
                        break;
                    case 4: // walk - car
                        setTabIcon(i, R.drawable.ic_walk_to_car);
                        break;
                }
                i++;
            }
        }
    }

    // Listen for Tab changed
    private void tabListener() {
        slidingTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTab(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Tints the icon as unselected at alpha 125 of 255, about half opacity; selectTab
                // restores 255.
                if (tab != null && tab.getIcon() != null) {
                    tab.getIcon().setColorFilter(colorNotSelected, PorterDuff.Mode.SRC_IN);
                    tab.getIcon().setAlpha(125);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Tab 0 starts tinted as selected, matching the pager's first page. Any exception, such as
     * getTabAt returning null for an index past the tab count, is logged to Crashlytics instead of
     * being thrown.
     */
    private void setTabIcon(int index, int res) {
        try {
            slidingTabLayout.getTabAt(index).setIcon(res);
            if (index == 0) {
                slidingTabLayout.getTabAt(index).getIcon().setColorFilter(colorSelected, PorterDuff.Mode.SRC_IN);
            } else {
                slidingTabLayout.getTabAt(index).getIcon().setColorFilter(colorNotSelected, PorterDuff.Mode.SRC_IN);
            }
        } catch (Exception ex) {
            Crashlytics.log("index tab unknown " + index);
            Crashlytics.logException(ex);
        }
    }

    private void selectTab(TabLayout.Tab tab) {
        if (tab.getIcon() != null) {
            tab.getIcon().setColorFilter(colorSelected, PorterDuff.Mode.SRC_IN);
            tab.getIcon().setAlpha(255);
        }
        // Moving the pager keeps it in step, whether selection comes from a tap or from update.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @DebugLog
    public void update() {
        // Only fragments the pager has instantiated are in the map, so pages never created are
        // skipped here.
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                TripResultsV2TabFragment frag = pagerAdapter.getFragmentForTabType(pagerAdapter.getTabTypeForPosition(i));
                if (frag != null) {
                    frag.loadJourneys();
                }
            }
        }
        // Rebuilds the icons, then resets every tint to match the current selection. With more
        // than one tab, it reselects the current tab to restore full opacity and the pager
        // position.
        setUpTabIcons();
        resetTabsColors(slidingTabLayout.getSelectedTabPosition());
        if (parameter.sizeTripResultsTabsType() > 1)
            selectTab(slidingTabLayout.getTabAt(slidingTabLayout.getSelectedTabPosition()));

    }

    private void resetTabsColors(int position) {
        for (int i = 0; i < slidingTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = slidingTabLayout.getTabAt(i);
            if (tab != null && tab.getIcon() != null) {
                tab.getIcon().setColorFilter(i == position ? colorSelected : colorNotSelected, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    public class TripResultsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Tab types in page order, taken from parameter at construction; page i shows tabTypes[i].
         */
        private Integer[] tabTypes;
        /**
         * Filled by instantiateItem and keyed by tab type, so two pages with the same type would
         * share one entry, the later one winning.
         */
        private HashMap<Integer, TripResultsV2TabFragment> fragments = new HashMap<>();

        public TripResultsPagerAdapter(FragmentManager fm) {
            super(fm);
            if (parameter != null) {
                tabTypes = parameter.getTripResultsTabsType();
            }
        }

        @Override
        public int getCount() {
            // Zero pages when there are no parameters.
            return parameter != null ? parameter.sizeTripResultsTabsType() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No text titles; the tabs show the icons set in setTabs instead.
            return null;
        }

        @Override
        public TripResultsV2TabFragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
            // this position yet.
            return tabTypes != null ? TripResultsV2TabFragment.newInstance(tabTypes[position]) : null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment the manager already holds, or else one from getItem. Both
            // are recorded, so update also reaches restored fragments.
            TripResultsV2TabFragment frag = (TripResultsV2TabFragment) super.instantiateItem(container, position);
            fragments.put(tabTypes[position], frag);
            return frag;
        }

        public TripResultsV2TabFragment getFragmentForTabType(int type) {
            return fragments == null ? null : fragments.get(type);
        }

        public int getTabTypeForPosition(int position) {
            // Returns -1 for a position outside 0 to length-1 or when there are no types;
            // getFragmentForTabType then finds nothing for it.
            return tabTypes != null && position < tabTypes.length && position >= 0 ? tabTypes[position] : -1;
        }
    }

    /**
     * Addresses the tab by tab type rather than by position.
     */
    public void updateTextValueInTab(int tripResultsTabType, long value) {
        slidingTabLayout.updateTextInTab(tripResultsTabType, value);
    }
}
