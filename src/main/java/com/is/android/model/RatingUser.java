/*
 * Read-only holder of a user's rating totals; noRate reports true when count is zero, meaning no
 * ratings were counted.
 */
package com.is.android.model;

public class RatingUser {

    private int sum;
    private int count;
    private float rate;

    public RatingUser() {

    }

    /*
    Getter
     */
    public int getSum() {
        return this.sum;
    }

    public int getCount() {
        return this.count;
    }

    public float getRate() {
        return this.rate;
    }

    public boolean noRate() {
        return count == 0;
    }

}
