package com.is.android.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.view.RideSharingSwitchRoleView;
import com.is.android.enumeration.Modes;
import com.is.android.enumeration.NetworkIds;
import com.is.android.tools.Tools;
import com.is.android.utils.Constants;
import com.is.android.utils.Logger;

import hugo.weaving.DebugLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <b>Trip parameters class</b>
 * <p/>
 * This class defines all trip  information to save.
 *
 */
public class TripParameter implements Parcelable {

    /**
     * Parcelable factory. createFromParcel hands off to the protected Parcel constructor, which
     * must read fields in exactly the order writeToParcel writes them.
     */
    public static final Creator<TripParameter> CREATOR = new Creator<TripParameter>() {
        @Override
        public TripParameter createFromParcel(Parcel source) {
            return new TripParameter(source);
        }

        @Override
        public TripParameter[] newArray(int size) {
            return new TripParameter[size];
        }
    };

    /**
     * One shared instance both formats and parses (see setArrivalTime(String)), so strings
     * produced here can be read back with the same pattern. It uses the default locale and time
     * zone captured when the class loads.
     */
    private static final SimpleDateFormat JOURNEY_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Day and month names follow the default locale at class load.
     */
    private static final SimpleDateFormat DISPLAY_DATE_FORMAT = new SimpleDateFormat("EEE d MMM yyyy");

    private POI from;
    private POI via;
    private POI to;
    private Date departureTime;
    private Date arrivalTime;
    private String authorizedPublicTransitModes;
    private String rideSharingType;
    private TripType type;
    private int idDatabase;
    private List<Modes> modes;
    private boolean carActive = false;
    private boolean bikeActive = false;
    private int walkSpeed;
    private int bikeSpeed;
    private boolean wheelchairBoardingRequired;
    private boolean displayAccessibilities;
    private String criteria;

    private Date departureUserJourney;
    /**
     * Copied from the network once, in the default constructor. It is then carried through the
     * parcel, so later network changes are not seen by an existing instance.
     */
    private boolean isViaEnabled;
    private boolean isPrivateBikeActive = false;
    private int journeyType;
    /**
     * Both lists stay null until the first add or remove, so callers of the getters must handle
     * null. After unparcelling they are never null, only possibly empty.
     */
    private ArrayList<Stop> evictPoints;
    private ArrayList<Line> evictLines;

    /**
     * Default constructor
     */
    public TripParameter() {

        carActive = false;
        bikeActive = false;
        isPrivateBikeActive = false;

        // Derived from the current ride sharing role; see setRideSharingType().
        setRideSharingType();

        // Loads the network's modes, which also recomputes carActive, bikeActive and
        // isPrivateBikeActive from that list.
        defaultMode();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ISApp.getAppContext());
        Resources res = ISApp.getAppContext().getResources();
        // Speed preferences are stored as strings. A stored value that is not an integer makes
        // Integer.valueOf throw NumberFormatException.
        String selectedWalkSpeedAsString = sharedPreferences.getString("pref_walk_speed", res.getString(R.string.default_walk_speed));
        walkSpeed = Integer.valueOf(selectedWalkSpeedAsString);

        String selectedBikeSpeedAsString = sharedPreferences.getString("pref_bike_speed", res.getString(R.string.default_bike_speed));
        bikeSpeed = Integer.valueOf(selectedBikeSpeedAsString);

        // Both accessibility options default to false when the preference has never been written.
        displayAccessibilities = sharedPreferences.getBoolean("pref_display_accessibilities", false);
        wheelchairBoardingRequired = sharedPreferences.getBoolean("pref_wheelchair", false);

