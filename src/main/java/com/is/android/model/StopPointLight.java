/*
 * Bare id and coordinates that StopArea.addSPoints expands into StopPoint objects.
 */
package com.is.android.model;

public class StopPointLight {

    public String id;
    public double lat;
    public double lon;
}
