/*
 * Payment options for a ride; toString joins a list of them into one string with "|" as the
 * separator, through StringTools.join.
 */
package com.is.android.enumeration;

import com.is.android.tools.StringTools;

import java.util.List;

public enum PaymentMode {
    CASH,
    ONLINE_MANGOPAY;

    public static String toString(List<PaymentMode> paymentModes) {
        return StringTools.join(paymentModes, "|");
    }
}
