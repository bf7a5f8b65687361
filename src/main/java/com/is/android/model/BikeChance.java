/*
 * Plain holder of a date string with bike and stand values stored as doubles. It is neither
 * Parcelable nor annotated for Gson.
 */
package com.is.android.model;

public class BikeChance {
    private String date;
    private double bikes;
    private double stands;

    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public double getBikes() {
        return bikes;
    }
    public void setBikes(int bikes) {
        this.bikes = bikes;
    }
    public double getStands() {
        return stands;
    }
    public void setStands(double stands) {
        this.stands = stands;
    }
}
