/*
 * A fragment that gathers an origin, an optional via stop and a destination, plus a date, time and
 * departure-or-arrival choice, then builds a TripParameter and hands it to an
 * ActionSearchListener. Places arrive three ways: from SearchTabActivity results read in
 * onActivityResult, from a tapped entry in the recent-search list, or from the shared Contents
 * trip parameters applied once in onResume. The working parameter tmpTripParameter is created in
 * onCreate, kept in the saved-instance bundle and replaced by the options screen's result.
 * Choosing a flight locks the date, hour and spinner to the flight's time until a non-flight place
 * replaces it. The swap button either swaps origin and destination directly or opens a swap/via
 * popup, depending on whether via is enabled.
 */
package com.is.android.views.trip.search;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.adapter.SwipeHelperHistoryTrip;
import com.is.android.enumeration.NetworkIds;
import com.is.android.managers.LastTripSearchManager;
import com.is.android.model.Destination;
import com.is.android.model.Flight;
import com.is.android.model.POI;
import com.is.android.model.Place;
import com.is.android.model.TripParameter;
import com.is.android.model.ridesharing.requests.RideSharingAdRequest;
import com.is.android.tools.DateTools;
import com.is.android.tools.JourneyTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Constants;
import com.is.android.utils.TransitionListenerAdapter;
import com.is.android.views.search.SearchTabActivity;
import com.is.android.views.trip.LastTripSearchAdapter;
import com.is.android.views.trip.resultsv2.TripResultsV2NavigHelper;
import com.is.android.views.trip.search.options.TripSearchOptionsActivity;

