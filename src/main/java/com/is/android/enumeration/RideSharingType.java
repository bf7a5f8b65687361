/*
 * String codes for a ride-sharing role, with a source-only StringDef so lint checks String
 * arguments. getStringId turns a role into a display string resource.
 */
package com.is.android.enumeration;

import android.support.annotation.StringDef;
import android.support.annotation.StringRes;

import com.is.android.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RideSharingType {

    public static final String DRIVER = "DRIVER";
    public static final String PASSENGER = "PASSENGER";
    public static final String ALTERNATE = "ALTERNATE";

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            DRIVER,
            PASSENGER,
            ALTERNATE
    })
    public @interface Def {}

    /**
     * Null-safe, because equals is called on the constant. ALTERNATE, null and any other text map
     * to R.string.empty.
     */
    public static @StringRes int getStringId(String resquestScope) {
        if (DRIVER.equals(resquestScope)) {
            return R.string.ridesharing_driver;
        } else if (PASSENGER.equals(resquestScope)) {
            return R.string.ridesharing_passenger;
        }
        return R.string.empty;
    }
}
