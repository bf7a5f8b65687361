package com.is.android.model;

/**
 * How to book assistance at a stop: a short label and its description.
 */
public class Booking {

    private String label;
    private String desc;

    public String getLabel() {
        return label;
    }

    public String getDesc() {
        return desc;
    }
}