import hugo.weaving.DebugLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TripSearchFragment extends Fragment {

    /**
     * Both formatters use the default locale and are used only from UI callbacks here.
     * SimpleDateFormat is not thread-safe, so they must stay on the main thread.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE d MMM yyyy");
    private final SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");
    protected ViewGroup rootContentView;
    protected ViewGroup stepsRootLayout;
    protected ViewGroup originLayout;
    protected TextView originTitle;
    protected TextView originText;
    protected View viaLayout;
    protected TextView viaText;
    protected View viaRemove;
    protected View destinationLayout;
    protected TextView destinationTitle;
    protected TextView destinationText;
    protected ViewGroup tripParameterViewLayout;
    protected ImageView buttonSwap;
    private Spinner departureArrivalButton;
    private TextView departureDateText;
    private TextView hourText;
    /**
     * The chosen search moment. It is written only through setDateTime, seeded with the current
     * time in bindView, and read by both pickers and by validSearchParameters.
     */
    private Date dateTime;
    /**
     * A null origin is sent as the current position by validSearchParameters. A null destination
     * blocks the search, and a null via means no via stop.
     */
    private POI fromSelected;
    private POI toSelected;
    private POI viaSelected;
    /**
     * Set to the default listener by the constructor. newInstance replaces it, but a fragment
     * recreated by the framework goes through the no-arg constructor and gets the default again.
     */
    private ActionSearchListener listener;
    /**
     * Read from the arguments in onCreate. It is consumed by the first onResume through
     * setFieldsWithTripParameter, which resets it so later resumes do not overwrite user edits.
     */
    private boolean withTripParameter;
    /**
     * True while a chosen flight fixes the date and time. While set, the swap button shows a toast
     * instead of swapping.
     */
    private boolean locked;
    private LastTripSearchAdapter lastTripSearchAdapter;
    /**
     * Created lazily by postDelayed. Its pending callbacks are dropped in onPause.
     */
    private Handler mHandler;
    private FloatingActionButton actionButtonSearch;

    private static final int REQUEST_CODE_TRIP_OPTIONS = 20;
    /**
     * Survives recreation through onSaveInstanceState and is replaced wholesale by the options
     * screen result. validSearchParameters fills its places and times before storing it in
     * Contents.
     */
    private TripParameter tmpTripParameter;
    /**
     * Holds one of the three TRIP_BUTTON_STATE values below. It is recomputed by
     * initButtonSwapState and toggleViaLayout.
     */
    private int tripButtonState;

    /**
     * Source-retained marker placed on updateButtonSwapState's parameter to indicate that it takes
     * one of the three TRIP_BUTTON_STATE constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TripButtonState {}

    /**
     * SWAP_ONLY makes the button swap at once with the swap icon. SWAP_AND_VIA shows a settings
     * icon and opens a swap/via popup. HIDDEN removes the button while the via row is visible.
     */
    public static final int TRIP_BUTTON_STATE_SWAP_ONLY = 0;
    public static final int TRIP_BUTTON_STATE_SWAP_AND_VIA = 1;
    public static final int TRIP_BUTTON_STATE_HIDDEN = 2;

    /**
     * The same key serves two purposes: a boolean in the fragment arguments, and the Parcelable
     * TripParameter extra returned by the options screen.
     */
    public static final String INTENT_TRIP_PARAMETER = "intent_trip_parameter";

    /**
     * These flags record that the destination or origin is a flight. Picking a non-flight place
     * for that field then calls unlock to free the date controls.
     */
    private boolean toFlight;
    private boolean fromFlight;
    /**
     * Parsed from the "intentsrcflight" argument. While it is non-null, launchSearchView stops
     * offering flights in the search screen.
     */
    private Flight arrivalFlight;
    private TextView moreOptionsText;
    private View moreOptionsLayout;
    /**
     * Set after a recent search is restored or a flight is picked; swaps and other picks reset it.
     * While true, the next picked place is not saved into the recent-queries completion list.
     */
    protected boolean isLastTripSearch;

    private String flightJson = null;

    /**
     * Installs the default listener here, so a search always has a target unless setListener(null)
     * is called.
     */
    public TripSearchFragment() {
        setListener(defaultListener());
    }

    /**
     * The TripParameter argument is not forwarded. validSearchParameters has already stored it in
     * Contents before onSearch is called. Networks listed in MAPVIEWAPP hand off to JourneyTools;
     * all others open the results screen.
     */
    private ActionSearchListener defaultListener() {
        return new ActionSearchListener() {
            @Override
            public void onSearch(TripParameter tripParameter) {
                if (NetworkIds.MAPVIEWAPP.contains(Parameters.getNetwork(getActivity()))) {
                    JourneyTools.callJourneyPt(getActivity());
                } else {
                    Intent intent = TripResultsV2NavigHelper.getIntent(getContext());
                    // Request code SEARCH_REQUEST_CODE is not matched in onActivityResult and falls to the default
                    // branch.
                    startActivityForResult(intent, Constants.SEARCH_REQUEST_CODE);
                }
            }
        };
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flags and flight JSON come only from the arguments. Clearing the bundle afterwards
        // means a recreated fragment reads neither again, so an arrival flight or a pending
        // Contents fill is applied only once.
        Bundle b = getArguments();
        if (b != null) {
            this.withTripParameter = b.getBoolean(INTENT_TRIP_PARAMETER, false);
            if (b.containsKey("intentsrcflight")) {
                flightJson = b.getString("intentsrcflight");
            }
            b.clear();
        }
        // Resets the flight flags on every creation. Any lock state is rebuilt from flightJson in
        // onCreateView.
        toFlight = false;
        fromFlight = false;

        // Restoring before the fallback lets a saved parameter win over a fresh empty one. After
        // this block tmpTripParameter is non-null, which initButtonSwapState relies on.
        onRestoreInstanceState(savedInstanceState);

        if (tmpTripParameter == null) {
            tmpTripParameter = new TripParameter();
        }
    }

    /**
     * The constructor has already installed the default listener, and this call replaces it with
     * the caller's.
     */
    public static TripSearchFragment newInstance(ActionSearchListener listener) {
        TripSearchFragment tripSearchFragment = new TripSearchFragment();
        tripSearchFragment.setListener(listener);
        return tripSearchFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindView must run first, because the history click handler and the flight configuration
        // below write into the bound text views and date controls.
        View rootView = inflater.inflate(R.layout.trip_search_fragment, container, false);
        bindView(rootView);

        lastTripSearches(rootView);

        setHasOptionsMenu(true);

        // Parsed after bindView because configureWithArrivalFlight sets originText and locks the
        // date views. It also runs after bindView has cleared fromSelected, so the flight origin
        // survives.
        if (flightJson != null) {
            Gson jsonFormatter = new Gson();
            arrivalFlight = jsonFormatter.fromJson(flightJson, Flight.class);
            configureWithArrivalFlight();
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes every pending runnable, including a delayed via toggle from populateEditText, so
        // none runs against a paused fragment.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Builds the recent-search list: a vertical layout, an adapter whose click handler restores a
     * past search into the fields, and a swipe helper attached to the same RecyclerView.
     */
    private void lastTripSearches(View rootView) {
        RecyclerView historyView = rootView.findViewById(R.id.last_trip_searches);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        historyView.setLayoutManager(llm);

        lastTripSearchAdapter = new LastTripSearchAdapter(getActivity(), R.layout.trip_search_last_trip_search_item_view);
        historyView.setAdapter(lastTripSearchAdapter);
        lastTripSearchAdapter.setOnItemClickListener(new LastTripSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                final TripParameter tripParameter = lastTripSearchAdapter.getItem(position);
                // Restores the via POI first. The visibility logic below decides whether it is
                // kept, because hiding the via row clears viaSelected.
                viaSelected = tripParameter.getVia();

                // Mode MYPOSITION entries are not restored as a place: the selection is cleared and the
                // "mypos" label is shown. validSearchParameters treats a null origin as the
                // current position.
                if (tripParameter.getFrom().getMode() != POI.POIMode.MYPOSITION) {
                    fromSelected = tripParameter.getFrom();
                    originText.setText(tripParameter.getFrom().getData().getName());
                } else {
                    fromSelected = null;
                    originText.setText(getString(R.string.mypos));
                }

                if (tripParameter.getTo().getMode() != POI.POIMode.MYPOSITION) {
                    toSelected = tripParameter.getTo();
                    destinationText.setText(tripParameter.getTo().getData().getName());
                } else {
                    toSelected = null;
                    destinationText.setText(getString(R.string.mypos));
                }

                // The via row is shown only when the stored via has place data; otherwise the text
                // is cleared and the row is hidden.
                boolean viaEnabled = viaSelected != null && viaSelected.getData() != null;
                viaText.setText(viaEnabled ? viaSelected.getData().getName() : null);

                toggleViaLayout(viaEnabled, true);


                // Marks the fields as restored from history, so the next place picked for a field
                // is not saved again into recent queries.
                isLastTripSearch = true;
            }
        });
        // The swipe callback works on the same adapter that the list displays. Its decorator
        // helper is set up after the ItemTouchHelper is attached.
        SwipeHelperHistoryTrip callback = new SwipeHelperHistoryTrip(getActivity(), lastTripSearchAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(historyView);
        callback.setUpAnimationDecoratorHelper(historyView);
        updateRecentTrips();
    }

    /**
     * Reloads searches from storage, then asks the manager for the last 10. It does nothing before
     * onCreateView, while the adapter is still null.
     */
    private void updateRecentTrips() {
        LastTripSearchManager lastTripSearchManager = Contents.get().getLastTripSearchManager();
        if (lastTripSearchManager != null && lastTripSearchAdapter != null) {
            Contents.get().getLastTripSearchManager().fetchTripSearches(getActivity());
            lastTripSearchAdapter.update(Contents.get().getLastTripSearchManager().getLastSearches(10));
        }
    }

    public void setListener(ActionSearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes history on each resume, so a search saved by validSearchParameters appears
        // when returning from results.
        updateRecentTrips();
        if (withTripParameter) {
            setFieldsWithTripParameter();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("tmpTripParameter", tmpTripParameter);
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            tmpTripParameter = savedInstanceState.getParcelable("tmpTripParameter");
        }
    }

    /**
     * Set the fields with Contents.get().getTripParameters().
     */
    protected void setFieldsWithTripParameter() {
        // A null origin leaves originText as it was and clears fromSelected, which later means
        // current position; via is handled the same way. The destination has no null check.
        // Departure time wins over arrival time, selecting spinner index 0 or 1.
        TripParameter params = Contents.get().getTripParameters();
        if (params != null) {
            fromSelected = params.getFrom();
            if (params.getFrom() != null && params.getFrom().getData() != null) {
                originText.setText(params.getFrom().getData().getName());
            } else {
                fromSelected = null;
            }

            viaSelected = params.getVia();
            if (params.getVia() != null && params.getVia().getData() != null) {
                viaText.setText(params.getVia().getData().getName());
            } else {
                viaSelected = null;
            }

            toSelected = params.getTo();
            destinationText.setText(params.getTo().getData().getName());
            if (params.getDepartureTime() != null) {
                departureArrivalButton.setSelection(0);
                setDateTime(params.getDepartureTime(), Contents.get().getNetwork().disableTpFutur());
            } else if (params.getArrivalTime() != null) {
                departureArrivalButton.setSelection(1);
                setDateTime(params.getArrivalTime(), Contents.get().getNetwork().disableTpFutur());
            }
        }
        // Cleared even when Contents holds no parameters, so the fill is attempted only once.
        withTripParameter = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Options results apply only on RESULT_OK, so backing out keeps the current
            // tmpTripParameter.
            case REQUEST_CODE_TRIP_OPTIONS:
                if (resultCode == Activity.RESULT_OK) {
                    refreshTripOptions(intent);
                }
                break;
            // Search-screen results are handled whatever the result code; populateEditText ignores
            // a missing intent or missing extras.
            case Constants.SEARCH_ITEM_FORM:
                populateEditText(intent);
                break;
            default:
                break;
        }
    }

    @DebugLog
    private void refreshTripOptions(Intent intent) {
        // The parameter is replaced only when the extra is present; otherwise the earlier one is
        // kept and only the icon is refreshed.
        if (intent != null && intent.hasExtra(INTENT_TRIP_PARAMETER)) {
            tmpTripParameter = intent.getParcelableExtra(INTENT_TRIP_PARAMETER);
        }

        // "done" drawable on the right when the authorized modes were altered
        if (tmpTripParameter != null && tmpTripParameter.areAuthorizedModesAltered()) {
            // The indicator is shown when the authorized transport modes differ from the defaults,
            // and removed otherwise.
            moreOptionsText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_done_black_24dp, 0);
        } else {
            moreOptionsText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private void callMyPosition() {
    }

    private void populateEditText(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            // The resource id of the tapped text view tells which field launched the search. A
            // missing mode reads as 0, the Bundle default for getInt.
            int resId = extras.getInt("intent_src_res_id");
            int mode = extras.getInt("intent_poi_mode");
            Place data = Tools.getPlaceFromIntent(intent);
            if (data != null) {
                boolean isFlight = data.isFlight();

                if (mode == POI.POIMode.MYPOSITION) {
                    callMyPosition();
                }

                // Origin branch: unlike destination and via, the origin is saved to recent queries
                // even when it is a flight. A flight locks the date controls with spinner index 0
                // (departure), and the text reads "flight,airport (summary date)".
                if (resId == originText.getId()) {
                    fromSelected = new POI(-1, mode, data);
                    if (!isLastTripSearch) {
                        Contents.get().getRecentQueriesManager().saveInCompletion(getActivity(), fromSelected);
                    }
                    if (isFlight) {
                        Flight fd = (Flight) data;
                        fromFlight = true;
                        lockFlightItem(fd, 0);
                        originText.setText(fd.getAirlineflight() + "," + fd.getAirportid() + " (" + fd.getResumeDate() + ")");
                        isLastTripSearch = true;
                    } else {
                        // Only a previous flight origin releases the lock. unlock also resets
                        // dateTime to the current moment.
                        if (fromFlight) {
                            unlock();
                        }

                        if (data != null && originText != null) {
                            originText.setText(data.getRestrictedName());
                        }
                        isLastTripSearch = false;
                    }

                    isLastTripSearch = false;
                } else if (resId == destinationText.getId()) {
                    toSelected = new POI(-1, mode, data);
                    if (!isLastTripSearch && !isFlight) {
                        Contents.get().getRecentQueriesManager().saveInCompletion(getActivity(), toSelected);
                    }
                    if (isFlight) {
                        isLastTripSearch = true;
                        toFlight = true;
                        Flight fd = (Flight) data;
                        lockFlightItem(fd, 1);
                        destinationText.setText(fd.getAirlineflight() + "," + fd.getDestinations().get(0).getName() + " (" + fd.getResumeDate() + ")");
                    } else {
                        // A previous flight destination is released here, which resets the date
                        // controls to now.
                        if (toFlight) {
                            unlock();
                        }
                        destinationText.setText(data.getRestrictedName());
                        isLastTripSearch = false;
                    }
                } else if (resId == viaText.getId()) {
                    // show the via layout after a short delay
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toggleViaLayout(true, true);
                        }
                    }, 400);

                    viaSelected = new POI(-1, mode, data);
                    if (!isLastTripSearch && !isFlight) {
                        Contents.get().getRecentQueriesManager().saveInCompletion(getActivity(), viaSelected);
                    }
                    if (!isFlight) {
                        viaText.setText(data.getRestrictedName());
                        isLastTripSearch = false;
                    }
                }
            }
        }
    }

    /**
     * Posts the specified Runnable in the Handler's queue, creating the Handler if needed.
     * @param runnable
     * @param delay in milliseconds
     */
    private void postDelayed(final Runnable runnable, final int delay) {
        // The Handler is bound to the looper of the creating thread, which is the main thread when
        // called from onActivityResult.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(runnable, delay);
    }

    private void configureWithArrivalFlight() {
        // The arrival flight becomes the origin with mode FLIGHT and locks the controls at spinner
        // index 0.
        fromSelected = new POI(-1, POI.POIMode.FLIGHT, arrivalFlight);
        lockFlightItem(arrivalFlight, 0);
        originText.setText(arrivalFlight.getAirlineflight() + "," + arrivalFlight.getAirportid() + " (" + arrivalFlight.getResumeDate() + ")");
    }

    /**
     * Bind views from the layout
     * @param rootView - the root layout
     */
    private void bindView(View rootView) {
        moreOptionsLayout = rootView.findViewById(R.id.optionLayout);
        moreOptionsText = rootView.findViewById(R.id.optionText);

        rootContentView = rootView.findViewById(R.id.rootContentView);
        tripParameterViewLayout = rootView.findViewById(R.id.trip_parameter_view);
        stepsRootLayout = rootView.findViewById(R.id.origin_destination);

        originLayout = rootView.findViewById(R.id.originLayout);
        originTitle = rootView.findViewById(R.id.originTitle);
        originText = rootView.findViewById(R.id.originText);

        viaLayout = rootView.findViewById(R.id.viaLayout);
        viaText = rootView.findViewById(R.id.viaText);
        viaRemove = rootView.findViewById(R.id.viaRemove);

        destinationLayout = rootView.findViewById(R.id.destinationLayout);
        destinationTitle = rootView.findViewById(R.id.destinationTitle);
        destinationText = rootView.findViewById(R.id.destinationText);

        buttonSwap = rootView.findViewById(R.id.swap);

        departureDateText = rootView.findViewById(R.id.dateText);

        hourText = rootView.findViewById(R.id.hourText);
        departureArrivalButton = rootView.findViewById(R.id.departureArrivalButton);

        // Spinner entries come from R.array.departureArrival. validSearchParameters treats index 0
        // as departure and any other index as arrival.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.tripsearchview_spinner_textview);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.addAll(getResources().getStringArray(R.array.departureArrival));
        departureArrivalButton.setAdapter(adapter);

        // Listeners are installed before setDateTime, so a todayOnly network can remove the date
        // click listener that listeners just set.
        listeners();

        Calendar nowCalendar = Calendar.getInstance();
        // Seconds are zeroed, but milliseconds are kept from the current time.
        nowCalendar.set(Calendar.SECOND, 0);
        Date now = nowCalendar.getTime();

        setDateTime(now, Contents.get().getNetwork().disableTpFutur());

        // CALL ACTION SEARCH : make a search
        actionButtonSearch = rootView.findViewById(R.id.search);
        // The search button is tinted with the network's secondary color; tapping it runs the full
        // validation chain.
        actionButtonSearch.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.networkSecondaryColor)));
        actionButtonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validSearchParameters();
            }
        });

        // invalidate the spinner on each global layout pass
        departureArrivalButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                departureArrivalButton.invalidate();
            }
        });

        // A freshly bound view starts with no origin or destination POI; onCreateView may set the
        // origin again right after, from an arrival flight.
        if (fromSelected != null) {
            fromSelected = null;
        }
        if (toSelected != null) {
            toSelected = null;
        }

        // Needs tmpTripParameter, which onCreate guarantees before onCreateView runs.
        initButtonSwapState();
    }

    /**
     * Listeners for each views
     */
    private void listeners() {
        originText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last argument goes to the search screen as "intentsrcposition": 1 for origin
                // and via, 0 for destination.
                launchSearchView(originText.getId(), getString(R.string.trip_search_departure_hint), 1);
            }
        });

        viaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchSearchView(viaText.getId(), getString(R.string.trip_search_step_hint), 1);
            }
        });

        destinationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchSearchView(destinationText.getId(), getString(R.string.trip_search_arrival_hint), 0);
            }
        });

        departureDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        hourText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });

        moreOptionsLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTripOptions();
            }
        });

        viaRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleViaLayout(false, true);
            }
        });
    }

    /**
     * The starting state depends only on whether the working parameter enables via: the popup
     * variant if it does, direct swap otherwise. It is applied without animation.
     */
    private void initButtonSwapState() {
        boolean isViaNetworkEnabled = tmpTripParameter.isViaEnabled();
        if (isViaNetworkEnabled) {
            tripButtonState = TRIP_BUTTON_STATE_SWAP_AND_VIA;
        } else {
            tripButtonState = TRIP_BUTTON_STATE_SWAP_ONLY;
        }
        updateButtonSwapState(tripButtonState, false);
    }

    /**
     * Update the state of swap button
     * @param pTripButtonState - {@link TripButtonState}
     * @param animate - true if state should be animated, false otherwise
     */
    public void updateButtonSwapState (@TripButtonState final int pTripButtonState, boolean animate) {

        // Hiding fades and shrinks the button after a 200 ms delay. The end action restores alpha
        // and scale before setting GONE, because a later non-animated show only changes visibility
        // and would otherwise leave the button invisible at zero size.
        if (pTripButtonState == TRIP_BUTTON_STATE_HIDDEN) {
            // hide swap button
            if (animate) {
                ViewCompat.animate(buttonSwap)
                .alpha(0f)
                .scaleX(0f)
                .scaleY(0f)
                .setStartDelay(200)
                .setInterpolator(new FastOutSlowInInterpolator())
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        buttonSwap.setAlpha(1f);
                        buttonSwap.setScaleX(1f);
                        buttonSwap.setScaleY(1f);
                        buttonSwap.setVisibility(View.GONE);
                    }
                });
            } else {
                buttonSwap.setVisibility(View.GONE);
            }
        }
        else {
            // show swap button
            if (animate) {
                // An animated show starts from zero alpha and scale so that the grow animation has
                // something to animate from.
                buttonSwap.setAlpha(0f);
                buttonSwap.setScaleX(0f);
                buttonSwap.setScaleY(0f);
                buttonSwap.setVisibility(View.VISIBLE);
                ViewCompat.animate(buttonSwap)
                        .alpha(1f)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setInterpolator(new FastOutSlowInInterpolator())
                        .withLayer();
            } else {
                buttonSwap.setVisibility(View.VISIBLE);
            }

            // update with swap or options
                updateButtonSwapIcon(pTripButtonState == TRIP_BUTTON_STATE_SWAP_ONLY);
        }

        // The listener is reinstalled on every call and captures pTripButtonState, so the most
        // recent call decides whether a tap swaps or opens the popup. In the hidden state the
        // listener exists but the button is GONE.
        buttonSwap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a flight locks the date, swapping is refused with a toast in both button
                // modes.
                if (locked) {
                    Tools.toast(getActivity(), getActivity().getResources().getString(R.string.swap_departure_flight_disable));
                } else {
                    if (pTripButtonState == TRIP_BUTTON_STATE_SWAP_ONLY) {
                        swapOriginDestinationViews();
                    } else {
                        // open button popup
                        PopupMenu popup = new PopupMenu(v.getContext(), v);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.trip_search_swap_via_options, popup.getMenu());
                        popup.show();
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @DebugLog
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                switch (menuItem.getItemId()) {
                                    case R.id.swap:
                                        swapOriginDestinationViews();
                                        break;
                                    case R.id.via:
                                        // Choosing via simulates a tap on the via field, which
                                        // opens the search screen for it. The via row is shown
                                        // only once a place comes back.
                                        viaText.performClick();
                                        break;
                                }
                                return false;
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Toggle Via Layout visibility depending on parameter show
     * @param show - true if the via layout should be display, false otherwise
     * @param animate - true if the state should be animated, false otherwise
     */
    private void toggleViaLayout(boolean show, boolean animate) {

        // ignore show if it already displayed, or hide to hide
        if ((viaLayout.getVisibility() == View.VISIBLE && show)
                || (viaLayout.getVisibility() != View.VISIBLE && !show)){
            return;
        }

        final boolean useAnimationOnVia = animate && isKitKatCompatible();

        if (useAnimationOnVia) {
            final ChangeBounds changeBounds = new ChangeBounds();
            // Children of the view with id swap are left out of the bounds transition, because
            // updateButtonSwapState animates that button itself.
            changeBounds.excludeChildren(R.id.swap, true);
            TransitionManager.beginDelayedTransition(rootContentView, changeBounds);
        }

        if (show) {
            // While the via row is visible the swap button is hidden. Hiding the row always
            // returns to SWAP_AND_VIA, whatever the starting state was.
            tripButtonState = TRIP_BUTTON_STATE_HIDDEN;
        } else {
            tripButtonState = TRIP_BUTTON_STATE_SWAP_AND_VIA;
        }
        updateButtonSwapState(tripButtonState, animate);

        if (show) {
            viaLayout.setVisibility(View.VISIBLE);
        } else {
            viaLayout.setVisibility(View.GONE);
            // Hiding also drops the via POI, so a hidden via is never sent with the search.
            viaSelected = null;
        }
    }

    /**
     * Change the icon for swap button
     * @param swapIcon - true for swap icon, false for setting icon
     */
    public void updateButtonSwapIcon(boolean swapIcon) {
        if (swapIcon) {
            // The swap icon is decoded to a bitmap, wrapped and tinted white. The settings icon is
            // used as a resource without tinting.
            Drawable drawable = DrawableCompat.wrap(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.ic_switch)));
            DrawableCompat.setTint(drawable, Color.WHITE);
            buttonSwap.setImageDrawable(drawable);
        } else {
            buttonSwap.setImageResource(R.drawable.ic_action_settings_white_36dp);
        }
    }

    /**
     * Implement the UI swap behaviour
     */
    private void swapOriginDestinationViews() {

        final String fromTextStr = originText.getText().toString();
        final String toTextStr = destinationText.getText().toString();

        // Nothing happens, not even the rotation, when both fields are empty.
        if (!TextUtils.isEmpty(fromTextStr) || !TextUtils.isEmpty(toTextStr)) {
            final boolean useAnimationsOnSwap = isKitKatCompatible();
            final Interpolator interpolator = new FastOutSlowInInterpolator();

            // start animate swap button
            final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_around_center_point);
            animation.setInterpolator(interpolator);
            buttonSwap.startAnimation(animation);

            if (!useAnimationsOnSwap) {
                swapFromToValues(); // swap values
            } else {

                // The layouts are swapped in the hierarchy so the transition animates each one to
                // the other's position. On transition end they are swapped back and only texts and
                // POIs are exchanged, so the views keep their original order while the values
                // trade places.
                final AutoTransition autoTransition = new AutoTransition();
                autoTransition.setDuration(400);
                autoTransition.setInterpolator(interpolator);
                autoTransition.addListener(new TransitionListenerAdapter() {
                    @Override
                    public void onTransitionEnd(Transition transition) {
                        swapChildrenViews(stepsRootLayout, originLayout, destinationLayout);

                        // swap texts then fields
                        swapFromToValues();

                        // fade origin / destination title texts back in
                        originTitle.animate().alpha(1f).setDuration(200).withLayer();
                        destinationTitle.animate().alpha(1f).setDuration(200).withLayer();
                    }
                });
                // begin delayed transition and set visibilities / alphas to trigger transition of layouts
                TransitionManager.beginDelayedTransition(stepsRootLayout, autoTransition);
                // The titles fade out over 150 ms during the move and fade back in over 200 ms
                // after the values are exchanged.
                originTitle.animate().alpha(0f).setDuration(150).withLayer();
                destinationTitle.animate().alpha(0f).setDuration(150).withLayer();
                swapChildrenViews(stepsRootLayout, originLayout, destinationLayout);
            }
        }
    }

    /**Swap children of a view group. Children must be children of rootLayout
     * @param rootLayout - the root layout
     * @param child1 - the first view
     * @param child2 - the second view
     */
    private static void swapChildrenViews(ViewGroup rootLayout, View child1, View child2){
        // Indices are read before any change. For children [A, X, B] with A at 0 and B at 2:
        // removing A gives [X, B], adding A at 2 gives [X, B, A], removing B gives [X, A], and
        // adding B at 0 gives [B, X, A]. Adjacent or reversed pairs also end swapped.
        int child1Index = rootLayout.indexOfChild(child1);
        int child2Index = rootLayout.indexOfChild(child2);

        rootLayout.removeView(child1);
        rootLayout.addView(child1, child2Index);

        rootLayout.removeView(child2);
        rootLayout.addView(child2, child1Index);
    }

    private static boolean isKitKatCompatible() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
    }

    /**
     * Exchanges both the displayed texts and the selected POIs. A null origin, meaning current
     * position, becomes a null destination, so the search is refused until a destination is
     * picked.
     */
    private void swapFromToValues() {

        String fromTextStr = originText.getText().toString();
        String toTextStr = destinationText.getText().toString();

        if (fromTextStr == null || fromTextStr.equals("")) {
            destinationText.setText("");
        } else {
            destinationText.setText(fromTextStr);
        }

        if (toTextStr == null || toTextStr.equals("")) {
            originText.setText("");
        } else {
            originText.setText(toTextStr);
        }

        POI tmp = fromSelected;
        fromSelected = toSelected;
        toSelected = tmp;
        // A swapped pair no longer matches a stored recent search, so the next pick is saved to
        // recent queries again.
        isLastTripSearch = false;
    }

    /**
     * launchSearchView call activity result in order to get position
     * @param resId - resources identifier of the views
     * @param textHint - an string as hint
     * @param position - autocomplete role passed to the search screen
     */
    protected void launchSearchView(int resId, String textHint, int position) {
        // The search screen receives the tapped field's id and returns it, letting
        // populateEditText route the result. Flights are offered only when no arrival flight is
        // set and the airport manager has airports.
        Intent i = new Intent(getActivity(), SearchTabActivity.class);
        i.putExtra("intent_src_res_id", resId);
        i.putExtra("intent_search_text_hint", textHint);
        i.putExtra("intentsrcposition", position);
        i.putExtra("intent_has_header", true);
        if (arrivalFlight == null) {
            i.putExtra("intent_has_flights", Contents.get().getAirportManager().hasAirports());
        } else {
            i.putExtra("intent_has_flights", false);
        }

        startActivityForResult(i, Constants.SEARCH_ITEM_FORM);
    }

    /**
     * Display the datePicker to change date.
     */
    private void showDatePicker() {

        final Calendar cal = new GregorianCalendar();
        // Starting from dateTime keeps the chosen hour and minute when only the day changes.
        cal.setTime(dateTime);
        final Calendar today = new GregorianCalendar();

        DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                cal.set(cal.YEAR, view.getYear());
                cal.set(cal.MONTH, view.getMonth());
                cal.set(cal.DAY_OF_MONTH, view.getDayOfMonth());
                cal.set(Calendar.SECOND, 0);
                // A day before today is rejected, and a rejected date leaves dateTime unchanged.
                // Today itself is taken whatever the hour kept from dateTime.
                if (DateTools.beforeToday(DateTools.formatDate(cal.getTime(), "yyyy-MM-dd"), "yyyy-MM-dd")) {
                    Toast.makeText(getContext(), getString(R.string.invalid_date), Toast.LENGTH_SHORT).show();
                } else {
                    setDateTime(cal.getTime(), Contents.get().getNetwork().disableTpFutur());
                }
            }
        };
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.AlertDialogCustom, datePickerListener,
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
        // Grays out earlier days, as the check above rejects them.
        datePickerDialog.getDatePicker().setMinDate(today.getTime().getTime());
        datePickerDialog.show();
    }

    /**
     * Display TimePicker to change hour
     */
    private void showTimePicker() {

        final Calendar cal = Calendar.getInstance();
        // Only hour and minute change, and the day is kept from dateTime.
        cal.setTime(dateTime);
        final Calendar today = new GregorianCalendar();

        TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                cal.set(cal.HOUR_OF_DAY, view.getCurrentHour());
                cal.set(cal.MINUTE, view.getCurrentMinute());
                cal.set(Calendar.SECOND, 0);
                // The new time is compared with the moment the dialog opened, including seconds.
                // For example, if the dialog opens at 10:30:20 today, picking 10:30 gives 10:30:00
                // and is rejected with a toast. The same time on a later day is accepted.
                if (cal.before(today)) {
                    Toast.makeText(getContext(), getString(R.string.invalid_date), Toast.LENGTH_SHORT).show();
                } else {
                    setDateTime(cal.getTime(), Contents.get().getNetwork().disableTpFutur());
                }
            }
        };
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), R.style.AlertDialogCustom, timePickerListener,
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
                true);
        timePickerDialog.show();
    }

    /**
     * Set dateTime field with date and populate Date and time views.
     * @param newDateTime
     * @param todayOnly if true, the date text shows "today" and can't be changed; only the hour is shown
     */
    private void setDateTime(final Date newDateTime, final boolean todayOnly) {
        // dateTime is stored before any view check, so this works before the views are bound. With
        // todayOnly the date text shows "today" in grey and stops responding to taps, while the
        // hour still shows the real time.
        this.dateTime = newDateTime;
        if (departureDateText != null) {
            if (todayOnly) {
                departureDateText.setText(getResources().getString(R.string.today));
                departureDateText.setTextColor(getResources().getColor(R.color.grey_is));
                departureDateText.setOnClickListener(null);
            } else {
                departureDateText.setText(dateFormat.format(this.dateTime));
            }
        }
        if (hourText != null) {
            hourText.setText(hourFormat.format(this.dateTime));
        }
    }

    /**
     * Check if the fields are correctly set in order to make the search: a From/To and at least
     * one transport mode. Then validates the origin / destination and launches the search.
     */
    private void validSearchParameters() {
        // The checks run in order: both ends missing, destination missing, then no transport mode
        // (which also opens the options screen). Only a missing origin is allowed, and it is
        // turned into the current position below.
        if (fromSelected == null && toSelected == null) {
            Tools.toast(getActivity(), getResources().getString(R.string.from_to_no_set));
        } else if (toSelected == null) {
            Tools.toast(getActivity(), getResources().getString(R.string.to_no_set));
        } else if (tmpTripParameter.getModes() == null || tmpTripParameter.getModes().isEmpty()) {
            Tools.toast(getActivity(), getString(R.string.trip_search_error_no_mode_selectionned));
            showTripOptions();
        } else {
            // Set from depending on state
            if (fromSelected == null) {
                tmpTripParameter.setFromCurrentPosition();
            } else {
                tmpTripParameter.setFrom(fromSelected);
            }

            // Set destination
            tmpTripParameter.setTo(toSelected);
            tmpTripParameter.setVia(viaSelected);

            // set departure / arrival set by departureArrivalButton
            if (tmpTripParameter.validOD(getContext())) {
                tmpTripParameter.setType(TripParameter.TripType.TRIP);

                // Only one of the two times is kept. For example, with spinner index 1, dateTime
                // becomes the arrival time and any earlier departure time is cleared.
                if (departureArrivalButton.getSelectedItemPosition() == 0) { // default spinner item selected is departure
                    tmpTripParameter.setDepartureTime(dateTime);
                    tmpTripParameter.clearArrivalTime();
                } else {
                    tmpTripParameter.setArrivalTime(dateTime);
                    tmpTripParameter.clearDepartureTime();
                }


                // One of these two calendars is always null, matching the single time kept above.
                // They are used only by the ridesharing tag.
                Calendar departure = null;
                Calendar arrival =  null;

                if (tmpTripParameter.getDepartureTime() != null) {
                    departure = Calendar.getInstance();
                    departure.setTime(tmpTripParameter.getDepartureTime());
                }
                if (tmpTripParameter.getArrivalTime() != null) {
                    arrival = Calendar.getInstance();
                    arrival.setTime(tmpTripParameter.getArrivalTime());
                }

                // Updates firebase info for ridesharing
                // Get search data
                if (NetworkIds.isRideSharing(Parameters.getNetwork((getActivity())))) {
                    RideSharingAdRequest adReq = new RideSharingAdRequest(Tools.getIdPlaceForWS(tmpTripParameter.getFrom()), Tools.getIdPlaceForWS(tmpTripParameter.getTo()), tmpTripParameter.getRideSharingtype(), departure, arrival);
                    ISApp.getFirebaseTagManager().tagAdSearch(adReq);
                }


                // The parameter is stored in Contents and saved to history before the listener
                // runs, so the default listener can open results without passing it.
                tmpTripParameter.setRideSharingType();
                Contents.get().clearTripParameters();
                Contents.get().setTripParameters(tmpTripParameter);
                Contents.get().getLastTripSearchManager().saveTripSearch(getActivity(), tmpTripParameter);
                if (this.listener != null) {
                    this.listener.onSearch(tmpTripParameter);
                }
            }
        }
    }

    /**
     * Position 0 (departure) is used for an origin flight and 1 (arrival) for a destination
     * flight. Clicks on date and hour are removed, the spinner is disabled, and locked blocks the
     * swap button.
     */
    private void lockFlightItem(Flight data, int position) {
        locked = true;
        departureDateText.setText(dateFormat.format(data.getDate().getTime()));
        departureDateText.setTextColor(getResources().getColor(R.color.grey_is));
        departureDateText.setOnClickListener(null);
        hourText.setText(hourFormat.format(data.getDate().getTime()));
        hourText.setTextColor(getResources().getColor(R.color.grey_is));
        hourText.setOnClickListener(null);
        // Overwrites the texts set above with the same formats. On a todayOnly network, however,
        // the date text reads "today" instead of the flight's day.
        setDateTime(data.getDate().getTime(), Contents.get().getNetwork().disableTpFutur());
        departureArrivalButton.setSelection(position);
        departureArrivalButton.setEnabled(false);
    }

    /**
     * Restores click and focus handlers on the date and hour views, restores their color and
     * re-enables the spinner. dateTime resets to the current moment with its seconds kept.
     */
    private void unlock() {
        locked = false;
        departureDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        departureDateText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDatePicker();
                }
            }
        });

        departureDateText.setTextColor(getResources().getColor(R.color.black_alpha));
        hourText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });
        hourText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showTimePicker();
                }
            }
        });
        hourText.setTextColor(getResources().getColor(R.color.black_alpha));
        // Runs after the handlers are reinstalled, so on a todayOnly network the date click
        // handler is removed again.
        setDateTime(new GregorianCalendar().getTime(), Contents.get().getNetwork().disableTpFutur());
        departureArrivalButton.setEnabled(true);
    }

    /**
     * Show option activity with current status. on the back (only for onActivityResult), new
     * parameters are given.
     */
    private void showTripOptions() {
        // The options screen receives the current working parameter. Its edited copy comes back
        // through onActivityResult under REQUEST_CODE_TRIP_OPTIONS.
        Intent intent = TripSearchOptionsActivity.getIntent(getActivity(), tmpTripParameter);
        startActivityForResult(intent, TripSearchFragment.REQUEST_CODE_TRIP_OPTIONS);
    }

    /**
     * Implementations receive the parameter only after it has passed validation and has been
     * stored in Contents and in the recent-search history.
     */
    public interface ActionSearchListener {
        /**
         * Called when to search button icon is clicked, with valid search fields
         * @param tripParameter the constructed trip parameter
         */
        void onSearch(TripParameter tripParameter);
    }
}
