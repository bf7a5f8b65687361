/*
 * Builds a home screen that shows favorite buttons, a go-now entry and a pager of the logged-in
 * user's upcoming journeys, and it starts trip searches from them. A tapped favorite or a returned
 * go-now place becomes the destination of a TripParameter. That parameter is stored in the shared
 * Contents singleton, and then the trip results screen is opened with request code 301. When that
 * screen returns, onActivityResult either posts a DisplaySectionEvent or handles a go-now search
 * result. Each onResume fetches the upcoming journeys again and passes them to the nested pager
 * adapter, which builds one page fragment per journey.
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
import android.widget.ImageView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.events.main.DisplaySectionEvent;
import com.is.android.model.Favorite;
import com.is.android.model.Flight;
import com.is.android.model.POI;
import com.is.android.model.Place;
import com.is.android.model.TripParameter;
import com.is.android.model.ridesharing.userjourney.UserJourney;
import com.is.android.model.ridesharing.userjourney.UserJourneys;
import com.is.android.tools.DateTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Constants;
import com.is.android.utils.Logger;
import com.is.android.views.favorites.FavoriteButtonsFragment;
import com.is.android.views.generic.NotImplementedFragment;
import com.is.android.views.home.BottomBarNavigation;
import com.is.android.views.home.HomeGoNowView;
import com.is.android.views.trip.resultsv2.TripResultsV2NavigHelper;
import com.is.android.views.userjourneys.waitingroom.WaitingRoomActivity;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Holds direct references to the views found in onCreateView, so these fields are null until that
 * method has run.
 */
public class HomeOndeaFragment extends Fragment {

    private final static boolean DEBUG = false;

    private HomeGoNowView goNowView;
    private ViewPager userJourneysLastPager;
    private BottomBarNavigation bottomBarNavigation;
    private UserJourneyLastAdapter userJourneyLastAdapter;
    private FavoriteButtonsFragment favoriteButtonsFragment;

    private ImageView backgroundImg;

    private Handler handler = new Handler();

