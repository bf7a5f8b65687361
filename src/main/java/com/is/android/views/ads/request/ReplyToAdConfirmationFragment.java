/*
 * Final recap step of a reply to an ad. It asks the server for the trip price between the meeting
 * and infeed points and, once a price arrives, fills in the title, message, points, chosen dates,
 * price and payment choices. Subclasses supply the ad, points, choices, payment rules, price and
 * currency through the abstract hooks. onCreateView must run before fetchPrice, because the
 * callbacks use the views it looks up. buildRecapView runs only after a non-null price response.
 * getPaymentMode reads the payment checkbox the recap set up.
 */
package com.is.android.views.ads.request;

import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.view.stepper.StepperFragment;
import com.is.android.enumeration.PaymentMode;
import com.is.android.model.POI;
import com.is.android.model.PriceResponse;
import com.is.android.model.User;
import com.is.android.model.ridesharing.ad.AdDayChoice;
import com.is.android.model.ridesharing.ad.RideSharingAd;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class ReplyToAdConfirmationFragment extends StepperFragment {

    private View content;
    private View progressBar;
    private View rootView;

    /**
     * Stays -1 until a price response arrives; the recap text itself uses getPrice(), not this
     * field directly.
     */
    protected int price = -1;

    @Override
    public int getNextButtonText() {
        // The stepper's Next button on this step reads as send.
        return R.string.send;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ad_reply_to_confirmation_fragment, container, false);

        progressBar = rootView.findViewById(R.id.progressBar);
        content = rootView.findViewById(R.id.content);

        return rootView;
    }

    protected void fetchPrice() {
        // Content is hidden and the spinner shown until the price call ends, in either callback.
        content.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // Place ids of the meeting and infeed points plus the ad id define the price request, so
        // getMeetingPoint, getInfeedPoint and getAd must already return values.
        Contents.get().getInstantServicev3().calculatePrice(
                Tools.getIdPlaceForWS(getMeetingPoint()),
                Tools.getIdPlaceForWS(getInfeedPoint()),
                getAd().getId(), new Callback<PriceResponse>() {
                    @Override
                    public void success(PriceResponse priceResponse, Response response) {
                        progressBar.setVisibility(View.GONE);
                        // The callback can arrive after the fragment has left its activity, so
                        // getString, toasts and the recap are guarded; the spinner is hidden first
                        // in every case.
                        if (isAdded() && getActivity() != null) {
                            if (priceResponse != null) {
                                price = priceResponse.getPrice();
                                content.setVisibility(View.VISIBLE);
                                buildRecapView();
                            } else {
                                Tools.toast(getContext(),
                                        getString(R.string.reply_to_ad_calculation_failed));
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        progressBar.setVisibility(View.GONE);
                        if (isAdded() && getActivity() != null) {
                            Tools.toast(getContext(),
                                    getString(R.string.reply_to_ad_calculation_failed));
                        }
                        Logger.printWarning(error.toString());
                    }
                });
    }

    public PaymentMode getPaymentMode() {
        AppCompatCheckBox pmeCheck = (AppCompatCheckBox) rootView.findViewById(R.id.pmeCheck);
        // A checked box means ONLINE_MANGOPAY, and unchecked means CASH. The box's state decides
        // even when paymentMode has hidden its section.
        return pmeCheck.isChecked() ? PaymentMode.ONLINE_MANGOPAY : PaymentMode.CASH;
    }

    public void buildRecapView() {
        setTitle(getString(R.string.replyToAdTitle, getAd().getTextNameUser()));
        setMessage();
        // Both POIs and their data must be non-null, since their display names are read directly.
        setMeetingPoint(this.getMeetingPoint().getData().getDisplayName());
        setInfeedPoint(this.getInfeedPoint().getData().getDisplayName());
        setDates(this.getChoices());
        paymentMode();
    }

    private void setDates(ArrayList<AdDayChoice> choices) {
        LinearLayout root = (LinearLayout) rootView.findViewById(R.id.containerDates);
        // Existing rows are cleared first, so calling buildRecapView again does not duplicate the
        // dates.
        root.removeAllViews();

        for (AdDayChoice choice : choices) {
            View rootDay = LayoutInflater.from(getContext()).inflate(R.layout.replytoad_daychoice_textview, null);

            ((TextView) rootDay.findViewById(R.id.text1)).setText(choice.getChoiceText());
            root.addView(rootDay);
        }
    }

    private void setMessage() {
        ((TextView) rootView.findViewById(R.id.message))
                .setText(getString(R.string.reply_to_ad_confirmation_alert, getAd().getTextNameUser()));
    }

    /**
     * The ad's own rules are checked before the wallet. Free ads hide both payment sections,
     * cash-only ads show only cash, and online-only ads lock the online box checked and hide cash
     * even without a wallet. Otherwise, a user without a wallet loses the online option, and a
     * user with one sees both.
     */
    private void paymentMode() {
        User me = Contents.get().getUserManager().getUser();
        boolean noWallet = !me.isHasWallet();
        if (adIsFree()) {
            disablePme();
            disableCash();
        } else if (adCashOnly()) {
            disablePme();
            enableCash();
        } else if (adPmeOnly()) {
            enablePmeSelection(true);
            disableCash();
        } else if (noWallet) {
            disablePme();
        } else {
            enableCash();
            enablePmeSelection(false);
        }

        TextView priceText = (TextView) rootView.findViewById(R.id.priceText);
        // A price of 0 is shown as a free journey; any other value is formatted with the
        // subclass's currency through Tools.getPrice.
        if (getPrice() == 0) {
            priceText.setText(getString(R.string.reply_to_ad_free_journey));
        } else {
            priceText.setText(getString(R.string.reply_to_ad_price_alert, Tools.getPrice(getCurrency(),
                    getPrice())));
        }
    }

    private void disableCash() {
        rootView.findViewById(R.id.notPmeconfirm).setVisibility(View.GONE);
    }

    private void disablePme() {
        rootView.findViewById(R.id.paymentMode).setVisibility(View.GONE);
    }

    /**
     * With lockValid true, the box is greyed lighter, disabled and checked, so getPaymentMode
     * always yields ONLINE_MANGOPAY. With false, the box stays editable, and checking it hides the
     * cash confirmation while unchecking shows it again.
     */
    private void enablePmeSelection(boolean lockValid) {
        int textColor;

        if (lockValid) {
            textColor = getResources().getColor(R.color.grey_dark_light);
        } else {
            textColor = getResources().getColor(R.color.grey_dark);
        }

        AppCompatCheckBox pme = (AppCompatCheckBox) rootView.findViewById(R.id.pmeCheck);
        pme.setTextColor(textColor);
        rootView.findViewById(R.id.paymentMode).setVisibility(View.VISIBLE);

        if (lockValid) {
            pme.setEnabled(false);
            pme.setChecked(true);
        } else {
            pme.setEnabled(true);
            // The listener is attached only in the editable case, so a locked box never toggles
            // the cash section.
            pme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        disableCash();
                    } else {
                        enableCash();
                    }
                }
            });
        }
    }

    private void enableCash() {
        rootView.findViewById(R.id.notPmeconfirm).setVisibility(View.VISIBLE);
    }

    private void setInfeedPoint(String infeedPoint) {
        ((TextView) rootView.findViewById(R.id.infeedPointText)).setText(infeedPoint);
    }

    private void setMeetingPoint(String meetingPoint) {
        ((TextView) rootView.findViewById(R.id.meetingPointText)).setText(meetingPoint);
    }

    public void setTitle(String title) {
        ((TextView) rootView.findViewById(R.id.confirm_nom)).setText(title);
    }

    public void setSubtitle(String title) {
        ((TextView) rootView.findViewById(R.id.confirm_nom)).setText(title);
    }

    @Override
    public String getTitle() {
        // Reads the string through the application context, so the step title can be built while
        // the fragment is not attached.
        return ISApp.getAppContext().getResources().getString(R.string.replytoad_resume_title);
    }

    /**
     * Points supplied by the subclass; both feed the price request and the recap text.
     */
    abstract protected POI getInfeedPoint();

    abstract protected POI getMeetingPoint();

    abstract protected String getTo();

    abstract protected String getFrom();

    /**
     * Day choices listed one per row in the recap.
     */
    abstract protected ArrayList<AdDayChoice> getChoices();

    /**
     * The three payment rules below are tested in order: free, cash only, online only.
     */
    abstract protected boolean adCashOnly();

    abstract protected boolean adPmeOnly();

    abstract protected boolean adIsFree();

    /**
     * Amount shown in the recap; 0 selects the free-journey text.
     */
    abstract protected int getPrice();

    abstract protected String getCurrency();

    abstract public RideSharingAd getAd();
}
