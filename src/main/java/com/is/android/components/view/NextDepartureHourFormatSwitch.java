package com.is.android.components.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.github.glomadrian.materialanimatedswitch.MaterialAnimatedSwitch;
import com.is.android.R;

/**
 * Switch for the next departures hour format.
 */

public class NextDepartureHourFormatSwitch extends LinearLayout {

    private MaterialAnimatedSwitch materialAnimatedSwitch;

    /**
     * for use in code
     * @param context
     */
    public NextDepartureHourFormatSwitch(Context context) {
        super(context);
        init();
    }
    /**
     * for use on xml
     * @param context
     * @param attrs
     */

    public NextDepartureHourFormatSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    /**
     * for use in code
     * @param context
     * @param defStyle
     */
    public NextDepartureHourFormatSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The inflated layout must contain a MaterialAnimatedSwitch with the id pin.
     */
    private void init(){

        inflate(getContext(), R.layout.nextdepartures_format_switch, this);
        materialAnimatedSwitch = (MaterialAnimatedSwitch) findViewById(R.id.pin);



    }
    /**
     * Callers attach their own listeners to this switch, since this view reacts to nothing itself.
     */
    public MaterialAnimatedSwitch getMaterialAnimatedSwitch() {
        return materialAnimatedSwitch;
    }
}