    public HomeOndeaFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.home_ondea_fragment, container, false);

        userJourneysLastPager = (ViewPager) rootView.findViewById(R.id.userjourneylast_pager);
        // Padding and margin are in pixels: pages are inset 50 px on the left, top and right, and
        // adjacent pages are 25 px apart.
        userJourneysLastPager.setPadding(50, 50, 50, 0);
        userJourneysLastPager.setPageMargin(25);
        // The adapter starts with an empty list, so the pager has zero pages until
        // reloadUserJourneys supplies data. It uses the child fragment manager so that the page
        // fragments are nested inside this fragment.
        userJourneyLastAdapter = new UserJourneyLastAdapter(this, getChildFragmentManager(), new ArrayList<UserJourney>());
        userJourneysLastPager.setAdapter(userJourneyLastAdapter);

        bottomBarNavigation = (BottomBarNavigation) rootView.findViewById(R.id.bottomBarNavigation);
        goNowView = (HomeGoNowView) rootView.findViewById(R.id.go_now_container);
        // The click listener is passed in when the fragment is created, so favorite taps are
        // routed to onClickFavorite's handler.
        favoriteButtonsFragment = FavoriteButtonsFragment.newInstance(onClickFavorite());
        backgroundImg = (ImageView) rootView.findViewById(R.id.background_img);

        /** Favorite buttons */
        getChildFragmentManager().beginTransaction().replace(R.id.favorite_container, favoriteButtonsFragment).commit();

        /** Other view set up */
        setBackgroundImg();

        /** Listeners */
        listeners();
        return rootView;
    }

    /**
     * Makes the image visible and lets Picasso load the header drawable into it asynchronously.
     */
    private void setBackgroundImg(){
        backgroundImg.setVisibility(View.VISIBLE);
        Picasso.with(getContext()).load(R.drawable.img_header).into(backgroundImg);
    }

    /**
     * A tapped favorite is used as the destination with trip type FAVORITE, and the results screen
     * is then opened with code 301 so that its return reaches onActivityResult.
     */
    private FavoriteButtonsFragment.FavoriteActionListener onClickFavorite() {
        return new FavoriteButtonsFragment.FavoriteActionListener() {
            @Override
            public void onActiveFavoriteButton(Favorite favorite) {
                buildTripParameterWithDestination(favorite, TripParameter.TripType.FAVORITE);
                startActivityForResult(TripResultsV2NavigHelper.getIntent(getContext()), 301);
            }
        };
    }

    private void listeners() {

        goNowView.listeners(this);

        // Each bottom-bar button posts a section number on the default EventBus (2 for the first
        // button, 4 for the second), and subscribers to DisplaySectionEvent decide what is shown.
        bottomBarNavigation.setListenerFirstButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new DisplaySectionEvent(2));
            }
        });

        bottomBarNavigation.setListenerSecondButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new DisplaySectionEvent(4));
            }
        });
    }



    /**
     * Replaces the trip parameters held in Contents with a new set that starts at the current
     * position and ends at currentDest. Departure and arrival times and the car and bike flags
     * depend on whether the destination data is a flight.
     */
    public void buildTripParameterWithDestination(POI currentDest, TripParameter.TripType tripType) {

        TripParameter parameters = new TripParameter();
        parameters.setFromCurrentPosition();
        parameters.setTo(currentDest);
        parameters.defaultMode();
        parameters.setType(tripType);


        // For a flight, bike is turned off and the trip targets an arrival time built from the
        // flight's departure date and time with ":00" appended. For example, a time of 14:30
        // yields "<date> 14:30:00".
        if (currentDest.getData().isFlight()) {
            parameters.setBikeActive(false);
            parameters.clearDepartureTime();
            parameters.setArrivalTime(((Flight) currentDest.getData()).getDeparturedate() + " " + ((Flight) currentDest.getData()).getDeparturetime() + ":00");
        } else {
            // For any other destination, both times are cleared first, so only a departure of
            // "now" remains.
            parameters.clearDepartureTime();
            parameters.clearArrivalTime();
            parameters.setDepartureTime(new Date());

            // Car is switched on when either the park view or the park-and-ride view is enabled
            // for the network; if both are disabled, the car setting is left as defaultMode set
            // it.
            if (!Contents.get().getNetwork().disableViewPark()
                    || !Contents.get().getNetwork().disableViewParkAndRide()) {
                parameters.setCarActive(true);
            }

            parameters.setBikeActive(!Contents.get().getNetwork().disableViewBikeStation());
        }

        // Clearing before setting means the results screen reads only this parameter set.
        Contents.get().clearTripParameters();
        Contents.get().setTripParameters(parameters);
    }

    /**
     * Returns without action when the intent is null, has no extras, or yields no place. The mode
     * defaults to 0 when "intent_poi_mode" is absent, because that is Bundle.getInt's default. A
     * found place becomes a POI with id -1 and trip type GONOW, is saved in the recent-query
     * completions, and the results screen is opened with code 301.
     */
    private void setGoNowField(Intent intent) {
        if (intent != null) {

            Bundle extra = intent.getExtras();
            if (extra == null) return;

            int mode = extra.getInt("intent_poi_mode");
            Place location = Tools.getPlaceFromIntent(intent);

            if (location != null) {
                POI currentDest = new POI(-1, mode, location);
                buildTripParameterWithDestination(currentDest, TripParameter.TripType.GONOW);
                Contents.get().getRecentQueriesManager().saveInCompletion(getActivity(), currentDest);

                startActivityForResult(TripResultsV2NavigHelper.getIntent(getContext()), 301);
            }
        }
    }

    /**
     * A null or empty list hides the pager entirely; otherwise the pager is shown and the adapter
     * rebuilds its pages from the list.
     */
    private void buildPager(List<UserJourney> userJourneys) {
        if (userJourneys == null || userJourneys.isEmpty()) {
            userJourneysLastPager.setVisibility(View.GONE);
        } else {
            userJourneysLastPager.setVisibility(View.VISIBLE);
            userJourneyLastAdapter.setUserJourneys(userJourneys);
        }
    }

    private ArrayList<UserJourney> getUserJourney() {
        ArrayList<UserJourney> result = new ArrayList<>();
        result.add(UserJourney.dummyOneWayDriver());
        UserJourney uj = UserJourney.dummyOneWayPassenger();
        result.add(uj);

        Date d = null;
        try {
            d = DateTools.addHours(uj.getDepartureDate(), 2);
        } catch (ParseException e) {
        }
        uj = UserJourney.dummyOneWayDriver();
        uj.setDeparture(DateTools.formatDate(d, "yyyy-MM-dd HH:mm:ss"));
        result.add(uj);

        try {
            d = DateTools.addHours(uj.getDepartureDate(), 2);
        } catch (ParseException e) {
        }
        uj = UserJourney.dummyOneWayPassenger();
        uj.setDeparture(DateTools.formatDate(d, "yyyy-MM-dd HH:mm:ss"));
        result.add(uj);

        try {
            d = DateTools.addHours(uj.getDepartureDate(), 2);
        } catch (ParseException e) {
        }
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
        // Runs on every resume, so returning from the waiting room or the results screen fetches
        // the list again.
        reloadUserJourneys();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Code 301 is the request used by both launches of the trip results screen in this class.
        switch (requestCode) {
            case 301:
                // Only the back-up-navigation result is handled: it posts section 1 with
                // "intent_trip_parameter" set to true. Any other result for 301 is ignored.
                if (resultCode == Constants.RESULT_BACK_UP_NAV) {
                    Bundle args = new Bundle();
                    args.putBoolean("intent_trip_parameter", true);
                    EventBus.getDefault().post(new DisplaySectionEvent(1, args));
                }
                break;
            default:
                // For any other request code, only a SEARCH_ITEM_NOW result is acted on, and its
                // returned intent carries the go-now place.
                if (resultCode == Constants.SEARCH_ITEM_NOW)
                    setGoNowField(intent);
                break;
        }
    }

    private void reloadUserJourneys() {

        // Logged-out users get an empty, hidden pager. Logged-in users get an asynchronous fetch
        // of upcoming journeys by user id.
        if (!Contents.get().getUserManager().userLogged()) {
            if (getActivity() != null) {
                buildPager(new ArrayList<UserJourney>());
            }
        } else if (Contents.get().getUserManager().userLogged()) {
            long userId = Contents.get().getUserManager().getUser().getId();

            Contents.get().getInstantService().getUpcomingUserJourneys(userId, new Callback<UserJourneys>() {
                @Override
                public void success(UserJourneys listUJ, Response response) {
                    // The isAdded check keeps a reply that arrives after the fragment has detached
                    // from touching its views.
                    if (isAdded()) {
                        buildPager(listUJ.getUserjourneys());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Logger.print("Failed to retrieve user journeys " + error.getMessage());
                    // On failure the pager is hidden, just as it is for an empty result.
                    buildPager(new ArrayList<UserJourney>());
                }
            });
        }
    }



    /**
     * Supplies one HomeUserJourneyLastFragment per journey. Because the class is static, it keeps
     * the host fragment explicitly so it can reach the activity when a page is clicked.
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
            // Each page gets its journey together with a click listener bound to that same
            // journey.
            return userJourneys != null ? HomeUserJourneyLastFragment.newInstance(userJourneys.get(position), onUserJourneyClick(userJourneys.get(position))) : new NotImplementedFragment();
        }

        /**
         * Opens WaitingRoomActivity for the clicked journey, passing its id and ridesharing type
         * as extras. The host fragment's activity is looked up at click time, not when the
         * listener is created.
         */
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

        /**
         * notifyDataSetChanged updates the page count. Because getItemPosition returns
         * POSITION_NONE, pages already built are recreated from the new list.
         */
        public void setUserJourneys(List<UserJourney> userJourneys) {
            this.userJourneys = userJourneys;
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return userJourneys != null ? userJourneys.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pages carry no titles.
            return "";
        }

    }
}
