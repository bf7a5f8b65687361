/*
 * Shows trip results for the trip stored in the shared Contents, hosting the tabbed results
 * fragment under a header with from, via, to and date. When the trip uses the device's own
 * position, checkLocation gates everything on fine location permission. Without that permission, a
 * request or rationale is shown and a local broadcast receiver waits for a location update, which
 * then triggers refreshTripSearch. refreshTripSearch is also reached from the refresh menu item, a
 * granted permission, a return from app settings and a road map screen asking for a refresh. It
 * reruns the search only when checkLocation returns true.
 */
package com.is.android.views.trip.resultsv2;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.model.Place;
import com.is.android.model.TripParameter;
import com.is.android.tools.FormatTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Constants;
import com.is.android.utils.PermissionsUtils;
import com.is.android.views.generic.BaseActivity;
import com.is.android.views.roadmapv2.RoadMapV2NavigHelper;

import hugo.weaving.DebugLog;

import java.util.Date;

public class TripResultsV2Activity extends BaseActivity implements TripSearcher {
    private TripResultsV2PagerTabsFragment tripResultsTabFragment;
    private BroadcastReceiver mLocationUpdated;
    /**
     * Request codes 15, 16 and 1 must stay distinct because the permission and activity result
     * callbacks tell the flows apart by them. This one is a compile-time constant, so it can serve
     * as a switch case label.
     */
    private final int mRequestCodePermission = 15;
    private static final int REQUEST_CODE_ROADMAP = 1;

    /**
     * Request code used when the rationale dialog sends the user to the app settings screen; that
     * return is handled in onActivityResult.
     */
    private int mRequestCodeAppSetting = 16;
    private String mPermission = Manifest.permission.ACCESS_FINE_LOCATION;
    private String mRationalePermission;
    private String mRationaleAppSetting;

    public static void launchActivity(Context context) {
        context.startActivity(getIntent(context));
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, TripResultsV2Activity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trip_results_v2_activity);
        Tools.configureToolbar(this, R.id.toolbar);
        setTitle(getString(R.string.trip_results_title));
        mRationalePermission = getString(R.string.trip_results_request_location_permission_message);
        mRationaleAppSetting = getString(R.string.trip_results_request_location_settings);
        tripResultsTabFragment = new TripResultsV2PagerTabsFragment();
        // The fragment reference is kept so refreshTripSearch can call update on it. checkLocation
        // runs afterwards so the header is filled, or a location wait started, on first display.
        getSupportFragmentManager().beginTransaction().replace(R.id.trip_results_tab_fragment_container, tripResultsTabFragment).commit();

