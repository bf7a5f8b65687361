/*
 * Copies an existing RideSharingAd into a caller-supplied Bundle under keys for start and end
 * place, user role, chosen outward and return dates, payment modes and ad id. The logged-in user's
 * id is added when there is one.
 */
package com.is.android.model.ridesharing.requests;

import android.os.Bundle;

import com.is.android.Contents;
import com.is.android.model.ridesharing.ad.RideSharingAd;
import com.is.android.tools.Tools;

public class RideSharingAdResponseRequest {
    private static final String START_TAG = "start";
    private static final String END_TAG = "end";
    private static final String USER_ROLE_TAG = "user_role";
    private static final String OUTWARD_DATE_TAG = "chosen_date_outward";
    private static final String RETURN_DATE_TAG = "chosen_date_return";
    private static final String PAYMENT_TAG = "payment_mode";
    private static final String AD_ID_TAG = "ad_id";

    private RideSharingAd ad;

    public RideSharingAdResponseRequest(RideSharingAd ad) {
        this.ad = ad;
    }

    public void processFirebaseRequest(Bundle bundle) {
        // Both places go through Tools.getIdPlaceForWS, so the Bundle holds its string result
        // rather than the raw place object.
        bundle.putString(START_TAG, Tools.getIdPlaceForWS(this.ad.getFrom()));
        bundle.putString(END_TAG, Tools.getIdPlaceForWS(this.ad.getTo()));
        bundle.putString(USER_ROLE_TAG, ad.getType());
        bundle.putString(OUTWARD_DATE_TAG, ad.getDepartureFormatted());
        bundle.putString(RETURN_DATE_TAG, ad.getArrivalFormatted());
        bundle.putString(PAYMENT_TAG, ad.getPaymentmodesAsString());
        bundle.putString(AD_ID_TAG, ad.getId());
        // user_id appears only when a user is logged in; otherwise the key is absent.
        if (Contents.get().getUserManager().userLogged()) {
            bundle.putLong("user_id", Contents.get().getUserManager().getUser().getId());
        }
    }
}
