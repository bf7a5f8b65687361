/*
 * Maps transport modes to the code strings the app exchanges and to drawable resource ids for
 * several screens. Each constant carries a code, and fromEnum turns a code back into a constant,
 * falling back to WALK. The icon lookups are switches over the constant: one for lists, one for
 * maps, one for base icons, and one for trip search that swaps the bus and coach icons depending
 * on the current network read through Parameters. getDrawableObject loads the list icon as a
 * Drawable, except for TRAIN_RAPIDTRANSIT, which it builds from the TRAIN and RER icons. Each
 * lookup returns 0 for a mode it does not handle.
 */
package com.is.android.enumeration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.tools.Tools;

import java.util.Arrays;
import java.util.List;

public enum Modes {

    /**
     * The argument is the code matched by fromEnum and isPT, and it can differ from the constant
     * name: TRAMWAY carries "TRAM", RER carries "RAPIDTRANSIT", BIKE carries "BIKESHARING" and
     * PBIKE carries "BIKE".
     */
    BUS("BUS"),
    COACH("COACH"),
    METRO("METRO"),
    FERRY("FERRY"),
    FUNICULAR("FUNICULAR"),
    TRAMWAY("TRAM"),
    RER("RAPIDTRANSIT"),
    TRAIN("TRAIN"),
    RAILSHUTTLE("RAILSHUTTLE"),
    BIKE("BIKESHARING"),
    PBIKE("BIKE"),
    DRIVE("DRIVE"),
    PARK("PARK"),
    AIRPARK("AIRPARK"),
    CAR("CAR"),
    PARKANDRIDE("PARKANDRIDE"),
    RSP("RIDESHARINGPARK"),
    WALK("WALK"),
    FLIGHT("FLIGHT"),
    CHECK("CHECK"),
    AIRSECURITY("AIRSECURITY"),
    GATE("GATE"),
    AIRRESUME("AIRRESUME"),
    RIDESHARING("RIDESHARING"),
    BIKESHARINGSTATION("BIKESHARINGSTATION"),

    /**
     * Combined train and rapid-transit mode: getDrawableForSearchTrip gives it its own icon,
     * getDrawable and getBaseDrawable give 0, and getDrawableObject composes it from the TRAIN and
     * RER icons.
     */
    TRAIN_RAPIDTRANSIT("TRAIN_RAPIDTRANSIT"),

    AIRPORT("AIRPORT");

    /**
     * Fixed-size list from Arrays.asList, so add or remove throws UnsupportedOperationException.
     */
    public static final List<Modes> PUBLIC_TRANSPORT_MODES = Arrays.asList(BUS,
            RAILSHUTTLE, TRAIN, METRO, TRAMWAY, COACH, RER, FERRY, FUNICULAR, TRAIN_RAPIDTRANSIT);

    /**
     * Enum constants are single shared instances, so a setMode call changes the code seen by every
     * user of that constant, including fromEnum lookups.
     */
    private String mode;

    Modes(String mode) {
        setMode(mode);
    }

