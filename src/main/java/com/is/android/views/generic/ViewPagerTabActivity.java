/*
 * Base activity that builds a tab layout over a view pager in onCreate from an adapter supplied by
 * the subclass. The toolbar, pager and tab views are looked up by fixed ids, so any layout
 * returned by getLayout must contain them. With a single page the tabs are hidden and no tab icons
 * are set up.
 */
package com.is.android.views.generic;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.is.android.R;
import com.is.android.tools.Tools;

public abstract class ViewPagerTabActivity extends BaseActivity {


    //--------------------------------------------------------------------------------
    // Attributes
    //--------------------------------------------------------------------------------
    protected NavigationAdapter mPagerAdapter;
    protected ViewPager mPager;
    private Toolbar mToolbarView;
    protected TabLayout slidingTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        mToolbarView = Tools.configureToolbar(this, R.id.toolbar);

        // The adapter is built before the pager is looked up, so a subclass's buildAdapter cannot
        // use mPager.
        mPagerAdapter = buildAdapter();

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mPagerAdapter);

        slidingTabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        slidingTabLayout.setBackgroundColor(Tools.color(R.color.networkPrimaryColor));
        slidingTabLayout.setSelectedTabIndicatorColor(Color.WHITE);

        // Attach the view pager to the sliding tabs
        if (mPagerAdapter.getCount() == 1) {
            slidingTabLayout.setVisibility(View.GONE);
        } else {
            slidingTabLayout.setupWithViewPager(mPager);
            setUpTabIcons();
        }

    }

    public Toolbar getmToolbarView() {
        return mToolbarView;
    }

    protected int getLayout() {
        return R.layout.viewpager_tab_activity;
    }

    protected abstract NavigationAdapter buildAdapter();

    protected abstract void setUpTabIcons();

    /**
     * State-saving pager adapter whose subclasses provide the pages; setScrollY only stores a
     * value for them.
     */
    public static abstract class NavigationAdapter extends FragmentStatePagerAdapter {

        private String[] TITLES;
        protected int mScrollY;

        public NavigationAdapter(FragmentManager mgr) {
            super(mgr);
        }

        public void setScrollY(int mScrollY) {
            this.mScrollY = mScrollY;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No titles are assigned in this class, so pages have null titles unless a subclass
            // overrides this method.
            return TITLES == null ? null : TITLES[position];
        }

        @Override
        public abstract Fragment getItem(int position);

    }

}
