/*
 * Shows the dates a passenger can pick when replying to a ride-sharing ad, as one step of a
 * stepper. createInstance turns the ad into JSON in the arguments, and onCreateView reads it back.
 * The ad's trip type then picks the layout. Round trips show two fixed days, each with a checkbox.
 * Regular trips load a day calendar from the web service into a CalendarView. On Next, the chosen
 * days are packed into an AdEvent and posted on the default EventBus; with nothing chosen, the
 * step refuses and shows a toast.
 */
package com.is.android.views.ads.request;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.events.AdEvent;
import com.is.android.components.view.stepper.StepperFragment;
import com.is.android.enumeration.JsonMapper;
import com.is.android.model.ridesharing.ad.AdDayChoice;
import com.is.android.model.ridesharing.ad.RideSharingAd;
import com.is.android.model.ridesharing.ad.RideSharingAdCalendarDay;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReplyToAdChooseDatesFragment extends StepperFragment {

    /**
     * Calendar used only for REGULAR ads; it stays INVISIBLE until the calendar request succeeds.
     */
    private CalendarView regularCalendarView;
    private ProgressBar progressBar;
    /**
     * Round-trip container holding the outwardDay and returnDay rows; each row has a checkbox with
     * id checkHour inside its hour view.
     */
    private LinearLayout calendarSelectionRoundTrip;

    /**
     * Filled only in onCreateView; atLeastOneDateChosen and onNextButton read its trip type, so
     * they depend on the view having been created.
     */
    private RideSharingAd ad;

    private EventBus bus = EventBus.getDefault();

    /**
     * Bundle key under which createInstance stores the ad's JSON and onCreateView reads it.
     */
    private static final String AD_ARGUMENT = "AD";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.replytoad_choosedates_fragment, container, false);
        regularCalendarView = (CalendarView) rootView.findViewById(R.id.calendarSelectionRegular);
        calendarSelectionRoundTrip = (LinearLayout) rootView.findViewById(R.id.calendarSelectionRoundTrip);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        try {
            // The argument must be the string written by createInstance; Jackson rebuilds a
            // RideSharingAd from it.
            ad = JsonMapper.INSTANCE.mapper().readValue(getArguments().getString(AD_ARGUMENT), RideSharingAd.class);

            // The trip type string chooses the layout: ROUNDTRIP hides the calendar, REGULAR hides
            // the round-trip rows, and ONEWAY or any other value leaves the layout as inflated.
            switch (ad.getTriptype()) {
                case "ROUNDTRIP":
                    regularCalendarView.setVisibility(View.GONE);
                    calendarSelectionRoundTrip.setVisibility(View.VISIBLE);

                    showRoundTripAd(ad);
                    break;
                case "ONEWAY":
                    break;
                case "REGULAR":
                    calendarSelectionRoundTrip.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE keeps the calendar's space in the layout while
                    // the progress bar shows; the success callback makes it VISIBLE.
                    regularCalendarView.setVisibility(View.INVISIBLE);
                    fetchRideSharingAdCalendar();
                    // Runs right after the request is started, so it acts on the calendar before
                    // showAd has received the days.
                    updateSelection();

                    break;
                default:
                    break;
            }

        } catch (IOException e) {
        }

        return rootView;
    }

    private void updateSelection() {
        // Tells the calendar whether the ad matches a return trip.
        regularCalendarView.updateSelection(ad.isReturnMatching());
    }

    private void fetchRideSharingAdCalendar() {
        progressBar.setVisibility(View.VISIBLE);
        // Asynchronous Retrofit call keyed by the ad id and the current position from
        // Tools.positionForWs; the progress bar shown above is hidden in both callbacks.
        Contents.get().getInstantService().getAdCalendar(ad.getId(),
                Tools.positionForWs(), new Callback<List<RideSharingAdCalendarDay>>() {
                    @Override
                    public void success(List<RideSharingAdCalendarDay> rideSharingiAdCalendarDays, Response response) {
                        progressBar.setVisibility(View.GONE);
                        // The calendar gets both the ad and the fetched days, and only then
                        // becomes visible.
                        regularCalendarView.showAd(ad, rideSharingiAdCalendarDays);
                        regularCalendarView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        progressBar.setVisibility(View.GONE);
                        Crashlytics.logException(error);
                        Tools.toast(getActivity(), "Failed to retrieve ad calendar_view " + error.getResponse());
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fills both day rows with the formatted departure and arrival text. It tints each checkbox
     * with the network's first color and clears the checkbox label, so only the box remains beside
     * the day text.
     */
    private void showRoundTripAd(RideSharingAd ad) {
        ((TextView) (calendarSelectionRoundTrip.findViewById(R.id.outwardDay)).findViewById(R.id.dayText))
                .setText(ad.getDepartureFormatted());

        ((TextView) (calendarSelectionRoundTrip.findViewById(R.id.returnDay)).findViewById(R.id.dayText))
                .setText(ad.getArrivalFormatted());

        AppCompatCheckBox outwardDayCheckBox = (AppCompatCheckBox) (calendarSelectionRoundTrip.findViewById(R.id
                .outwardDay)).findViewById(R.id.hour).findViewById(R.id.checkHour);
        outwardDayCheckBox.setSupportButtonTintList(ColorStateList.valueOf(
                Contents.get().getNetwork().getFirstColor()));
        outwardDayCheckBox.setText("");

        AppCompatCheckBox returnDayCheckBox = (AppCompatCheckBox) (calendarSelectionRoundTrip.findViewById(R.id
                .returnDay)).findViewById(R.id.hour).findViewById(R.id.checkHour);
        returnDayCheckBox.setSupportButtonTintList(ColorStateList.valueOf(
                Contents.get().getNetwork().getFirstColor()));
        returnDayCheckBox.setText("");
    }

    /**
     * Validation for Next. ROUNDTRIP needs at least one of the two boxes checked, and REGULAR
     * needs a non-empty choice list. ONEWAY breaks out of the switch and so returns true, while
     * any other type returns false.
     */
    private boolean atLeastOneDateChosen() {
        switch (ad.getTriptype()) {
            case "ROUNDTRIP":
                return isOutwardChecked() || isReturnChecked();
            case "ONEWAY":
                break;
            case "REGULAR":
                return !regularCalendarView.getChoices().isEmpty();
            default:
                return false;
        }
        return true;
    }

    /**
     * Finds the checkbox again on each call through outwardDay, then hour, then checkHour, instead
     * of keeping a reference.
     */
    public boolean isOutwardChecked() {
        AppCompatCheckBox outwardDayCheckBox = (AppCompatCheckBox) (calendarSelectionRoundTrip.findViewById(R.id
                .outwardDay)).findViewById(R.id.hour).findViewById(R.id.checkHour);
        return outwardDayCheckBox.isChecked();
    }

    public boolean isReturnChecked() {
        AppCompatCheckBox returnDayCheckBox = (AppCompatCheckBox) (calendarSelectionRoundTrip.findViewById(R.id
                .returnDay)).findViewById(R.id.hour).findViewById(R.id.checkHour);
        return returnDayCheckBox.isChecked();
    }

    /**
     * If Jackson cannot serialize the ad, a warning is logged and the fragment is still created,
     * but its bundle lacks the AD key.
     */
    public static ReplyToAdChooseDatesFragment createInstance(RideSharingAd ad) {
        Bundle bundle = new Bundle();
        try {
            bundle.putString(AD_ARGUMENT, JsonMapper.INSTANCE.mapper().writeValueAsString(ad));
        } catch (JsonProcessingException e) {
            Logger.printWarning("JsonProcessing " + e);
        }

        ReplyToAdChooseDatesFragment fragment = new ReplyToAdChooseDatesFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public boolean onNextButton() {
        if (atLeastOneDateChosen()) {
            // The event is marked VALID and then given the choices that match the trip type.
            AdEvent adEvent = new AdEvent(3);

            adEvent.setAction(AdEvent.Action.VALID);
            switch (ad.getTriptype()) {
                case "ROUNDTRIP":
                    ArrayList<AdDayChoice> dayChoices = new ArrayList<>();
                    // A round trip always produces a single AdDayChoice keyed by the departure
                    // date, carrying the two checkbox states. For example, only the outward box
                    // checked gives (departure date, true, false).
                    dayChoices.add(new AdDayChoice(ad.getDepartureDateFormatted(), isOutwardChecked(),
                            isReturnChecked()));
                    adEvent.setChoices(dayChoices);
                    break;
                case "ONEWAY":
                    break;
                case "REGULAR":
                    // Regular ads forward the calendar's own choice list unchanged.
                    adEvent.setChoices(regularCalendarView.getChoices());
                    break;
                default:
                    break;
            }

            bus.post(adEvent);
            return true;
        } else {
            // With no date chosen, nothing is posted, and the toast explains why the step did not
            // advance.
            Tools.toast(getContext(), getString(R.string.map_proposal_no_date));
            return false;
        }
    }

    @Override
    public String getTitle() {
        // Reads the string through the application context, so the title can be built while the
        // fragment is not attached.
        return ISApp.getAppContext().getResources().getString(R.string.choice_carpooling_date);
    }
}
