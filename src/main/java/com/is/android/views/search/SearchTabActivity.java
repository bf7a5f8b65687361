/*
 * Runs a search screen whose pager shows a results page and, when flights are enabled, a flight
 * page. Launch extras are read into fields; the pager adapter, the results fragment and the result
 * code all depend on them. Text typed in the SearchView goes to the current SearchResultsFragment,
 * which filters after a delay. A pick from either page comes back through onListItemClicked or
 * onFlightItemClicked, which set the activity result and finish. The inner PagerAdapter records
 * each instantiated fragment by position, so the activity can tell which kind of page is showing.
 */
package com.is.android.views.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.enumeration.FlightState;
import com.is.android.model.Favorite;
import com.is.android.model.Flight;
import com.is.android.model.POI;
import com.is.android.tools.Tools;
import com.is.android.utils.Constants;
import com.is.android.utils.Logger;
import com.is.android.views.generic.ViewPagerTabActivity;

import java.util.HashMap;

public class SearchTabActivity extends ViewPagerTabActivity implements SearchView.OnQueryTextListener {

    /**
     * Bundle Keys
     */
    public static final String INTENT_POI_ID = "intent_poi_id";
    public static final String INTENT_POI_TYPE = "intent_poi_type";
    public static final String INTENT_POI_NAME = "intent_poi_name";
    public static final String INTENT_POI_CITY = "intent_poi_city";
    public static final String INTENT_POI_MODE = "intent_poi_mode";
    public static final String INTENT_POI_POS = "intent_poi_pos";
    public static final String INTENT_POI_LAT = "intent_poi_lat";
    public static final String INTENT_POI_LNG = "intent_poi_lng";
    public static final String INTENT_SRC_RES_ID = "intent_src_res_id";
    public static final String INTENT_SRC_POSITION = "intentsrcposition";
    public static final String INTENT_SEARCH_TEXT_HINT = "intent_search_text_hint";
    public static final String INTENT_HAS_FLIGHTS = "intent_has_flights";
    public static final String INTENT_HAS_HEADER = "intent_has_header";
    public static final String INTENT_BOOLEAN_REMOVE_FAV_SECTION = "INTENT_BOOLEAN_REMOVE_FAV_SECTION";

    /**
     * The id of the view that opened this screen. Compared with R.id.go_now to choose the result
     * code, and passed to the results fragment, which leaves out its my-position header in that
     * case.
     */
    private int sourceResourceId;

    public SearchView searchView;
    private boolean disableFavSection;
    private boolean headerSearchResultActive;
    private String textHint;
    /**
     * Read from INTENT_SRC_POSITION with a default of 0. It is handed to PagerAdapter as
     * flightListMode and then to FlightsFragment.newInstance.
     */
    private int position;
    /**
     * Sets the page count: true gives two pages, false gives only the results page.
     */
    private boolean hasFlights;
    private Gson gson;
    private PagerAdapter pagerAdapter;

    /**
     * Null until onCreateOptionsMenu runs, so the page listener checks it before showing or hiding
     * the search field.
     */
    private MenuItem searchItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        {
            // If the intent or its extras are missing, every field keeps its default: false, 0, or
            // a null textHint.
            Intent callIntent = getIntent();
            if (callIntent != null) {
                Bundle extras = callIntent.getExtras();
                if (extras != null) {
                    sourceResourceId = extras.getInt(INTENT_SRC_RES_ID);
                    disableFavSection = extras.getBoolean(INTENT_BOOLEAN_REMOVE_FAV_SECTION, false);
                    headerSearchResultActive = extras.getBoolean(INTENT_HAS_HEADER, false);
                    textHint = extras.getString(INTENT_SEARCH_TEXT_HINT, getResources().getString(R.string.search));
                    position = extras.getInt(INTENT_SRC_POSITION, 0);
                    hasFlights = extras.getBoolean(INTENT_HAS_FLIGHTS);
                }
            }
        }

        // The extras are read before this call, so position and hasFlights are already set if
        // buildAdapter runs during the base class's onCreate.
        super.onCreate(savedInstanceState);

