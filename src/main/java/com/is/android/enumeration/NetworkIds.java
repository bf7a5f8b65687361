/*
 * Defines integer ids for the supported networks and groups them into fixed lists, which the
 * predicates test for membership. Some predicates take an id, while isBoogi and isRemoteStopAreas
 * read the current network through Parameters. The source-only Def annotation lets lint check int
 * parameters, but it lists only ten of the fifteen ids, so CD83, STIVO, STIF, ANNEMASSE and
 * VIAMOMELUN are outside it.
 */
package com.is.android.enumeration;

import android.content.Context;
import android.support.annotation.IntDef;

import com.is.android.ISApp;
import com.is.android.Parameters;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

public class NetworkIds {


    public static final int AIX = 1;
    public static final int TISSEO = 2;
    public static final int ONDEA = 7;
    public static final int ATB = 5;
    public static final int TWOALPES = 21;
    public static final int CARSPASCAL = 11;
    public static final int BOOGIBORDEAUX = 19;
    public static final int BOOGINICE = 17;
    public static final int BOOGIENTERPRISE = 24;
    public static final int BOOGIPORTUGAL = 25;
    public static final int CD83 = 13;
    public static final int STIVO = 8;
    public static final int STIF = 16;
    public static final int ANNEMASSE = 6;
    public static final int VIAMOMELUN = 22;

    /**
     * Fixed-size lists. The contains calls autobox the int argument, so membership works by
     * Integer equality.
     */
    public static final List<Integer> BOOGI = Arrays.asList(BOOGIBORDEAUX, BOOGINICE, CD83, BOOGIENTERPRISE, BOOGIPORTUGAL);
    public static final List<Integer> BOOGI_WITHOUT_CD83 = Arrays.asList(BOOGIBORDEAUX, BOOGINICE, BOOGIENTERPRISE, BOOGIPORTUGAL);
    public static final List<Integer> RIDESHARINGS = Arrays.asList(BOOGIBORDEAUX, BOOGINICE, ONDEA, BOOGIENTERPRISE, BOOGIPORTUGAL);
    public static final List<Integer> PRODS = Arrays.asList(BOOGIBORDEAUX, BOOGINICE, BOOGIENTERPRISE, ONDEA, ANNEMASSE, STIVO, TISSEO);
    public static final List<Integer> FIREBASEAPP = Arrays.asList(BOOGIBORDEAUX, BOOGINICE, BOOGIENTERPRISE, ONDEA, ANNEMASSE, STIVO, TISSEO, AIX);
    public static final List<Integer> MAPVIEWAPP = Arrays.asList(CARSPASCAL, TWOALPES, VIAMOMELUN);


    @Retention(RetentionPolicy.SOURCE)
    @IntDef({AIX, TISSEO, ONDEA, BOOGIBORDEAUX, BOOGINICE, ATB, TWOALPES, BOOGIENTERPRISE, CARSPASCAL, BOOGIPORTUGAL})
    public @interface Def {
    }

    public static boolean appProd(int network) {
        return PRODS.contains(network);
    }

    /**
     * Uses the list without CD83, so the CD83 network gives false here even though it is in BOOGI.
     */
    public static boolean isBoogi(Context context) {
        return BOOGI_WITHOUT_CD83.contains(Parameters.getNetwork(context));
    }

    /**
     * BOOGIPORTUGAL is in RIDESHARINGS, but the early return makes it false. The effective set is
     * therefore BOOGIBORDEAUX, BOOGINICE, ONDEA and BOOGIENTERPRISE.
     */
    public static boolean isRideSharing(int network) {
        if (network == BOOGIPORTUGAL) return false;
        return RIDESHARINGS.contains(network);
    }

    /**
     * Takes no parameter and reads the network from the application context, returning true only
     * for STIF.
     */
    public static boolean isRemoteStopAreas() {
        return Parameters.getNetwork(ISApp.getAppContext()) == STIF;
    }

    /**
     * FIREBASEAPP holds the same ids as PRODS plus AIX.
     */
    public static boolean firebaseApps(int network) {
        return FIREBASEAPP.contains(network);
    }


}
