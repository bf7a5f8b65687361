/*
 * Lists four wheelchair boarding values as string constants, inside an annotation type that is not
 * kept in class files.
 */
package com.is.android.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface WheelChairBoarding {
    String YES = "YES";
    String NO = "NO";
    String WITH_RESERVATION = "WITH_RESERVATION";
    String WITH_ASSISTANCE = "WITH_ASSISTANCE";
}