        bindView();

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override public void onPageSelected(int position) {
                if (pagerAdapter != null) {
                    // True only for a page whose instantiated fragment is a results fragment. The
                    // search field shows there and is hidden on the flights page.
                    if (pagerAdapter.shouldShowSearchField(position)) {
                        // 0 = results fragment
                        if (searchItem != null) {
                            searchItem.setVisible(true);
                            setTitle("");
                        }
                    } else {
                        // 1 = flights fragment
                        if (searchItem != null) {
                            searchItem.setVisible(false);
                            setTitle(getResources().getString(R.string.choose_flight));
                        }
                    }
                }
            }

            @Override public void onPageScrollStateChanged(int state) {}
        });

        // Used only by onFlightItemClicked to serialize the chosen flight.
        gson = new Gson();
    }

    @Override
    protected void setUpTabIcons() {
        // Do nothing, no icons to be loaded for this View
    }

    /**
     * Keeps the adapter in pagerAdapter, because the page listener and onQueryTextChange both read
     * it.
     */
    @Override protected NavigationAdapter buildAdapter() {
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), getResources().getStringArray(R.array.searchTypes), position, hasFlights);
        return pagerAdapter;
    }

    /**
     * Refreshes the recent queries once at start-up; the null check skips this when no manager
     * exists.
     */
    protected void bindView() {
        if (Contents.get().getRecentQueriesManager() != null) {
            Contents.get().getRecentQueriesManager().majRecentQueries(this);
        }
    }

    /**
     * Sets RESULT_OK with no data intent, so the caller gets no place back.
     */
    @Override public void onBackPressed() {
        hideKeyboard();
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search, menu);

        searchItem = menu.findItem(R.id.searchItem);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // Reset first, so if the menu has no searchItem no earlier SearchView stays in use, and
        // hideKeyboard then does nothing.
        searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }

        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(false);
            searchView.setOnQueryTextListener(this);
            // Ouverture automatique du clavier
            showKeyboard();
            // Donne le focus a la searchView.
            searchView.requestFocus();

            // Customise la searchView.
            for (TextView textView: Tools.findChildrenByClass(searchView, TextView.class)) {
                textView.setTextColor(Color.WHITE);
                textView.setHintTextColor(Color.LTGRAY);
            }

            // textHint defaults to R.string.search when extras exist but carry no hint.
            searchView.setQueryHint(textHint);

        }

        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Same result as the back button: RESULT_OK with no data. The call still falls
                // through to super afterwards.
                setResult(RESULT_OK);
                hideKeyboard();
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the picked POI. The result code is Constants.SEARCH_ITEM_NOW when opened from go_now
     * and Constants.SEARCH_ITEM_FORM otherwise. Favorites also carry their position id and name.
     */
    protected void onListItemClicked(POI poi) {
        // A null POI only logs a warning; no result is set and the screen stays open.
        if (poi == null) {
            Logger.printWarning("onListItemClicked: poi or poi null!");
        } else {
            Intent msg = new Intent();
            // If building the intent throws, the error is logged and msg keeps only the extras put
            // before the failure. The result is still set and the activity still finishes.
            try {
                // A favorite also sends its position id and its own name before the place data is
                // added.
                if (poi instanceof Favorite) {
                    msg.putExtra(INTENT_SRC_RES_ID, sourceResourceId);
                    msg.putExtra(INTENT_POI_ID, poi.getData().getPositionId());
                    msg.putExtra(INTENT_POI_NAME, ((Favorite) poi).getFavoriteName());
                    msg = Tools.getIntentByPlace(msg, poi);
                } else {
                    msg.putExtra(INTENT_SRC_RES_ID, sourceResourceId);
                    msg = Tools.getIntentByPlace(msg, poi);
                }
            } catch (Exception e) {
                if (poi != null) {
                    Crashlytics.logException(new IllegalStateException("[msg error] mode : " + poi.getMode() + " data : " + poi.getData()));
                } else {
                    Crashlytics.logException(new IllegalStateException("poi null"));
                }
            }

            hideKeyboard();
            // Example: opened from go_now gives SEARCH_ITEM_NOW; opened from any other view gives
            // SEARCH_ITEM_FORM.
            if (sourceResourceId == R.id.go_now) {
                setResult(Constants.SEARCH_ITEM_NOW, msg);
            } else {
                setResult(Constants.SEARCH_ITEM_FORM, msg);
            }
            finish();
        }
    }

    /**
     * A cancelled flight only shows a toast, and the screen stays open. Otherwise the flight is
     * sent as JSON with mode POI.POIMode.FLIGHT.
     */
    protected void onFlightItemClicked(Flight flight) {
        if (flight.getFlightState().equals(FlightState.CANCELLED)) {
            Tools.toast(this, getResources().getString(R.string.cancel_flight));
        } else {
            Intent msg = new Intent();
            msg.putExtra(INTENT_SRC_RES_ID, sourceResourceId);
            // The receiver reads the flight back as JSON under this literal key. The FLIGHT mode
            // tells it to expect a flight instead of place extras.
            msg.putExtra("intentsrcflight", gson.toJson(flight, Flight.class));
            msg.putExtra(INTENT_POI_MODE, POI.POIMode.FLIGHT);
            if (sourceResourceId == R.id.go_now) {
                setResult(Constants.SEARCH_ITEM_NOW, msg);
            } else {
                setResult(Constants.SEARCH_ITEM_FORM, msg);
            }
            finish();
        }
    }

    /**
     * Does nothing until onCreateOptionsMenu has set searchView. The results fragment calls this
     * on every touch of its list.
     */
    protected void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        if (searchView != null && imm != null) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }

    }

    /**
     * Toggles the soft keyboard, so it opens when hidden. onCreateOptionsMenu calls it each time
     * the menu is built.
     */
    private void showKeyboard() {

        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /*
     * Filter with the text in search field.
     */
    @Override public boolean onQueryTextChange(String query) {
        // Forwards the text only while a results page is current. This is null when the page's
        // fragment has not been instantiated yet, so nothing is filtered then. Returning false
        // leaves the SearchView's default handling in place.
        Fragment currentFragment = pagerAdapter.getCurrentFragment(mPager.getCurrentItem());
        if(currentFragment instanceof SearchResultsFragment) {
            ((SearchResultsFragment) currentFragment).setSearchQuery(query);
        }
        return false;
    }

    /**
     * Returning false leaves submission to the SearchView's default handling.
     */
    @Override public boolean onQueryTextSubmit(String query) {
        return false;
    }

    protected int getSourceResourceId() {
        return sourceResourceId;
    }

    /**
     * Gives one page, or two when hasFlights is true: position 0 is the results fragment and
     * position 1 is the flight list.
     */
    public class PagerAdapter extends NavigationAdapter {

        private String[] titles;
        /**
         * Filled both in getItem and in instantiateItem, so a fragment the superclass hands back
         * without calling getItem is still recorded by position.
         */
        private HashMap<Integer, Fragment> fragments;
        private int flightListMode;
        private boolean hasFlights;

        public PagerAdapter(FragmentManager fm, String[] titles, int flightListMode, boolean hasFlights) {
            super(fm);
            this.titles = titles;
            fragments = new HashMap<Integer, Fragment>();
            this.flightListMode = flightListMode;
            this.hasFlights = hasFlights;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = SearchResultsFragment.newInstance(disableFavSection, headerSearchResultActive, sourceResourceId);
                    fragments.put(position, fragment);
                    break;
                case 1:
                    FlightsFragment flightFragment = FlightsFragment.newInstance(flightListMode);
                    fragments.put(position, flightFragment);
                    fragment = flightFragment;
                    break;
                // Positions other than 0 and 1 give null; getCount keeps the pager within those
                // two.
                default:
                    break;
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof Fragment) {
                fragments.put(position, (Fragment) item);
            }
            return item;
        }

        @Override public int getCount() {
            // titles must have at least this many entries, or getPageTitle goes out of bounds.
            return hasFlights ? 2 : 1;
        }

        @Override public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        public Fragment getCurrentFragment(int position) {
            // Returns null for a position whose fragment has not been instantiated yet.
            return fragments.get(position);
        }

        public boolean shouldShowSearchField(int position) {
            // Example: page 1 holds a FlightsFragment, so this is false and the listener hides the
            // search field and shows the choose_flight title.
            return fragments.get(position) instanceof SearchResultsFragment;
        }
    }

}
