/*
 * Builds the screen that quickly creates a ride-sharing ad, either a single trip (one way or round
 * trip) or a regular weekly trip, and sends it to the server as a RideSharingAdRequest. onCreate
 * reads the launch arguments, then onCreateView finds the views and runs configureTabs, listeners
 * and bindView in that order; bindView sets default 08:00 and 17:00 times and the weekday toggles
 * that validation and schedule building later read. Origin and destination come from a map picker,
 * whose result arrives as an EventBus event, or from favorites and a park-and-ride picker, whose
 * results arrive through onActivityResult. Once both ends are known, a car journey request fills
 * the price picker. The create button runs validCreateAd, which checks places, dates or days,
 * hours and payment mode before createAd sends the request, and every server answer ends in
 * finishCreateAd, which hands control to the Loginable listener after one second.
 */
package com.is.android.views.ads.create;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.crashlytics.android.Crashlytics;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.view.HourToggleTextView;
import com.is.android.components.view.PricePickerView;
import com.is.android.components.view.ToggleTextView;
import com.is.android.components.view.UserRoleSwitchIconView;
import com.is.android.enumeration.JourneyType;
import com.is.android.enumeration.NetworkIds;
import com.is.android.enumeration.PaymentMode;
import com.is.android.model.CreateAdResponse;
import com.is.android.model.Favorite;
import com.is.android.model.Journey;
import com.is.android.model.Journeys;
import com.is.android.model.POI;
import com.is.android.model.Park;
import com.is.android.model.ParkAndRide;
import com.is.android.model.Path;
import com.is.android.model.TripParameter;
import com.is.android.model.User;
import com.is.android.model.ridesharing.requests.RideSharingAdRequest;
import com.is.android.tools.DateTools;
import com.is.android.tools.NavigationTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Constants;
import com.is.android.utils.Logger;
import com.is.android.views.MapSelectPOI;
import com.is.android.views.SelectSpecificFavoriteActivity;
import com.is.android.views.search.SearchParkAndRideActivity;
import com.is.android.views.user.register.Loginable;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CreateAdQuickFragment extends Fragment {

    /**
     * Codes for showDatePicker that pick which unique-journey date receives the chosen day. They
     * share the values 0 and 1 with the unique hour codes below, which works because dates and
     * hours go through separate switches in showDatePicker and showTimePicker.
     */
    public static final int UNIQUE_JOURNEY_DATE = 0;
    public static final int UNIQUE_JOURNEY_DATE_ARRIVAL = 1;
    /**
     * Codes for showTimePicker that pick the stored value the dialog starts from and the one that
     * receives the chosen time: the unique departure and arrival calendars, then the fixed regular
     * outward and return dates.
     */
    public static final int UNIQUE_JOURNEY_HOUR = 0;
    public static final int UNIQUE_JOURNEY_HOUR_ARRIVAL = 1;
    public static final int REGULAR_JOURNEY_HOUR = 2;
    public static final int REGULAR_JOURNEY_HOUR_ARRIVAL = 3;
    public static final String INTENT_MODE = "intent_mode";

    /**
     * Default EventBus instance; onEvent receives MapSelectPOIEvent through it while the fragment
     * is registered.
     */
    private EventBus bus = EventBus.getDefault();
    private CheckBox freeRide;
    /**
     * Receives control after an ad is created or the form is bypassed; it is set only through
     * newInstance or setListener.
     */
    private Loginable listener;
    private CheckBox simpleJourney;
    private Button uniqueJourney;
    private Button regularJourney;
    private CheckBox cb;
    private View divider2;
    private View divider;

    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeQuickCreate {
    }

    /**
     * Values of ARGS_TYPE. NORMAL lets origin and destination be picked on a map. Any other value,
     * HOMETOWORK included, turns them into favorite pickers, and only HOMETOWORK fills them from
     * saved favorites and handles park-and-ride results.
     */
    public static final String NORMAL = "NORMAL";
    public static final String HOMETOWORK = "DOMICILE/TRAVAIL";

    /**
     * Argument keys, read once in onCreate from the bundle that newInstance sets. ARGS_USE_TP,
     * ARGS_INDEX_JOURNEY and ARGS_JOURNEY_TYPE together decide how setFieldsWithTripParameter
     * prefills the places, and -1 in either int means the value was not given.
     */
    public static final String ARGS_TYPE = "type";
    public static final String ARGS_USE_TP = "use_tp";
    public static final String ARGS_INDEX_JOURNEY = "index_journey_choosen";
    public static final String ARGS_CONFIGURE_REGULAR_ONLY = "regular_only";
    public static final String ARGS_BYPASS_BUTTON = "args_bypass_button";
    public static final String ARGS_JOURNEY_TYPE = "args_journey_type";

    /**
     * configureRegularOnly hides the tabs and forces the regular form; advancedSearch tracks
     * whether the via field is expanded through the menu item.
     */
    private boolean useTripParameter;
    private boolean configureRegularOnly = false;
    private boolean advancedSearchVisible = false;
    private boolean advancedSearch = false;
    private String type;
    private LinearLayout buttonsContainer;
    private TabLayout tabLayout;
    private UserRoleSwitchIconView rideSharingType;
    private TextView origin;
    private TextView destination;
    private RadioGroup radioSelectType;
    private TableLayout selectDays;
    private TableLayout selectHourOutward;
    private TableLayout selectHourReturn;
    private TextView hourOutward;
    private TextView hourReturn;
    private RelativeLayout regularJourneyContainer;
    private RelativeLayout uniqueJourneyContainer;
    private boolean byPassButton;
    private PricePickerView pricePicker;
    private TextView fixedVia;
    private CheckBox cashPayment;
    private View priceContainer;
    private RadioGroup community;
    private RelativeLayout uniqueJourneyReturnContainer;

    /**
     * True when the variable-hours radio is checked. Regular schedules are then validated and sent
     * from the per-day hour toggles instead of hourFixedOutward and hourFixedReturn.
     */
    public boolean variableHours;
    /**
     * Fixed regular hours. Both start on today's date, at 08:00 and 17:00 from setHours, and the
     * time picker keeps that date, so validHours compares them as times of the same day.
     */
    private Date hourFixedOutward;
    private Date hourFixedReturn;
    /**
     * Per-day hour toggles and day toggles, filled by setHours and setDays; position k in each of
     * the three lists is the same weekday, Monday first.
     */
    private ArrayList<HourToggleTextView> hoursOutward;
    private ArrayList<ToggleTextView> daysText;
    private ArrayList<HourToggleTextView> hoursReturn;
    /**
     * Unique-journey departure and arrival. They start null, but setHours fills both before any
     * picker can open, and the pickers, validDate and validHours rely on that.
     */
    private Calendar uniqueDateDeparture = null;
    private Calendar uniqueDateArrival = null;
    /**
     * Set only by switchJourneyType and read to choose the unique or regular branch in validation
     * and in createAd. isOneWay follows the one-way checkbox and drops the arrival from the
     * checks.
     */
    private boolean isUnique = true;
    private boolean isOneWay = false;
    /**
     * Kept after sending so the success callback can attach the returned ad id before tagging the
     * ad.
     */
    private RideSharingAdRequest adRequest;

    /**
     * Selected places sent to the server. toSelected may be a favorite, a map POI, a park from a
     * past journey or the park-and-ride via; viaParkAndRideSelected is set only through
     * updateViaField.
     */
    private POI fromSelected;
    private POI toSelected;
    private POI viaParkAndRideSelected;
    private View choosePaymentMode;
    private View infosWarningNotPme;
    private int journeyType;
    /**
     * Position, in the last trip's journey list, of the journey whose park prefills the places; -1
     * means no position was passed.
     */
    private int indexJourneyChoosen;
    private TextView uniqueJourneyDateArrival;
    private TextView uniqueJourneyDate;
    private TextView uniqueJourneyHour;
    private TextView uniqueJourneyHourArrival;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.create_ad_quick_fragment, container, false);
        getActivity().setTitle(getString(R.string.createad));

        origin = (TextView) rootView.findViewById(R.id.origin);
        destination = (TextView) rootView.findViewById(R.id.destination);
        fixedVia = (TextView) rootView.findViewById(R.id.fixedVia);

        radioSelectType = (RadioGroup) rootView.findViewById(R.id.selectTypeHours);
        selectDays = (TableLayout) rootView.findViewById(R.id.selectDays);
        selectHourOutward = (TableLayout) rootView.findViewById(R.id.selectHourOutward);
        selectHourReturn = (TableLayout) rootView.findViewById(R.id.selectHourReturn);
        hourOutward = (TextView) rootView.findViewById(R.id.hourOutward);
        hourReturn = (TextView) rootView.findViewById(R.id.hourReturn);

        rideSharingType = (UserRoleSwitchIconView) rootView.findViewById(R.id.rideSharingType);
        divider = rootView.findViewById(R.id.divider0);
        divider2 = rootView.findViewById(R.id.divider1);

        // Boutons
        uniqueJourney = (Button) rootView.findViewById(R.id.ad_creation_journey_unique);
        regularJourney = (Button) rootView.findViewById(R.id.ad_creation_journey_recur);
        buttonsContainer = (LinearLayout) rootView.findViewById(R.id.ad_creation_journey_type);

        uniqueJourneyContainer = (RelativeLayout) rootView.findViewById(R.id.unique_journey_container);
        uniqueJourneyReturnContainer = (RelativeLayout) rootView.findViewById(R.id.unique_journey_schedulesReturn);
        uniqueJourneyDateArrival = (TextView) rootView.findViewById(R.id.unique_journey_date_arrival);
        uniqueJourneyDate = (TextView) rootView.findViewById(R.id.unique_journey_date);
        uniqueJourneyHour = (TextView) rootView.findViewById(R.id.unique_journey_hourOutward);
        uniqueJourneyHourArrival = (TextView) rootView.findViewById(R.id.unique_journey_hourReturn);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        regularJourneyContainer = (RelativeLayout) rootView.findViewById(R.id.regular_journey_container);

        simpleJourney = (CheckBox) rootView.findViewById(R.id.simple_journey_chbx);

        // Price Picker
        priceContainer = rootView.findViewById(R.id.priceContainer);
        pricePicker = (PricePickerView) rootView.findViewById(R.id.ad_creation_price_picker);

        infosWarningNotPme = rootView.findViewById(R.id.infos_actions_panel);
        choosePaymentMode = rootView.findViewById(R.id.paymentModes);
        cb = (CheckBox) rootView.findViewById(R.id.cb);
        cashPayment = (CheckBox) rootView.findViewById(R.id.cashPayment);
        freeRide = (CheckBox) rootView.findViewById(R.id.freeRide);

        // The community block starts hidden and is shown only when the network enables
        // communities.
        rootView.findViewById(R.id.communityContainer).setVisibility(View.GONE);
        if (Contents.get().getNetwork().enableCommunities()) {
            rootView.findViewById(R.id.communityContainer).setVisibility(View.VISIBLE);
        }

        community = (RadioGroup) rootView.findViewById(R.id.radioCommunity);
        // configureTabs, listeners and bindView all use the views found above, so they come after
        // the lookups. They also read type and configureRegularOnly, which onCreate has already
        // set.
        configureTabs();
        listeners(rootView);
        bindView();

        // Registers for the MapSelectPOIEvent handled in onEvent; the matching unregister is in
        // onDestroy.
        bus.register(this);

        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, which reads these values. getArguments must be non-null, which
        // newInstance ensures; missing keys fall back to a normal, tabbed form with no trip
        // prefill.
        type = getArguments().getString(ARGS_TYPE, NORMAL);
        useTripParameter = getArguments().getBoolean(ARGS_USE_TP, false);
        configureRegularOnly = getArguments().getBoolean(ARGS_CONFIGURE_REGULAR_ONLY, false);
        indexJourneyChoosen = getArguments().getInt(ARGS_INDEX_JOURNEY, -1);
        byPassButton = getArguments().getBoolean(ARGS_BYPASS_BUTTON, false);
        journeyType = getArguments().getInt(ARGS_JOURNEY_TYPE, -1);
        advancedSearchVisible = type != null
                && (type.equals(CreateAdQuickFragment.HOMETOWORK));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean consumed = false;
        // Only the switch_search item is handled here, by toggling the via field; every other item
        // goes to the default handling.
        if (itemId == R.id.switch_search) {
            switchSearchType(item);
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    /**
     * Modify field to use advanced fields or not
     *
     * @param item title modified
     */
    private void switchSearchType(MenuItem item) {
        // Hiding the via field also drops toSelected when one is set, so a park-and-ride chosen as
        // the via is not sent after the field is gone. Showing the field only expands it.
        if(advancedSearch){
            NavigationTools.collapse(fixedVia);
            item.setTitle(getString(R.string.add_via));
            if(toSelected != null){
                toSelected = null;
                fixedVia.setText("");
            }
        } else {
            NavigationTools.expand(fixedVia);
            item.setTitle(getString(R.string.delete_via));
        }
        advancedSearch = !advancedSearch;
    }

    /**
     * Update destination and PR field
     * Update favorite
     *
     * @param parkId Id of the park selected
     */
    private void updateViaField(String parkId) {
        // A null id is the park-removed result. The via is cleared only when one is set, and the
        // destination then falls back to the WORK favorite if that favorite has data; otherwise
        // toSelected stays null.
        if(parkId == null){
            if(viaParkAndRideSelected != null) {
                viaParkAndRideSelected = null;
                toSelected = null;
                fixedVia.setText("");
                fixedVia.setTypeface(Typeface.DEFAULT);
                Favorite favorite = Contents.get().getFavoriteManager().getFavorite("Travail", Favorite.WORK);
                if (favorite != null && favorite.getData() != null) {
                    destination.setText(favorite.getData().getDisplayName());
                    toSelected = favorite;
                } else if(favorite != null && favorite.getData() == null){
                    // A favorite without data is logged and not used, which leaves the destination
                    // unselected.
                    Crashlytics.log("Favorite not empty but data null "+favorite.getFavoriteName()+" "+favorite.getData());
                }
            }
        } else {
            // An unknown park id leaves the via, the destination and the text untouched. A found
            // park becomes a PARKANDRIDE POI with id -1, shown in bold as Via plus its name. It
            // also replaces toSelected, so createAd sends it as both the destination and the via.
            ParkAndRide parkAndRide = Contents.get().getParkManager().getParkAndRide(parkId);
            if(parkAndRide != null){
                viaParkAndRideSelected = new POI(-1, POI.POIMode.PARKANDRIDE, parkAndRide);
                fixedVia.setText("Via "+viaParkAndRideSelected.getData().getDisplayName());
                fixedVia.setTypeface(Typeface.DEFAULT_BOLD);
                toSelected = viaParkAndRideSelected;
            }
        }
    }

    /**
     * Set a specific button for Via field
     */
    private void viaFixed() {
        // Only network BOOGIBORDEAUX shows the park-and-ride via picker. Elsewhere the via field is hidden.
        if(Parameters.getNetwork(getActivity()) == NetworkIds.BOOGIBORDEAUX) {
            fixedVia.setVisibility(View.VISIBLE);
            Drawable img = getResources().getDrawable(R.drawable.ic_pr_place_black_24dp_red);
            fixedVia.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            fixedVia.setHint(R.string.via_parknride_hint);
            // Tapping the via field opens the park-and-ride search with request code 2000; the
            // answer comes back through onActivityResult.
            fixedVia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchMParkAndRideSelectView();
                }
            });
        } else {
            fixedVia.setVisibility(View.GONE);
            destination.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Order matters. Favorites come before trip parameters, so a trip prefill overwrites the home
     * and work favorites. setHours must run before setDays, because setDays links each day to the
     * hour toggles that setHours collects.
     */
    private void bindView() {
        if (type.equals(HOMETOWORK)) {
            updateFavoriteFields();
        }

        if (useTripParameter) {
            setFieldsWithTripParameter();
        }

        setType();

        setHours();

        setDays();

    }

    /**
     * Falls back to the plain from and to of the stored trip parameter whenever the journey index,
     * the journey type, the last trip or the park is missing. Nothing is set when no trip
     * parameter is stored.
     */
    private void setFieldsWithTripParameter() {
        TripParameter parameter = Contents.get().getTripParameters();
        if (parameter != null) {
            if (indexJourneyChoosen != -1) {
                Journeys lastJourneys = null;
                if (journeyType != -1) {
                    lastJourneys = Contents.get().getLastTrip(journeyType, parameter);
                }
                if (lastJourneys != null) {
                    // The index is used directly, so it must point inside the last trip's journey
                    // list.
                    Journey lastJourney = lastJourneys.getJourneys().get(indexJourneyChoosen);
                    // Parks types read the park with Journey.getPark and park-and-ride types with
                    // Journey.getParkAndRide; a null park in either case falls back to the default
                    // fill.
                    if (journeyType == JourneyType.PARKS || journeyType == JourneyType.WALKANDPARKS) {
                        Park park = Journey.getPark(lastJourney);
                        if (park != null) {
                            setFieldsWithTripParameter(parameter, park);
                        } else {
                            defaultSetWithTripParameter(parameter);
                        }
                    } else if (journeyType == JourneyType.PARKANDRIDE || journeyType == JourneyType.PTANDPARKANRIDE) {
                        Park park = Journey.getParkAndRide(lastJourney);
                        if (park != null) {
                            setFieldsWithTripParameter(parameter, park);
                        } else {
                            defaultSetWithTripParameter(parameter);
                        }
                    } else {
                        defaultSetWithTripParameter(parameter);
                    }
                } else {
                    defaultSetWithTripParameter(parameter);
                }
            } else {
                defaultSetWithTripParameter(parameter);
            }
        }
    }


    /**
     * Types PARKANDRIDE and PARKS put the park as the destination, and PTANDPARKANRIDE and
     * WALKANDPARKS put it as the origin. The cast in cases PARKANDRIDE and PTANDPARKANRIDE relies
     * on the park coming from Journey.getParkAndRide. Any other type leaves
     * the fields untouched.
     */
    private void setFieldsWithTripParameter(TripParameter parameter, Park park) {
        switch (journeyType) {
            case JourneyType.PARKANDRIDE:
                origin.setText(parameter.getFrom().getData().getDisplayName());
                fromSelected = parameter.getFrom();
                destination.setText(park.getDisplayName());
                toSelected = POI.fromParkAndRide((ParkAndRide) park);
                break;
            case JourneyType.PTANDPARKANRIDE:
                origin.setText(park.getDisplayName());
                fromSelected = POI.fromParkAndRide((ParkAndRide) park);
                destination.setText(parameter.getTo().getData().getDisplayName());
                toSelected = parameter.getTo();
                break;
            case JourneyType.PARKS:
                origin.setText(parameter.getFrom().getData().getDisplayName());
                fromSelected = parameter.getFrom();
                destination.setText(park.getDisplayName());
                toSelected = POI.fromPark(park);
                break;
            case JourneyType.WALKANDPARKS:
                origin.setText(park.getDisplayName());
                fromSelected = POI.fromPark(park);
                destination.setText(parameter.getTo().getData().getDisplayName());
                toSelected = parameter.getTo();
                break;
            default:
                break;
        }
    }

    /**
     * Copies both ends of the trip parameter. from and to must carry data, since their display
     * names are read without checks.
     */
    private void defaultSetWithTripParameter(TripParameter parameter) {
        origin.setText(parameter.getFrom().getData().getDisplayName());
        fromSelected = parameter.getFrom();
        destination.setText(parameter.getTo().getData().getDisplayName());
        toSelected = parameter.getTo();
    }

    /**
     * Fills the origin from favorite "Maison" (slot HOME) and the destination from favorite "Travail"
     * (slot WORK). Both fields stay clickable to open the favorite picker, because their listeners
     * are set again after the clear. The price is computed only when both ends end up selected.
     */
    private void updateFavoriteFields() {
        // Favorites are looked up by name and slot. When HOME has no data, origin keeps its
        // current text and fromSelected keeps its previous value.
        Favorite favorite = Contents.get().getFavoriteManager().getFavorite("Maison", Favorite.HOME);
        if (favorite != null && favorite.getData() != null) {
            origin.setText(favorite.getData().getDisplayName());
            fromSelected = favorite;
            origin.setOnClickListener(null);
        }
        origin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchFavoriteView(Favorite.HOME, "Maison");
            }
        });

        favorite = Contents.get().getFavoriteManager().getFavorite("Travail", Favorite.WORK);
        if (favorite != null && favorite.getData() != null) {
            destination.setText(favorite.getData().getDisplayName());
            destination.setOnClickListener(null);
            toSelected = favorite;
        } else if(favorite != null && favorite.getData() == null){
            Crashlytics.log("Favorite not empty but data null "+favorite.getFavoriteName()+" "+favorite.getData());
        }
        destination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchFavoriteView(Favorite.WORK, "Travail");
            }
        });
        computePriceIfNeeded();
    }

    private void computePriceIfNeeded() {
        // Requires both ends and is skipped on networks where ride sharing is free; on those
        // networks getPrice returns 0 anyway.
        if (fromSelected != null && toSelected != null && !Contents.get().getNetwork().isRideSharingFree()) {
            getRoadInfos();
        }
    }

    private void setType() {
        // Every form starts in the LEFT state, which createAd maps to DRIVER.
        rideSharingType.setSwitchState(UserRoleSwitchIconView.SwitchToggleState.LEFT);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register in onCreateView.
        bus.unregister(this);
        super.onDestroy();
    }

    private void setHours() {
        // Both defaults use today's date with the current seconds and milliseconds; only hour and
        // minute are set. Outward gets 08:00, then the same calendar moves to 17:00 for the
        // return, so the unique departure and arrival also start at today 08:00 and 17:00, which
        // passes validDate for a round trip.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 8);
        cal.set(Calendar.MINUTE, 0);

        setDateTimeOutward(cal.getTime());

        cal.set(Calendar.HOUR_OF_DAY, 17);
        setDateTimeReturn(cal.getTime());

        hoursOutward = new ArrayList<>();
        // Only the first row of each hour table is read, and only HourToggleTextView children are
        // kept. A list index therefore equals a child position only while that row holds nothing
        // else.
        TableRow row = (TableRow) selectHourOutward.getChildAt(0);
        for (int i = 0; i < row.getChildCount(); ++i) {
            View v = row.getChildAt(i);
            if (v instanceof HourToggleTextView) {
                hoursOutward.add((HourToggleTextView) v);
            }
        }
        hoursReturn = new ArrayList<>();
        TableRow row1 = (TableRow) selectHourReturn.getChildAt(0);
        for (int i = 0; i < row1.getChildCount(); ++i) {
            View v = row1.getChildAt(i);
            if (v instanceof HourToggleTextView) {
                hoursReturn.add((HourToggleTextView) v);
            }
        }
    }

    private void setDays() {
        daysText = new ArrayList<>();
        // The day toggle at child position i gets the outward and return hour toggles at list
        // position i as linked toggles. The day row and both hour rows must list the same days in
        // the same order, and setHours must have filled both lists first.
        TableRow row = (TableRow) selectDays.getChildAt(0);
        for (int i = 0; i < row.getChildCount(); ++i) {
            View v = row.getChildAt(i);
            if (v instanceof ToggleTextView) {
                daysText.add((ToggleTextView) v);
                ((ToggleTextView) v).addTooglable(hoursOutward.get(i));
                ((ToggleTextView) v).addTooglable(hoursReturn.get(i));
            }
        }
        // getShortWeekdays is indexed by Calendar day constants, so getIntWeekDays maps the
        // toggles, in order, to Monday through Sunday. Each label keeps its first two letters with
        // the first one upper-cased; in an English locale, Mon becomes Mo.
        String[] namesOfDays = DateFormatSymbols.getInstance().getShortWeekdays();
        int index = 0;
        int[] indexDays = getIntWeekDays();
        for (ToggleTextView days : daysText) {
            String day = namesOfDays[indexDays[index]].substring(0, 2);
            day = (Character.toUpperCase(day.charAt(0))) + day.substring(1);
            days.getTextView().setText(day);
            index++;
        }
        // Clicks the first five toggles, Monday to Friday, so a new regular ad starts on weekdays;
        // getSchedules numbers the days from 1 in this same order.
        daysText.get(0).performClick();
        daysText.get(1).performClick();
        daysText.get(2).performClick();
        daysText.get(3).performClick();
        daysText.get(4).performClick();
    }

    private int[] getIntWeekDays() {
        return new int[]{Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
    }

    /**
     * Request code 1999 is shared with the map picker; onActivityResult only refreshes favorites
     * for it.
     */
    private void launchFavoriteView(int idIcon, String nameFav) {
        Intent intent = new Intent(getActivity(), SelectSpecificFavoriteActivity.class);
        intent.putExtra("intent_icon_fav_id", idIcon);
        intent.putExtra("intent_name_fav", nameFav);
        startActivityForResult(intent, 1999);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1999: // Some favorite updated
                // Re-reads the HOME and WORK favorites for home-to-work forms. Map selections sent
                // with the same code arrive through onEvent instead.
                if (type.equals(HOMETOWORK)) {
                    updateFavoriteFields();
                }
                break;
            // Result PARK_SELECTED_RESULT_CODE must carry the park id in "choosen_id_park", and
            // result PARK_REMOVED_RESULT_CODE clears the via. Both are handled for home-to-work only.
            case 2000:
                if(resultCode == SearchParkAndRideActivity.PARK_SELECTED_RESULT_CODE) {
                    if (type.equals(HOMETOWORK)) {
                        String parkId = data.getExtras().getString("choosen_id_park");
                        updateViaField(parkId);
                    }
                } else if(resultCode == SearchParkAndRideActivity.PARK_REMOVED_RESULT_CODE){
                    if (type.equals(HOMETOWORK)) {
                        updateViaField(null);
                    }
                }
                break;
        }
    }

    private void configureTabs() {
        tabLayout.setVisibility(View.VISIBLE);

        // Regular-only hides the tabs and goes straight to the regular form. Otherwise both tabs
        // are added, and the unique tab is selected while no listener is set yet, so no switch
        // happens at that point.
        if (configureRegularOnly) {
            tabLayout.setVisibility(View.GONE);
            switchJourneyType(false);
        } else {
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.create_ad_unique_journey)), true);
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.create_ad_regular_journey)));
            tabLayout.setTabTextColors(getResources().getColor(R.color.black_semi_transparent), getResources().getColor(R.color.networkPrimaryColor));
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    switchJourneyType(tab.getPosition() == 0);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

            // Fires onTabSelected, so switchJourneyType(false) runs and the form opens on the
            // regular container.
            tabLayout.getTabAt(1).select();
        }
    }

    private void listeners(View rootView) {
        // NORMAL opens a map picker for each end, tagged with the view id that onEvent later
        // matches. Any other type uses favorite pickers, home and work icons, and the via field
        // set up by viaFixed.
        if (type.equals(NORMAL)) {
            origin.setHint(getString(R.string.timesheet_times_column_departure));
            origin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchMapSelectView(R.id.origin, "D\u00e9part");
                }
            });

            destination.setHint(getString(R.string.timesheet_times_column_arrival));
            destination.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchMapSelectView(R.id.destination, "Arriv\u00e9e");
                }
            });
        } else {
            origin.setHint(getResources().getString(R.string.choose_home_place));
            origin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchFavoriteView(Favorite.HOME, "Maison");
                }
            });
            Drawable img = getResources().getDrawable(R.drawable.ic_home_black_24dp);
            origin.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);

            destination.setHint(getResources().getString(R.string.choose_work_place));
            destination.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchFavoriteView(Favorite.WORK, "Travail");
                }
            });
            img = getResources().getDrawable(R.drawable.ic_work_black_24dp);
            destination.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            viaFixed();
        }
        radioSelectType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Fixed hours collapse the per-day hour tables and show the single outward and
                // return hours with their dividers; variable hours do the opposite. Only the
                // variableHours flag changes what is validated and sent.
                if (R.id.fixedHours == checkedId) {
                    NavigationTools.collapse(selectHourOutward);
                    NavigationTools.collapse(selectHourReturn);
                    hourOutward.setVisibility(View.VISIBLE);
                    hourReturn.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    divider2.setVisibility(View.VISIBLE);
                    variableHours = false;
                } else if (R.id.variableHours == checkedId) {
                    NavigationTools.expand(selectHourOutward);
                    NavigationTools.expand(selectHourReturn);
                    hourOutward.setVisibility(View.INVISIBLE);
                    hourReturn.setVisibility(View.INVISIBLE);
                    divider.setVisibility(View.INVISIBLE);
                    divider2.setVisibility(View.INVISIBLE);
                    variableHours = true;
                }
            }
        });

        hourOutward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(REGULAR_JOURNEY_HOUR, hourOutward);
            }
        });

        hourReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(REGULAR_JOURNEY_HOUR_ARRIVAL, hourReturn);
            }
        });

        View byPassButtonView = rootView.findViewById(R.id.byPassButton);
        // The bypass button is shown only when ARGS_BYPASS_BUTTON was true, and it leaves through
        // finishCreateAd without creating an ad.
        byPassButtonView.setVisibility(byPassButton ? View.VISIBLE : View.GONE);
        byPassButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishCreateAd();
            }
        });
        rootView.findViewById(R.id.createAdButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validCreateAd();
            }
        });

        // The buttons drive the same switch as the tabs.
        uniqueJourney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchJourneyType(true);
            }
        });

        regularJourney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchJourneyType(false);
            }
        });

        uniqueJourneyDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(UNIQUE_JOURNEY_DATE, uniqueJourneyDate);
            }
        });

        uniqueJourneyDateArrival.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(UNIQUE_JOURNEY_DATE_ARRIVAL, uniqueJourneyDateArrival);
            }
        });

        uniqueJourneyHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(UNIQUE_JOURNEY_HOUR, uniqueJourneyHour);
            }
        });

        uniqueJourneyHourArrival.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(UNIQUE_JOURNEY_HOUR_ARRIVAL, uniqueJourneyHourArrival);
            }
        });

        simpleJourney.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // One way hides the return block. isOneWay then makes validDate need only a
                // departure, makes validHours accept any time, and makes createAd send ONEWAY.
                if (isChecked) {
                    uniqueJourneyReturnContainer.setVisibility(View.GONE);
                    isOneWay = true;
                } else {
                    uniqueJourneyReturnContainer.setVisibility(View.VISIBLE);
                    isOneWay = false;
                }
            }
        });
        freeRide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A free ride greys out the price picker and both payment boxes. Clearing it
                // re-enables them, but cb only when the user has a wallet.
                if (isChecked) {
                    setFreeRide();
                    disablePaymentMode();
                } else {
                    enablePrice();
                    enablePaymentMode();
                }
            }
        });

    }

    private void disablePaymentMode() {
        int color = getActivity().getResources().getColor(R.color.grey_dark_light);
        cashPayment.setTextColor(color);
        cashPayment.setEnabled(false);
        cb.setTextColor(color);
        cb.setEnabled(false);
    }

    private void disablePmeIfNedded() {
        // Runs after a price arrives. With the wallet feature on, the payment modes show, and for
        // a user without a wallet a warning appears and cb is disabled; with the feature off, the
        // payment block hides.
        if (Contents.get().getNetwork().enableWallet()) {
            choosePaymentMode.setVisibility(View.VISIBLE);
            if (noWallet()) {
                infosWarningNotPme.setVisibility(View.VISIBLE);
                int color = getActivity().getResources().getColor(R.color.grey_dark_light);
                cb.setTextColor(color);
                cb.setEnabled(false);
            } else {
                infosWarningNotPme.setVisibility(View.GONE);
            }
        } else {
            choosePaymentMode.setVisibility(View.GONE);
        }
    }

    private void setFreeRide() {
        pricePicker.disablePicker();
    }


    private void enablePaymentMode() {
        // Cash is always re-enabled; cb is re-enabled only when noWallet is false, which includes
        // a null user.
        boolean noWallet = noWallet();
        int color = getActivity().getResources().getColor(R.color.grey_dark);
        cashPayment.setTextColor(color);
        cashPayment.setEnabled(true);
        if (!noWallet) {
            cb.setTextColor(color);
            cb.setEnabled(true);
        }
    }

    public String getCommunity() {
        String communityId;
        // Returns empty for the public choice or when communities do not apply, and the user's
        // community id otherwise. When communities apply, a radio in community must be checked,
        // since the button found for it is read directly.
        if (noCommuntiy()) {
            communityId = "";
        } else {
            int selectedId = community.getCheckedRadioButtonId();
            RadioButton radioButton = (RadioButton) community.findViewById(selectedId);
            User user = Contents.get().getUserManager().getUser();
            communityId = R.id.publicType == radioButton.getId() ? "" : user.getCommunityId();
        }
        return communityId;
    }

    private boolean noCommuntiy() {
        boolean noCommunity = true;
        // only network BOOGIENTERPRISE with a user having a community id uses communities
        if (NetworkIds.BOOGIENTERPRISE == Parameters.getNetwork(getContext())) {
            final User me = Contents.get().getUserManager().getUser();
            if (me.getCommunityId() != null && !me.getCommunityId().equals("")) {
                noCommunity = false;
            }
        }
        return noCommunity;
    }

    private boolean noWallet() {
        User me = Contents.get().getUserManager().getUser();
        // A null user counts as having a wallet; only a known user without one returns true.
        return (me != null && !me.isHasWallet());
    }

    private void enablePrice() {
        pricePicker.enablePicker();
    }

    /**
     * Stores the mode that validation and createAd read, marks the matching button as selected and
     * shows only its container.
     */
    private void switchJourneyType(final boolean isUnique) {
        this.isUnique = isUnique;
        if (isUnique) {
            uniqueJourney.setSelected(true);
            regularJourney.setSelected(false);
            uniqueJourneyContainer.setVisibility(View.VISIBLE);
            regularJourneyContainer.setVisibility(View.GONE);
        } else {
            uniqueJourney.setSelected(false);
            regularJourney.setSelected(true);
            regularJourneyContainer.setVisibility(View.VISIBLE);
            uniqueJourneyContainer.setVisibility(View.GONE);
        }
    }

    private void showDatePicker(final int type, final TextView view) {
        // The dialog opens on today; the stored date is preselected only in the branches further
        // down.
        Calendar c = new GregorianCalendar();
        Calendar today = new GregorianCalendar();
        final Calendar cal = new GregorianCalendar();
        final TextView textView = view;
        DatePickerDialog.OnDateSetListener datePickerListener
                = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int selectedYear,
                                  int selectedMonth, int selectedDay) {
                // Reads the picker's own year, month and day rather than the callback arguments.
                // Only these three fields of cal change, so it keeps the current time of day.
                cal.set(Calendar.YEAR, view.getYear());
                cal.set(Calendar.MONTH, view.getMonth());
                cal.set(Calendar.DAY_OF_MONTH, view.getDayOfMonth());

                textView.setText(Constants.DATE_FORMAT.format(cal.getTime()));

                switch (type) {
                    // Departure copies the day into uniqueDateDeparture, keeping its hour, then
                    // moves the arrival to the next day. Calendar rolls the day over, so a
                    // departure on 31 January sets the arrival to 1 February, and the arrival
                    // keeps its own hour, for example 17:00.
                    case UNIQUE_JOURNEY_DATE:
                        if (uniqueDateDeparture == null) {
                            uniqueDateDeparture = Calendar.getInstance();
                        }
                        uniqueDateDeparture.set(Calendar.YEAR, cal.get(Calendar.YEAR));
                        uniqueDateDeparture.set(Calendar.MONTH, cal.get(Calendar.MONTH));
                        uniqueDateDeparture.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
                        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);
                        // uniqueDateArrival is written without a null check; setHours has filled
                        // it by the time any picker can open.
                        uniqueDateArrival.set(Calendar.YEAR, cal.get(Calendar.YEAR));
                        uniqueDateArrival.set(Calendar.MONTH, cal.get(Calendar.MONTH));
                        uniqueDateArrival.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
                        uniqueJourneyDateArrival.setText(Constants.DATE_FORMAT.format(cal.getTime()));
                        break;
                    case UNIQUE_JOURNEY_DATE_ARRIVAL:
                        if (uniqueDateArrival == null) {
                            uniqueDateArrival = Calendar.getInstance();
                        }
                        uniqueDateArrival.set(Calendar.YEAR, cal.get(Calendar.YEAR));
                        uniqueDateArrival.set(Calendar.MONTH, cal.get(Calendar.MONTH));
                        uniqueDateArrival.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
                        break;
                }
            }
        };

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.AlertDialogCustom,
                datePickerListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The arrival may not be picked before the departure day, and every other date may not be
        // picked before today. The block below repeats these bounds per code and also preselects
        // the stored date.
        if (uniqueDateDeparture != null && type == UNIQUE_JOURNEY_DATE_ARRIVAL) {
            datePickerDialog.getDatePicker().setMinDate(uniqueDateDeparture.getTime().getTime());
        } else {
            datePickerDialog.getDatePicker().setMinDate(today.getTime().getTime());
        }

        if (type == UNIQUE_JOURNEY_DATE_ARRIVAL) {
            if (uniqueDateDeparture != null) {
                datePickerDialog.getDatePicker().setMinDate(uniqueDateDeparture.getTime().getTime());
            } else {
                datePickerDialog.getDatePicker().setMinDate(today.getTime().getTime());
            }
            // Reopening the arrival picker shows the stored arrival day instead of today.
            if (uniqueDateArrival != null) {
                datePickerDialog.getDatePicker().updateDate(uniqueDateArrival.get(Calendar.YEAR),
                        uniqueDateArrival.get(Calendar.MONTH),
                        uniqueDateArrival.get(Calendar.DAY_OF_MONTH));
            }
        } else if (type == UNIQUE_JOURNEY_DATE) {
            datePickerDialog.getDatePicker().setMinDate(today.getTime().getTime());
            if (uniqueDateArrival != null) {
                datePickerDialog.getDatePicker().updateDate(uniqueDateDeparture.get(Calendar.YEAR),
                        uniqueDateDeparture.get(Calendar.MONTH),
                        uniqueDateDeparture.get(Calendar.DAY_OF_MONTH));
            }
        }
        datePickerDialog.show();
    }

    private void showTimePicker(final int type, final TextView view) {
        // The dialog starts from the stored value for the code, which must be non-null; setHours
        // sets all four values.
        final Calendar cal = Calendar.getInstance();
        final TextView textView = view;
        switch (type) {
            case UNIQUE_JOURNEY_HOUR:
                cal.setTime(uniqueDateDeparture.getTime());
                break;
            case UNIQUE_JOURNEY_HOUR_ARRIVAL:
                cal.setTime(uniqueDateArrival.getTime());
                break;
            case REGULAR_JOURNEY_HOUR:
                cal.setTime(hourFixedOutward);
                break;
            case REGULAR_JOURNEY_HOUR_ARRIVAL:
                cal.setTime(hourFixedReturn);
                break;
        }
        TimePickerDialog.OnTimeSetListener timePickerListener
                = new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int selectedHour,
                                  int selectedMin) {
                // Reads the picker's current values. cal still holds the stored date, so the
                // regular hours keep their original day.
                cal.set(Calendar.HOUR_OF_DAY, view.getCurrentHour());
                cal.set(Calendar.MINUTE, view.getCurrentMinute());
                textView.setText(Constants.HOUR_FORMAT.format(cal.getTime()));

                switch (type) {
                    case UNIQUE_JOURNEY_HOUR:
                        // Only hour, minute and second are copied, so the date chosen in the date
                        // picker is kept; the second comes from the stored value and so does not
                        // change.
                        if (uniqueDateDeparture == null) {
                            uniqueDateDeparture = Calendar.getInstance();
                        }
                        uniqueDateDeparture.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
                        uniqueDateDeparture.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
                        uniqueDateDeparture.set(Calendar.SECOND, cal.get(Calendar.SECOND));
                        break;
                    case UNIQUE_JOURNEY_HOUR_ARRIVAL:
                        if (uniqueDateArrival == null) {
                            uniqueDateArrival = Calendar.getInstance();
                        }
                        uniqueDateArrival.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
                        uniqueDateArrival.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
                        uniqueDateArrival.set(Calendar.SECOND, cal.get(Calendar.SECOND));
                        break;
                    // Regular hours are replaced whole by cal, which carries the previous date
                    // with the new time.
                    case REGULAR_JOURNEY_HOUR:
                        hourFixedOutward = cal.getTime();
                        break;
                    case REGULAR_JOURNEY_HOUR_ARRIVAL:
                        hourFixedReturn = cal.getTime();
                        break;
                }
            }
        };

        // true selects a 24-hour clock.
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), R.style.AlertDialogCustom,
                timePickerListener, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
        timePickerDialog.show();
    }

    /**
     * Sets the fixed regular return and the unique arrival from one value, so both start at the
     * same time. The text of hourReturn is guarded by a null check, but uniqueJourneyDateArrival
     * must already be found before this runs.
     */
    private void setDateTimeReturn(Date newDateTime) {
        hourFixedReturn = newDateTime;

        if (hourReturn != null) {
            hourReturn.setText(Constants.HOUR_FORMAT.format(hourFixedReturn));
        }

        uniqueDateArrival = Calendar.getInstance();
        uniqueDateArrival.setTime(newDateTime);

        uniqueJourneyDateArrival.setText(Constants.DATE_FORMAT.format(uniqueDateArrival.getTime()));
    }

    /**
     * Mirror of setDateTimeReturn for the outward side: it fills hourFixedOutward and
     * uniqueDateDeparture from the same value, and uniqueJourneyDate must already be found.
     */
    private void setDateTimeOutward(Date newDateTime) {
        hourFixedOutward = newDateTime;

        if (hourOutward != null) {
            hourOutward.setText(Constants.HOUR_FORMAT.format(hourFixedOutward));
        }

        uniqueDateDeparture = Calendar.getInstance();
        uniqueDateDeparture.setTime(newDateTime);

        uniqueJourneyDate.setText(Constants.DATE_FORMAT.format(uniqueDateDeparture.getTime()));
    }

    /**
     * The view id is sent as intent_id_res and comes back inside MapSelectPOIEvent, where onEvent
     * uses it to tell origin from destination.
     */
    private void launchMapSelectView(int idIcon, String name) {
        Intent intent = new Intent(getActivity(), MapSelectPOI.class);
        intent.putExtra("intent_id_res", idIcon);
        intent.putExtra("intent_name_fav", name);
        startActivityForResult(intent, 1999);
    }

    private void launchMParkAndRideSelectView(){
        Intent intent = new Intent(getActivity(), SearchParkAndRideActivity.class);
        // A current park-and-ride destination, if any, is passed so the search knows the present
        // choice; the result code then reports whether a park was selected or removed.
        if(toSelected != null && toSelected.isParkAndRide()){
            intent.putExtra("choosen_id_park", toSelected.getData().getId());
        }
        startActivityForResult(intent, 2000);
    }

    @SuppressWarnings("unused")
    public void onEvent(MapSelectPOI.MapSelectPOIEvent event) {
        // Events with any other id leave the fields unchanged but still trigger the price check,
        // which needs both ends.
        if (event.getIdRes() == R.id.origin) {
            origin.setText(event.getPoiSelected().getData().getDisplayName());
            fromSelected = event.getPoiSelected();
        } else if (event.getIdRes() == R.id.destination) {
            destination.setText(event.getPoiSelected().getData().getDisplayName());
            toSelected = event.getPoiSelected();
        }
        computePriceIfNeeded();
    }

    public void getRoadInfos() {
        // Requests car journeys between the two selected places, with an empty third argument.
        // Only the first path of the first journey is used: its road infos go to the price picker,
        // then the price block shows and the payment modes are set up.
        Contents.get().getInstantServicev3().getJourneysCar(Tools.getIdPlaceForWS(fromSelected),
                Tools.getIdPlaceForWS(toSelected),
                "",
                new Callback<Journeys>() {
                    @Override
                    public void success(Journeys journeys, Response response) {
                        // Answers that arrive after the fragment is detached are dropped, and so
                        // are empty results; in those cases the price block keeps its previous
                        // visibility.
                        if (!isAdded())
                            return;
                        if (journeys == null || journeys.getJourneycount() <= 0)
                            return;
                        Journey journey = journeys.getJourneys().get(0);
                        if (journey == null || journey.getPaths().isEmpty())
                            return;
                        Path path = journey.getPaths().get(0);
                        if (path == null)
                            return;
                        priceContainer.setVisibility(View.VISIBLE);
                        pricePicker.setRoadInfos(path.getRoadinfos());
                        disablePmeIfNedded();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure the user is told the price could not be computed and the
                        // price block hides, so getPrice returns 0.
                        if (isAdded()) {
                            Tools.toast(getActivity(), getString(R.string.createad_error_compute_price));
                            priceContainer.setVisibility(View.GONE);
                        }
                    }
                });

    }

    public void validCreateAd() {
        // Checks run in order and stop at the first failure with a toast: both place texts filled,
        // then at least one day for a regular trip or valid dates for a unique one, then hours,
        // then a payment mode. createAd runs only when all of them pass. The first check reads the
        // displayed text, not fromSelected or toSelected.
        if (!TextUtils.isEmpty(origin.getText()) && !TextUtils.isEmpty(destination.getText())) {
            if (!isUnique) {
                if (noDaysSelected()) {
                    Tools.toast(getActivity(), getResources().getString(R.string.error_message_oneday_selected));
                    return;
                }
            } else {
                if (!validDate()) {
                    Tools.toast(getActivity(), getResources().getString(R.string.error_message_valid_dates));
                    return;
                }
            }
            if (!validHours()) {
                Tools.toast(getActivity(), getResources().getString(R.string.error_message_valid_hours));
            } else {
                if (checkPaymentMode()) {
                    createAd();
                }
            }
        } else {
            // Empty places give a message for the type; a type other than NORMAL or HOMETOWORK
            // shows none.
            if (type.equals(HOMETOWORK)) {
                Tools.toast(getActivity(), getResources().getString(R.string.error_message_hometowork_quickcreatead));
            } else if (type.equals(NORMAL)) {
                Tools.toast(getActivity(), getResources().getString(R.string.error_message_normal_quickcreatead));
            }
        }
    }

    private boolean validHours() {
        // Regular with fixed hours passes when outward is strictly before return, so 08:00 and
        // 17:00 on the same day pass. Regular with variable hours fails only when a checked day's
        // outward is after its return, so equal hours pass. Unique one way always passes, and a
        // round trip needs departure strictly before arrival.
        if (!isUnique) {
            if (!variableHours) {
                return hourFixedOutward.before(hourFixedReturn);
            } else {
                for (ToggleTextView day : daysText) {
                    if (day.isChecked()) {
                        // indexOf gives the day's position, which matches the hour lists through
                        // the linking done in setDays.
                        int index = daysText.indexOf(day);
                        HourToggleTextView hourOutward = hoursOutward.get(index);
                        HourToggleTextView hourReturn = hoursReturn.get(index);
                        if (hourOutward != null && hourReturn != null && hourOutward.after(hourReturn)) {
                            return false;
                        }
                    }
                }
                return true;
            }
        } else {
            if (isOneWay) {
                return true;
            } else {
                return uniqueDateDeparture.getTime().before(uniqueDateArrival.getTime());
            }

        }

    }

    /**
     * One way needs only a departure. A round trip needs both calendars, with departure strictly
     * before arrival, comparing full date and time.
     */
    private boolean validDate() {
        boolean valid = false;
        if (isOneWay) {
            if (uniqueDateDeparture != null) {
                valid = true;

            }
        } else {
            if (uniqueDateDeparture != null && uniqueDateArrival != null) {
                if (uniqueDateDeparture.before(uniqueDateArrival)) {
                    valid = true;
                }
            }
        }
        return valid;
    }

    /**
     * True when no day toggle is checked; the regular branch of validCreateAd stops on it.
     */
    private boolean noDaysSelected() {
        boolean noDaySelected = true;
        for (ToggleTextView day : daysText) {
            if (day.isChecked()) {
                noDaySelected = false;
                break;
            }
        }
        return noDaySelected;
    }

    private boolean checkPaymentMode() {
        // A free ride needs no payment mode. Disabling a checkbox keeps its checked state, so a box
        // checked before it was disabled still counts here.
        final boolean noPaymentMode = !(freeRide.isChecked() || cb.isChecked() || cashPayment.isChecked());
        if (noPaymentMode) {
            Tools.toast(getActivity(), getString(R.string.error_message_no_payment_mode));
        }
        return !noPaymentMode;
    }

    /**
     * Create an ad
     * Call WebService and display dialog
     */
    private void createAd() {
        Tools.hideKeyboard(getActivity());
        // Every path of the callback dismisses this dialog, and it is dismissed at once when no
        // user is logged in.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "",
                getResources().getString(R.string.attempt_create_ad), true);
        final String tripType;
        // ONEWAY and ROUNDTRIP come from the unique form and REGULAR from the regular one. Below,
        // the LEFT switch state gives DRIVER and any other state gives PASSENGER.
        if (isUnique) {
            if (isOneWay) {
                tripType = "ONEWAY";
            } else {
                tripType = "ROUNDTRIP";
            }
        } else {
            tripType = "REGULAR";
        }
        String typeAd;
        if (rideSharingType.getSwitchState().equals(UserRoleSwitchIconView.SwitchToggleState.LEFT)) {
            typeAd = "DRIVER";
        } else {
            typeAd = "PASSENGER";
        }
        // Without a logged-in user the dialog closes and no request is sent.
        if(Contents.get().getUserManager().userLogged()) {
            final long userid = Contents.get().getUserManager().getUser().getId();

                // Unique ads send the two calendars, and regular ads send the schedule string
                // instead. Both send the via, price, payment modes and community as computed at
                // this moment.
                if (isUnique) {
                    adRequest = new RideSharingAdRequest(
                            "C",
                            typeAd,
                            userid,
                            tripType,
                            uniqueDateDeparture,
                            uniqueDateArrival,
                            Tools.getIdPlaceForWS(fromSelected),
                            Tools.getIdPlaceForWS(toSelected),
                            Tools.getIdPlaceForWS(viaParkAndRideSelected),
                            getPrice(),
                            getPaymentMode(),
                            getCommunity(),
                            "", "");
                } else {
                    adRequest = new RideSharingAdRequest(
                            "C",
                            typeAd,
                            userid,
                            tripType,
                            getSchedules(),
                            Tools.getIdPlaceForWS(fromSelected),
                            Tools.getIdPlaceForWS(toSelected),
                            Tools.getIdPlaceForWS(viaParkAndRideSelected),
                            getPrice(),
                            getPaymentMode(),
                            getCommunity(),
                            "", "");
                }

                // processRequest sends the request, and the callback built around the dialog
                // handles every answer.
                adRequest.processRequest(buildCallback(dialog));
        } else {
            dialog.dismiss();
        }
    }

    private int getPrice() {
        // 0 when the ride is free, the network is free, the price block is hidden or the picker
        // holds no price; otherwise the picker's current value.
        return freeRide.isChecked() || Contents.get().getNetwork().isRideSharingFree() || priceContainer.getVisibility() != View.VISIBLE || !pricePicker.hasPrice() ? 0 : pricePicker.getCurrentValue();
    }

    public String getPaymentMode() {
        final List<PaymentMode> paymentModes = new ArrayList<>();
        // Adds ONLINE_MANGOPAY for cb, then CASH for cashPayment. With neither checked the list is
        // empty, which checkPaymentMode lets through only for a free ride.
        if (cb.isChecked()) {
            paymentModes.add(PaymentMode.ONLINE_MANGOPAY);
        }
        if (cashPayment.isChecked()) {
            paymentModes.add(PaymentMode.CASH);
        }
        return PaymentMode.toString(paymentModes);
    }

    private String getSchedules() {
        return variableHours ? getSchedulesWithVariablesHours() : getSchedulesWithFixedHours();
    }

    private String getSchedulesWithVariablesHours() {
        // Builds one segment per checked day: day number, outward text, outward plus 15 minutes,
        // return text, return plus 15 minutes, separated by ; and ended by |. Days are numbered 1
        // to 7 from Monday in daysText order, so Monday leaving at 8:00 and returning at 17:00
        // gives day 1 with windows 8:00 to 8:15 and 17:00 to 17:15. No checked day gives an empty
        // string.
        String result = "";
        int index = 1;
        for (ToggleTextView day : daysText) {
            if (day.isChecked()) {
                // index is one-based for the output, so the hour lists are read at index - 1.
                HourToggleTextView hourOutward = hoursOutward.get(index - 1);
                HourToggleTextView hourReturn = hoursReturn.get(index - 1);
                result += index + ";";
                result += hourOutward.getTextView().getText() + ";";
                result += Constants.HOUR_FORMAT.format(DateTools.addMin(hourOutward.getDateTime(), 15)) + ";";
                result += hourReturn.getTextView().getText() + ";";
                result += Constants.HOUR_FORMAT.format(DateTools.addMin(hourReturn.getDateTime(), 15)) + "|";

            }
            index++;
        }
        return result;
    }

    private String getSchedulesWithFixedHours() {
        // Same layout, but every checked day uses the single fixed hours. Start times are the
        // displayed texts and end times are computed from the stored dates; they match because the
        // time picker writes both.
        String result = "";
        int index = 1;
        for (ToggleTextView day : daysText) {
            if (day.isChecked()) {
                result += index + ";";
                result += hourOutward.getText().toString() + ";";
                result += Constants.HOUR_FORMAT.format(DateTools.addMin(hourFixedOutward, 15)) + ";";
                result += hourReturn.getText().toString() + ";";
                result += Constants.HOUR_FORMAT.format(DateTools.addMin(hourFixedReturn, 15)) + "|";
            }
            index++;
        }
        return result;
    }

    private String getFormattedDates(final int date) {
        String result = "";
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        switch (date) {
            case UNIQUE_JOURNEY_DATE:
                result = formatter.format(uniqueDateDeparture.getTime());
                break;
            case UNIQUE_JOURNEY_DATE_ARRIVAL:
                result = formatter.format(uniqueDateArrival.getTime());
                break;
        }
        return result;
    }

    private retrofit.Callback<CreateAdResponse> buildCallback(final ProgressDialog dialog) {
        return new Callback<CreateAdResponse>() {
            @Override
            public void success(CreateAdResponse createAdResponse, Response response) {
                // Error code 0 tags the created ad with the returned id, and any other code shows
                // the server message. Success, error and failure all close the dialog and call
                // finishCreateAd, so the user leaves the form in every case.
                switch (createAdResponse.getErrorcode()) {
                    case "0":
                        if(adRequest != null) {
                            adRequest.setAdId(createAdResponse.getRidesharingadid());
                            ISApp.getFirebaseTagManager().tagAdCreate(adRequest);
                        }
                        dialog.dismiss();
                        Tools.toast(getActivity(), getString(R.string.ad_created));
                        finishCreateAd();
                        break;
                    default:
                        dialog.dismiss();
                        Tools.toast(getActivity(), getString(R.string.ad_creation_error) + " : " + createAdResponse.getErrormessagefr());
                        finishCreateAd();
                        break;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialog.dismiss();
                Tools.toast(getActivity(), getString(R.string.ad_creation_error));
                Logger.print("error " + error);
                finishCreateAd();
            }
        };
    }

    public void setListener(Loginable listener) {
        this.listener = listener;
    }

    private void finishCreateAd() {
        // After one second on the current thread's looper, sets the quick-create view flag and
        // asks the listener to show home and run quickCreateAd. With no listener, nothing happens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    Parameters.setQuickCreateAdView(getActivity(), true);
                    listener.showHome();
                    listener.quickCreateAd();
                }
            }
        }, 1000);
    }

    /**
     * The arguments must be set here, because onCreate reads them without a null check; the
     * listener is held only in a field.
     */
    public static CreateAdQuickFragment newInstance(Bundle args, Loginable listener) {
        CreateAdQuickFragment fragment = new CreateAdQuickFragment();
        fragment.setListener(listener);
        fragment.setArguments(args);
        return fragment;
    }
}
