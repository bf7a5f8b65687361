/*
 * Home quick-search screen. It hosts a go-now view, a child fragment of favorite buttons, an
 * advanced search child fragment that starts hidden and slides in and out via a toggle button,
 * and, on Boogi networks, a list of recent searches. Each entry point builds or picks a
 * TripParameter, stores it in Contents as the current trip parameters, then opens the results
 * screen. Showing and hiding run as posted runnables that also move the toolbar and the go-now
 * view, and viewAdvancedSearchVisible tracks the resulting state. onStart refreshes the recent
 * searches each time the fragment starts.
 */
package com.is.android.views.trip.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.enumeration.NetworkIds;
import com.is.android.managers.LastTripSearchManager;
import com.is.android.model.Favorite;
import com.is.android.model.Flight;
import com.is.android.model.POI;
import com.is.android.model.Place;
import com.is.android.model.TripParameter;
import com.is.android.tools.JourneyTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Constants;
import com.is.android.views.MainInstantSystem;
import com.is.android.views.favorites.FavoriteButtonsFragment;
import com.is.android.views.home.HomeGoNowView;
import com.is.android.views.trip.LastTripSearchAdapterItem;
import com.is.android.views.trip.LastTripSearchAdapterV2;
import com.is.android.views.trip.LastTripSearchLastTripAdapterDelegate;
import com.is.android.views.trip.LastTripSearchSectionAdapterDelegate;
import com.is.android.views.trip.resultsv2.TripResultsV2NavigHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Request code SEARCH_REQUEST_CODE marks every launch of the results screen; onActivityResult relies on it to
 * detect a return from results.
 */
public class TripQuickSearchFragment extends Fragment {

    /**
     * A new instance replaces this one each time the view is created, in
     * setAdvancedSearchFragment.
     */
    private TripSearchFragment tripSearchFragment;

    private FavoriteButtonsFragment favoriteButtonsFragment;

    private HomeGoNowView goNowView;

    private View advancedSearchButton;

    /**
     * This flag changes only inside the posted runnables, so it keeps the old state until a posted
     * show or hide actually runs.
     */
    private boolean viewAdvancedSearchVisible;

    /**
     * The handler is bound to the looper of the thread that constructs the fragment; show and hide
     * post their work to it.
     */
    private Handler handler = new Handler();

    private RecyclerView lastTripSearches;

    private LastTripSearchAdapterV2 lastTripSearchAdapter;

    private VerticalSpaceItemDecoration lastTripSearchesDecoration;

    /**
     * Puts a fixed gap under every row, the last one included; with a height of 12 px, each row
     * gets a 12 px bottom offset.
     */
    public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int mVerticalSpaceHeight;

        public VerticalSpaceItemDecoration(int mVerticalSpaceHeight) {
            this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = mVerticalSpaceHeight;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trip_first_search_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews must run first, because initViews uses the goNowView, favorites fragment and
        // advanced search button that it assigns.
        findViews(view);
        initViews(view);
    }

    private void initViews(View rootView) {
        goNowView.listeners(this);
        // The favorites fragment placed here was created in findViews with onClickFavorite as its
        // listener.
        getChildFragmentManager().beginTransaction().replace(R.id.favorite_container, favoriteButtonsFragment).commit();

        setAdvancedSearchFragment();

        advancedSearchButton.setOnClickListener(onOptionsClick());
        // On ne montre pas la partie avancée
        viewAdvancedSearchVisible = false;
    }

    private void findViews(View rootView) {
        goNowView = (HomeGoNowView) rootView.findViewById(R.id.go_now_container);
        favoriteButtonsFragment = FavoriteButtonsFragment.newInstance(onClickFavorite());
        advancedSearchButton = rootView.findViewById(R.id.advanced_search_button);
        lastTripSearches = (RecyclerView) rootView.findViewById(R.id.last_trip_searches);
    }

    private void setAdvancedSearchFragment() {
        tripSearchFragment = TripSearchFragment.newInstance(onSearchListener());

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.advancedsearch, tripSearchFragment);

