/*
 * Runs a multi-step flow for replying to a ride-sharing ad. It decodes the ad from the launching
 * intent's JSON extra, then builds the steps in order: pick-up, drop-off, dates (only for ads that
 * are not one-way) and confirmation. Each step posts a VALID AdEvent with an index on the default
 * EventBus (1 pick-up, 2 drop-off, 3 dates, 4 payment). onEvent copies each value into this
 * activity's fields and mirrors it into the confirmation step. When the stepper completes,
 * finishOptions builds the request from those fields and sends it, and the bus registration made
 * in initApp is released in onDestroy.
 */
package com.is.android.views.ads.request;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.ui.IconGenerator;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.events.AdEvent;
import com.is.android.components.view.stepper.StepperActivity;
import com.is.android.components.view.stepper.StepperFragment;
import com.is.android.enumeration.JsonMapper;
import com.is.android.enumeration.PaymentMode;
import com.is.android.model.POI;
import com.is.android.model.PaymentSelection;
import com.is.android.model.ridesharing.RideSharingRequestAd;
import com.is.android.model.ridesharing.ad.AdDayChoice;
import com.is.android.model.ridesharing.ad.RideSharingAd;
import com.is.android.model.ridesharing.requests.RideSharingAdResponseRequest;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.MainInstantSystem;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.ResponseCallback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReplyToAdStepperActivity extends StepperActivity {

    /**
     * Extra key whose value is the ad serialized as a JSON string; readExtras parses it back with
     * the shared Jackson mapper.
     */
    public static final String INTENT_AD = "intent_ad";
    private RideSharingAd ad;
    private POI from;
    private POI to;
    /**
     * For one-way ads this is filled in initApp; otherwise it stays null until the dates step
     * posts its index-3 event.
     */
    private List<AdDayChoice> choices;
    private EventBus bus = EventBus.getDefault();
    private boolean isReturnMatching;

    /**
     * Written only by the index-4 event that the confirmation step posts when Next is accepted.
     */
    private PaymentMode paymentMode;
    /**
     * Kept as a field so onEvent can push each step's result into the confirmation step after that
     * step has been created.
     */
    private ReplyToAdConfirmationImpl replyToAdConfirmationFragment;

    @Override
    protected void initToolbar(@NonNull Toolbar toolbar) {
        Tools.configureToolbar(this, R.id.toolbar, R.string.optionadformat);
    }

    /**
     * On an IOException the warning is logged and ad keeps its previous value, which is null on a
     * fresh activity.
     */
    private void readExtras(@Nullable Intent intent) {
        // Retrieve the ad parameter (string representation)
        if (intent != null) {
            Bundle b = intent.getExtras();
            if (b != null) {
                try {
                    this.ad = JsonMapper.INSTANCE.mapper()
                            .readValue(b.getString(INTENT_AD), RideSharingAd.class);
                    b.clear();
                } catch (IOException e) {
                    Logger.printWarning("Failed to parse ad", e);
                }
            }
        }
    }

    @Override
    public void initApp(@Nullable Bundle savedInstanceState) {

        // Must run first, because every step built below is handed the parsed ad.
        this.readExtras(getIntent());

        List<StepperFragment> listOfAdOptionsFragment = new ArrayList<>();


        // The from/to fields stay null until the step events arrive in onEvent.
        ReplyToAdChoosePickUpLocation pickUpStep = new ReplyToAdChoosePickUpLocation();
        pickUpStep.setAd(ad);
        pickUpStep.setArguments(ReplyToAdChooseLocation.bundle(ad, R.string.pickup_location));

        ReplyToAdChooseDropOffLocation dropOffStep = new ReplyToAdChooseDropOffLocation();
        dropOffStep.setAd(ad);
        dropOffStep.setArguments(ReplyToAdChooseLocation.bundle(ad, R.string.dropoff_location));

        ReplyToAdChooseDatesFragment adChooseDatesFragment = ReplyToAdChooseDatesFragment
                .createInstance(ad);

        listOfAdOptionsFragment.add(pickUpStep);
        listOfAdOptionsFragment.add(dropOffStep);

        // A one-way ad has a single possible day, so the dates step is skipped and choices is
        // pre-filled with one entry for the departure date.
        if ("ONEWAY".equals(ad.getTriptype())) {
            choices = new ArrayList<>();
            choices.add(new AdDayChoice(ad.getDepartureDateFormatted(), true, false));
        } else {
            listOfAdOptionsFragment.add(adChooseDatesFragment);
        }

        // from and to are still null here; for one-way ads choices is the pre-filled list,
        // otherwise null.
        replyToAdConfirmationFragment = ReplyToAdConfirmationImpl.createInstance(ad, this.from, this.to, choices);

        listOfAdOptionsFragment.add(replyToAdConfirmationFragment);

        // The list order is the order of the steps: pick-up, drop-off, dates when present, then
        // confirmation.
        setFragment(listOfAdOptionsFragment);
        this.init();

        // Registration comes after the confirmation step exists, so every event handled in onEvent
        // has a fragment to update.
        bus.register(this);
    }

    @Override
    public void onDestroy() {
        // Matches the registration at the end of initApp, so the bus stops delivering events to
        // this activity once it is destroyed.
        bus.unregister(this);
        super.onDestroy();
    }

    private void finishOptions() {
        // The indeterminate dialog stays up until the callback dismisses it, on both the success
        // path and the failure path.
        final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.reply_to_ad_journey_creation), true);
        dialog.show();

        // The request body is built at send time from the fields that onEvent has filled in.
        Contents.get().getInstantService().sendRideSharingRequest("C", ad.getId(), getRideSharingRequestAd(), new ResponseCallback() {

            @Override
            public void success(Response response) {

                dialog.dismiss();
                RideSharingAdResponseRequest tag = new RideSharingAdResponseRequest(ad);

                // Tagman
                ISApp.getFirebaseTagManager().tagAdResponse(tag);

                Tools.showSnack(coordinatorLayoutView, getString(R.string.success_replytoad_text), Snackbar.LENGTH_SHORT);
                Intent intent = new Intent(ReplyToAdStepperActivity.this, MainInstantSystem.class);
                // CLEAR_TOP removes any activities stacked above an existing MainInstantSystem
                // instance, including this flow.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 991);
            }

            @Override
            public void failure(RetrofitError error) {
                dialog.dismiss();
                Tools.toast(ReplyToAdStepperActivity.this, getString(R.string.reply_to_ad_journey_creation_fail));
                Logger.printWarning("Failed to create requests " + error.getMessage());
            }
        });


    }

    @NonNull
    private RideSharingRequestAd getRideSharingRequestAd() {
        // For a return-matching ad, the chosen points are sent swapped. paymentMode is set only
        // by the index-4 event, which must arrive before the stepper completes.
        return ad.isReturnMatching()
                ? new RideSharingRequestAd(to, from, choices, new PaymentSelection(paymentMode.name(), ad.getPrice()))
                : new RideSharingRequestAd(from, to, choices, new PaymentSelection(paymentMode.name(), ad.getPrice()));
    }

    /**
     * EventBus calls this for each AdEvent posted by the steps. Only VALID actions are acted on,
     * and unknown indexes are ignored. For example, validating the pick-up step posts AdEvent(1)
     * carrying the meeting point, so from is set here and copied into the confirmation step.
     */
    public void onEvent(AdEvent event) {
        int index = event.getIndex();

        switch (event.getAction()) {
            case VALID:
                switch (index) {
                    case 1:
                        from = event.getMeetingPoint();
                        replyToAdConfirmationFragment.setFrom(from);
                        break;
                    case 2:
                        to = event.getInfeedPoint();
                        replyToAdConfirmationFragment.setTo(to);
                        break;
                    case 3:
                        choices = event.getChoices();
                        replyToAdConfirmationFragment.setChoices(choices);
                        break;
                    case 4:
                        // The confirmation step always posts a list holding exactly one mode, so
                        // taking the first element loses nothing.
                        this.paymentMode = event.getPaymentMode().get(0);
                        break;
                    default:
                }
                break;
            default:
        }
    }

    /**
     * Completing the last step is what triggers the network request.
     */
    @Override
    public void onStepperCompleted() {
        finishOptions();
    }

    /**
     * Pick-up step: it shows a blue marker labelled with the "from" text, and its map is centred
     * on the ad's from-match position, or on the network position when the ad or its match is
     * missing.
     */
    public static class ReplyToAdChoosePickUpLocation extends ReplyToAdChooseLocation {

        private RideSharingAd ad;

        public void setAd(RideSharingAd ad) {
            this.ad = ad;
        }

        @Override
        protected Drawable getMarkerDrawable() {
            IconGenerator iconGenerator = new IconGenerator(getActivity());
            iconGenerator.setColor(Tools.color(R.color.is_blue));
            iconGenerator.setTextAppearance(R.style.TextDepartureArrival);
            Bitmap iconBitmap = iconGenerator.makeIcon(getString(R.string.reply_to_ad_from));
            return new BitmapDrawable(getResources(), iconBitmap);
        }

        @Override
        protected LatLng pointToCenter() {
            return ad != null && ad.getFromMatch() != null ? ad.getFromMatch().getPosition() : Contents.get().getNetwork().getPosition();
        }

        @Override
        protected AdEvent validationEvent() {
            // Index 1 is what routes the chosen point into from in onEvent; poiSelected is the
            // point held by the base location step.
            AdEvent newEvent = new AdEvent(1);
            newEvent.setAction(AdEvent.Action.VALID);
            newEvent.setMeetingPoint(poiSelected);
            return newEvent;
        }

        @Override
        public String getTitle() {
            return ISApp.getAppContext().getResources().getString(R.string.choice_meeting_point);
        }
    }

    /**
     * Drop-off step: it shows a magenta marker labelled with the "to" text, centres on the ad's
     * to-match position or the network position, and reports with index 2.
     */
    public static class ReplyToAdChooseDropOffLocation extends ReplyToAdChooseLocation {

        private RideSharingAd ad;

        public void setAd(RideSharingAd ad) {
            this.ad = ad;
        }

        @Override
        protected Drawable getMarkerDrawable() {
            IconGenerator iconGenerator = new IconGenerator(getActivity());
            iconGenerator.setColor(Tools.color(R.color.is_magenta));
            iconGenerator.setTextAppearance(R.style.TextDepartureArrival);
            Bitmap iconBitmap = iconGenerator.makeIcon(getString(R.string.reply_to_ad_to));
            return new BitmapDrawable(getResources(), iconBitmap);
        }

        @Override
        protected LatLng pointToCenter() {
            return ad != null && ad.getToMatch() != null ? ad.getToMatch().getPosition() : Contents.get().getNetwork().getPosition();
        }

        @Override
        protected AdEvent validationEvent() {
            AdEvent newEvent = new AdEvent(2);
            newEvent.setAction(AdEvent.Action.VALID);
            newEvent.setInfeedPoint(poiSelected);
            return newEvent;
        }

        @Override
        public String getTitle() {
            return ISApp.getAppContext().getResources().getString(R.string.choice_infeed_point);
        }
    }

    /**
     * Confirmation step: it holds the values that the activity pushes in through its setters and
     * returns them to the base fragment through the overridden getters.
     */
    public static class ReplyToAdConfirmationImpl extends ReplyToAdConfirmationFragment {

        private POI from;
        private POI to;
        private RideSharingAd ad;
        private List<AdDayChoice> choices;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = super.onCreateView(inflater, container, savedInstanceState);
            // Runs after the base view exists; the price field it relies on is inherited, and
            // onNextButton refuses to advance while it is -1.
            fetchPrice();
            return rootView;
        }

        /**
         * Stores whatever is passed, including the null from and to points; the activity fills
         * them in later through the setters.
         */
        public static ReplyToAdConfirmationImpl createInstance(RideSharingAd ad, POI from, POI to, List<AdDayChoice> choices) {
            ReplyToAdConfirmationImpl instance = new ReplyToAdConfirmationImpl();
            instance.setAd(ad);
            instance.setFrom(from);
            instance.setTo(to);
            instance.setChoices(choices);
            return instance;
        }

        public void setAd(RideSharingAd ad) {
            this.ad = ad;
        }

        public void setFrom(POI from) {
            this.from = from;
        }

        public void setTo(POI to) {
            this.to = to;
        }

        public void setChoices(List<AdDayChoice> choices) {
            this.choices = choices;
        }

        @Override
        protected POI getMeetingPoint() {
            return from;
        }

        @Override
        protected POI getInfeedPoint() {
            return to;
        }

        @Override
        protected String getFrom() {
            return ad.getFrom().getDisplayName();
        }

        @Override
        protected String getTo() {
            return ad.getTo().getDisplayName();
        }

        @Override
        protected boolean adCashOnly() { return ad.cashOnly(); }

        @Override
        protected boolean adIsFree() { return ad.isFree(); }

        @Override
        protected boolean adPmeOnly() { return ad.pmeOnly(); }

        @Override
        protected int getPrice() {
            return price;
        }

        @Override
        protected String getCurrency() {
            return ad.getCurrency();
        }

        @Override
        protected ArrayList<AdDayChoice> getChoices() {
            // The cast works only if the stored list is an ArrayList, as the one built in initApp
            // is; a null value passes through unchanged.
            return (ArrayList<AdDayChoice>) choices;
        }

        @Override
        public RideSharingAd getAd() {
            return ad;
        }

        /**
         * Returning false keeps the stepper on this step while price is -1. Otherwise the selected
         * payment mode is posted as an index-4 event. EventBus delivers it to onEvent on the
         * posting thread by default, so paymentMode is set before true lets the stepper complete
         * and send the request.
         */
        @Override
        public boolean onNextButton() {
            if (price == -1) {
                return false;
            } else {
                AdEvent adEvent = new AdEvent(4);
                adEvent.setAction(AdEvent.Action.VALID);

                getPaymentMode();
                List<PaymentMode> paymentModes = new ArrayList<>();
                paymentModes.add(getPaymentMode());
                adEvent.setPaymentMode(paymentModes);

                EventBus.getDefault().post(adEvent);

                return true;
            }

        }
    }

}
