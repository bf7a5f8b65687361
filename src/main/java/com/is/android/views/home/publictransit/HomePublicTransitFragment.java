/*
 * Hosts the public-transit home screen: a background image, a go-now zone, a child fragment of
 * favourite buttons and a two-button bar. Choosing a favourite, or a place returned by the go-now
 * search, builds a TripParameter from the current position to that place. The trip is stored in
 * Contents, and trip results open under request code 301. The bar buttons, and a back-up result
 * from trip results, switch sections by posting DisplaySectionEvent on the default EventBus.
 */
package com.is.android.views.home.publictransit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.is.android.tools.Tools;
import com.is.android.utils.Constants;
import com.is.android.views.favorites.FavoriteButtonsFragment;
import com.is.android.views.home.BottomBarNavigation;
import com.is.android.views.home.HomeGoNowView;
import com.is.android.views.trip.resultsv2.TripResultsV2NavigHelper;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class HomePublicTransitFragment extends Fragment {

    private BottomBarNavigation bottomBarNavigation;
    private HomeGoNowView goNowView;
    private FavoriteButtonsFragment favoriteButtonsFragment;

    private ImageView backgroundImg;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.home_public_transit_fragment, container, false);
        bottomBarNavigation = (BottomBarNavigation) rootView.findViewById(R.id.bottomBarNavigation);
        goNowView = (HomeGoNowView) rootView.findViewById(R.id.go_now_container);
        favoriteButtonsFragment = FavoriteButtonsFragment.newInstance(onClickFavorite());
        backgroundImg = (ImageView) rootView.findViewById(R.id.background_img);

        // replace swaps out any fragment already in favorite_container, so recreating the view
        // does not stack a second favourites fragment there.
        getChildFragmentManager().beginTransaction().replace(R.id.favorite_container, favoriteButtonsFragment).commit();

        setBackgroundImg();

        listeners();
        setHasOptionsMenu(true);
        return rootView;
    }

    private void setBackgroundImg() {
        backgroundImg.setVisibility(View.VISIBLE);
        // Picasso loads the bundled header drawable into the image view asynchronously.
        Picasso.with(getContext()).load(R.drawable.img_header).into(backgroundImg);
    }

    /**
     * The tapped favourite is used directly as the destination POI with type FAVORITE. The trip is
     * stored in Contents before trip results start, and their result returns to onActivityResult
     * under 301.
     */
    private FavoriteButtonsFragment.FavoriteActionListener onClickFavorite() {
        return new FavoriteButtonsFragment.FavoriteActionListener() {
            @Override
            public void onActiveFavoriteButton(Favorite fav) {
                buildTripParameterWithDestination(fav, TripParameter.TripType.FAVORITE);
                startActivityForResult(TripResultsV2NavigHelper.getIntent(getContext()), 301);
            }
        };
    }

    /**
     * Must run after onCreateView has found goNowView and bottomBarNavigation. The first bar
     * button posts section 2 and the second posts section 4.
     */
    private void listeners() {
        goNowView.listeners(this);

        bottomBarNavigation.setListenerFirstButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new DisplaySectionEvent(2));
            }
        });
        //Display the near me section
        bottomBarNavigation.setListenerSecondButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new DisplaySectionEvent(4));
            }
        });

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
    public void onResume() {
        super.onResume();
    }

    /**
     * Each call clears the stored trip parameters and replaces them with this one. A flight's
     * departure date and time become the arrival time, with ":00" appended as seconds, so a time
     * of "14:30" ends as "14:30:00" after the date and a space. Other destinations depart now. The
     * car is switched on when either the park view or the park-and-ride view is enabled; otherwise
     * it stays as defaultMode left it. The bike follows the bike-station setting.
     */
    public void buildTripParameterWithDestination(POI currentDest, TripParameter.TripType typeTrip) {

        TripParameter tripParameters = new TripParameter();
        tripParameters.setFromCurrentPosition();
        tripParameters.setTo(currentDest);
        tripParameters.defaultMode();
        tripParameters.setType(typeTrip);

        // getData is dereferenced without a check, so every destination passed here must carry
        // data.
        if (currentDest.getData().isFlight()) {
            tripParameters.setBikeActive(false);
            tripParameters.clearDepartureTime();
            tripParameters.setArrivalTime(((Flight) currentDest.getData()).getDeparturedate() + " " + ((Flight) currentDest.getData()).getDeparturetime() + ":00");
        } else {
            tripParameters.clearDepartureTime();
            tripParameters.clearArrivalTime();
            tripParameters.setDepartureTime(new Date());

            if (!Contents.get().getNetwork().disableViewPark() || !Contents.get().getNetwork().disableViewParkAndRide()) {
                tripParameters.setCarActive(true);
            }
            tripParameters.setBikeActive(!Contents.get().getNetwork().disableViewBikeStation());
        }

        Contents.get().clearTripParameters();
        Contents.get().setTripParameters(tripParameters);
    }

    /**
     * Any request code other than 301 is handled only when the result code equals SEARCH_ITEM_NOW.
     * That is the same constant HomeGoNowView uses as its request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 301: { //TRIP RESULTS V2
                if (resultCode == Constants.RESULT_BACK_UP_NAV) {
                    Bundle b = new Bundle();
                    b.putBoolean("intent_trip_parameter", true);
                    EventBus.getDefault().post(new DisplaySectionEvent(1, b));
                }
                break;
            }

            default: {
                if (resultCode == Constants.SEARCH_ITEM_NOW) //CLICK GO NOW
                {
                    setGoNowField(intent);
                }
                break;
            }

        }
    }

    /**
     * Returns without effect when the intent, its extras or the place is missing. A missing
     * intent_poi_mode reads as 0. The new POI gets id -1 and is saved to recent completions. Trip
     * results then open under 301, as for a favourite.
     */
    private void setGoNowField(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                int mode = bundle.getInt("intent_poi_mode");

                Place place = Tools.getPlaceFromIntent(intent);

                if (place != null) {
                    POI currentDest = new POI(-1, mode, place);
                    buildTripParameterWithDestination(currentDest, TripParameter.TripType.GONOW);
                    Contents.get().getRecentQueriesManager().saveInCompletion(getActivity(), currentDest);
                    startActivityForResult(TripResultsV2NavigHelper.getIntent(getContext()), 301);
                }
            }
        }
    }
}
