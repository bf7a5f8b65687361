/*
 * Holds a transaction label, which toString returns unchanged, null included.
 */
package com.is.android.model;

public class Transaction {

    public String label;

    @Override
    public String toString() {
        return label;
    }
}
