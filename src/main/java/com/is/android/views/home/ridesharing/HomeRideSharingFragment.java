/*
 * Builds a ridesharing home screen that shows a pager of the logged-in user's upcoming journeys,
 * an empty-state view, a loader, and passenger and driver icons. ButterKnife binds the views in
 * onCreateView, and reloadUserJourneys fills the pager on each resume. Tapping an icon sets the
 * shared ridesharing role, refreshes the host activity's role switch and posts section 1 on the
 * EventBus. While the fragment is resumed, a Timer fires every 10 seconds, and its task posts to a
 * Handler that scales both icons. The timer starts in onResume and is cancelled in onPause and
 * onDestroy.
 */
package com.is.android.views.home.ridesharing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.events.main.DisplaySectionEvent;
import com.is.android.components.view.Loader;
import com.is.android.components.view.RideSharingSwitchRoleView;
import com.is.android.model.ridesharing.userjourney.UserJourney;
import com.is.android.model.ridesharing.userjourney.UserJourneys;
import com.is.android.tools.DateTools;
import com.is.android.utils.Logger;
import com.is.android.views.MainInstantSystem;
import com.is.android.views.generic.NotImplementedFragment;
import com.is.android.views.userjourneys.waitingroom.WaitingRoomActivity;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HomeRideSharingFragment extends Fragment {

    private final static boolean DEBUG = false;

    /**
     * The bound fields are public so the binding class can assign them; they are null before bind
     * and after unbind.
     */
    @BindView(R.id.spinner) public Loader loader;

    @BindView(R.id.userjourneylast_pager) public ViewPager userJourneysLastPager;
    @BindView(R.id.no_last_userjourneys_view) public View noUserJourneyLastView;
    @BindView(R.id.icon_iampassenger) public ImageView passenger;
    @BindView(R.id.icon_iamdriver) public ImageView driver;

    private UserJourneyLastAdapter userJourneyLastAdapter;

    private Handler handler = new Handler();
    /**
     * Null whenever no timer is running; restartTimer and cancelTimer both rely on that.
     */
    private Timer timer;
    private TimerTask timerTask;

    public HomeRideSharingFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.home_ridesharing_fragment, container, false);
        // Binding must happen before the lines below use any of the annotated fields.
        ButterKnife.bind(this, rootView);

        // Pages are inset 35 px on the left and right and are 25 px apart.
        userJourneysLastPager.setPadding(35, 0, 35, 0);
        userJourneysLastPager.setPageMargin(25);
        userJourneyLastAdapter = new UserJourneyLastAdapter(this, getChildFragmentManager(), new ArrayList<UserJourney>());
        userJourneysLastPager.setAdapter(userJourneyLastAdapter);

        /** Listeners */
        listeners();
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * A null or empty list shows the empty-state view and hides the pager; any other list does the
     * reverse and hands the list to the adapter.
     */
    private void buildPager(List<UserJourney> userJourneys){
        if (userJourneys == null || userJourneys.isEmpty()) {
            noUserJourneyLastView.setVisibility(View.VISIBLE);
            userJourneysLastPager.setVisibility(View.GONE);
        } else {
            noUserJourneyLastView.setVisibility(View.GONE);
            userJourneysLastPager.setVisibility(View.VISIBLE);
            userJourneyLastAdapter.setUserJourneys(userJourneys);
        }
    }

    private void listeners() {

        // Both icons follow the same sequence: set the static role, refresh the host's role
        // switch, then ask for section 1.
        passenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Contents.get();
                Contents.setRole(RideSharingSwitchRoleView.UserRole.PASSENGER);
                updateSwitchMenuItem();
                EventBus.getDefault().post(new DisplaySectionEvent(1));
            }
        });

        driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Contents.get();
                Contents.setRole(RideSharingSwitchRoleView.UserRole.DRIVER);
                updateSwitchMenuItem();
                EventBus.getDefault().post(new DisplaySectionEvent(1));
            }
        });

        timerTask = new AnimationButtonTask();
    }

    /**
     * Only a MainInstantSystem host is refreshed; with any other host, nothing happens.
     */
    private void updateSwitchMenuItem() {
        if (getActivity() instanceof MainInstantSystem) {
            ((MainInstantSystem) getActivity()).updateRSSwitch();
        }
    }

    private ArrayList<UserJourney> getUserJourney(){
        ArrayList<UserJourney> result = new ArrayList<>();
        result.add(UserJourney.dummyOneWayDriver());
        UserJourney uj = UserJourney.dummyOneWayPassenger();
        result.add(uj);

        Date d = null;
        try {
            d = DateTools.addHours(uj.getDepartureDate(), 2);
        } catch (ParseException e) {}
        uj = UserJourney.dummyOneWayDriver();
        uj.setDeparture(DateTools.formatDate(d, "yyyy-MM-dd HH:mm:ss"));
        result.add(uj);

        try {
            d = DateTools.addHours(uj.getDepartureDate(), 2);
        } catch (ParseException e) {}
        uj = UserJourney.dummyOneWayPassenger();
        uj.setDeparture(DateTools.formatDate(d, "yyyy-MM-dd HH:mm:ss"));
        result.add(uj);

        try {
            d = DateTools.addHours(uj.getDepartureDate(), 2);
        } catch (ParseException e) {}
        uj = UserJourney.dummyOneWayDriver();
        uj.setDeparture(DateTools.formatDate(d, "yyyy-MM-dd HH:mm:ss"));
        result.add(uj);

        result.add(UserJourney.dummyOneWayDriver());
        result.add(UserJourney.dummyOneWayPassenger());
        result.add(UserJourney.dummyOneWayDriver());
        result.add(UserJourney.dummyOneWayPassenger());
        result.add(UserJourney.dummyOneWayPassenger());
        result.add(UserJourney.dummyOneWayDriver());
        result.add(UserJourney.dummyOneWayPassenger());
        result.add(UserJourney.dummyOneWayDriver());
        result.add(UserJourney.dummyOneWayPassenger());

        Collections.sort(result, new Comparator<UserJourney>() {
            @Override
            public int compare(UserJourney lhs, UserJourney rhs) {
                Date d1 = null;
                try {
                    d1 = lhs.getDepartureDate();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Date d2 = null;
                try {
                    d2 = rhs.getDepartureDate();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return (d1 != null && d2 != null && d1.getTime() <= d2.getTime()) ? -1 : 1;
            }
        });
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadUserJourneys();

        // Starts the icon animation cycle for as long as the fragment stays resumed.
        restartTimer();
    }

    /**
     * If a timer already exists, it is cancelled and the method calls itself once; that second
     * call sees null and creates a fresh timer, so only one timer is ever active. A new Timer and
     * a new task are needed each time, because java.util.Timer rejects reuse after cancel and a
     * TimerTask can be scheduled only once. The first run happens immediately, and the task then
     * repeats every 10 000 ms.
     */
    private void restartTimer() {
        if (timer == null) {
            timer = new Timer();
            timerTask = new AnimationButtonTask();
            timer.schedule(timerTask, 0, 10 * 1000);
        } else {
            cancelTimer();
            restartTimer();
        }
    }

    /**
     * Calling this when no timer exists does nothing, so onPause followed by onDestroy is
     * harmless.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTimer();
    }

    /**
     * The task can still fire just after the fragment detaches, so isAdded guards against using a
     * null activity. Each icon gets its own loaded Animation instance.
     */
    private void buttonsAnimation() {
        if(isAdded()) {
            Animation animScalePassager = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_scale);
            passenger.startAnimation(animScalePassager);

            Animation animScaleDriver = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_scale);
            driver.startAnimation(animScaleDriver);
        }
    }

    private void reloadUserJourneys() {

        // The empty-state view is hidden and the loader started before the lookup, and every path
        // below stops the loader.
        hidePanel();

        loader.start();

        if (!Contents.get().getUserManager().userLogged()) {
            loader.stop();
            if (getActivity() != null) {
                buildPager(new ArrayList<UserJourney>());
            }
        } else if (Contents.get().getUserManager().userLogged()) {
            long userId = Contents.get().getUserManager().getUser().getId();

            Contents.get().getInstantService().getUpcomingUserJourneys(userId, new Callback<UserJourneys>() {
                @Override
                public void success(UserJourneys listUJ, Response response) {
                    // The loader is stopped even when the fragment is no longer added; only the
                    // pager update is skipped in that case.
                    loader.stop();
                    if (isAdded()) {
                        buildPager(listUJ.getUserjourneys());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    loader.stop();
                    Logger.print("Failed to retrieve user journeys " + error.getMessage());
                    buildPager(new ArrayList<UserJourney>());
                }
            });
        }

    }

    /**
     * INVISIBLE keeps the view's layout space while the list loads, whereas GONE in buildPager
     * removes it.
     */
    private void hidePanel(){
        noUserJourneyLastView.setVisibility(View.INVISIBLE);
    }


    /**
     * Builds one page per journey in the same way as the adapter in HomeOndeaFragment, opening the
     * waiting room when a page is tapped.
     */
    public static class UserJourneyLastAdapter extends FragmentStatePagerAdapter {

        private List<UserJourney> userJourneys;
        private final Fragment fragment;

        public UserJourneyLastAdapter(Fragment fragment, FragmentManager fm, List<UserJourney> userJourneys) {
            super(fm);
            this.fragment = fragment;
            this.userJourneys = userJourneys;
        }

        @Override
        public Fragment getItem(int position) {
            return userJourneys != null ? HomeUserJourneyLastFragment.newInstance(userJourneys.get(position), onUserJourneyClick(userJourneys.get(position))) : new NotImplementedFragment();
        }

        private View.OnClickListener onUserJourneyClick(final UserJourney uj) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(fragment.getActivity(), WaitingRoomActivity.class);
                    intent.putExtra("intent_ujid", uj.getId());
                    intent.putExtra("intent_rstype", uj.getRidesharingtype());
                    fragment.getActivity().startActivity(intent);
                }
            };
        }

        public void setUserJourneys(List<UserJourney> userJourneys) {
            this.userJourneys = userJourneys;
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Because every page is reported as changed, the pager drops all its pages and
            // recreates them whenever setUserJourneys is called.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return userJourneys != null ? userJourneys.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

    }

    /**
     * run executes on the Timer's background thread, so it posts buttonsAnimation to the handler.
     * That handler belongs to the thread that created the fragment, which is where the views must
     * be animated.
     */
    private class AnimationButtonTask extends TimerTask {
        @Override
        public void run() {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    buttonsAnimation();
                }
            });
        }
    }

}
