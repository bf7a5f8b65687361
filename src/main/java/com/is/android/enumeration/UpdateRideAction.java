/*
 * Action codes for a ride update, kept as the digit strings "0", "1" and "2" rather than ints. Def
 * is a source-only StringDef so lint checks String arguments against them.
 */
package com.is.android.enumeration;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UpdateRideAction {

    public static final String START = "0";
    public static final String POSITION = "1";
    public static final String END = "2";

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({START, POSITION, END})
    public @interface Def {}

}
