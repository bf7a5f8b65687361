package com.is.android.views.ads.create;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.is.android.R;
import com.is.android.components.view.RadioGroupListener;
import com.is.android.enumeration.JourneyType;
import com.is.android.model.Journey;
import com.is.android.model.Path;
import com.is.android.model.TripParameter;
import com.is.android.tools.DateTools;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;

/**
 * Holds the views of the dialog that chooses between creating a user journey and creating an ad,
 * and derives the departure date to use. bindView must run before any other method, because every
 * other method uses the views it looks up.
 */
public class CreateAdOrUserJourneyViewHolder {

    public static final int CREATEUSERJOURNEY = 1;
    public static final int CREATEAD = 2;

    private NumberPicker numberPicker;
    private Button okButton;
    private Button noButton;
    private RadioGroup radioGroup;

    private RadioGroupListener radioGroupListener;

    private int createType;
    private Date departureDate;

    private View rootView;

    public void bindView(View rootView) {
        this.rootView = rootView;
        this.numberPicker = (NumberPicker) rootView.findViewById(R.id.minute_delay_picker);
        this.okButton = (Button) rootView.findViewById(R.id.okButton);
        this.noButton = (Button) rootView.findViewById(R.id.noButton);
        this.radioGroup = (RadioGroup) rootView.findViewById(R.id.group_creation_ride);
        radioGroupListener = new RadioGroupListener(radioGroup, R.id.go_with_delay, R.id.create_ad_button);
    }

    /**
     * Sets up the minute picker and the departure date. For journey types PTANDPARKANRIDE and
     * WALKANDPARKS, a departure date on the park path wins over the search form time. If that
     * path or its date is null, the form time is used.
     */
    public void configureParameter(final TripParameter tripParameter, Journey journey) {
        //Display the minutes part of departure date
        setNumberPicker(tripParameter);

        //Calculate the date of departure
        // in case of a parkandride the date of departure by path is not the same as the departureDate
        // in the search form
        if (journey.getJourneyType() == JourneyType.PTANDPARKANRIDE) {
            Path pathParkAndRide = journey.getPathParkAndRide();
            if (pathParkAndRide != null && pathParkAndRide.getDepartureDate() != null) {
                departureDate = pathParkAndRide.getDepartureDate();
            } else {
                departureDate = tripParameter.getDepartureTime();
            }
        }else if(journey.getJourneyType() == JourneyType.WALKANDPARKS){
            // Type WALKANDPARKS reads getPathPark, not getPathParkAndRide.
            Path  pathBikeAndRide = journey.getPathPark();
            if (pathBikeAndRide != null && pathBikeAndRide.getDepartureDate()!=null ){
                departureDate = pathBikeAndRide.getDepartureDate();
            }else{
                departureDate = tripParameter.getDepartureTime();
            }
        }else{
            departureDate = tripParameter.getDepartureTime();
        }

        radioGroupListener.addListenerToContainer((ViewGroup) radioGroup.findViewById(R.id.go_with_delay_container));
        radioGroupListener.addListenerToContainer((ViewGroup) radioGroup.findViewById(R.id.create_ad_button_container));
    }

    public void hideCreateAd() {
        rootView.findViewById(R.id.create_ad_button_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.go_with_delay).setVisibility(View.GONE);
        createType = CREATEUSERJOURNEY;
    }

    public void setPositionButtonListener(View.OnClickListener clickListener) {
        okButton.setOnClickListener(clickListener);
    }

    public void setNegativeButtonListener(View.OnClickListener clickListener) {
        noButton.setOnClickListener(clickListener);
    }

    /**
     * The picker runs from 0 to 59. Any change sets the departure to the form departure time plus
     * the picked minutes, so 08:00 with 15 picked gives 08:15. This replaces the path-based date
     * chosen in configureParameter.
     */
    private void setNumberPicker(final TripParameter parameter){
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(59);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal){
                Date tripDepartureDate = parameter.getDepartureTime();

                //Calculate tripdate + the value of the minute to
                //keep the new minutes part of the date of journey
                departureDate = DateTools.addMin(tripDepartureDate,newVal);
            }
        });
    }

    /**
     * The type is recomputed from the checked radio on every call, so the value set by
     * hideCreateAd is overwritten here.
     */
    public
    @CreateType
    int getCreateType() {

        // A radio button must be checked, because its id is read without a null check.
        RadioButton radioButton = radioGroupListener.getRadioChecked();
        if (radioButton.getId() == R.id.create_ad_button)
            createType = CREATEAD;
        else
            createType = CREATEUSERJOURNEY;

        return createType;
    }


    public Date getDepartureDate(){
        return departureDate;
    }



    @Retention(RetentionPolicy.SOURCE)
    public @interface CreateType {
    }

}