        checkLocation();
    }

    private void initJourneyInfoViews() {
        TextView fromText = (TextView) findViewById(R.id.name_poi_from);
        ViewGroup viaLayout = (ViewGroup) findViewById(R.id.layout_poi_via);
        TextView viaText = (TextView) findViewById(R.id.name_poi_via);
        TextView toText = (TextView) findViewById(R.id.name_poi_to);
        TextView dateText = (TextView) findViewById(R.id.datetime_text);
        TripParameter parameter = Contents.get().getTripParameters();
        // With no trip parameters, the header views keep their layout contents. A null from or to
        // place clears that text.
        if (parameter != null) {
            Place fromPlace = parameter.getFrom().getData();
            Place toPlace = parameter.getTo().getData();
            fromText.setText(fromPlace == null ? null : fromPlace.getNameAndCity());
            toText.setText(toPlace == null ? null : toPlace.getNameAndCity());

            // Departure time wins over arrival time; when both are null, the date text is left
            // untouched.
            Date date = null;
            if (parameter.getDepartureTime() != null) {
                date = parameter.getDepartureTime();
            } else if (parameter.getArrivalTime() != null) {
                date = parameter.getArrivalTime();
            }

            if (date != null) {
                dateText.setText(FormatTools.formatDateHeaderCard(Constants.DATE_FORMAT_JOURNEY.format(date),
                        "yyyy-MM-dd HH:mm:ss"));
            }

            // The via row is hidden when there is no via, and shown with the place name otherwise.
            boolean hasVia = parameter.getVia() != null;
            viaLayout.setVisibility(hasVia ? View.VISIBLE : View.GONE);
            if (hasVia) {
                Place viaPlace = parameter.getVia().getData();
                viaText.setText(viaPlace != null ? viaPlace.getNameAndCity() : null);
            }
        }
    }

    /**
     * Returns true only when a trip exists and either it has no "my position" point or location
     * permission is granted; in that case the position is updated and the header filled. Returns
     * false with no trip, or after starting a permission request and a location wait.
     */
    private boolean checkLocation() {
        if (Contents.get().hasTrip()) {

            TripParameter parameter = Contents.get().getTripParameters();

            if (parameter.containsMyPositionPoi()) {
                if (checkPermissions()) {
                    // A receiver left from an earlier wait is dropped, since permission is now
                    // granted and the position is read directly.
                    if (mLocationUpdated != null) {
                        LocalBroadcastManager.getInstance(TripResultsV2Activity.this).unregisterReceiver(mLocationUpdated);
                        mLocationUpdated = null;
                    }
                    parameter.updateMyPositionIfExists();
                    initJourneyInfoViews();
                } else {
                    initLocationBroadcastReceiver();
                    return false;
                }
            } else {
                initJourneyInfoViews();
            }

            return true;
        }
        return false;
    }

    private void initLocationBroadcastReceiver() {
        // Unregistering any earlier receiver first keeps at most one registered at a time.
        if (mLocationUpdated != null) {
            LocalBroadcastManager.getInstance(TripResultsV2Activity.this).unregisterReceiver(mLocationUpdated);
        }
        mLocationUpdated = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // The location is stored before refreshTripSearch so the search can use it.
                    // The receiver then unregisters itself, so it acts on one update only;
                    // exceptions raised here are swallowed.
                    Location location = intent.getParcelableExtra("LBM_EVENT_LOCATION_UPDATE");
                    Contents.get().setLocation(location);
                    refreshTripSearch();
                    LocalBroadcastManager.getInstance(TripResultsV2Activity.this).unregisterReceiver(mLocationUpdated);
                } catch (Exception e) {
                }
            }
        };
        LocalBroadcastManager.getInstance(TripResultsV2Activity.this)
                .registerReceiver(mLocationUpdated, new IntentFilter("INTENT_FILTER_LOCATION_UPDATE"));
    }

    @Override
    public void onDestroy() {
        // Unregistering here stops the LocalBroadcastManager from holding the receiver, and
        // through it this activity, after destruction.
        if (mLocationUpdated != null) {
            LocalBroadcastManager.getInstance(TripResultsV2Activity.this).unregisterReceiver(mLocationUpdated);
            mLocationUpdated = null;
        }
        super.onDestroy();
    }

    private void onBackUpPressed() {
        setResult(Constants.RESULT_BACK_UP_NAV);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.trip_results_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;

        if (item.getItemId() == R.id.refresh_item) {
            refreshTripSearch();
        } else if (item.getItemId() == android.R.id.home) {
            // Home finishes with RESULT_OK; any other item goes to the superclass.
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case mRequestCodePermission: {
                // A granted first result reruns the search. On denial with no rationale allowed
                // (the user chose never to be asked again), the dialog uses the app settings
                // request code, and that return is handled in onActivityResult.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    refreshTripSearch();
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, mPermission)) {
                        PermissionsUtils.showRationale(this, mPermission, mRequestCodeAppSetting,
                                mRationaleAppSetting, true, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                    } else {
                        // When a rationale may still be shown, it is shown again for fine
                        // location. An unexpected permission name ends the screen with an error
                        // toast instead. Each dialog's listener finishes the activity.
                        if (permissions.length == 0 || mPermission.equals(permissions[0])) {
                            PermissionsUtils.showRationale(this, mPermission, mRequestCodePermission,
                                    mRationalePermission, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                        } else {
                            Tools.toast(this, getString(R.string.error_trip_results_impossible));
                            finish();
                        }
                    }
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Permissions
     */
    private boolean checkPermissions() {
        // Returns true only when fine location is already granted. Otherwise it shows a rationale
        // or requests the permission and returns false, and the answer arrives later in
        // onRequestPermissionsResult.
        int hasFineLocationPermission = ContextCompat.checkSelfPermission(this, mPermission);
        if (hasFineLocationPermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    mPermission)) {
                PermissionsUtils.showRationale(this, mPermission, mRequestCodePermission, mRationalePermission,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{mPermission}, mRequestCodePermission);
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Back from app settings, the permission is checked again, and the search reruns only if
        // it is now granted.
        if (requestCode == mRequestCodeAppSetting) {
            int hasFineLocationPermission = ContextCompat.checkSelfPermission(this, mPermission);
            if (hasFineLocationPermission == PackageManager.PERMISSION_GRANTED) {
                refreshTripSearch();
            }
        } else if (requestCode == REQUEST_CODE_ROADMAP) {
            // The road map screen asks for a refresh through the boolean extra
            // "request_search_refresh" on an OK result.
            if (resultCode == RESULT_OK && data != null) {
                boolean shouldRefresh = data.getBooleanExtra("request_search_refresh", false);
                if (shouldRefresh) {
                    refreshTripSearch();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @DebugLog
    @Override
    public void refreshTripSearch() {
        // checkLocation both gates the refresh and fills the header. The departure date is updated
        // before the fragment reloads, and the header is filled again afterwards to show that
        // date.
        if (Contents.get().hasTrip() && checkLocation()) {
            Contents.get().getTripParameters().updateDepartureDate();
            tripResultsTabFragment.update();
            initJourneyInfoViews();
        }
    }

    @Override
    public void seeRoadMap(int typeJourney, int indexJourney) {
        // Started for result under REQUEST_CODE_ROADMAP, so onActivityResult can rerun the search
        // when the road map asks for it.
        Intent rmIntent = RoadMapV2NavigHelper.getIntent(this, typeJourney, indexJourney);
        startActivityForResult(rmIntent, REQUEST_CODE_ROADMAP);
    }
}
