/*
 * Last step of the ad-creation stepper, collecting comment, price, payment modes and community,
 * either blank or pre-filled from an ad passed as the intent_ad argument. The host must call
 * setTypeAd and setRoadInfos before the view is built, because setPricePicker decides once, in
 * onCreateView, whether the price picker is shown. The free-ride checkbox drives the rest:
 * checked, it disables the price picker and both payment checkboxes; unchecked, it re-enables
 * them, online payment only for users who have a wallet. Both onNextButton and a SENDTOVALID
 * AdEvent validate the payment choice and post a VALID AdEvent with the collected values.
 */
package com.is.android.views.ads.create;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.events.AdEvent;
import com.is.android.components.view.PricePickerView;
import com.is.android.components.view.stepper.StepperFragment;
import com.is.android.model.PaymentMode;
import com.is.android.model.RoadInfos;
import com.is.android.model.User;
import com.is.android.model.ridesharing.ad.RideSharingAd;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CreateAdFinalStepFragment extends StepperFragment {

    private EditText comment;
    /**
     * cb is the online payment checkbox, cashPayment the cash one, freeRide the free-ride toggle.
     */
    private AppCompatCheckBox cb, cashPayment, freeRide;
    private PricePickerView price;
    private EventBus bus;
    private String typeAd;
    /**
     * Needed for a visible price; without it getPrice returns 0.
     */
    private RoadInfos roadInfos;
    private RideSharingAd ad;
    private RadioGroup community;
    private View rootView;

    public CreateAdFinalStepFragment() {
        bus = EventBus.getDefault();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // An ad argument switches to edit mode, and its type overrides any value given through
        // setTypeAd.
        if (getArguments() != null && getArguments().get("intent_ad") != null) {
            ad = getArguments().getParcelable("intent_ad");
            typeAd = ad.getType();
        }
        User me = Contents.get().getUserManager().getUser();
        // False when no user is stored, so online payment then stays enabled.
        final boolean noWallet = me != null && !me.isHasWallet();
        rootView = inflater.inflate(R.layout.create_ad_final_step_fragment, container, false);
        cb = (AppCompatCheckBox) rootView.findViewById(R.id.cb);
        cashPayment = (AppCompatCheckBox) rootView.findViewById(R.id.cashPayment);

        freeRide = (AppCompatCheckBox) rootView.findViewById(R.id.freeRide);

        if (noWallet) {
            disablePme();
        }

        // Registered before the prefill below, so restoring a free ad also runs this listener and
        // disables price and payment modes.
        freeRide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setFreeRide();
                    disablePaymentMode();
                } else {
                    enablePrice();
                    enablePaymentMode(noWallet);
                }
            }
        });

        price = (PricePickerView) rootView.findViewById(R.id.priceInfoText);
        setPricePicker();
        comment = (EditText) rootView.findViewById(R.id.comment);
        comment.setHintTextColor(getResources().getColor(R.color.grey_dark_light));

        //Community
        // Business rule hide choice between all public or community
        rootView.findViewById(R.id.communityContainer).setVisibility(View.VISIBLE);
        // Users without a community id see no public/private choice, and getCommunity then returns
        // an empty string.
        if (noCommuntiy()) {
            rootView.findViewById(R.id.communityContainer).setVisibility(View.GONE);
        }

        // Subscribes onEvent(AdEvent); paired with the unregister in onDestroy.
        bus.register(this);

        // On networks where ride sharing is free, the payment modes block is hidden entirely.
        if (Contents.get().getNetwork().isRideSharingFree()) {
            rootView.findViewById(R.id.paymentModes).setVisibility(View.GONE);
        }

        community = (RadioGroup) rootView.findViewById(R.id.radioCommunity);

        if (ad != null) {
            comment.setText(ad.getComment());
            freeRide.setChecked(ad.isFree());

            for (PaymentMode paymentMode : ad.getPaymentmodes()) {
                // Payment modes are matched by comparing their string id with the enum constant's
                // name; an ad listing both modes checks both boxes.
                if (paymentMode.getId().equals(com.is.android.enumeration.PaymentMode.ONLINE_MANGOPAY.name())) {
                    cb.setChecked(true);
                }
                if (paymentMode.getId().equals(com.is.android.enumeration.PaymentMode.CASH.name())) {
                    cashPayment.setChecked(true);
                }
            }

            price.setCurrentValue(ad.getPrice());
            price.refreshText();

            // An ad with an empty community id is shown as public, otherwise as private to the
            // user's community.
            if (StringTools.isEmpty(ad.getCommunityid())) {
                community.check(R.id.publicType);
            } else {
                community.check(R.id.privateType);
            }
        }

        return rootView;
    }

    private void setPricePicker() {

        // Example: a DRIVER ad with road infos on a paid network shows the picker seeded with
        // those road infos; a PASSENGER ad, or a call to setRoadInfos after the view exists, hides
        // the whole price container.
        if ((typeAd != null) && typeAd.equals("DRIVER")
                && roadInfos != null && !Contents.get().getNetwork().isRideSharingFree()) {
            price.setVisibility(View.VISIBLE);
            price.setRoadInfos(roadInfos);
        } else {
            rootView.findViewById(R.id.priceContainer).setVisibility(View.GONE);
        }
    }

    @Override
    public int getNextButtonText() {
        return R.string.create;
    }

    public void setTypeAd(String typeAd) {
        this.typeAd = typeAd;
    }

    private void disablePme() {
        int grey = getActivity().getResources().getColor(R.color.grey_dark_light);
        cb.setTextColor(grey);
        cb.setEnabled(false);

    }

    /**
     * Cash is always re-enabled; online payment only when the user has a wallet, matching
     * disablePme at creation.
     */
    private void enablePaymentMode(boolean noWallet) {
        int grey = getActivity().getResources().getColor(R.color.grey_dark);
        cashPayment.setTextColor(grey);
        cashPayment.setEnabled(true);

        if (!noWallet) {

            cb.setTextColor(grey);
            cb.setEnabled(true);

        }
    }

    private void enablePrice() {
        price.enablePicker();
    }

    /**
     * Scales the road infos cost down by 100, so an rscost of 1250 gives 12.5.
     */
    private float getMinValue() {
        return roadInfos.getRscost() / 100.0F;
    }

    private void disablePaymentMode() {
        int grey = getActivity().getResources().getColor(R.color.grey_dark_light);
        cashPayment.setTextColor(grey);
        cashPayment.setEnabled(false);

        cb.setTextColor(grey);
        cb.setEnabled(false);
    }

    private void setFreeRide() {
        price.disablePicker();
    }

    /**
     * Hides the soft keyboard through the decor view's window token so it does not outlive the
     * step.
     */
    @Override
    public void onStop() {
        InputMethodManager im = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        bus.unregister(this);
        super.onDestroy();
    }

    public void onEvent(AdEvent event) {
        // Only SENDTOVALID is handled; other actions are ignored, including the VALID events this
        // fragment posts itself.
        switch (event.getAction()) {
            case SENDTOVALID:
                if (validParameter()) {
                    AdEvent newEvent = new AdEvent(3);
                    newEvent.setAction(AdEvent.Action.VALID);
                    newEvent.setPrice(getPrice());
                    newEvent.setCommunityId(getCommunity());
                    newEvent.setPaymentMode(getPaymentMode());
                    // setComment is called only for a non-empty field, so an empty comment is
                    // never placed on the event.
                    if (comment.getText() != null && comment.getText().length() > 0) {
                        newEvent.setComment(comment.getText().toString());
                    }

                    bus.post(newEvent);
                }
                break;
        }
    }

    /**
     * Treats both a null and an empty community id as no community.
     */
    private boolean noCommuntiy() {
        User me = Contents.get().getUserManager().getUser();
        return me.getCommunityId() == null || me.getCommunityId().equals("");
    }

    private int getPrice() {
        // Price is 0 for a free ride, a passenger ad or missing road infos; otherwise it is the
        // picker's current value.
        return !freeRide.isChecked() && (typeAd != null) && typeAd.equals("DRIVER") && roadInfos != null ? price.getCurrentValue() : 0;
    }

    private boolean validParameter() {
        return checkPaymentMode();
    }

    /**
     * Unless the ride is free, at least one payment mode must be checked. Otherwise a toast is
     * shown and nothing is posted.
     */
    private boolean checkPaymentMode() {
        boolean valid = true;
        if (!freeRide.isChecked() && !cb.isChecked() && !cashPayment.isChecked()) {
            Tools.toast(getActivity(), getString(R.string.error_message_no_payment_mode));
            valid = false;
        }
        return valid;
    }

    public String getCommunity() {
        String community = "";

        if (!noCommuntiy()) {
            int checkedCommunityId = this.community.getCheckedRadioButtonId();
            RadioButton radioButton = (RadioButton) rootView.findViewById(checkedCommunityId);
            User user = Contents.get().getUserManager().getUser();
            // The public radio button maps to an empty string, the private one to the user's own
            // community id.
            community = R.id.publicType == radioButton.getId() ? "" : user.getCommunityId();
        }

        return community;
    }

    /**
     * Online payment is listed before cash. After validation the list is never empty for a paid
     * ride.
     */
    public List<com.is.android.enumeration.PaymentMode> getPaymentMode() {
        List<com.is.android.enumeration.PaymentMode> paymentModes = new ArrayList<>();
        if (cb.isChecked()) {
            paymentModes.add(com.is.android.enumeration.PaymentMode.ONLINE_MANGOPAY);
        }
        if (cashPayment.isChecked()) {
            paymentModes.add(com.is.android.enumeration.PaymentMode.CASH);
        }
        return paymentModes;
    }


    public void setRoadInfos(RoadInfos roadInfos) {
        this.roadInfos = roadInfos;
    }


    @Override
    public boolean onNextButton() {
        boolean posted = false;
        // Same validation and event content as the SENDTOVALID path; the return value tells the
        // stepper whether to move on.
        if (validParameter()) {

            AdEvent newEvent = new AdEvent(4);
            newEvent.setAction(AdEvent.Action.VALID);
            newEvent.setPrice(getPrice());
            newEvent.setCommunityId(getCommunity());
            newEvent.setPaymentMode(getPaymentMode());
            if (comment.getText() != null && comment.getText().length() > 0) {
                newEvent.setComment(comment.getText().toString());
            }

            bus.post(newEvent);
            posted = true;
        }
        return posted;
    }
}