        // The fragment is added and hidden in the same transaction, so the advanced search starts
        // hidden, in step with viewAdvancedSearchVisible being false.
        ft.hide(tripSearchFragment);
        ft.commit();
    }

    /**
     * Returns false while detached, when getActivity would be null; when attached, the answer
     * comes from NetworkIds.isBoogi for the activity.
     */
    private boolean isDisplayingLastTripSearchLayout() {
        if (isAdded()) {
            return NetworkIds.isBoogi(getActivity());
        }
        return false;
    }

    /**
     * Called on each refresh; it builds a fresh layout manager, delegates manager and adapter
     * every time. One delegate handles recent-search rows and is wired to
     * onLastTripParameterSearch; the other handles section rows.
     */
    private void initLastTripSearch(List<LastTripSearchAdapterItem> items) {

        if (!isDisplayingLastTripSearchLayout()) {
            lastTripSearches.setVisibility(View.GONE);
        } else {

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            lastTripSearches.setLayoutManager(linearLayoutManager);
            // Runs on every refresh that reaches this branch; the previous decoration is
            // replaced rather than stacked.
            if (lastTripSearchesDecoration != null) {
                lastTripSearches.removeItemDecoration(lastTripSearchesDecoration);
            }
            lastTripSearchesDecoration = new VerticalSpaceItemDecoration(
                    getResources().getDimensionPixelSize(R.dimen.last_trip_search_vspace));
            lastTripSearches.addItemDecoration(lastTripSearchesDecoration);

            AdapterDelegatesManager<List<LastTripSearchAdapterItem>> delegatesManager =
                    new AdapterDelegatesManager<>();

            Activity activity = getActivity();

            delegatesManager.addDelegate(
                    new LastTripSearchLastTripAdapterDelegate(activity, onLastTripParameterSearch))
                    .addDelegate(new LastTripSearchSectionAdapterDelegate(activity));

            lastTripSearchAdapter = new LastTripSearchAdapterV2(
                    delegatesManager, items);
            lastTripSearches.setAdapter(lastTripSearchAdapter);
        }
    }

    /**
     * Relaunches a recent search. The clicked row's stored TripParameter is changed in place: its
     * type, ride sharing, position and date are updated. It then becomes the current trip
     * parameters, is saved to the search history again, and the results screen opens.
     */
    private View.OnClickListener onLastTripParameterSearch = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            LastTripSearchAdapterItem lastTripSearchAdapterItem = getItemForItemView(view);
            if (lastTripSearchAdapterItem == null) {
                // Clicks on a row that no longer maps to an item are ignored.
                return;
            }
            TripParameter tripParameter = lastTripSearchAdapterItem.getParameter();
            if (tripParameter != null) {
                tripParameter.setType(TripParameter.TripType.TRIP);
                tripParameter.setRideSharingType();

                tripParameter.updateMyPositionIfExists();
                checkValidityDate(tripParameter);
                // The current trip parameters are cleared before the relaunched search is set in
                // their place.
                Contents.get().clearTripParameters();

                Contents.get().setTripParameters(tripParameter);

                Contents.get().getLastTripSearchManager()
                        .saveTripSearch(getActivity(), tripParameter);

                startActivityForResult(TripResultsV2NavigHelper.getIntent(getContext()),
                        Constants.SEARCH_REQUEST_CODE);
            }
        }
    };


    @Nullable
    private LastTripSearchAdapterItem getItemForItemView(View view) {
        LastTripSearchAdapterItem lastTripSearchAdapterItem = null;
        // The clicked view may be a child of the row; this finds the row's holder, or null when
        // the view is not inside the list.
        RecyclerView.ViewHolder targetViewHolder = lastTripSearches.findContainingViewHolder(view);
        if (targetViewHolder != null && lastTripSearchAdapter != null) {
            int position = targetViewHolder.getAdapterPosition();
            // getAdapterPosition gives NO_POSITION while an adapter change is pending, and then no
            // item is returned.
            if (position != RecyclerView.NO_POSITION) {
                lastTripSearchAdapterItem = lastTripSearchAdapter.getItem(position);
                if (lastTripSearchAdapterItem == null) {
                    lastTripSearchAdapterItem = null;
                }
            }
        }

        return lastTripSearchAdapterItem;
    }

    private void checkValidityDate(TripParameter tripParameter) {
        // updateDateIfNeeded runs only when setDateIfNeeded returns false, so at most one of the
        // two adjusts the date.
        if (!tripParameter.setDateIfNeeded()) {
            tripParameter.updateDateIfNeeded();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getActivity can be null here, so the menu is rebuilt only when an activity is attached.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    private void goToRoadMap() {
        JourneyTools.callJourneyPt(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, including a return from the results screen, so a search just
        // saved there can show in the list.
        updateLastTripSearches();
    }

    private void updateLastTripSearches() {
        LastTripSearchManager lastTripSearchManager = Contents.get().getLastTripSearchManager();
        if (lastTripSearchManager != null) {
            lastTripSearchManager.fetchTripSearches(getActivity());
            // fetchTripSearches runs before the read, and then 2 is passed to getLastSearches;
            // getAdapterItems adds the title row on top.
            List<TripParameter> tripParameters = lastTripSearchManager.getLastSearches(2);
            if (tripParameters == null || tripParameters.isEmpty()) {
                // INVISIBLE keeps the list's space, unlike the GONE used for non-Boogi networks; a
                // null manager leaves visibility unchanged.
                lastTripSearches.setVisibility(View.INVISIBLE);
            } else {
                initLastTripSearch(getAdapterItems(tripParameters));
                if (isDisplayingLastTripSearchLayout()) {
                    lastTripSearches.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Builds one title item first, then one item per parameter; two parameters give three items,
     * with the title at position 0.
     */
    private List<LastTripSearchAdapterItem> getAdapterItems(List<TripParameter> tripParameters) {
        List<LastTripSearchAdapterItem> items = new ArrayList<>();
        items.add(new LastTripSearchAdapterItem(LastTripSearchAdapterItem.TYPE_TITLE));
        for (TripParameter tripParameter : tripParameters) {
            items.add(new LastTripSearchAdapterItem(LastTripSearchAdapterItem.TYPE_LAST_TRIP, tripParameter));
        }
        return items;
    }

    private View.OnClickListener onOptionsClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toogleAdvancedSearchButton();
            }
        };
    }

    /**
     * The choice follows viewAdvancedSearchVisible, which is the state set by the last posted show
     * or hide that has run.
     */
    private void toogleAdvancedSearchButton() {
        if (viewAdvancedSearchVisible) {
            hideAdvancedSearch();
        } else {
            showAdvancedSearch();
        }
    }

    private FavoriteButtonsFragment.FavoriteActionListener onClickFavorite() {
        return new FavoriteButtonsFragment.FavoriteActionListener() {
            @Override
            public void onActiveFavoriteButton(Favorite favorite) {
                // The favorite is passed as the destination POI, and the trip parameters are
                // stored in Contents before the results screen starts.
                buildTripParameterWithDestination(favorite, TripParameter.TripType.FAVORITE);
                startActivityForResult(TripResultsV2NavigHelper.getIntent(getContext()),
                        Constants.SEARCH_REQUEST_CODE);
            }
        };
    }

    /**
     * Returns false when back only closed the advanced search, and true when the caller may handle
     * back itself.
     */
    public boolean onBackPressed() {
        boolean shouldFinish = true;
        if (viewAdvancedSearchVisible) {
            hideAdvancedSearch();
            shouldFinish = false;
        }

        return shouldFinish;
    }

    private void hideAdvancedSearch() {
        // The go-now view shows at once, while the fragment change and the state update wait for
        // the posted runnable.
        goNowView.setVisibility(View.VISIBLE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The runnable can run after the fragment is detached, when the child fragment
                // manager and activity are not usable, so it does nothing in that case.
                if (isAdded()) {
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                    ft.hide(tripSearchFragment);
                    ft.commit();
                    advancedSearchButton.setVisibility(View.VISIBLE);
                    viewAdvancedSearchVisible = false;

                    if (getActivity() instanceof MainInstantSystem) {
                        ((MainInstantSystem) getActivity()).hideToolbar();
                    }
                }
            }
        });
    }

    protected void showAdvancedSearch() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                    ft.show(tripSearchFragment);
                    ft.commit();
                    advancedSearchButton.setVisibility(View.INVISIBLE);
                    viewAdvancedSearchVisible = true;

                    if (getActivity() instanceof MainInstantSystem) {
                        ((MainInstantSystem) getActivity()).showToolbar();
                    }
                    // The go-now view is hidden inside the runnable here, unlike
                    // hideAdvancedSearch, which shows it before posting.
                    goNowView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constants.SEARCH_REQUEST_CODE:
                // A back-up return from the results screen reopens the advanced search if needed
                // and refills its fields; other result codes for this request do nothing.
                if (resultCode == Constants.RESULT_BACK_UP_NAV) {
                    if (!viewAdvancedSearchVisible) {
                        showAdvancedSearch();
                    }
                    // tripSearchFragment stays null until the view has been created.
                    if (tripSearchFragment != null) {
                        tripSearchFragment.setFieldsWithTripParameter();
                    }
                }
                break;
            default:
                // Any other request code that returns SEARCH_ITEM_NOW carries a chosen place to go
                // to now.
                if (resultCode == Constants.SEARCH_ITEM_NOW) {
                    setGoNowField(data);
                }
                break;
        }
    }

    private void setGoNowField(Intent data) {
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // getInt yields 0 when the key is absent.
                int mode = extras.getInt("intent_poi_mode");
                Place place = Tools.getPlaceFromIntent(data);
                if (place != null) {
                    // The place is wrapped as a POI with id -1 and the mode from the extras, and
                    // it is also saved to recent queries.
                    POI currentDest = new POI(-1, mode, place);
                    buildTripParameterWithDestination(currentDest, TripParameter.TripType.GONOW);
                    Contents.get().getRecentQueriesManager().saveInCompletion(getActivity(), currentDest);
                    startActivityForResult(TripResultsV2NavigHelper.getIntent(getContext()),
                            Constants.SEARCH_REQUEST_CODE);
                }

            }
        }
    }

    /**
     * Builds a trip from the current position to currentDest, tags it with tripType and stores it
     * as the current trip parameters. A flight destination gets an arrival-time trip with bike
     * off. Any other destination gets a trip leaving now, with car and bike enabled according to
     * the network's view flags.
     */
    public void buildTripParameterWithDestination(POI currentDest, TripParameter.TripType tripType) {
        TripParameter parameters = new TripParameter();
        parameters.setFromCurrentPosition();
        parameters.setTo(currentDest);
        parameters.defaultMode();
        parameters.setType(tripType);

        if (currentDest.getData() != null && currentDest.getData().isFlight()) {
            parameters.setBikeActive(false);
            parameters.clearDepartureTime();
            // The arrival time joins the flight's date and time with a space and appends ":00";
            // date D and time T give "D T:00".
            parameters.setArrivalTime(((Flight) currentDest.getData()).getDeparturedate() + " "
                    + ((Flight) currentDest.getData()).getDeparturetime() + ":00");
        } else {
            parameters.clearDepartureTime();
            parameters.clearArrivalTime();
            parameters.setDepartureTime(new Date());

            // Car is switched on unless both the park view and the park-and-ride view are
            // disabled; otherwise it keeps whatever defaultMode set.
            if (!Contents.get().getNetwork().disableViewPark()
                    || !Contents.get().getNetwork().disableViewParkAndRide()) {
                parameters.setCarActive(true);
            }
            // Bike is the inverse of the bike-station disable flag.
            parameters.setBikeActive(!Contents.get().getNetwork().disableViewBikeStation());
        }
        parameters.setRideSharingType();

        Contents.get().clearTripParameters();
        Contents.get().setTripParameters(parameters);
    }


    private TripSearchFragment.ActionSearchListener onSearchListener() {
        return new TripSearchFragment.ActionSearchListener() {
            @Override
            public void onSearch(TripParameter parameter) {
                // Networks in MAPVIEWAPP open the road map instead of the results screen, so no
                // SEARCH_REQUEST_CODE result comes back for them.
                if (NetworkIds.MAPVIEWAPP.contains(Parameters.getNetwork(getActivity()))) {
                    goToRoadMap();
                } else {
                    startActivityForResult(TripResultsV2NavigHelper.getIntent(getContext()),
                            Constants.SEARCH_REQUEST_CODE);
                }
            }
        };
    }
}
