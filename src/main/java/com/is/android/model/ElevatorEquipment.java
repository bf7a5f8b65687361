/*
 * Source-only annotation type whose two string constants name elevator equipment kinds.
 */
package com.is.android.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ElevatorEquipment {
    String NONE = "NONE";
    String AVAILABLE_REALTIME = "AVAILABLE_REALTIME";
}
