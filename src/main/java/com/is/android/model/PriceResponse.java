package com.is.android.model;

/**
 * Price computed by the server for a reply to an ad.
 */
public class PriceResponse {

    private int price;

    public int getPrice() {
        return price;
    }
}
