/*
 * Holds a single public redirectUrl string for a wallet transfer.
 */
package com.is.android.model;

public class WalletTransfer {
    public String redirectUrl;
}
