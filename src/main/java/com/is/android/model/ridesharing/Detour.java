package com.is.android.model.ridesharing;

/**
 * The detour a driver makes to pick up or drop off a passenger, as an encoded polyline.
 */
public class Detour {

    private String shape;

    public String getShape() {
        return shape;
    }
}
