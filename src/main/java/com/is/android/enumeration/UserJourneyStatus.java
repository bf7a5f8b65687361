package com.is.android.enumeration;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UserJourneyStatus {

    /**
     * Status codes for a user journey, the ints 0 to 3. Def is a source-only IntDef so lint flags
     * other int values passed where a status is expected.
     */
    public static final int PLANNED = 0;
    public static final int INPROGRESS = 1;
    public static final int COMPLETED = 2;
    public static final int CANCELED = 3;


    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PLANNED, INPROGRESS, COMPLETED, CANCELED})
    public @interface Def {}

}
