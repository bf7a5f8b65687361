/*
 * Shows a map above a tabbed pager of transport-mode lists (bike, car, park and ride, park,
 * airport park, ride-sharing park), and the selected tab decides which data is loaded and drawn on
 * the map. The pager adapter holds an ordered list of modes, minus any the network disables, and
 * that list maps a page index both to a list fragment and to a map loader. Changing page clears
 * the map clusters, then after half a second loads the new mode's data through its manager. The
 * manager's listener draws markers and posts a MajDataEvent so list fragments can refresh.
 * Requests to centre on a bike arrive on the event bus, which is registered between onStart and
 * onStop.
 */
package com.is.android.views;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.callbacks.MapViewCreatedListener;
import com.is.android.enumeration.Modes;
import com.is.android.managers.ManagerListener;
import com.is.android.model.BikeSharingStation;
import com.is.android.utils.Logger;
import com.is.android.views.generic.GenericListFragment;
import com.is.android.views.generic.NotImplementedFragment;
import com.is.android.views.generic.ViewPagerTabFragment;
import com.is.android.views.map.MoveMap;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Locale;

public class OtherModesFragment extends Fragment implements MapViewCreatedListener {

    /**
     * Default EventBus instance: this fragment posts MajDataEvent on it and receives
     * CenterBikeOnMapEvent from it.
     */
    private EventBus bus = EventBus.getDefault();
    /**
     * Index into the adapter's mode list of the page whose data is drawn on the map; it starts at
     * 0, so the first remaining mode is loaded when the map is created.
     */
    public int currentItem;
    /**
     * Map child fragment, found in onMapManagement during onCreateView, before the page listener,
     * the bus handler or the map callback can use it.
     */
    private MoveMap moveMap;
    private TabLayout slidingTabLayout;
    private ViewPager pager;
    private ModesAdapter adapter;
    /**
     * Panel holding the map and the list; it is collapsed when a bike is centred and is given the
     * current list as its scrollable view.
     */
    private SlidingUpPanelLayout slidingUpPanelLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.othermodes_fragment,
                container, false);

        slidingUpPanelLayout = (SlidingUpPanelLayout) rootView.findViewById(R.id.slidingLayout);
        // The adapter is built before the tabs are configured because its page count decides
        // whether tabs are shown and which tab mode they use.
        adapter = buildModesAdapter();
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        slidingTabLayout = (TabLayout) rootView.findViewById(R.id.sliding_tabs);

        slidingTabLayout.setBackgroundColor(Contents.get().getNetwork().getFirstColor());
        slidingTabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        slidingTabLayout.setTabTextColors(Color.parseColor("#EBEBEB"), Color.WHITE);

        if (adapter != null) {
            pager.setAdapter(adapter);
        }
        // With one page the tab strip is hidden; otherwise four or more pages give scrollable tabs
        // and fewer give fixed tabs, e.g. all six modes enabled gives scrollable, three remaining
        // gives fixed. setupWithViewPager runs only when tabs are shown, and it takes tab titles
        // from getPageTitle.
        if (adapter.getCount() == 1) {
            slidingTabLayout.setVisibility(View.GONE);
        } else {
            if (adapter.getCount() >= 4) {
                slidingTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                slidingTabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
            slidingTabLayout.setupWithViewPager(pager);
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position,
                                       float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Markers of the previous mode are cleared at once, so they are not left on the
                // map while the new mode's data loads.
                moveMap.clearCluster();
                Handler handler = new Handler();
                // currentItem changes only when the runnable runs, 500 ms after selection; swiping
                // quickly past several pages posts one runnable per page, and each one loads its
                // own page's data.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentItem = position;
                        updateCurrentItem();

                    }
                }, 500);
            }
        });
        // Must run after inflation: it finds the map in the child fragment manager and registers
        // this fragment to be told when the map is ready.
        onMapManagement();
        return rootView;
    }

    /**
     * Bus handler for a bike chosen in the bike list: it collapses the panel so the map is
     * visible, then moves the camera to the station at zoom 15. Nothing happens when the event has
     * no bike or the map has not been found.
     */
    public void onEvent(BikesView.CenterBikeOnMapEvent event) {
        BikeSharingStation bike = event.getBike();
        if (bike != null) {
            if (moveMap != null) {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                moveMap.goToLatLngPosition(bike.getPosition(), 15);
            }
        }
    }


    /**
     * Empty marker event posted after any mode's data has loaded; list fragments such as
     * ParkAndRideView react by rereading data from their manager.
     */
    public static class MajDataEvent {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only logs; it runs at the end of each updateCurrentItem.
     */
    private void updateScrollableView() {
        Logger.print("updateScrollableView");
    }

    private void onMapManagement() {
        // The cast means the layout's map child fragment must be a MoveMap.
        moveMap = (MoveMap) getChildFragmentManager()
                .findFragmentById(R.id.map);
        moveMap.setCallback(this);
    }

    /**
     * Starts from all six modes in the constructor's order, then removes each mode the current
     * network disables, and the rest keep their order. E.g. a network disabling bikes and cars
     * leaves PARKANDRIDE, PARK, AIRPARK, RSP, so page 0 becomes park and ride. The method also
     * assigns the field adapter as it goes.
     */
    protected ModesAdapter buildModesAdapter() {
        adapter = null;
        if (adapter == null) {
            adapter = new ModesAdapter(getChildFragmentManager(), getResources()
                    .getStringArray(R.array.other_modes));
            TypedArray icons = getResources().obtainTypedArray(
                    R.array.other_modes_icon);
            adapter.setIconTab(icons);
            icons.recycle();
        }

        if (Contents.get().getNetwork().disableViewAirportPark()) {
            adapter.removeModes(Modes.AIRPARK);
        }
        if (Contents.get().getNetwork().disableViewBikeStation()) {
            adapter.removeModes(Modes.BIKE);
        }
        if (Contents.get().getNetwork().disableViewCar()) {
            adapter.removeModes(Modes.CAR);
        }
        if (Contents.get().getNetwork().disableViewPark()) {
            adapter.removeModes(Modes.PARK);
        }
        if (Contents.get().getNetwork().disableViewParkAndRide()) {
            adapter.removeModes(Modes.PARKANDRIDE);
        }

        if (Contents.get().getNetwork().disableViewRideSharingPark()) {
            adapter.removeModes(Modes.RSP);
        }
        return adapter;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to start and stop, so bike events are received only while the
        // fragment is started.
        bus.register(this);
    }

    @Override
    public void onStop() {
        bus.unregister(this);
        super.onStop();
    }


    /**
     * Called by MoveMap once the Google map is ready: the cluster helper is set up before the
     * first data load, and then the mode at currentItem is loaded (page 0 on first creation).
     */
    @Override
    public void onMapCreated(GoogleMap googleMap) {
        moveMap.setClusterManagerHelper();
        updateCurrentItem();
    }

    /**
     * Finds the mode through the same TITLES list the pager uses, so the page index and the data
     * on the map stay aligned; each branch starts an asynchronous load whose listener draws the
     * result.
     */
    private void updateCurrentItem() {
        final Modes part = adapter.TITLES.get(currentItem);
        switch (part) {
            case BIKE:
                callBikes();
                break;
            case PARKANDRIDE:
                callParkAndRide();
                break;
            case CAR:
                callCar();
                break;
            case PARK:
                callPark();
                break;
            case AIRPARK:
                callAirPark();
                break;
            case RSP:
                callRideSharingPark();
                break;
            default:
                break;
        }
        updateScrollableView();
    }

    /**
     * Every loader follows one pattern: it builds a listener and asks the manager to fetch using
     * the activity. On ready or empty, it posts MajDataEvent and then draws the manager's current
     * list on the map. On error it changes neither the map nor the lists.
     */
    private void callRideSharingPark(){
        ManagerListener managerListener = new ManagerListener() {
            @Override
            public void onDataReady() {
                bus.post(new MajDataEvent());
                moveMap.displayRsPark(Contents.get().getParkManager().getRideSharingParks());
            }

            @Override
            public void onDataEmpty() {
                bus.post(new MajDataEvent());
                moveMap.displayRsPark(Contents.get().getParkManager().getRideSharingParks());
            }

            @Override
            public void onDataError(String message) {

            }
        };
        Contents.get().getParkManager().callRideSharingParks(getActivity(), managerListener);
    }

    /**
     * Only the parks of the first airport returned are drawn. On empty, an empty airport list
     * draws an empty list instead of reading index 0.
     */
    private void  callAirPark(){
        ManagerListener managerListener = new ManagerListener() {
            @Override
            public void onDataReady() {
                bus.post(new MajDataEvent());
                moveMap.displayAirParks((ArrayList) Contents.get().getAirportManager().getAirports().get(0).getParks());
            }

            @Override
            public void onDataEmpty() {
                bus.post(new MajDataEvent());
                if (Contents.get().getAirportManager().getAirports().isEmpty()) {
                    moveMap.displayAirParks(new ArrayList());
                } else {
                    moveMap.displayAirParks((ArrayList) Contents.get().getAirportManager().getAirports().get(0).getParks());
                }
            }

            @Override
            public void onDataError(String message) {

            }
        };
        Contents.get().getAirportManager().callAirports(getActivity(), managerListener);
    }

    private void  callPark(){
        ManagerListener managerListener = new ManagerListener() {
            @Override
            public void onDataReady() {
                bus.post(new MajDataEvent());
                moveMap.displayParks(Contents.get().getParkManager().getParks());
            }

            @Override
            public void onDataEmpty() {
                bus.post(new MajDataEvent());
                moveMap.displayParks(Contents.get().getParkManager().getParks());
            }

            @Override
            public void onDataError(String message) {

            }
        };
        Contents.get().getParkManager().callParks(getActivity(), managerListener);
    }



    private void  callCar(){
        ManagerListener managerListener = new ManagerListener() {
            @Override
            public void onDataReady() {
                bus.post(new MajDataEvent());
                moveMap.displayCar(Contents.get().getCarManager().getCars());
            }

            @Override
            public void onDataEmpty() {
                bus.post(new MajDataEvent());
                moveMap.displayCar(Contents.get().getCarManager().getCars());
            }

            @Override
            public void onDataError(String message) {

            }
        };
        Contents.get().getCarManager().callCars(getActivity(), managerListener);
    }

    private void  callParkAndRide(){
        ManagerListener managerListener = new ManagerListener() {
            @Override
            public void onDataReady() {
                bus.post(new MajDataEvent());
                moveMap.displayParkAndRide(Contents.get().getParkManager().getParkAndRide());
            }

            @Override
            public void onDataEmpty() {
                bus.post(new MajDataEvent());
                moveMap.displayParkAndRide(Contents.get().getParkManager().getParkAndRide());
            }

            @Override
            public void onDataError(String message) {

            }
        };
        Contents.get().getParkManager().callParkAndRide(getActivity(), managerListener);
    }

    private void callBikes() {
        ManagerListener managerListener = new ManagerListener() {
            @Override
            public void onDataReady() {
                bus.post(new MajDataEvent());
                moveMap.displayBikes(Contents.get().getBikeManager().getBikes());
            }

            @Override
            public void onDataEmpty() {
                bus.post(new MajDataEvent());
                moveMap.displayBikes(Contents.get().getBikeManager().getBikes());
            }

            @Override
            public void onDataError(String message) {

            }
        };
        Contents.get().getBikeManager().callBikes(getActivity(), managerListener);
    }

    /**
     * TITLES is the single source of page order: getItem, getPageTitle and the outer
     * updateCurrentItem all index it by position.
     */
    private class ModesAdapter extends ViewPagerTabFragment.NavigationAdapter {
        private String[] stringArray;
        private TypedArray ICONS;
        /**
         * Filled in a fixed order by the constructor; removeModes only shrinks it.
         */
        private ArrayList<Modes> TITLES = new ArrayList<Modes>();

        public ModesAdapter(FragmentManager fm, String[] title) {
            super(fm);
            this.stringArray = title;
            TITLES.add(Modes.BIKE);
            TITLES.add(Modes.CAR);
            TITLES.add(Modes.PARKANDRIDE);
            TITLES.add(Modes.PARK);
            TITLES.add(Modes.AIRPARK);
            TITLES.add(Modes.RSP);
        }

        /**
         * Removes by value, and the contains check makes removing an absent mode a no-op, so
         * calling it twice does no harm.
         */
        public void removeModes(Modes m) {
            if (TITLES.contains(m)) {
                TITLES.remove(m);
            }

        }

        /**
         * When the pager sets its primary page and that page is a list fragment with a list view,
         * the sliding panel uses that list as its scrollable view, so dragging scrolls the list
         * instead of the panel.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (object instanceof GenericListFragment) {
                View primaryView = ((GenericListFragment) object).getListView();
                if (primaryView != null) {
                    slidingUpPanelLayout.setScrollableView(primaryView);
                }
            }
        }

        /**
         * A new fragment is created for the mode at the given position; the default branch is
         * never taken for the six modes listed.
         */
        @Override
        public Fragment getItem(int position) {
            final Modes part = TITLES.get(position);
            Fragment fragment;
            switch (part) {
                case BIKE:
                    fragment = new BikesView();
                    break;
                case PARKANDRIDE:
                    fragment = new ParkAndRideView();
                    break;
                case CAR:
                    fragment = new CarView();
                    break;
                case PARK:
                    fragment = new ParksView();
                    break;
                case AIRPARK:
                    fragment = new AirParksFragment();
                    break;
                case RSP:
                    fragment = new RideSharingParkView();
                    break;
                default:
                    fragment = new NotImplementedFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return TITLES.size();
        }

        /**
         * The other_modes string array is ordered differently from TITLES: index 0 airport park, 1
         * bike, 2 park, 3 car, 4 park and ride, 5 ride-sharing park. It must therefore hold at
         * least six entries, and each title is upper-cased with the default locale.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            Modes m = TITLES.get(position);
            String s = "";
            switch (m) {
                case BIKE:
                    s = stringArray[1].toUpperCase(Locale.getDefault());

                    break;
                case PARKANDRIDE:
                    s = stringArray[4].toUpperCase(Locale.getDefault());

                    break;
                case CAR:
                    s = stringArray[3].toUpperCase(Locale.getDefault());
                    break;
                case PARK:
                    s = stringArray[2].toUpperCase(Locale.getDefault());
                    break;
                case AIRPARK:
                    s = stringArray[0].toUpperCase(Locale.getDefault());
                    break;
                case RSP:
                    s = stringArray[5].toUpperCase(Locale.getDefault());
                    break;
                default:
                    break;
            }
            return s;
        }


        public void setIconTab(TypedArray p) {
            this.ICONS = p;
        }
    }

}
