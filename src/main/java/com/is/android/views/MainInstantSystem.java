/*
 * Runs the app's main screen: a navigation drawer whose menu depends on the network and on
 * ridesharing mode, a toolbar, and one container that shows one section fragment at a time.
 * Sections maps section types and drawer item ids to targets. Each display(...) call looks a
 * section up, checks its drawer item, styles the toolbar through onToolbarChanged and swaps the
 * fragment through displayView. A drawer click only records the chosen section, and selectSection
 * acts on it once the drawer has closed. Methods share currentSection, currentFragment and the
 * options menu items; after a fragment swap, invalidateOptionsMenu rebuilds the menu, which in
 * ridesharing mode runs updateActionBar. Receivers and location updates are started in onCreate or
 * onResume and stopped in onPause or onDestroy, and EventBus events redraw the menu or open
 * sections.
 */
package com.is.android.views;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.events.main.DisplaySectionEvent;
import com.is.android.components.events.main.RedrawMainMenuEvent;
import com.is.android.components.fcm.FcmInstanceIdListenerService;
import com.is.android.components.gcm.RegisterGCMService;
import com.is.android.components.location.FusedLocationClient;
import com.is.android.components.menu.Section;
import com.is.android.components.menu.Sections;
import com.is.android.components.receiver.DynamicRideShareReceiver;
import com.is.android.enumeration.GcmMessageType;
import com.is.android.enumeration.NetworkIds;
import com.is.android.model.NotificationCounter;
import com.is.android.services.FetchNetworkService;
import com.is.android.services.FetchUserService;
import com.is.android.tools.MapTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Constants;
import com.is.android.utils.Logger;
import com.is.android.utils.PermissionsUtils;
import com.is.android.views.feeds.NewsFeedListActivity;
import com.is.android.views.generic.BaseActivity;
import com.is.android.views.home.ridesharing.HomeRideSharingFragment;
import com.is.android.views.home.ridesharing.HomeUserViewHolder;
import com.is.android.views.notifications.NotificationListActivity;
import com.is.android.views.trip.search.TripQuickSearchFragment;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainInstantSystem extends BaseActivity {

    /**
     * Action of the broadcast that makes notificationReceiver reload the unread count; it listens
     * on the application context only between onResume and onPause.
     */
    public static final String NOTIFICATION_REFRESH_ACTION = "notification";
    /**
     * Request code for every activity that selectSection launches from an intent section; its
     * result redraws the menu and points currentSection back at the shown fragment.
     */
    public static final int ACTIVITY_REQUEST_CODE = 201;
    /**
     * The three result codes below are handled by the second switch in onActivityResult, whatever
     * request code came with them.
     */
    public static final int ITEM_FROM_FLIGHT_RESULT_CODE = 987;
    public static final int SHOW_HOME_RESULT_CODE = 990;
    public static final int SHOW_USER_JOURNEYS_RESULT_CODE = 991;
    /**
     * Extra key holding a section type int, read by onCreate and onNewIntent to choose the section
     * to open.
     */
    public static final String SECTION_INTENT = "section";
    /**
     * Request code whose result only restyles the toolbar for the current section in
     * onActivityResult.
     */
    public static final int USER_PROFILE_CODE = 777;
    public static final int SECTION_USER_JOURNEYS = 11;

    /**
     * Process-wide default bus: registered in onCreate and unregistered in onDestroy, so the two
     * onEvent methods get events only while this activity exists.
     */
    private static final EventBus bus = EventBus.getDefault();

    private CharSequence mTitle;
    private Toolbar mToolbar;

    private int currentSectionPos;

    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    private DynamicRideShareReceiver modalViewReceiver;
    private BroadcastReceiver notificationReceiver;
    private BroadcastReceiver userConnectedReceiver;
    private BroadcastReceiver userDisconnectedReceiver;
    private BroadcastReceiver networkFetchedReceiver;

    /**
     * Fragment last placed in frame_container by displayView; displayView compares against this
     * reference to skip a redundant swap, and updateActionBar checks its class.
     */
    private Fragment currentFragment;
    private FusedLocationClient mainLocationClient;

    private TextView notificationCounter;
    private MenuItem notificationMenuItem;
    private MenuItem newsFeedMenuItem;
    /**
     * Last unread count from the server, kept so updateActionBar can show it when the menu is
     * rebuilt after the request has already finished.
     */
    private long notificationCount;

    private HomeUserViewHolder homeUserViewHolder;
    /**
     * Set by the drawer item listener and cleared in onDrawerClosed, so closing the drawer without
     * picking an item does not reselect a section.
     */
    private boolean sectionHasBeenClicked;

    private Sections sections;
    /**
     * Section shown, or just picked in the drawer; onBackPressed and selectSection dereference it
     * without a null check, so onCreate must display a section first.
     */
    private Section currentSection;

    /**
     * Created during construction on the main thread; selectSection is posted through it from
     * onDrawerClosed.
     */
    private Handler handler = new Handler();

    /**
     * Reapplies the network colours to the status bar (only from API 21, where setStatusBarColor
     * exists), toolbar, header panel, drawer sections and action bar items. It dereferences
     * homeUserViewHolder, so it can only run after onCreate; it is called from the redraw event
     * and when an intent section returns.
     */
    public void redrawMenu() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (this.getWindow() != null) {
                this.getWindow().setStatusBarColor(Contents.get().darkColor());
            }
        }
        if (mToolbar != null) {
            mToolbar.setBackgroundColor(Tools.color(R.color.networkPrimaryColor));
        }
        homeUserViewHolder.setUserPanel();
        if (sections != null) {
            sections.updateDisplay();
        }
        updateActionBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_instant_system_activity);

        bus.register(this);

        sections = new Sections(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        // Header view 0 of the navigation view holds the user panel that homeUserViewHolder fills.
        homeUserViewHolder = new HomeUserViewHolder(navigationView.getHeaderView(0));

        mTitle = getTitle();
        // The later null checks on mToolbar, here and in redrawMenu, allow for this returning no
        // toolbar.
        mToolbar = Tools.configureToolbar(this, R.id.toolbar);
        setUpNavDrawer();
        homeUserViewHolder.setUserPanel();
        // setMenu must run after Sections is built, because it ends by handing the inflated
        // navigation view to sections.
        setMenu();

        setBackground();

        // The listener only records the choice and closes the drawer; the section is opened in
        // onDrawerClosed, so the fragment swap happens once the drawer has fully closed.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                menuItem.setChecked(true);
                sectionHasBeenClicked = true;
                currentSection = sections.getSelectedSection(menuItem.getItemId());
                drawerLayout.closeDrawer(GravityCompat.START);
                return true;
            }
        });

        setDrawerToggle();

        // Without this registration the toggle's onDrawerClosed would never run and drawer choices
        // would never be acted on.
        drawerLayout.addDrawerListener(drawerToggle);

        // The "section" extra picks the section. Extras without it open section HOME with those
        // extras, and no extras at all open section HOME with no arguments.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent i = getIntent();
            if (i.hasExtra(SECTION_INTENT)) {
                int sectionType = i.getExtras().getInt(SECTION_INTENT);
                display(sectionType, i.getExtras());
            } else display(Section.HOME, getIntent().getExtras());
        } else
            display(Section.HOME);

        // Push token registration runs only when Play Services is available; FIREBASE_ENABLE
        // chooses between sending the FCM token and starting the GCM registration service.
        if (MapTools.checkPlayServices(this)) {
            if (ISApp.FIREBASE_ENABLE) {
                FcmInstanceIdListenerService.updateTokenToServer(this);
            } else {
                Intent intent = new Intent(MainInstantSystem.this, RegisterGCMService.class);
                startService(intent);
            }
        }

        // These two receivers are created here but registered on the application context only in
        // onResume, and removed in onPause.
        modalViewReceiver = new DynamicRideShareReceiver(this);
        notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshNotificationCounter();
            }
        };

        // The connect and disconnect receivers and the user fetch exist only if a user is logged
        // in when the activity is created; they stay registered until onDestroy.
        if (Contents.get().getUserManager().userLogged()) {
            if (userConnectedReceiver == null) {
                userConnectedReceiver = userConnected();
                LocalBroadcastManager.getInstance(this)
                        .registerReceiver(userConnectedReceiver, new IntentFilter("INTENT_USER_CONNECTED"));
            }

            if (userDisconnectedReceiver == null) {
                userDisconnectedReceiver = userDisconnected();
                LocalBroadcastManager.getInstance(this)
                        .registerReceiver(userDisconnectedReceiver, new IntentFilter("INTENT_USER_DISCONNECTED"));
            }

            startService(new Intent(this, FetchUserService.class));
        }

        // The receiver is registered before FetchNetworkService starts, so there is already a
        // receiver when the completion broadcast arrives.
        if (networkFetchedReceiver == null) {
            networkFetchedReceiver = networkFetched();
            LocalBroadcastManager.getInstance(this)
                    .registerReceiver(networkFetchedReceiver, new IntentFilter("INTENT_DONE_FETCHING_NETWORK"));
        }
        startService(new Intent(this, FetchNetworkService.class));
        sections.updateDisplay();

        // When checkLocationPermissions returns false, updates start later from
        // onRequestPermissionsResult or from the REQUEST_CODE_APP_SETTING result; onResume also
        // starts them whenever the client exists.
        mainLocationClient = FusedLocationClient.newInstance(this);
        if (FusedLocationClient.checkLocationPermissions(this))
            mainLocationClient.startLocationUpdates();
    }


    /**
     * BOOGI networks start with no root background, because hideToolbar adds the image only when
     * the toolbar goes transparent; other networks show the image at once.
     */
    private void setBackground() {
        if (NetworkIds.BOOGI.contains(Parameters.getNetwork(this))) {
            findViewById(R.id.root_view).setBackground(null);
        } else {
            findViewById(R.id.root_view).setBackgroundResource(R.drawable.ridesharing_background_image);
        }
    }

    /**
     * Restyles the toolbar for the current section before redrawMenu reapplies the colours.
     */
    public void onEvent(RedrawMainMenuEvent event) {
        onToolbarChanged(currentSection);
        redrawMenu();
    }

    /**
     * Opens the section named by the event's type, passing its args to the fragment.
     */
    public void onEvent(DisplaySectionEvent event) {
        display(event.sectionType, event.args);
    }

    private void setDrawerToggle() {
        drawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout,
                mToolbar,
                R.string.open_menu,
                R.string.close_menu) {

            // The keyboard is hidden as soon as the drawer starts to move, not only once it is
            // open.
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                Tools.hideKeyboard(MainInstantSystem.this);
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // selectSection is posted rather than called, so it runs after this callback
                // returns; nothing is opened if the activity is finishing, and the flag is cleared
                // either way.
                if (!isFinishing() && sectionHasBeenClicked) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            selectSection();
                        }

                    });
                }
                sectionHasBeenClicked = false;
            }
        };

        // On BOOGI networks the animated indicator gives way to a burger icon; once the indicator
        // is disabled, the toggle stops opening the drawer itself, so this listener opens or
        // closes it by its current visibility.
        if (NetworkIds.BOOGI.contains(Parameters.getNetwork(this))) {
            drawerToggle.setDrawerIndicatorEnabled(false);
            drawerToggle.setHomeAsUpIndicator(R.drawable.ic_toolbar_burger);
            drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
                        drawerLayout.closeDrawer(GravityCompat.START);
                    } else {
                        drawerLayout.openDrawer(GravityCompat.START);
                    }
                }
            });
        }
    }

    /**
     * The first matching branch wins. Networks CD83, ANNEMASSE and ONDEA get their own menu even in
     * ridesharing mode. Network STIVO gets its menu only when it is neither in ridesharing mode nor
     * a BOOGI network.
     */
    private void setMenu() {
        if (Parameters.getNetwork(this) == NetworkIds.CD83) {
            navigationView.inflateMenu(R.menu.main_menu_ridesharing_cd83);
        } else if (Parameters.getNetwork(this) == NetworkIds.ANNEMASSE) {
            navigationView.inflateMenu(R.menu.main_menu_annemasse);
            // The two Annemasse item icons get fixed tints; SRC_ATOP keeps each icon's shape and
            // replaces its colour.
            navigationView.getMenu().findItem(R.id.nav_trip_link).getIcon().setColorFilter(Color.parseColor("#e10512"), PorterDuff.Mode.SRC_ATOP);
            navigationView.getMenu().findItem(R.id.nav_myannemasse).getIcon().setColorFilter(Color.parseColor("#e4007d"), PorterDuff.Mode.SRC_ATOP);
        } else if (Parameters.getNetwork(this) == NetworkIds.ONDEA) {
            navigationView.inflateMenu(R.menu.main_menu_ondea);
        } else if (Parameters.isRidesharingMode(this) || NetworkIds.BOOGI.contains(Parameters.getNetwork(this))) {
            navigationView.inflateMenu(R.menu.main_menu_ridesharing);
        } else if (Parameters.getNetwork(this) == NetworkIds.STIVO) {
            navigationView.inflateMenu(R.menu.main_menu_stivo);
        } else {
            navigationView.inflateMenu(R.menu.main_menu);
        }

        // In ridesharing mode the car pooling and public transit titles are coloured over their
        // full length; an item that the chosen menu lacks is found as null and skipped.
        if (Parameters.isRidesharingMode(this)) {
            MenuItem menuItemCarPoocling = navigationView.getMenu().findItem(R.id.nav_car_pooling);
            if (menuItemCarPoocling != null) {
                SpannableString spanString = new SpannableString(menuItemCarPoocling.getTitle());
                spanString.setSpan(new ForegroundColorSpan(Tools.color(R.color.networkPrimaryColor)), 0, spanString.length(), 0);
                menuItemCarPoocling.setTitle(spanString);
            }

            menuItemCarPoocling = navigationView.getMenu().findItem(R.id.nav_publictransit);
            if (menuItemCarPoocling != null) {
                SpannableString spanString = new SpannableString(menuItemCarPoocling.getTitle());
                spanString.setSpan(new ForegroundColorSpan(Tools.color(R.color.networkPrimaryColor)), 0, spanString.length(), 0);
                menuItemCarPoocling.setTitle(spanString);

            }
        }

        // Sections gets the navigation view only after inflation, so the items it looks up already
        // exist.
        sections.setNavigationView(navigationView);
    }

    /**
     * A fragment section replaces the shown fragment in place; an intent section starts an
     * activity for ACTIVITY_REQUEST_CODE, whose return runs onBackSession. A missing target
     * activity shows a toast instead of crashing.
     */
    private void selectSection() {
        if (currentSection.isFragment()) {
            onToolbarChanged(currentSection);
            displayFragment((Fragment) currentSection.getTargetFragment(), currentSection.getTitle());
        } else if (currentSection.isIntent()) {
            try {
                startActivityForResult(currentSection.getTargetIntent(), MainInstantSystem.ACTIVITY_REQUEST_CODE);
            } catch (ActivityNotFoundException ex) {
                Tools.toast(getApplicationContext(), getResources().getString(R.string.activity_not_found));
            }
        }
    }

    /**
     * On BOOGI networks, section types HOME and TRIP and every intent section get a transparent toolbar.
     * A null section always shows it.
     */
    private void onToolbarChanged(Section section) {
        if (NetworkIds.BOOGI.contains(Parameters.getNetwork(this)) && section != null && (section.getType() == Section.HOME || section.getType() == Section.TRIP || section.isIntent()))
            hideToolbar();
        else
            showToolbar();
    }

    public void updateRSSwitch() {
        if (sections != null)
            sections.updateRSSwitchSection();
    }

    /**
     * Removes the local receivers added in onCreate; the null checks cover a user who was logged
     * out then, when the connect and disconnect receivers were never created.
     */
    public void onDestroy() {
        if (bus != null) {
            bus.unregister(this);
        }

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        if (userConnectedReceiver != null)
            localBroadcastManager.unregisterReceiver(userConnectedReceiver);
        if (userDisconnectedReceiver != null)
            localBroadcastManager.unregisterReceiver(userDisconnectedReceiver);
        if (networkFetchedReceiver != null)
            localBroadcastManager.unregisterReceiver(networkFetchedReceiver);

        super.onDestroy();
    }

    /**
     * Uses the support action bar, so it needs the toolbar that configureToolbar installed; the
     * click listener only opens the drawer.
     */
    private void setUpNavDrawer() {
        if (mToolbar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mToolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            });
        }
    }

    //Used to show error message if network are not fetched correctly
    private BroadcastReceiver networkFetched() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // A broadcast without the success extra reads as false and shows the error toast.
                boolean success = intent.getBooleanExtra("INTENT_SUCCESS_FETCHING_NETWORK", false);
                if (!success)
                    Tools.toastShort(getApplicationContext(), getString(R.string.data_update_error));
            }
        };
    }

    /**
     * After logout the splash screen is started and this activity is finished, so it does not stay
     * behind it on the back stack.
     */
    private BroadcastReceiver userDisconnected() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                startActivity(new Intent(MainInstantSystem.this, SplashActivity.class));
                finish();
            }
        };
    }

    private BroadcastReceiver userConnected() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.print("RECEIVED INTENT");
                // A login refreshes only the drawer header panel; the drawer menu and action bar
                // stay as they are.
                homeUserViewHolder.setUserPanel();
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two switches run in turn, the first on the request code and the second on the result
        // code, so a result code from any request can still open a section.
        switch (requestCode) {
            case FusedLocationClient.REQUEST_CODE_APP_SETTING: {
                // Returning from app settings brings no grant result, so the permission is checked
                // again here before location updates start.
                final int hasLocationPermission = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                if (hasLocationPermission == PackageManager.PERMISSION_GRANTED) {
                    if (mainLocationClient != null)
                        mainLocationClient.startLocationUpdates();
                }
                break;
            }
            case ACTIVITY_REQUEST_CODE:
                redrawMenu();
                // The drawer click had set currentSection to the intent section, so it is moved
                // back to the section of the fragment still shown before the toolbar is restyled
                // for it.
                onBackSession();
                onToolbarChanged(currentSection);
                break;
            case USER_PROFILE_CODE:
                onToolbarChanged(currentSection);
                break;
            case 301:
                if (resultCode == Constants.RESULT_BACK_UP_NAV) {
                }
                break;
            default:
                break;
        }


        switch (resultCode) {
            case ITEM_FROM_FLIGHT_RESULT_CODE:
                if (data != null) {
                    String intentsrc = data.getExtras().getString("intentsrcflight");
                    Bundle args = new Bundle();
                    args.putString("intentsrcflight", intentsrc);
                    // This opens section TRIP carrying the flight source, with the trip parameter
                    // flag off.
                    args.putBoolean("intent_trip_parameter", false);
                    display(Section.TRIP, args);
                }
                break;
            // The screen that answers so stored a trip in Contents (to a flight's airport, to an
            // event): the trip search shows it.
            case SHOW_HOME_RESULT_CODE:
                Bundle trip = new Bundle();
                trip.putBoolean("intent_trip_parameter", true);
                display(Section.TRIP, trip);
                break;
            case SHOW_USER_JOURNEYS_RESULT_CODE:
                display(Section.USERJOURNEYS);
                break;
        }
    }

    /**
     * Maps currentFragment back to its section; if no section owns that fragment, currentSection
     * keeps its value.
     */
    private void onBackSession(){
        Section backSection = sections.findSectionByFragment(currentFragment);
        if(backSection != null)
            currentSection = backSection;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean res = true;
        // The drawer toggle gets the first chance at the item (the home button); the news feed
        // item is matched against the stored reference, and anything else goes to the default
        // handling.
        if (!drawerToggle.onOptionsItemSelected(item)) {
            if (item.equals(newsFeedMenuItem)) {
                startActivity(new Intent(this, NewsFeedListActivity.class));
            } else {
                res = super.onOptionsItemSelected(item);
            }
        }

        return res;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The home menu exists only in ridesharing mode; outside it both item references stay null
        // and updateActionBar does nothing. This runs again after each invalidateOptionsMenu in
        // displayView.
        if (Parameters.isRidesharingMode(this)) {
            final MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.home, menu);
            notificationMenuItem = menu.findItem(R.id.action_notification);
            newsFeedMenuItem = menu.findItem(R.id.action_news_feed);
            updateActionBar();
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The counter is made visible whenever notificationCount is above zero, for example 3 shows
     * "3", but it is never hidden here; refreshNotificationCounter hides it when the count drops
     * to zero.
     */
    private void updateActionBar() {
        if (Parameters.isRidesharingMode(this)) {
            if (notificationMenuItem != null) {
                View actionView = notificationMenuItem.getActionView();

                if (Contents.get().getUserManager().userLogged()) {

                    notificationCounter = (TextView) actionView.findViewById(R.id.notification_counter);
                    if (notificationCount > 0) {
                        notificationCounter.setVisibility(View.VISIBLE);
                        notificationCounter.setText(Long.toString(notificationCount));
                    }
                    actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(MainInstantSystem.this, NotificationListActivity.class));
                        }
                    });
                }

                // The bell is shown only when the shown fragment's class is listed in
                // ENABLE_CLASS_FOR_NOTIF and a user is logged in; otherwise both the item and its
                // view are hidden.
                if (currentFragment != null && Constants.ENABLE_CLASS_FOR_NOTIF.contains(currentFragment.getClass()) && Contents.get().getUserManager().userLogged()) {
                    notificationMenuItem.setVisible(true);
                    notificationMenuItem.setEnabled(true);
                    actionView.setVisibility(View.VISIBLE);
                } else {
                    notificationMenuItem.setVisible(false);
                    notificationMenuItem.setEnabled(false);
                    actionView.setVisibility(View.GONE);
                }
            }
            // The news feed needs a logged-in user, network BOOGINICE, demo mode and exactly
            // HomeRideSharingFragment, since a subclass does not match equals.
            if (Contents.get().getUserManager().userLogged() && Parameters.getNetwork(this) == NetworkIds.BOOGINICE && currentFragment != null && currentFragment.getClass().equals(HomeRideSharingFragment.class) && Parameters.isDemoMode(this) && newsFeedMenuItem != null) {
                newsFeedMenuItem.setVisible(true);
                newsFeedMenuItem.setEnabled(true);
            } else if (newsFeedMenuItem != null) {
                newsFeedMenuItem.setVisible(false);
                newsFeedMenuItem.setEnabled(false);
            }

        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Stores the title and pushes it to the support action bar when one is installed.
        mTitle = title;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mTitle);
        }
    }

    /**
     * Needs a non-null currentSection. Type TRIP returns to section HOME unless
     * TripQuickSearchFragment reports false. Type HOME gets default back handling. Every other type
     * returns to section HOME.
     */
    @Override
    public void onBackPressed() {
        if (currentSection.getType() == Section.TRIP) {
            if (currentSection.getTargetFragment() instanceof TripQuickSearchFragment) {
                if (((TripQuickSearchFragment) currentSection.getTargetFragment()).onBackPressed()) {
                    display(Section.HOME);
                }
            } else {
                display(Section.HOME);
            }
        } else if (currentSection.getType() == Section.HOME) {
            super.onBackPressed();
        } else {
            display(Section.HOME);
        }
    }

    /**
     * currentSection is set before the swap, and the title is set even when the fragment was
     * already shown; null args select the overload that leaves the fragment's arguments untouched.
     */
    private void displayView(Section section, Bundle args) {
        currentSection = section;
        if (args == null)
            displayView((Fragment) section.getTargetFragment());
        else
            displayView((Fragment) section.getTargetFragment(), args);
        setTitle(section.getTitle());
    }

    public void displayView(Fragment fragment) {
        displayView(fragment, null);
    }

    public void displayView(Fragment fragment, Bundle args) {
        // The check compares references: asking for the instance already shown does nothing, so
        // its args are not applied and the menu is not rebuilt. A null fragment clears
        // currentFragment and commits no transaction.
        if (currentFragment == null || currentFragment != fragment) {

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            currentFragment = fragment;

            if (currentFragment != null) {
                if (args != null)
                    currentFragment.setArguments(args);
                ft.replace(R.id.frame_container, currentFragment);

                ft.commit();
                // Rebuilding the options menu makes onCreateOptionsMenu and updateActionBar
                // re-evaluate the items against the new fragment.
                invalidateOptionsMenu();
            }
        }
    }

    private void displayFragment(Fragment fragment, String title) {
        // Insert the fragment by replacing any existing fragment
        displayView(fragment);
        // The title changes only when there is a fragment to show.
        if (fragment != null)
            setTitle(title);
    }

    /**
     * Same path as display(int, Bundle) with no arguments; for an unknown type no drawer item is
     * checked, the toolbar is shown because the section is null, and nothing is swapped.
     */
    public void display(int sectionType) {
        Section section = sections.findSectionByType(sectionType);
        if (section != null)
            navigationView.setCheckedItem(section.getItemId());
        onToolbarChanged(section);
        if (section != null)
            displayView(section, null);

    }

    public void showToolbar() {
        Toolbar mToolbar = getToolbar();
        // An opaque toolbar clears the root background, so the ridesharing image appears only
        // behind a transparent toolbar.
        int colorTo = getResources().getColor(R.color.networkPrimaryColor);
        mToolbar.setBackgroundColor(colorTo);
        ((RelativeLayout) findViewById(R.id.root_view)).setBackground(null);
    }

    public void hideToolbar() {
        Toolbar mToolbar = getToolbar();
        mToolbar.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout fragmentContainer = (RelativeLayout)findViewById(R.id.root_view);
        // The image is set only when the root has no background, so an existing one is kept.
        if(fragmentContainer.getBackground()== null) {
            fragmentContainer.setBackgroundResource(R.drawable.ridesharing_background_image);
        }
    }

    /**
     * The bundle reaches the fragment through displayView; with an unknown type it is dropped and
     * only the toolbar is reset to shown.
     */
    public void display(int sectionType, Bundle data) {
        Section section = sections.findSectionByType(sectionType);
        if (section != null)
            navigationView.setCheckedItem(section.getItemId());
        onToolbarChanged(section);
        if (section != null)
            displayView(section, data);
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Activity start and stop are reported to Google Analytics in pairs, from onStart and
        // onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent; unlike onCreate, an intent
        // without extras leaves the shown section unchanged.
        setIntent(intent);

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (intent.hasExtra(SECTION_INTENT)) {
                int sectionType = intent.getExtras().getInt(SECTION_INTENT);
                display(sectionType, intent.getExtras());
            } else display(Section.HOME, getIntent().getExtras());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    public void onResume() {
        super.onResume();

        IntentFilter oRequest = new IntentFilter();
        oRequest.addAction(GcmMessageType.PASSENGERSTARTED.getType());
        oRequest.addAction(GcmMessageType.DRIVERSTARTED.getType());
        oRequest.addAction(GcmMessageType.UPDATEPOSITION.getType());
        // Both receivers are registered on the application context and must be removed there in
        // onPause, or they would outlive the paused activity.
        getApplicationContext().registerReceiver(modalViewReceiver, oRequest);

        IntentFilter filter = new IntentFilter(NOTIFICATION_REFRESH_ACTION);
        getApplicationContext().registerReceiver(notificationReceiver, filter);

        if (mainLocationClient != null)
            mainLocationClient.startLocationUpdates();

        LocalBroadcastManager.getInstance(this).registerReceiver(locationUpdated, new IntentFilter("INTENT_FILTER_LOCATION_UPDATE"));

        // The unread count is fetched again on every resume, so returning from the notification
        // list updates the badge.
        refreshNotificationCounter();
    }

    /**
     * Stores each location broadcast in Contents; any exception while reading the extra is
     * swallowed, so the previous location is kept.
     */
    private BroadcastReceiver locationUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Location location = intent.getParcelableExtra("LBM_EVENT_LOCATION_UPDATE");
                Contents.get().setLocation(location);
            } catch (Exception ignored) {
            }
        }
    };

    /**
     * Runs only for a logged-in user in ridesharing mode. The reply arrives asynchronously, so the
     * count is stored even before the counter view exists and updateActionBar shows it later; a
     * count of 0 makes an existing counter invisible.
     */
    private void refreshNotificationCounter() {
        if (Contents.get().getUserManager().userLogged() && Parameters.isRidesharingMode(this))
            Contents.get().getInstantService().unreadNotificationsCount(new Callback<NotificationCounter>() {
                @Override
                @SuppressLint("SetTextI18n")
                public void success(NotificationCounter counter, Response response) {
                    if (counter != null) {
                        notificationCount = counter.count;
                        if (notificationCounter != null) {
                            if (notificationCount > 0) {
                                notificationCounter.setVisibility(View.VISIBLE);
                                notificationCounter.setText(Long.toString(notificationCount));
                            } else {
                                notificationCounter.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Logger.printWarning("Failed to retrieve notifications count", error);
                }

            });
    }

    public void onPause() {
        super.onPause();
        // All four unregisters share one try, so when one throws IllegalArgumentException the ones
        // after it are skipped and only a warning is logged.
        try {

            getApplicationContext().unregisterReceiver(modalViewReceiver);
            getApplicationContext().unregisterReceiver(notificationReceiver);
            if (mainLocationClient != null)
                mainLocationClient.stopLocationUpdates();
            LocalBroadcastManager.getInstance(this).unregisterReceiver(locationUpdated);
        } catch (IllegalArgumentException e) {
            if (e.getMessage().contains("not registered")) {
            }
            Logger.printWarning("Failed", e);
        }
    }

    /**
     * Code REQUEST_CODE_PERMISSION is the location permission request. When it is refused and no
     * rationale may be shown (for example after "don't ask again"), a settings prompt is shown under
     * code REQUEST_CODE_APP_SETTING, and its outcome comes back in onActivityResult. Otherwise the
     * permission is asked for again under REQUEST_CODE_PERMISSION.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        String rationalePermissionMessage = getString(R.string.main_request_location_permission_message);
        String rationaleAppSettingsMessage = getString(R.string.main_request_location_settings);
        switch (requestCode) {
            case FusedLocationClient.REQUEST_CODE_PERMISSION: {
                // An empty grantResults, as when the request is interrupted, takes the refusal
                // path.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mainLocationClient != null)
                        mainLocationClient.startLocationUpdates();
                } else {
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_FINE_LOCATION);

                    if (!showRationale) {
                        PermissionsUtils.showRationale(this, Manifest.permission.ACCESS_FINE_LOCATION,
                                FusedLocationClient.REQUEST_CODE_APP_SETTING,
                                rationaleAppSettingsMessage, true, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Tools.toast(MainInstantSystem.this, MainInstantSystem.this.getString(R.string.error_retreive_location));
                                    }
                                });
                    } else if (permissions.length > 0 && Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0])) {
                        PermissionsUtils.showRationale(this, Manifest.permission.ACCESS_FINE_LOCATION,
                                FusedLocationClient.REQUEST_CODE_PERMISSION,
                                rationalePermissionMessage, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Tools.toast(MainInstantSystem.this, MainInstantSystem.this.getString(R.string.error_retreive_location));
                                    }
                                });
                    } else Tools.toast(this, getString(R.string.error_retreive_location));

                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Null until onCreate has created the client.
     */
    public FusedLocationClient getLocationClient() {
        return mainLocationClient;
    }
}
