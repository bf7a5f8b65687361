/*
 * Feeds a ViewPager with one UserNavigationFragment per entry in users. Each fragment gets its
 * position, the list size and the shared ride-sharing type. With no list the adapter reports zero
 * pages. After setUsers and a data-set change, getItemPosition keeps and redraws pages whose user
 * is still listed and has the others destroyed.
 */
package com.is.android.views.userjourneys.navigation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.is.android.views.generic.NotImplementedFragment;

import java.util.ArrayList;
import java.util.List;

public class UserNavigationPagerAdapter extends FragmentStatePagerAdapter {

    private final FragmentManager fragmentManager;
    private List<UserNavigation> users;
    private String rideSharingType;

    public UserNavigationPagerAdapter(FragmentManager fm, List<UserNavigation> users, String rideSharingType) {
        super(fm);
        this.fragmentManager = fm;
        this.users = users;
        this.rideSharingType = rideSharingType;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment;
        // A null list yields a NotImplementedFragment instead of a user page.
        if (users != null) {
            UserNavigation userNavigation = users.get(position);

            UserNavigationFragment userFragment = new UserNavigationFragment();

            fragment = userFragment;

            userFragment.setPosition(position);
            userFragment.setRideSharingTypeSrc(rideSharingType);
            userFragment.setSize(users.size());
            userFragment.setUser(userNavigation);
        } else {
            fragment = new NotImplementedFragment();
        }


        return fragment;
    }


    @Override
    public int getItemPosition(Object object) {

        // The cast expects every page to be a UserNavigationFragment, which is what getItem
        // creates when users is non-null.
        UserNavigationFragment fragment = ((UserNavigationFragment) object);
        // Returning the new index moves a page with its user. For example, a user shifted from
        // index 2 to 0 keeps its fragment, which becomes page 0 and is redrawn.
        int position = users.indexOf(fragment.getUserNavigation());

        if (position >= 0) {
            // The object is still there, but maybe has changed
            // so change the view :-)

            if (fragment != null) {
                fragment.redraw();
            }
        } else {
            // POSITION_NONE makes the pager destroy this page, so users dropped from the list lose
            // their fragment.
            position = POSITION_NONE;
        }

        return position;
    }

    @Override
    public int getCount() {
        return users != null ? users.size() : 0;
    }

    /**
     * Replaces only the list reference; the pager sees the change only after notifyDataSetChanged.
     */
    public void setUsers(ArrayList<UserNavigation> otherUsers) {
        this.users = otherUsers;
    }

    public UserNavigation getDataItem(int position) {
        return users != null ? users.get(position) : null;
    }
}
