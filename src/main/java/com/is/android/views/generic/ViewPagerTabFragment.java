/*
 * Base fragment that inflates a view pager with a tab strip and fills it from an adapter built by
 * the subclass. The tab mode follows the page count, and the tab background uses the first color
 * of the network from Contents. setUpTabIcons is called at the end of init whatever the page
 * count, so subclasses must handle the single-page case.
 */
package com.is.android.views.generic;

import android.graphics.Color;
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

import com.is.android.Contents;
import com.is.android.R;

public abstract class ViewPagerTabFragment extends Fragment {


    //--------------------------------------------------------------------------------
    // Attributes
    //--------------------------------------------------------------------------------
    private NavigationAdapter pagerAdapter;
    protected ViewPager pager;
    protected TabLayout slidingTabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viewpager_tab_fragment, container, false);
        init(view);
        return view;
    }

    /**
     * Runs from onCreateView, so the adapter and views are rebuilt whenever the view is recreated.
     */
    protected void init(View view) {
        pagerAdapter = buildAdapter();
        pager = (ViewPager) view.findViewById(R.id.pager);

        slidingTabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        slidingTabLayout.setBackgroundColor(Contents.get().getNetwork().getFirstColor());
        slidingTabLayout.setSelectedTabIndicatorColor(Color.WHITE);

        if (pagerAdapter != null) {
            pager.setAdapter(pagerAdapter);
        }


        // Attach the view pager to the sliding tabs
        if (pagerAdapter.getCount() == 1) {
            slidingTabLayout.setVisibility(View.GONE);
        } else {
            if (pagerAdapter.getCount() > 4) {
                slidingTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                slidingTabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
            slidingTabLayout.setupWithViewPager(pager);

        }

        setUpTabIcons();

    }

    /**
     * Null until the view has been created.
     */
    public NavigationAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected abstract NavigationAdapter buildAdapter();

    protected abstract void setUpTabIcons();

    /**
     * Subclasses must supply the count, titles and pages; this adapter keeps its fragments in the
     * FragmentManager.
     */
    public static abstract class NavigationAdapter extends FragmentPagerAdapter {

        public NavigationAdapter(FragmentManager mgr) {
            super(mgr);
        }

        @Override
        public abstract int getCount();

        @Override
        public abstract CharSequence getPageTitle(int position);

        @Override
        public abstract Fragment getItem(int position);

        /**
         * The empty body ignores any saved adapter state handed back by the pager.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

    }

}
