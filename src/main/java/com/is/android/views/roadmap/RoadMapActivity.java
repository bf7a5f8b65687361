/*
 * Shows a set of journeys as a swipeable pager of cards over a map, with a header for the selected
 * journey and ride-sharing actions. Launch extras carry the journey type, the navigation-button
 * flag and the starting index. onCreate reads them before the base class runs, loads the journeys
 * from Contents, then wires the pager, arrows, map and bottom sheet. currentItem is the shared
 * selection: swipes, arrow clicks and the map callback lead to onSelectedPage, which updates
 * arrows, header and map in that order. Creating a ride posts the current journey to the instant
 * service and opens the waiting room on success.
 */
package com.is.android.views.roadmap;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.google.android.gms.maps.GoogleMap;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.callbacks.MapViewCreatedListener;
import com.is.android.enumeration.JourneyType;
import com.is.android.model.Flight;
import com.is.android.model.Journey;
import com.is.android.model.Journeys;
import com.is.android.model.TripParameter;
import com.is.android.model.ridesharing.requests.UserJourneyRequest;
import com.is.android.model.ridesharing.userjourney.UserJourney;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.ads.CreateAdQuickActivity;
import com.is.android.views.ads.create.CreateAdOrUserJourneyViewHolder;
import com.is.android.views.generic.BaseActivity;
import com.is.android.views.map.MapRoadmap;
import com.is.android.views.userjourneys.waitingroom.WaitingRoomActivity;
import com.is.android.ws.request.CreateUserJourneyRequest;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RoadMapActivity extends BaseActivity implements MapViewCreatedListener {
    /**
     * Extra keys read back in getExtras. INTENT_TYPE holds the journey type used to look up the
     * last trip, and TYPE_RS falls back to "PASSENGER" when absent.
     */
    public static final String INTENT_TYPE = "intent_type";
    public static final String TYPE_RS = "intent_type_rs";
    public static final String SHOW_BUTTON_NAV = "show_button_nav";
    public static final String INTENT_UJOURNEYID = "intent_userjourneyid";
    public static final String JOURNEY_INDEX = "journey_index";
    // Data
    private TripParameter tripParameter;
    // Members
    private int type;
    private String ridesharingtype;
    private String userjourneyid;
    private PagerAdapter adapter;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private ImageView prev, next;
    private NavigationPagerListener navigationListener;
    /**
     * Index of the journey on screen, shared by the pager, arrows, header, map and the ride
     * actions. It starts from the JOURNEY_INDEX extra, which is 0 by default.
     */
    private int currentItem;
    private RoadMapHeaderLayout roadMapHeaderLayout;
    /**
     * Copy of the loaded journeys. Every index lookup in this class goes through its list, and
     * updateHeader(Journey) writes into it.
     */
    private Journeys src;
    private Journey currentJourney;
    private ImageButton recenterButton;
    private Switch mapSwitch;
    private BottomSheetBehavior bottomSheetBehavior;
    private RelativeLayout rideActionButton;
    /**
     * From SHOW_BUTTON_NAV. It is passed to the header's ride-sharing buttons and decides whether
     * the pager becomes a bottom sheet.
     */
    private boolean showButtonNavigation;
    // Map
    private MapRoadmap map;
    // Toolbar
    private Toolbar mToolbar;

    public static void launchActivity(Context context, int intentType) {
        context.startActivity(getIntent(context, intentType));
    }

    public static void launchActivity(Context context, int intentType, boolean showButtonNav) {
        context.startActivity(getIntent(context, intentType, showButtonNav));
    }

    public static Intent getIntent(Context context, int intentType) {
        Intent intent = new Intent(context, RoadMapActivity.class);
        intent.putExtra(RoadMapActivity.INTENT_TYPE, intentType);
        return intent;
    }

    public static Intent getIntent(Context context, int intentType, boolean showButtonNav) {
        Intent intent = getIntent(context, intentType);
        intent.putExtra(RoadMapActivity.SHOW_BUTTON_NAV, showButtonNav);
        return intent;
    }

    /**
     * Builds on the two-argument getIntent and adds the starting page. For example, journeyIndex 2
     * makes onCreate open on the third journey.
     */
    public static Intent getIntent(Context context, int intentType, boolean showButtonNav, int journeyIndex) {
        Intent intent = getIntent(context, intentType);
        intent.putExtra(RoadMapActivity.SHOW_BUTTON_NAV, showButtonNav);
        intent.putExtra(RoadMapActivity.JOURNEY_INDEX, journeyIndex);
        return intent;
    }

    public void onCreate(Bundle savedInstanceState) {
        // getExtras must run before super.onCreate and the rest of this method, because type,
        // showButtonNavigation and currentItem are read below.
        getExtras();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.roadmap_activity);

        Tools.configureToolbar(this, R.id.toolbar);

        // Get data
        if (tripParameter == null) {
            tripParameter = Contents.get().getTripParameters();
        }

        setTitle();

        // Last search result for this journey type. Ride-sharing types, or a missing result, use
        // the ride-sharing journey selected in Contents instead.
        Journeys raw = Contents.get().getLastTrip(type, tripParameter);

        if (JourneyType.RIDESHARING_JOURNEY.contains(type) || raw == null) {
            // If we are showing ridesharing we want to show the ridesharing selected
            raw = Contents.get().getRideSharingJourneySelected();
        }

        src = null;

        src = new Journeys(raw);


        // With no journeys, the method shows an error toast and returns early, so the pager, map
        // and listeners stay unset.
        if (src == null || src.getJourneys() == null || src.getJourneys().isEmpty()) {

            Tools.toast(this, getString(R.string.error_loading_trip));

            return;
        }

        // currentItem comes from the launch extra and has to be inside the list's range here, or
        // get throws.
        currentJourney = src.getJourneys().get(currentItem);


        //Header Cards
        roadMapHeaderLayout = (RoadMapHeaderLayout) findViewById(R.id.roadmap_header_layout);

        roadMapHeaderLayout.setHereIGoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createUserJourney();
            }
        });

        roadMapHeaderLayout.setLaterListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToCreateAd();
            }
        });

        roadMapHeaderLayout.enableRidesharingButtons(showButtonNavigation);


        // pager / fragment with top card
        adapter = new PagerAdapter(getSupportFragmentManager(), raw.getJourneys().size());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // Only page selection is handled; swipes reach onSelectedPage through it. Scroll callbacks
        // do nothing.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onSelectedPage(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        pager.setOnPageChangeListener(pageChangeListener);

        prev = (ImageView) findViewById(R.id.previous_item);
        next = (ImageView) findViewById(R.id.next_item);
        navigationListener = new NavigationPagerListener();
        // Both arrows start hidden, and updateDisplayArrow shows them once a page is selected.
        // Click listeners are attached only when there is more than one journey.
        prev.setVisibility(View.INVISIBLE);
        next.setVisibility(View.INVISIBLE);
        if (src != null && src.getJourneys().size() == 1) {
            next.setVisibility(View.INVISIBLE);
        } else {
            prev.setOnClickListener(navigationListener);
            next.setOnClickListener(navigationListener);
        }

        // Map

        recenterButton = (ImageButton) findViewById(R.id.recenterButton);
        recenterButton.setVisibility(View.GONE);
        // Recenters the map on the current journey; it does nothing until the map exists.
        recenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map != null) {
                    map.centerMap(currentItem);
                }
            }
        });

        mapSwitch = (Switch) findViewById(R.id.switchMap);
        mapSwitch.setVisibility(View.GONE);
        // Switches between satellite and normal map types. It has no effect until the map view
        // exists.
        mapSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (map != null && map.getMapView() != null) {
                    if (isChecked) {
                        map.getMapView().setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    } else {
                        map.getMapView().setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                }
            }
        });

        rideActionButton = (RelativeLayout) findViewById(R.id.buttonNavigation);
        rideActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the popup that either creates a ride request with a chosen departure or
                // goes to offer creation.
                delayDepartureDialog();
            }
        });


        if (showButtonNavigation) {
            // The pager container acts as a bottom sheet. On each state change, every pager child
            // is asked to lay out again, so pages measure against the new sheet state.
            bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.roadmap_fragment_pager));
            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {

                    // Relayout the pager's page views, the current one included
                    if (pager != null) {
                        for (int i = 0; i < pager.getChildCount(); i++) {
                            pager.getChildAt(i).requestLayout();
                        }
                    }

                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            });

        } else {
            // Without the navigation button, the duration block is centred vertically instead of
            // pinned to the bottom, and its padding is cleared.
            LinearLayout containerDuration = (LinearLayout) findViewById(R.id.container_duration);

            if (containerDuration != null) {
                RelativeLayout.LayoutParams viewLayoutParams = (RelativeLayout.LayoutParams) containerDuration.getLayoutParams();
                // A value of 0 removes ALIGN_PARENT_BOTTOM; RelativeLayout.TRUE
                // turns CENTER_VERTICAL on.
                viewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                viewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                containerDuration.setPadding(0, 0, 0, 0);
            }


        }


        // The map gets this activity, which implements MapViewCreatedListener, and the full
        // journey list before it is added as a fragment in the map container.
        map = MapRoadmap.newInstance(this, false);
        map.build(this, src);
        // Add the map to the layout
        getSupportFragmentManager().beginTransaction().replace(R.id.map, map).commit();

        // Update current page, only on first creation
        if (savedInstanceState == null) {
            // onSelectedPage is also called directly, so arrows, header and map are set from
            // currentItem at start.
            pager.setCurrentItem(currentItem);
            onSelectedPage(currentItem);
        }


    }

    /**
     * Sets toolbar title.
     */
    private void setTitle() {
        // Formats roadmapTo with the flight's airline-flight value when the destination data is a
        // Flight, and with the destination name otherwise. Without a destination, it uses the
        // plain roadmap title.
        if (tripParameter != null && tripParameter.getTo() != null) {
            if (tripParameter.getTo().getData() instanceof Flight) {
                setTitle(String.format(getResources().getString(R.string.roadmapTo),
                        ((Flight) tripParameter.getTo().getData()).getAirlineflight()));
            } else {
                setTitle(String.format(getResources().getString(R.string.roadmapTo),
                        tripParameter.getTo().getData().getName()));
            }
        } else {
            setTitle(getResources().getString(R.string.roadmap));
        }
    }

    /**
     * Missing intent or extras leave the fields at their defaults: type 0, currentItem 0,
     * showButtonNavigation false.
     */
    private void getExtras() {
        Intent callIntent = getIntent();
        if (callIntent != null) {
            // Get Extras
            Bundle extras = callIntent.getExtras();
            if (extras != null) {
                type = extras.getInt(INTENT_TYPE);
                ridesharingtype = extras.getString(TYPE_RS, "PASSENGER");
                userjourneyid = extras.getString(INTENT_UJOURNEYID);
                showButtonNavigation = extras.getBoolean(SHOW_BUTTON_NAV, false);

                currentItem = extras.getInt(JOURNEY_INDEX, 0);
            }
        }
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.print("RM onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
        // Request code 2 with RESULT_CANCELED passes the cancel on to this activity's caller and
        // closes it. Other results are only logged.
        if(requestCode == 2) {
            if(resultCode == RESULT_CANCELED) {
                // User cancels its ride
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    /**
     * currentItem is set first because the arrow, header and map updates all read it.
     */
    protected void onSelectedPage(int index) {
        currentItem = index;
        updateDisplayArrow();
        updateHeader();
        updateDataJourney();
    }

    /**
     * Refreshes currentJourney, which ad creation and the departure popup use. It then gives the
     * map the new index and asks it to redraw through manageMap.
     */
    protected void updateDataJourney() {
        currentJourney = src.getJourneys().get(currentItem);

        if (map != null) {
            map.updateCurrentItem(currentItem);

            // Update map
            map.manageMap(this);
        }
    }

    /**
     * Visibility follows position. With 3 pages, index 0 shows only next, index 2 only prev and
     * index 1 both. A single page hides both.
     */
    protected void updateDisplayArrow() {
        if (adapter.getCount() == 1) {
            prev.setVisibility(View.INVISIBLE);
            next.setVisibility(View.INVISIBLE);
        } else {
            if (currentItem == 0) {
                prev.setVisibility(View.INVISIBLE);
                next.setVisibility(View.VISIBLE);
            } else if (currentItem == adapter.getCount() - 1) {
                next.setVisibility(View.INVISIBLE);
                prev.setVisibility(View.VISIBLE);
            } else {
                next.setVisibility(View.VISIBLE);
                prev.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void updateHeader() {
        if (src.getJourneys() == null) {
            return;
        }
        // An out-of-range index is ignored instead of throwing.
        if (currentItem < 0 || currentItem >= src.getJourneys().size()) {
            return;
        }
        Journey j = src.getJourneys().get(currentItem);
        if (roadMapHeaderLayout != null) {
            roadMapHeaderLayout.updateHeader(j);
        }
    }

    /**
     * The home/up button finishes with RESULT_OK. Other items go to the base class.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_OK);
                finish();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }


    /**
     * My-location is enabled only when Contents reports in-bounds and location permission is
     * granted. The current selection is then replayed through the page listener so the map shows
     * the selected journey.
     */
    public void onMapCreated(GoogleMap googleMap) {
        // Mylocation
        if (map != null && Contents.get().inBounds() && Tools.hasLocationPermission(this)) {
            map.setMyLocationEnabled();
        }
        pageChangeListener.onPageSelected(currentItem);

    }


    /**
     * Steps currentItem by one and lets the pager's listener run onSelectedPage. At index 0, prev
     * gives -1, which is clamped back to 0. At the last index, next is clamped back without a page
     * change. Landing on 0 forces onPageSelected(0), so moving from 1 to 0 can select twice.
     */
    public void onClickNav(View v) {

        int id = v.getId();

        if (id == R.id.previous_item) {
            currentItem--;
            if (currentItem >= 0) {
                pager.setCurrentItem(currentItem, true);
            } else {
                currentItem = 0;
            }
            // Force a page update when back on the first item
            if (currentItem == 0) {
                pageChangeListener.onPageSelected(0);
            }
        } else if (id == R.id.next_item) {
            currentItem++;
            if (currentItem <= (adapter.getCount() - 1)) {
                pager.setCurrentItem(currentItem, true);
            } else {
                currentItem = (adapter.getCount() - 1);
            }
        }
    }


    /**
     * The page count is fixed at construction. Each page is a new RoadMapFragment built from its
     * position, the journey type and the map. FragmentPagerAdapter reuses a fragment already held
     * by the FragmentManager for a position, so getItem runs only when none exists.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        private final int nbJourneys;

        public PagerAdapter(FragmentManager fm, int nbJourneys) {
            super(fm);
            this.nbJourneys = nbJourneys;
        }

        public Fragment getItem(int position) {
            return RoadMapFragment.newInstance(position, type, map);
        }

        public int getCount() {
            return nbJourneys;
        }
    }

    /**
     * Sends arrow clicks to onClickNav.
     */
    private class NavigationPagerListener implements View.OnClickListener {
        public void onClick(View v) {
            onClickNav(v);
        }
    }


    /**
     * Opens quick ad creation in normal mode from the shared trip parameters, passing the current
     * index and the current journey's type.
     */
    private void redirectToCreateAd() {
        Intent i = new Intent(this, CreateAdQuickActivity.class);
        i.putExtra("intent_mode", "NORMAL");
        i.putExtra("intent_use_tp", true);
        i.putExtra("intent_index_journey_choosen", currentItem);
        i.putExtra("intent_journey_type", currentJourney.getJourneyType());
        startActivity(i);
    }


    /**
     * Shows a blocking progress dialog and sends the id of the pager's current page journey. On
     * success with a user journey, it tags the creation, opens the waiting room with its id and
     * ride-sharing type, and finishes. A null result or a failure only dismisses the dialog, and a
     * failure is also logged.
     */
    private void createUserJourney() {
        final ProgressDialog dialog = ProgressDialog.show(this, "", getResources().getString(R.string.attempt_create_ride), true);
        Journey journey = src.getJourneys().get(pager.getCurrentItem());

        CreateUserJourneyRequest createUserJourneyRequest = new CreateUserJourneyRequest(journey.getId());

        Contents.get().getInstantService().createUserJourneyFromSearch(createUserJourneyRequest, new Callback<UserJourney>() {
            @Override
            public void success(UserJourney userJourney, Response response) {

                // Tagging happens before the dialog is dismissed and only for a non-null result.
                if (userJourney != null) {
                    UserJourneyRequest tagUserJourneyRequest = new UserJourneyRequest(userJourney);
                    ISApp.getFirebaseTagManager().tagUserJourneyCreate(tagUserJourneyRequest);
                }

                dialog.dismiss();

                if (userJourney == null) {
                    return;
                }

                Intent intent = new Intent(RoadMapActivity.this, WaitingRoomActivity.class);
                intent.putExtra("intent_ujid", userJourney.getId());
                intent.putExtra("intent_rstype", userJourney.getRidesharingtype());
                startActivity(intent);
                RoadMapActivity.this.finish();
            }

            @Override
            public void failure(RetrofitError error) {
                dialog.dismiss();
                Logger.printWarning("Failed to create user journey", error);
            }
        });
    }


    /**
     * The view holder is filled from the shared trip parameters and the current journey. The
     * positive button either creates a ride request or opens ad creation, then dismisses the
     * popup. The negative button only dismisses it.
     */
    private void delayDepartureDialog() {

        final TripParameter parameter = Contents.get().getTripParameters();

        final LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        final View popupView = layoutInflater.inflate(R.layout.roadmap_createuserjourney_delay_departure_dialog, null);
        final CreateAdOrUserJourneyViewHolder createAdOrUserJourneyViewHolder = new CreateAdOrUserJourneyViewHolder();

        createAdOrUserJourneyViewHolder.bindView(popupView);
        createAdOrUserJourneyViewHolder.configureParameter(parameter, currentJourney);

        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        createAdOrUserJourneyViewHolder.setPositionButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (createAdOrUserJourneyViewHolder.getCreateType() == CreateAdOrUserJourneyViewHolder.CREATEUSERJOURNEY) { //Create REQUEST

                    // The chosen departure date is stored on the shared trip parameters before
                    // createUserJourney runs.
                    Contents.get().getTripParameters().setDepartureUserJourney(createAdOrUserJourneyViewHolder.getDepartureDate());
                    createUserJourney();

                } else { // Create OFFER
                    Intent i = new Intent(RoadMapActivity.this, CreateAdQuickActivity.class);
                    i.putExtra("intent_mode", "NORMAL");
                    i.putExtra("intent_use_tp", true);
                    i.putExtra("intent_index_journey_choosen", currentItem);
                    i.putExtra("intent_journey_type", currentJourney.getJourneyType());
                    startActivity(i);
                }
                popupWindow.dismiss();
            }
        });

        createAdOrUserJourneyViewHolder.setNegativeButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

    }

    public void collapsePanel() {

        if (bottomSheetBehavior != null) {
        }

    }

    /**
     * Stores j in src and refreshes the header from it. Pager pages change only through
     * notifyPagerAdapter.
     */
    protected void updateHeader(Journey j) {
        if (src != null) {
            // Replaces the journey at currentItem with j.
            src.getJourneys().set(currentItem, j);
        }
        updateHeader();
    }

    /**
     * PagerAdapter does not override getItemPosition, so existing page fragments are kept. Only
     * the page count is re-read.
     */
    public void notifyPagerAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // The header layout is released after the base class's onDestroy.
        super.onDestroy();

        if (roadMapHeaderLayout != null) {
            roadMapHeaderLayout.onDestroy();
        }
    }
}