        criteria = TripResultCriteria.CRITERION_FASTEST;
        // Snapshot of the network setting at construction time.
        isViaEnabled = Contents.get().getNetwork().isTripViaEnabled();
    }

    /**
     * Set database id.
     *
     * @param idDatabase database id.
     */
    public void setIdDatabase(int idDatabase) {
        this.idDatabase = idDatabase;
    }

    /**
     * Retrieves the database id.
     *
     * @return the database identifier.
     */
    public int getIdDatabase() {
        return idDatabase;
    }

    /**
     * Set the default transport modes.
     */
    public void defaultMode() {
        // Reset first because setModes leaves the flags untouched for a null or empty list.
        // Without this, an empty network mode list would keep the previous flags.
        carActive = false;
        bikeActive = false;
        isPrivateBikeActive = false;

        List<Modes> networkModes = Contents.get().getNetwork().getEnumModes();
        setModes(networkModes);
    }

    /**
     * Set transport modes.
     *
     * @param modesSelected modes to set.
     */
    public void setModes(List<Modes> modesSelected) {
        // The caller's list is stored as is, not copied, so later changes to that list change this
        // search.
        this.modes = modesSelected;
        // Must run after the assignment because it reads modes. The list must be non-null at this
        // point.
        setAuthorizedPublicTransitModes();

        // A null or empty list leaves the car and bike flags as they were.
        if ((modes != null) && (!modes.isEmpty())) {
            carActive = modes.contains(Modes.CAR);
            bikeActive = modes.contains(Modes.BIKE);
            isPrivateBikeActive = modes.contains(Modes.PBIKE);
        }
    }

    /**
     * Set ridesharing type depending on current profile.
     */
    public void setRideSharingType() {
        // Default used when there is no role, or the role is neither PASSENGER nor DRIVER.
        this.rideSharingType = "ALTERNATE";
        if (Contents.get().getRole() != null) {
            switch (Contents.get().getRole()) {
                case PASSENGER:
                    this.rideSharingType = "PASSENGER";
                    break;
                case DRIVER:
                    this.rideSharingType = "DRIVER";
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Set authorized public transit modes.
     */
    public void setAuthorizedPublicTransitModes() {
        // Joins getMode() of every mode except BIKE, PBIKE and CAR with "|". For example, two
        // transit modes whose getMode() are "X" and "Y" plus BIKE give "X|Y". The result is an
        // empty string when only those three are selected.
        String temp = "";
        for (Modes m : modes) {
            if (!m.equals(Modes.BIKE) && !m.equals(Modes.PBIKE) && !m.equals(Modes.CAR)) {
                temp += m.getMode() + "|";
            }
        }

        authorizedPublicTransitModes = temp;
        if (!authorizedPublicTransitModes.isEmpty()) {
            // Drops the trailing "|". The emptiness guard is needed because substring(0, -1) would
            // throw.
            authorizedPublicTransitModes = authorizedPublicTransitModes.substring(0, authorizedPublicTransitModes.length() - 1);
        }

        setAuthorizedPublicTransitModes(authorizedPublicTransitModes);
    }

    /**
     * Get authorized public transit modes.
     *
     * @return the authorized set of modes.
     */
    public String getAuthorizedPublicTransitModes() {
        return authorizedPublicTransitModes;
    }

    /**
     * Set authorized public transit modes.
     *
     * @param authorizedMode modes to set.
     */
    public void setAuthorizedPublicTransitModes(String authorizedMode) {
        this.authorizedPublicTransitModes = authorizedMode;
    }

    /**
     * Get the modes to process trip search.
     *
     * @return authorized modes.
     */
    public List<Modes> getModes() {
        return modes;
    }

    /**
     * Check if mode is authorized.
     *
     * @param mode mode to check.
     * @return true if authorized, false else.
     */
    public boolean isAuthorizeMode(Modes mode) {
        // Null-safe: a search with no modes authorizes nothing.
        return modes != null && modes.contains(mode);
    }

    /**
     * Check if authorized modes changed.
     *
     * @return true if so, false else.
     */
    @DebugLog
    public boolean areAuthorizedModesAltered() {
        boolean altered = false;

        // With modes null this returns false. Extra modes the user selected beyond the network's
        // do not count as a change.
        if (modes != null) {
            List<Modes> networkModes = Contents.get().getNetwork().getEnumModes();
            for (Modes networkMode : networkModes) {
                // BIKESHARINGSTATION is never treated as unchecked, even when absent from modes.
                if (networkMode != Modes.BIKESHARINGSTATION) {
                    boolean found = false;

                    for (Modes mode : modes) {
                        if (networkMode == mode) {
                            found = true;
                            break;
                        }
                    }

                    //Returns true if the network mode has been unchecked by the user.
                    if (!found) {
                        Logger.print("areAuthorizedModesAltered returning true: " + networkMode + " has been unchecked");
                        // Stops at the first network mode missing from the selection.
                        return true;
                    }
                }
            }
        }

        return altered;
    }

    /**
     * Set criterion to calculate journeys.
     *
     * @param criteria selected criteria.
     */
    public void setCriteria(String criteria) {
        this.criteria = criteria;
    }

    /**
     * Get the current criterion to search journeys.
     *
     * @return selected criterion.
     */
    public String getCriteria() {
        return criteria;
    }

    /**
     * Check if departure date is before today date. Update it with today date if it is the case.
     *
     * @see com.is.android.model.TripParameter#updateDepartureDate() updateDepartureDate
     */
    public void updateDepartureDate() {
        // Only a past departure moves, and it moves to now. A null departure stays null, and the
        // arrival time is not touched.
        if ((departureTime != null) && (departureTime.before(new Date()))) {
            departureTime = new Date();
        }
    }

    // Trip results screen management

    /**
     * Get the size of the tabs to display according to type of trip search.
     *
     * @return size of search.
     * @see com.is.android.model.TripParameter#getTripResultsTabsType() getTripResultsTabsType
     */
    public int sizeTripResultsTabsType() {
        // Recomputes the tab list on every call. In ride sharing mode this also overwrites
        // carActive; see getTripResultsTabsType().
        return getTripResultsTabsType().length;
    }

    /**
     * Retrieves the set of fragments id to show to user when searching results.
     *
     * @return array of fragments id constants.
     */
    public Integer[] getTripResultsTabsType() {
        // Tab ids are shown in the order they are added here.
        List<Integer> res = new ArrayList<>();

        if (Parameters.isRidesharingMode(ISApp.getAppContext())) {
            // Overwrites carActive from the ride sharing role before it is read below. In this
            // mode the user's car choice therefore never decides the tabs.
            configureRideSharingCarActivationWithRole();

            if (carActive) {
                res.add(3);
                if (!Contents.get().getNetwork().noParksModes()) {
                    res.add(4);
                }
                res.add(0);
            } else if (Parameters.getNetwork(ISApp.getAppContext()) == NetworkIds.ONDEA) {
                res.add(1);
                if (hasBike()) {
                    res.add(2);
                }
                res.add(0);
            } else if (Parameters.getNetwork(ISApp.getAppContext()) == NetworkIds.CD83) {
                res.add(0);
            } else {
                res.add(0);
                res.add(1);
                if (hasBike()) {
                    res.add(2);
                }
            }
        } else {
            // Outside ride sharing, each tab appears only if its check passes, so the array can be
            // empty.
            if (hasPublicTransport()) {
                res.add(1);
            }
            if (hasBike()) {
                res.add(2);
            }
            if (hasCar()) {
                res.add(3);
            }
        }

        return res.toArray(new Integer[res.size()]);
    }

    /**
     * Check if the user can choose to go by car.
     *
     * @return true if so, false else.
     */
    private boolean hasCar() {
        // Depends only on the network flag, not on carActive.
        return !Contents.get().getNetwork().disableCarTpJourney();
    }

    /**
     * Check if the user can choose to go by public transit.
     *
     * @return true if so, false else.
     */
    public boolean hasPublicTransport() {
        // True as soon as one of Modes.PUBLIC_TRANSPORT_MODES is selected. A null or empty mode
        // list gives false.
        boolean hasTransport = false;

        if ((modes != null) && (!modes.isEmpty())) {
            for (Modes mode : Modes.PUBLIC_TRANSPORT_MODES) {
                if (modes.contains(mode)) {
                    hasTransport = true;
                    break;
                }
            }
        }
        return hasTransport;
    }

    /**
     * Check if the user can choose to go by bike.
     *
     * @return true if so, false else.
     */
    private boolean hasBike() {
        boolean networkTpBikeEnable;
        if (!Contents.get().getNetwork().disableTPBike()) {
            networkTpBikeEnable = true;
        } else networkTpBikeEnable = false;

        boolean networkPrivateBikeEnable;
        if (!Contents.get().getNetwork().disablePrivateBike()) {
            networkPrivateBikeEnable = true;
        } else networkPrivateBikeEnable = false;

        // A bike tab needs the network to allow a bike kind and the user to have that same kind
        // active. Shared and private bikes are checked independently.
        return ((networkTpBikeEnable) && (bikeActive)) || ((networkPrivateBikeEnable) && (isPrivateBikeActive));
    }

    /**
     * Set origin to my position.
     */
    public void setFromCurrentPosition() {
        // Mode POI.POIMode.MYPOSITION is the value the rest of this class tests to recognise the current position. The
        // data is then refreshed from the latest known place.
        from = new POI(-1, POI.POIMode.MYPOSITION, Contents.get().getCurrentPlace());
        updateMyPositionIfExists();
    }

    /**
     * Update my position with last one known if exists.
     */
    public void updateMyPositionIfExists() {
        // Only one end is refreshed, and the origin wins. When the current place is null, the
        // stored data is kept.
        if ((from != null) && (from.getMode() == POI.POIMode.MYPOSITION)) {
            if (Contents.get().getCurrentPlace() != null) {
                from.setData(Contents.get().getCurrentPlace());
            }
        } else if ((to != null) && (to.getMode() == POI.POIMode.MYPOSITION)) {
            if (Contents.get().getCurrentPlace() != null) {
                to.setData(Contents.get().getCurrentPlace());
            }
        }
    }

    /**
     * Check if my position is definied as a POI.
     *
     * @return true if so, false else.
     */
    public boolean containsMyPositionPoi() {
        // && binds tighter than ||, so this reads as (origin is mode MYPOSITION) || (destination is mode
        // MYPOSITION).
        return (from != null) && (from.getMode() == POI.POIMode.MYPOSITION) ||
                (to != null) && (to.getMode() == POI.POIMode.MYPOSITION);
    }

    /**
     * Set departure user journey date.
     *
     * @param departureUserJourney departure date to set.
     */
    public void setDepartureUserJourney(Date departureUserJourney) {
        this.departureUserJourney = departureUserJourney;
    }

    /**
     * Get departure user journey.
     *
     * @return departure date as string.
     */
    public String getDepartureUserJourneyAsString() {
        // Returns an empty string when unset, like the other *AsString getters.
        return (departureUserJourney == null) ? "" : JOURNEY_DATE_FORMAT.format(departureUserJourney);
    }

    /**
     * Check if origin and destination are set.
     *
     * @param context application context.
     * @return true if they are valid, false else.
     */
    public boolean validOD(Context context) {
        // Shows one toast with the same message for every rejected case and returns false. The
        // destination must be non-null.
        boolean valid = false;

        if ((from == null) && (to.getMode() == POI.POIMode.MYPOSITION)) {
            Tools.toast(context, context.getString(R.string.trip_search_same_od_error));
        } else if ((from.getMode() == POI.POIMode.MYPOSITION) && (to.getMode() == POI.POIMode.MYPOSITION)) {
            Tools.toast(context, context.getString(R.string.trip_search_same_od_error));
        } else if (sameOD()) {
            Tools.toast(context, context.getString(R.string.trip_search_same_od_error));
        } else {
            valid = true;
        }

        return valid;
    }

    /**
     * Set departure date to now if departure and arrival date are null.
     *
     * @return true if new date set, false else.
     */
    public boolean setDateIfNeeded() {
        boolean dateSet;

        // Only when neither time is set: the search then departs now and has no arrival time.
        if ((departureTime == null) && (arrivalTime == null)) {
            departureTime = Calendar.getInstance().getTime();
            clearArrivalTime();
            dateSet = true;
        } else {
            dateSet = false;
        }
        return dateSet;
    }

    /**
     * Set the departure date, or else the arrival date, to tomorrow if it is in the past.
     */
    public void updateDateIfNeeded() {
        if (departureTime != null) {
            Date newDate = updateDateToTomorrow(departureTime);
            if (newDate != null) {
                departureTime = newDate;
            }
        } else if (arrivalTime != null) {
            Date newDate = updateDateToTomorrow(arrivalTime);
            if (newDate != null) {
                arrivalTime = newDate;
            }
        }
    }

    /**
     * Change the date to tomorrow depending on hour chose by user.
     *
     * @param departureOrArrivalTime defines the date to change.
     * @return date changed, null if no changes.
     */
    private Date updateDateToTomorrow(Date departureOrArrivalTime) {
        // Any past time is moved to tomorrow at the same hour and minute, whatever its original
        // day. For example, at 18:00 a chosen 08:30 becomes tomorrow 08:30:00. Seconds are zeroed,
        // but milliseconds keep the value taken from now. Returns null when the time is not in the
        // past.
        Date now = Calendar.getInstance().getTime();
        Date time = null;

        if (departureOrArrivalTime.before(now)) {
            Calendar tomorrowCalendar = Calendar.getInstance();
            tomorrowCalendar.setTime(now);
            tomorrowCalendar.add(Calendar.DAY_OF_MONTH, 1);
            Calendar departureOrArrivalCalendar = Calendar.getInstance();
            departureOrArrivalCalendar.setTime(departureOrArrivalTime);
            tomorrowCalendar.set(Calendar.HOUR_OF_DAY, departureOrArrivalCalendar.get(Calendar.HOUR_OF_DAY));
            tomorrowCalendar.set(Calendar.MINUTE, departureOrArrivalCalendar.get(Calendar.MINUTE));
            tomorrowCalendar.set(Calendar.SECOND, 0);
            time = tomorrowCalendar.getTime();
        }

        return time;
    }

    /**
     * Check if origin and destination are the same.
     *
     * @return true if so, false else.
     */
    public boolean sameOD() {
        // Two mode MYPOSITION ends always count as the same. Otherwise the ends match on equal positions
        // when both have data. Both from and to must be non-null.
        return (from.getMode() == POI.POIMode.MYPOSITION) && (to.getMode() == POI.POIMode.MYPOSITION) || (from.getData() != null) && (to.getData() != null) && (from.getData().getPosition().equals(to.getData().getPosition()));
    }

    /**
     * Set the ride sharing type.
     *
     * @param type ridesharing type.
     */
    public void setRideSharingType(String type) {
        this.rideSharingType = type;
    }

    /**
     * Get ride shring type.
     *
     * @return ridesharing type.
     */
    public String getRideSharingtype() {
        return rideSharingType;
    }

    /**
     * Check if car is active.
     *
     * @return true if so, false else.
     */
    public boolean isCarActive() {
        return carActive;
    }

    /**
     * Set car active, or derive it from the ride sharing role in ride sharing mode.
     *
     * @param carActive true to set car active, false else.
     */
    public void setCarActive(boolean carActive) {
        // In ride sharing mode the argument is ignored and carActive follows the role.
        boolean isRideSharingMode = Parameters.isRidesharingMode(ISApp.getAppContext());

        if (!isRideSharingMode) {
            this.carActive = carActive;
        } else {
            configureRideSharingCarActivationWithRole();
        }
    }

    /**
     * Set car active depending on ride sharing user role.
     */
    public void configureRideSharingCarActivationWithRole() {
        // No role means no car.
        if (Contents.get().getRole() == null) {
            carActive = false;
        } else {
            carActive = Contents.get().getRole() == RideSharingSwitchRoleView.UserRole.DRIVER;
        }
    }

    /**
     * Check if private bike is active.
     *
     * @return true if so, false else.
     */
    public boolean isPrivateBikeActive() {
        return isPrivateBikeActive;
    }

    /**
     * Check if public bike is active.
     *
     * @return true if so, false else.
     */
    public boolean isBikeActive() {
        return bikeActive;
    }

    /**
     * Set bike active.
     *
     * @param bikeActive true to set bike active, false else.
     */
    public void setBikeActive(boolean bikeActive) {
        this.bikeActive = bikeActive;
    }

    /**
     * Retrieves the origin point of search.
     *
     * @return origin POI.
     */
    public POI getFrom() {
        return from;
    }

    /**
     * Set the origin point of search.
     *
     * @param from origin POI to set.
     */
    public void setFrom(POI from) {
        this.from = from;
    }

    /**
     * Retrieves the via point of search.
     *
     * @return via POI.
     */
    public POI getVia() {
        return via;
    }

    /**
     * Set the via point of search.
     *
     * @param via via POI to set.
     */
    public void setVia(POI via) {
        this.via = via;
    }

    /**
     * Retrieves the destination point of search.
     *
     * @return destination POI.
     */
    public POI getTo() {
        return to;
    }

    /**
     * Set the destination point of search.
     *
     * @param to destination point to set.
     */
    public void setTo(POI to) {
        this.to = to;
    }

    /**
     * Get the departure date of search.
     *
     * @return departure date.
     */
    public Date getDepartureTime() {
        return departureTime;
    }

    /**
     * Get the departure date as string in order to send to server.
     *
     * @return departure date as string.
     */
    public String getDepartureTimeAsString() {
        return (departureTime == null) ? "" : JOURNEY_DATE_FORMAT.format(departureTime);
    }

    /**
     * Return the departure date in a user readable format to display on screen.
     *
     * @return departure date to display.
     */
    public String getDeparture() {
        return (departureTime == null) ? "" : DISPLAY_DATE_FORMAT.format(departureTime);
    }

    /**
     * Return the departure hour in a user readable format to display on screen.
     *
     * @return departure hour to display.
     */
    public String getDepartureHour() {
        return (departureTime == null) ? "" : Constants.HOUR_FORMAT.format(departureTime);
    }

    /**
     * Return the arrival date in a user readable format to display on screen.
     *
     * @return arrival date to display.
     */
    public String getArrival() {
        return (arrivalTime == null) ? "" : DISPLAY_DATE_FORMAT.format(arrivalTime);
    }

    /**
     * Return the arrival hour in a user readable format to display on screen.
     *
     * @return arrival hour to display.
     */
    public String getArrivalHour() {
        return (arrivalTime == null) ? "" : Constants.HOUR_FORMAT.format(arrivalTime);
    }

    /**
     * Get the arrival date as string in order to send to server.
     *
     * @return arrival date as string.
     */
    public String getArrivalTimeAsString() {
        return (arrivalTime == null) ? "" : JOURNEY_DATE_FORMAT.format(arrivalTime);
    }

    /**
     * Set arrival date with a formatted string.
     *
     * @param dateAsString formatted date as string.
     */
    public void setArrivalTime(String dateAsString) {
        try {
            setArrivalTime(JOURNEY_DATE_FORMAT.parse(dateAsString));
        } catch (ParseException exception) {
            Logger.printError("setArrivalTime " + exception);
        }
    }

    /**
     * Remove departure date.
     */
    public void clearDepartureTime() {
        departureTime = null;
    }

    /**
     * Remove arrival date.
     */
    public void clearArrivalTime() {
        arrivalTime = null;
    }

    /**
     * Set departure date.
     *
     * @param departureTime date to set.
     */
    public void setDepartureTime(Date departureTime) {
        this.departureTime = departureTime;
    }

    /**
     * Get arrival date.
     *
     * @return arrival date.
     */
    public Date getArrivalTime() {
        return arrivalTime;
    }

    /**
     * Set new arrival date.
     *
     * @param arrivalTime date to set.
     */
    public void setArrivalTime(Date arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    /**
     * Get trip type.
     *
     * @return trip type.
     */
    public TripType getType() {
        return type;
    }

    /**
     * Set trip type.
     *
     * @param type type to set.
     */
    public void setType(TripType type) {
        this.type = type;
    }

    /**
     * Get walk speed preference.
     *
     * @return walk speed.
     */
    public int getWalkSpeed() {
        return walkSpeed;
    }

    /**
     * Set walking speed for search.
     *
     * @param walkSpeed speed to set.
     */
    public void setWalkSpeed(int walkSpeed) {
        this.walkSpeed = walkSpeed;
    }

    /**
     * Get bike speed preference.
     *
     * @return bike speed.
     */
    public int getBikeSpeed() {
        return bikeSpeed;
    }

    /**
     * Set bike speed for search.
     *
     * @param bikeSpeed speed to set.
     */
    public void setBikeSpeed(int bikeSpeed) {
        this.bikeSpeed = bikeSpeed;
    }

    /**
     * Check if wheelchair boarding is required.
     *
     * @return true if so, false else.
     */
    public boolean isWheelchairBoardingRequired() {
        return wheelchairBoardingRequired;
    }

    /**
     * Set if wheelchair boarding required.
     *
     * @param wheelchairBoardingRequired true to set, false else.
     */
    public void setWheelchairBoardingRequired(boolean wheelchairBoardingRequired) {
        this.wheelchairBoardingRequired = wheelchairBoardingRequired;
    }

    /**
     * Check if accessibilities are displayable.
     *
     * @return true if so, false else.
     */
    public boolean isDisplayAccessibilities() {
        return displayAccessibilities;
    }

    /**
     * Set if accessibilities are displayable.
     *
     * @param displayAccessibilities true to set, false else.
     */
    public void setDisplayAccessibilities(boolean displayAccessibilities) {
        this.displayAccessibilities = displayAccessibilities;
    }

    /**
     * Check wether a via point can be added in journey search.
     *
     * @return true if so, false else.
     */
    public boolean isViaEnabled() {
        return isViaEnabled;
    }

    /**
     * <b>Add evicted line</b>
     * <p/>
     *
     * @param line evicted line to add
     */
    @DebugLog
    public void addEvictedLine(Line line) {
        // Created lazily on first use.
        if (evictLines == null)
            evictLines = new ArrayList<>();

        evictLines.add(line);
    }

    /**
     * <b>Remove evicted line </b>
     * <p/>
     *
     * @param line line to be deleted
     */
    @DebugLog
    public void removeEvictedLine(Line line) {
        // Removing from a never-used list creates an empty one first. Removal uses Line.equals and
        // drops only the first match.
        if (evictLines == null)
            evictLines = new ArrayList<>();

        evictLines.remove(line);
    }

    /**
     * <b>Add evicted stop</b>
     * <p/>
     *
     * @param point evicted stop to add
     */
    @DebugLog
    public void addEvictedPoint(Stop point) {
        // Created lazily on first use.
        if (evictPoints == null)
            evictPoints = new ArrayList<>();

        evictPoints.add(point);
    }

    /**
     * <b>Remove evicted stop </b>
     * <p/>
     *
     * @param point stop to be deleted
     */
    @DebugLog
    public void removeEvictedPoint(Stop point) {
        // Removing from a never-used list creates an empty one first. Removal uses Stop.equals and
        // drops only the first match.
        if (evictPoints == null)
            evictPoints = new ArrayList<>();

        evictPoints.remove(point);
    }

    /**
     * <b>Get evicted lines</b>
     * <p/>
     *
     * @return the lines list
     */
    public ArrayList<Line> getEvictLines() {
        // May be null if no line was ever added or removed and the instance was not unparcelled.
        return evictLines;
    }

    /**
     * <b>Get evicted stops</b>
     * <p/>
     *
     * @return the stops list
     */
    public ArrayList<Stop> getEvictPoints() {
        // May be null if no stop was ever added or removed and the instance was not unparcelled.
        return evictPoints;
    }

    /**
     * <b>Check if stop or lines are present</b>
     * <p/>
     *
     * @return return true found stops or lines
     */
    public boolean hasEvictedLineOrPoint() {
        // A null list and an empty list both count as none.
        return (evictLines != null && !evictLines.isEmpty()) || (evictPoints != null && !evictPoints.isEmpty());
    }

    @Override
    public boolean equals(Object o) {
        boolean same = true;

        // Only origin and destination take part in equality. Via, times, modes, criteria and
        // exclusions are ignored, so two searches between the same points are equal.
        if (this != o) {
            if ((o == null) || (getClass() != o.getClass())) {
                same = false;
            } else {
                TripParameter that = (TripParameter) o;
                if (from != null) {
                    if (!from.equals(that.from)) {
                        same = false;
                    }
                } else {
                    if (that.from != null) {
                        same = false;
                    }
                }

                if (to != null) {
                    if (!to.equals(that.to)) {
                        same = false;
                    }
                } else {
                    if (that.to != null) {
                        same = false;
                    }
                }
            }
        }
        return same;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, keeping the two consistent. The hash is 31 *
        // hash(from) + hash(to), where a null end contributes 0.
        int result = (from != null) ? from.hashCode() : 0;
        result = (31 * result) + ((to != null) ? to.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order and types written here must match the Parcel constructor field by field.
        // departureUserJourney and journeyType are not written, so they come back as null and 0.
        dest.writeParcelable(this.from, flags);
        dest.writeParcelable(this.via, flags);
        dest.writeParcelable(this.to, flags);
        // -1 marks a null date, so a Date at exactly -1 ms would be read back as null.
        dest.writeLong(this.departureTime != null ? this.departureTime.getTime() : -1);
        dest.writeLong(this.arrivalTime != null ? this.arrivalTime.getTime() : -1);
        dest.writeString(this.authorizedPublicTransitModes);
        dest.writeString(this.rideSharingType);
        dest.writeByte(carActive ? (byte) 1 : (byte) 0);
        dest.writeByte(bikeActive ? (byte) 1 : (byte) 0);
        // Stores the enum ordinal, so reordering TripType changes what parcelled values mean.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.idDatabase);
        dest.writeList(modes);
        dest.writeByte(this.isPrivateBikeActive ? (byte) 1 : (byte) 0);
        dest.writeString(this.criteria);
        // Some booleans are written as bytes and others as ints. The reader must use the same
        // width for each one.
        dest.writeInt(displayAccessibilities ? 1 : 0);
        dest.writeInt(wheelchairBoardingRequired ? 1 : 0);
        dest.writeInt(walkSpeed);
        dest.writeInt(bikeSpeed);
        dest.writeInt(isViaEnabled ? 1 : 0);
        // A null list is read back as an empty list, because the constructor allocates each list
        // before readList.
        dest.writeList(evictPoints);
        dest.writeList(evictLines);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected TripParameter(Parcel in) {
        this.from = in.readParcelable(POI.class.getClassLoader());
        this.via = in.readParcelable(POI.class.getClassLoader());
        this.to = in.readParcelable(POI.class.getClassLoader());
        long tmpDepartureTime = in.readLong();
        this.departureTime = tmpDepartureTime == -1 ? null : new Date(tmpDepartureTime);
        long tmpArrivalTime = in.readLong();
        this.arrivalTime = tmpArrivalTime == -1 ? null : new Date(tmpArrivalTime);
        this.authorizedPublicTransitModes = in.readString();
        this.rideSharingType = in.readString();
        // The flags are restored as written, not recomputed from modes.
        carActive = in.readByte() != 0;
        bikeActive = in.readByte() != 0;
        int tmpType = in.readInt();
        // -1 means no type. Any other value indexes TripType.values().
        this.type = tmpType == -1 ? null : TripType.values()[tmpType];
        this.idDatabase = in.readInt();
        // After unparcelling, modes is never null.
        this.modes = new ArrayList<>();
        in.readList(this.modes, Modes.class.getClassLoader());
        this.isPrivateBikeActive = in.readByte() != 0;
        this.criteria = in.readString();
        displayAccessibilities = (in.readInt() == 1);
        wheelchairBoardingRequired = (in.readInt() == 1);
        walkSpeed = in.readInt();
        bikeSpeed = in.readInt();
        isViaEnabled = (in.readInt() == 1);
        evictPoints = new ArrayList<>();
        in.readList(evictPoints, Stop.class.getClassLoader());
        evictLines = new ArrayList<>();
        in.readList(evictLines, Line.class.getClassLoader());
    }

    /**
     * a trip has a type :
     * <p/>
     * <li><b>favorite</b> : a trip selected by the user in the list of favorites</li>
     * <li><b>trip</b> : a trip selected by the user in the list of trips</li>
     * <li><b>go now</b> : a trip selected by the user in the list trips according to the criterion "go now"</li>
     */
    public enum TripType {
        /**
         * Parcelled by ordinal, so new constants must be appended at the end.
         */
        FAVORITE,
        TRIP,
        GONOW,
    }
}
