/*
 * Activity hosting the user's profile tabs in a pager, with a rating cover above it.
 * ModePagerAdapter builds the tab list from network flags: the profile always, then wallet,
 * loyalty points and communities when enabled. Each onResume fetches the current user by email and
 * hands the result to the cover and the profile fragment. The fragment reference is kept both when
 * getItem creates it and when it is attached. Results from community validation trigger the same
 * reload and are passed on to the communities fragment.
 */
package com.is.android.views.user.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.model.User;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.communities.CommunityValidationActivity;
import com.is.android.views.communities.JoinCommunitiesFragment;
import com.is.android.views.generic.ViewPagerTabActivity;
import com.is.android.views.user.profile.loyalty.LoyaltyPointsFragment;
import com.is.android.views.user.profile.wallet.UserBankingFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserProfileTabActivity extends ViewPagerTabActivity {

    private UserRatingView userCover;
    private UserProfileFragment userProfileFragment;
    private JoinCommunitiesFragment joinCommunityFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout abovePager = (LinearLayout) findViewById(R.id.above_pager);
        abovePager.setVisibility(View.VISIBLE);
        abovePager.setBackgroundColor(Tools.color(R.color.networkPrimaryColor));
        // The cover is added INVISIBLE to the area above the pager, which is shown and given the
        // network primary color.
        userCover = new UserRatingView(this);
        userCover.setVisibility(View.INVISIBLE);
        abovePager.addView(userCover);

        // Keeps every tab alive once created, e.g. 4 tabs give a limit of 3, so fragments are not
        // destroyed while swiping; skipped for a single tab.
        if (mPager != null && mPagerAdapter != null && mPagerAdapter.getCount() > 1) {
            mPager.setOffscreenPageLimit(mPagerAdapter.getCount()-1);
        }

        hideKeyboardOnPageChange();
    }

    private void hideKeyboardOnPageChange() {
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Closes any open keyboard whenever another tab is selected.
                Tools.hideKeyboard(UserProfileTabActivity.this);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the data is refreshed after returning from the update or
        // validation activities.
        callWSMe();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Also catches a profile fragment the FragmentManager restores on its own, which never
        // passes through getItem.
        if (fragment instanceof UserProfileFragment) {
            userProfileFragment = (UserProfileFragment) fragment;
        }
    }

    private void callWSMe() {
        // Uses the current user's email as the lookup key, so a user must already be stored.
        User me = Contents.get().getUserManager().getUser();
        Contents.get().getUserService().user(me.getEmail(), new retrofit.Callback<User>() {
            @Override
            public void success(User user, Response response) {
                // Results arriving after the activity started finishing are dropped; if the
                // profile fragment is not yet known, only the cover is updated.
                if(!isFinishing()) {
                    userCover.setUser(user);
                    if(userProfileFragment != null){
                        userProfileFragment.setUser(user);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.print("error me " + error);
                // On failure the views keep their previous state, such as the profile fragment's
                // progress bar.
                Tools.toast(UserProfileTabActivity.this, getString(R.string.user_profile_loading_error));
            }
        });
    }

    public void refreshUserCover() {
        // Does nothing when no user is logged in.
        if (Contents.get().getUserManager().userLogged()) {
            userCover.setUser(Contents.get().getUserManager().getUser());
        }
    }

    @Override
    protected void setUpTabIcons() {
    }

    // ------------------------------------------------------------------------------
    // Menu
    // ------------------------------------------------------------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case CommunityValidationActivity.CODE_REQUEST:
                // Only result code RESULT_CODE_VALID for request CODE_REQUEST triggers the refresh
                // and the forwarding to the communities fragment.
                if (resultCode == CommunityValidationActivity.RESULT_CODE_VALID) {
                    Tools.toast(this, getString(R.string.community_checked));
                    callWSMe();
                    if (joinCommunityFragment != null) {
                        joinCommunityFragment.onActivityResult(requestCode, resultCode, intent);
                    }
                }
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returning;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button closes the activity.
                finish();
                returning = true;
                break;
            default:
                returning = super.onOptionsItemSelected(item);
                break;
        }
        return returning;
    }

    // ------------------------------------------------------------------------------
    // ViewPager
    // ------------------------------------------------------------------------------

    @Override
    protected NavigationAdapter buildAdapter() {
        return new ModePagerAdapter(getSupportFragmentManager());
    }

    public class ModePagerAdapter extends NavigationAdapter {

        /**
         * Tab titles in display order; the list's size sets the tab count, so getItem must map the
         * same positions.
         */
        private final List<String> titles;

        public ModePagerAdapter(FragmentManager fm) {
            super(fm);
            titles = new ArrayList<>();
            titles.add(getString(R.string.user_profile_title));
            if (Contents.get().getNetwork().enableWallet()) {
                titles.add(getString(R.string.user_wallet_title));
            }
            if (Contents.get().getNetwork().enableLoyaltyPoints()) {
                titles.add(getString(R.string.user_points_title));
            }
            if (Contents.get().getNetwork().enableCommunities()) {
                titles.add(getString(R.string.communities));
            }

        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are uppercased in the device's default locale.
            return titles.get(position).toUpperCase(Locale.getDefault());
        }

        @Override
        public Fragment getItem(int position) {
            Fragment returning = null;

            // The loyalty tab comes right after the wallet tab, if there is one
            int loyaltyPosition = Contents.get().getNetwork().enableWallet() ? 2 : 1;

            // Example: with wallet off and loyalty and communities on, loyaltyPosition is 1, so
            // position 1 is loyalty and position 2 falls to the communities branch; with wallet on
            // and loyalty off, position 2 also reaches communities.
            if (position == 0) {
                // A new profile fragment is made only when a user is logged in; otherwise the
                // previous field value, possibly null, is returned.
                if (Contents.get().getUserManager().userLogged()) {
                    userProfileFragment = new UserProfileFragment();
                }
                returning = userProfileFragment;
            } else if (position == 1 && Contents.get().getNetwork().enableWallet()) {
                returning = new UserBankingFragment();
            } else if (position == loyaltyPosition && Contents.get().getNetwork().enableLoyaltyPoints()) {
                returning = new LoyaltyPointsFragment();
            } else if (position >= 1 && Contents.get().getNetwork().enableCommunities()) {
                joinCommunityFragment = new JoinCommunitiesFragment();
                returning = joinCommunityFragment;
            }

            return returning;
        }
    }
}
