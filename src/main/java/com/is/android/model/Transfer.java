/*
 * Holds a transfer amount as a whole number of cents, set when constructed.
 */
package com.is.android.model;

public class Transfer {

    public int amountInCents;

    public Transfer(int amountInCents) {
        this.amountInCents = amountInCents;
    }
}
