/*
 * Price stepper with minus and plus buttons; values are whole cents shown in the locale's currency
 * format. setRoadInfos loads the bounds, the starting value and the step. Each click moves the
 * value by one step, clamps it to the bounds and hides the arrow at a bound it reaches.
 */
package com.is.android.components.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.model.RoadInfos;

import java.text.NumberFormat;

public class PricePickerView extends LinearLayout implements View.OnClickListener {

    /**
     * Bounds and value are in cents: updateTextView divides by 100, so 250 is shown as 2.50 in the
     * default locale's currency.
     */
    private int valueMax;
    private int valueMin;
    private int currentValue;
    private View mConvertView;
    private TextView valueNumber;
    private TextView recommendedPrice;
    private ImageButton iconMinus;
    private ImageButton iconPlus;
    /**
     * Stays 0 until setRoadInfos or setValueStep is called, so clicks made before that leave the
     * value unchanged.
     */
    private int valueStep;
    private Context mContext;
    private RoadInfos roadInfos;


    public PricePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        LayoutInflater factory = LayoutInflater.from(context);

        // Create a view containing the price picker and associate it with this view.
        mConvertView = factory.inflate(R.layout.price_picker_view, this);

        valueNumber = (TextView) mConvertView.findViewById(R.id.value);
        recommendedPrice = (TextView)mConvertView.findViewById(R.id.priceRecommanded);


        iconMinus = (ImageButton) findViewById(R.id.ic_minus);
        iconMinus.setOnClickListener(this);
        iconMinus.setBackgroundColor(Color.TRANSPARENT);

        iconPlus = (ImageButton) findViewById(R.id.ic_plus);
        iconPlus.setOnClickListener(this);
        iconPlus.setBackgroundColor(Color.TRANSPARENT);

        initValue();
    }

    /**
     * Only greys the text and drops the click listeners, and the buttons stay visible;
     * enablePicker attaches this view as the listener again.
     */
    public void disablePicker() {

        valueNumber.setTextColor(mContext.getResources().getColor(R.color.grey_dark_light));
        iconPlus.setOnClickListener(null);
        iconMinus.setOnClickListener(null);
    }

    public void enablePicker() {

        valueNumber.setTextColor(Color.BLACK);
        iconPlus.setOnClickListener(this);
        iconMinus.setOnClickListener(this);
    }

    /**
     * These plain setters change fields without redrawing, so refreshText must be called
     * afterwards.
     */
    public void setValueMax(int valueMax) {
        this.valueMax = valueMax;
    }

    public void setValueMin(int valueMin) {
        this.valueMin = valueMin;
    }

    public int getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(int value) {
        this.currentValue = value;
    }

    public void setValueStep(int value) {
        this.valueStep = value;
    }

    public void setRoadInfos(RoadInfos roadInfos) {
        this.roadInfos = roadInfos;

        valueMin = roadInfos.getRsmincost();
        valueMax = roadInfos.getRsmaxcost();
        currentValue = roadInfos.getRscost();
        valueStep = roadInfos.getRscoststep();
        updateTextView();

        // Equal bounds leave nothing to pick, so both arrows are hidden; otherwise
        // changeArrowPosition hides only the arrow at a bound.
        if (valueMax == valueMin) {
            iconMinus.setVisibility(View.INVISIBLE);
            iconPlus.setVisibility(View.INVISIBLE);
        } else {
            changeArrowPosition();
        }
        if(recommendedPrice != null){
            // The recommended price is the starting cost from RoadInfos, formatted once here and
            // not updated when the value changes.
            recommendedPrice.setText(String.format(getContext().getResources().getString(R.string.priceRecommended), NumberFormat.getCurrencyInstance().format(currentValue/100f)));
        }
    }

    private void initValue() {
        valueMax = 0;
        valueMin = 0;
        currentValue = 0;
        updateTextView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ic_minus) {
            valueBefore();
        } else if (id == R.id.ic_plus) {
            valueAfter();
        }
    }

    private void valueBefore() {
        currentValue -= valueStep;
        // Clamping keeps the value on the bound even when the step does not divide the range: with
        // min 100 and step 50, a value of 120 goes to 70, is clamped to 100, and the minus arrow
        // is hidden.
        if (currentValue < valueMin) {
            currentValue = valueMin;
        }
        updateTextView();
        changeArrowPosition();
    }

    private void changeArrowPosition() {

        iconMinus.setVisibility(View.VISIBLE);
        iconPlus.setVisibility(View.VISIBLE);

        // The checks are exclusive: at min only minus hides, at max only plus hides, and both show
        // in between.
        if (currentValue == valueMin) {
            iconMinus.setVisibility(View.INVISIBLE);
        } else if (currentValue == valueMax) {
            iconPlus.setVisibility(View.INVISIBLE);
        }
    }

    private void valueAfter() {
        currentValue += valueStep;
        if (currentValue > valueMax) {
            currentValue = valueMax;
        }
        updateTextView();
        changeArrowPosition();
    }

    private void updateTextView() {
        valueNumber.setText(NumberFormat.getCurrencyInstance().format(currentValue / 100f));
    }

    public void refreshText() {
        updateTextView();
        changeArrowPosition();
    }


    /**
     * True once setRoadInfos has been called; the plain setters alone do not count.
     */
    public boolean hasPrice() {
        return roadInfos != null;
    }
}
