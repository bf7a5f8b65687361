/*
 * String constants naming the actions that can be taken on a ride-sharing request, plus a
 * source-only marker annotation.
 */
package com.is.android.model.ridesharing;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RideSharingRequestAction {
    public static final String
        CREATE = "CREATE",
            ACCEPT = "ACCEPT",
            REFUSE = "REFUSE",
            CANCEL = "CANCEL",
            PICKUP = "PICKUP",
            COMPLETE = "COMPLETE";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Def {
    }
}
