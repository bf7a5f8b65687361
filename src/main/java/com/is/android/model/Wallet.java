/*
 * Holds a wallet's amount and free amount as public ints.
 */
package com.is.android.model;

public class Wallet {
    public int amount;
    public int freeAmount;
}
