/*
 * Immutable payload for a ride-sharing ad: both places are reduced to their prefixed ids at
 * construction, while the day choices list and payment selection are kept as given.
 */
package com.is.android.model.ridesharing;

import com.is.android.model.POI;
import com.is.android.model.PaymentSelection;
import com.is.android.model.ridesharing.ad.AdDayChoice;

import java.util.List;

public class RideSharingRequestAd {
    public final PaymentSelection payment;
    public final String from, to;
    public final List<AdDayChoice> choices;

    public RideSharingRequestAd(POI from, POI to, List<AdDayChoice> choices, PaymentSelection payment) {
        this.payment = payment;
        this.from = from.getIdWithPrefix();
        this.to = to.getIdWithPrefix();
        this.choices = choices;
    }
}
