/*
 * Base activity that sets up a toolbar in onCreate and defers building the pager and tabs until
 * the subclass calls setPagerAsync, for example once its data is available. The tab background
 * takes the first color of the network from Contents. With one page the tabs are hidden; otherwise
 * they are linked to the pager and the subclass sets tab icons.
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

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.tools.Tools;

public abstract class ViewPagerTabActivityAsync extends BaseActivity {


    //--------------------------------------------------------------------------------
    // Attributes
    //--------------------------------------------------------------------------------
    private NavigationAdapter pagerAdapter;
    protected ViewPager pager;
    private Toolbar toolbar;
    protected TabLayout slidingTabLayout;

    /**
     * The pager and tabs stay unset here; pager and slidingTabLayout remain null until
     * setPagerAsync runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        toolbar = Tools.configureToolbar(this, R.id.toolbar);

    }

    /**
     * Each call builds a new adapter and reattaches it to the same pager and tab views.
     */
    protected void setPagerAsync() {

        pagerAdapter = buildAdapter();

        pager = (ViewPager) findViewById(R.id.pager);
        // The offscreen limit is at least 2, or the page count when larger: with 1 page it is 2,
        // with 5 pages it is 5, so every page stays alive.
        pager.setOffscreenPageLimit(Math.max(2, pagerAdapter.getCount()));
        pager.setAdapter(pagerAdapter);

        slidingTabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        slidingTabLayout.setBackgroundColor(Contents.get().getNetwork().getFirstColor());
        slidingTabLayout.setSelectedTabIndicatorColor(Color.WHITE);

        // Attach the view pager to the sliding tabs
        if (pagerAdapter.getCount() == 1) {
            slidingTabLayout.setVisibility(View.GONE);
        } else {
            slidingTabLayout.setupWithViewPager(pager);
            setUpTabIcons();
        }

    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    protected int getLayout() {
        return R.layout.viewpager_tab_activity;
    }

    protected abstract NavigationAdapter buildAdapter();

    protected abstract void setUpTabIcons();

    /**
     * State-saving adapter whose titles stay null unless a subclass overrides getPageTitle.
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
            return TITLES != null ? TITLES[position] : null;
        }

        @Override
        public abstract Fragment getItem(int position);

    }

}
