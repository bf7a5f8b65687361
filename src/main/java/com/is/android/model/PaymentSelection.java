package com.is.android.model;

/**
 * The payment chosen when replying to an ad: the name of a com.is.android.enumeration.PaymentMode
 * constant and the ad's price. Sent as part of the request body.
 */
public class PaymentSelection {

    public final String paymentmode;
    public final int price;

    public PaymentSelection(String paymentmode, int price) {
        this.paymentmode = paymentmode;
        this.price = price;
    }
}