    /**
     * Linear scan in declaration order that returns the first constant whose code equals value.
     * For example, "TRAM" gives TRAMWAY, but "TRAMWAY" gives WALK because no constant carries that
     * code. A null or unknown value also falls through to WALK, because equals(null) is false. If
     * a code was set to null, the resulting NullPointerException is caught, printed, and WALK is
     * returned.
     */
    public static Modes fromEnum(String value) {
        try {
            for (Modes mode : values()) {
                if (mode.getMode().equals(value)) {
                    return mode;
                }
            }
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
        return WALK;
    }


    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Compares by code string against nine modes: the ten in PUBLIC_TRANSPORT_MODES except
     * RAILSHUTTLE. A null argument throws NullPointerException, because equals is called on it.
     */
    public static boolean isPT(String mode) {
        return
                mode.equals(BUS.getMode())
                        || mode.equals(TRAIN.getMode())
                        || mode.equals(RER.getMode())
                        || mode.equals(METRO.getMode())
                        || mode.equals(TRAMWAY.getMode())
                        || mode.equals(FERRY.getMode())
                        || mode.equals(FUNICULAR.getMode())
                        || mode.equals(COACH.getMode())
                        || mode.equals(Modes.TRAIN_RAPIDTRANSIT.getMode());
    }

    /**
     * Starts from the standard bus and coach icons. For AIX it prefers resources named
     * "ic_bus_trip" and "ic_coach_trip", and for STIF only the bus one. These are looked up by
     * name, and a 0 result means not found, so the default icon is kept. Unlike getDrawable, this
     * lookup has no case for WALK, PARK, AIRPORT, RIDESHARING or FLIGHT, which return 0.
     */
    public int getDrawableForSearchTrip(Context context){
        int res;
        int bus = R.drawable.ic_bus;
        int coach = R.drawable.ic_coach;
        // Parameters.getNetwork is called again in the else-if branch rather than being read once.
        if(Parameters.getNetwork(context) == NetworkIds.AIX){
            int busAix = Tools.getResourceIdByName(context, "ic_bus_trip");
            int coachAix = Tools.getResourceIdByName(context, "ic_coach_trip");
            if(coachAix != 0) coach = coachAix;
            if(busAix != 0) bus = busAix;
        }else if(Parameters.getNetwork(context) == NetworkIds.STIF){
            int busAix = Tools.getResourceIdByName(context, "ic_bus_trip");
            if(busAix != 0) bus = busAix;
        }
        switch (this) {
            case BUS:
                res = bus;
                break;
            case METRO:
                res = R.drawable.ic_metro;
                break;
            case BIKE:
                res = R.drawable.ic_bike;
                break;
            case PBIKE:
                res = R.drawable.ic_pbike;
                break;
            case CAR:
                res = R.drawable.ic_car;
                break;
            case PARKANDRIDE:
                res = R.drawable.ic_pr;
                break;
            case RER:
                res = R.drawable.ic_rer;
                break;
            case TRAMWAY:
                res = R.drawable.ic_tram;
                break;
            case TRAIN_RAPIDTRANSIT:
                res = R.drawable.ic_train_rapidtransit;
                break;
            case TRAIN:
                res = R.drawable.ic_train;
                break;
            case RAILSHUTTLE:
                res = R.drawable.ic_navette;
                break;
            case FUNICULAR:
                res = R.drawable.funicular;
                break;
            case COACH:
                res = coach;
                break;
            case FERRY:
                res = R.drawable.ic_directions_boat_black_24dp;
                break;
            default:
                res = 0;
        }
        return res;
    }

    /**
     * AIRPARK and PARK share one icon. TRAIN_RAPIDTRANSIT and GATE are listed explicitly but fall
     * into the 0 default along with every other unlisted mode. The context parameter is not read
     * here.
     */
    public int getDrawable(Context context) {
        int res;
        switch (this) {
            case BUS:
                res = R.drawable.ic_bus;
                break;
            case METRO:
                res = R.drawable.ic_metro;
                break;
            case BIKE:
                res = R.drawable.ic_bike;
                break;
            case PBIKE:
                res = R.drawable.ic_pbike;
                break;
            case CAR:
                res = R.drawable.ic_car;
                break;
            case PARKANDRIDE:
                res = R.drawable.ic_pr;
                break;
            case RER:
                res = R.drawable.ic_rer;
                break;
            case TRAMWAY:
                res = R.drawable.ic_tram;
                break;
            case TRAIN:
                res = R.drawable.ic_train;
                break;
            case RAILSHUTTLE:
                res = R.drawable.ic_navette;
                break;
            case FUNICULAR:
                res = R.drawable.funicular;
                break;
            case COACH:
                res = R.drawable.ic_coach;
                break;
            case AIRPARK:
            case PARK:
                res = R.drawable.ic_park;
                break;
            case WALK:
                res = R.drawable.ic_walk;
                break;
            case FERRY:
                res = R.drawable.ic_directions_boat_black_24dp;
                break;
            case AIRPORT:
                res = R.drawable.ic_airport;
                break;
            case RIDESHARING:
                res = R.drawable.ic_ridesharing;
                break;
            case FLIGHT:
                res = R.drawable.ic_flight_takeoff_black_24dp;
                break;
            case TRAIN_RAPIDTRANSIT:
            case GATE:
            default:
                res = 0;
        }
        return res;
    }

    /**
     * Map variants exist for BUS, METRO, BIKE, PARKANDRIDE, RER, TRAMWAY, TRAIN, COACH and PARK,
     * and the other listed modes reuse their list icons. AIRPARK is absent here, so it returns 0
     * even though getDrawable maps it.
     */
    public int getDrawableMap(Context context) {
        int res;
        switch (this) {
            case BUS:
                res = R.drawable.ic_bus_map;
                break;
            case METRO:
                res = R.drawable.ic_metro_map;
                break;
            case BIKE:
                res = R.drawable.ic_bike_map;
                break;
            case PBIKE:
                res = R.drawable.ic_pbike;
                break;
            case CAR:
                res = R.drawable.ic_car;
                break;
            case PARKANDRIDE:
                res = R.drawable.ic_pr_map;
                break;
            case RER:
                res = R.drawable.ic_rer_map;
                break;
            case TRAMWAY:
                res = R.drawable.ic_tram_map;
                break;
            case TRAIN:
                res = R.drawable.ic_train_map;
                break;
            case RAILSHUTTLE:
                res = R.drawable.ic_navette;
                break;
            case FUNICULAR:
                res = R.drawable.funicular;
                break;
            case COACH:
                res = R.drawable.ic_coach_map;
                break;
            case PARK:
                res = R.drawable.ic_park_map;
                break;
            case WALK:
                res = R.drawable.ic_walk;
                break;
            case FERRY:
                res = R.drawable.ic_directions_boat_black_24dp;
                break;
            case AIRPORT:
                res = R.drawable.ic_airport;
                break;
            default:
                res = 0;
        }
        return res;
    }

    /**
     * For every mode except TRAIN_RAPIDTRANSIT, this loads the getDrawable id. A mode whose id is
     * 0 makes Resources.getDrawable throw Resources.NotFoundException.
     */
    public Drawable getDrawableObject(Context context) {
        Drawable res;
        switch (this) {
            case TRAIN_RAPIDTRANSIT:
                Drawable[] drawables = {
                        context.getResources().getDrawable(TRAIN.getDrawable(context)),
                        context.getResources().getDrawable(RER.getDrawable(context))
                };

                int trainWidth = drawables[0].getIntrinsicWidth();
                int rerWidth = drawables[1].getIntrinsicWidth();
                // 4dp gap between the two icons, converted to pixels for this context.
                int margin = (int) Tools.convertDpToPixel(4.0f, context);

                LayerDrawable layerDrawable = new LayerDrawable(drawables);
                res = layerDrawable;
                // The train layer is inset on its right by the RER width plus the gap, and the RER
                // layer is inset on its left by the train width plus the gap, so they sit side by
                // side. For example, with two 24px icons and an 8px gap, each inset is 32px. The
                // LayerDrawable's intrinsic width becomes 24 + 32 = 56px.
                layerDrawable.setLayerInset(0, 0, 0, rerWidth + margin, 0);
                layerDrawable.setLayerInset(
                        1,
                        trainWidth + margin,
                        0,
                        0,
                        0);
                break;
            default:
                res = context.getResources().getDrawable(getDrawable(context));
                break;
        }
        return res;
    }

    /**
     * Needs no Context. BUS, METRO, RER, TRAMWAY and TRAIN have dedicated base icons, the other
     * handled modes reuse their list icons, and WALK, PARK and the remaining unlisted modes give
     * 0.
     */
    public int getBaseDrawable() {
        int res;
        switch (this) {
            case BUS:
                res = R.drawable.ic_bus_base;
                break;
            case METRO:
                res = R.drawable.ic_metro_base;
                break;
            case BIKE:
                res = R.drawable.ic_bike;
                break;
            case PBIKE:
                res = R.drawable.ic_pbike;
                break;
            case CAR:
                res = R.drawable.ic_car;
                break;
            case PARKANDRIDE:
                res = R.drawable.ic_pr;
                break;
            case RER:
                res = R.drawable.ic_rer_base;
                break;
            case TRAMWAY:
                res = R.drawable.ic_tram_base;
                break;
            case TRAIN:
                res = R.drawable.ic_train_base;
                break;
            case RAILSHUTTLE:
                res = R.drawable.ic_navette;
                break;
            case FUNICULAR:
                res = R.drawable.funicular;
                break;
            case COACH:
                res = R.drawable.ic_coach;
                break;
            case FERRY:
                res = R.drawable.ic_directions_boat_black_24dp;
                break;
            case TRAIN_RAPIDTRANSIT:
            default:
                res = 0;
        }
        return res;
    }
}
