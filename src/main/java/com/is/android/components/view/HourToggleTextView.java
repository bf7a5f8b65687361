/*
 * A togglable time field that stores a Date and shows its time through Constants.HOUR_FORMAT. The
 * starting value is today at the XML hour attribute, or the current instant when the attribute is
 * absent. A click opens a 24-hour TimePickerDialog seeded with the stored time, and the picked
 * hour and minute replace those fields. toogle switches between a dark, clickable state and a
 * light state with no click handler. Every setDateTime and toogle call goes through update, which
 * reapplies colours and the listener.
 */
package com.is.android.components.view;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.is.android.R;
import com.is.android.utils.Constants;

import java.util.Calendar;
import java.util.Date;

public class HourToggleTextView extends RelativeLayout implements ToggleTextView.Togglable {

    /**
     * Used to open the picker and to resolve colours.
     */
    private Context context;
    private boolean checked;
    private TextView textView;
    private View divider;
    /**
     * Set during construction, so it is non-null afterwards.
     */
    private Date dateTime;

    public HourToggleTextView(Context context) {
        super(context);
        init(context);
        initDateTime(-1);
    }

    public HourToggleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray style = getContext().obtainStyledAttributes(attrs, R.styleable.HourToggleTextView);
        // -1 marks the attribute as absent.
        int hour = style.getInt(R.styleable.HourToggleTextView_hour, -1);
        style.recycle();

        init(context);
        initDateTime(hour);
    }

    public Date getDateTime() {
        return dateTime;
    }

    private void initDateTime(int hour) {
        // Hour 8 gives today at 08:00, keeping the current seconds and milliseconds; -1 gives the
        // current instant.
        if (hour != -1) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, 0);
            setDateTime(calendar.getTime());
        } else
            setDateTime(Calendar.getInstance().getTime());
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.hour_toggle_textview, this);
        textView = (TextView) findViewById(R.id.textView);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        divider = findViewById(R.id.divider);
        checked = false;
        // The listener set here is cleared straight away by update, reached through initDateTime,
        // because checked starts false. Clicks only open the picker after toogle.
        listeners(context);
    }

    private void listeners(Context context) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });
    }

    private void showTimePicker() {
        final Calendar cal = Calendar.getInstance();
        cal.setTime(dateTime);

        TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePickerTemp, int hour, int minute) {
                // Reads the picker's own values rather than the callback arguments. cal keeps its
                // date, so only the hour and minute change.
                cal.set(Calendar.HOUR_OF_DAY, timePickerTemp.getCurrentHour());
                cal.set(Calendar.MINUTE, timePickerTemp.getCurrentMinute());
                setDateTime(cal.getTime());
            }
        };

        TimePickerDialog timePickerDialog =
                new TimePickerDialog(context, R.style.AlertDialogCustom,
                        timePickerListener, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
        timePickerDialog.show();
    }

    private void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
        if (textView != null)
            textView.setText(Constants.HOUR_FORMAT.format(this.dateTime));
        // Reapplies colours and the click listener for the current checked state.
        update();
    }

    @Override
    public void toogle() {
        checked = !checked;
        update();
    }

    private void update() {
        if (checked) {
            textView.setTextColor(context.getResources().getColor(R.color.grey_dark));
            divider.setBackgroundColor(context.getResources().getColor(R.color.grey_dark));
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimePicker();
                }
            });
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.grey_dark_light));
            divider.setBackgroundColor(context.getResources().getColor(R.color.grey_dark_light));
            // In the unchecked state the picker cannot be reached.
            this.setOnClickListener(null);
        }
    }

    public TextView getTextView() {
        return this.textView;
    }

    /**
     * Returns false when either date is null, and also when the dates are equal, so false from
     * both after and before does not mean the dates are equal.
     */
    public boolean after(HourToggleTextView hourToggleTextView) {
        if (this.dateTime != null && hourToggleTextView.dateTime != null)
            return this.dateTime.after(hourToggleTextView.dateTime);
        return false;
    }

    public boolean before(HourToggleTextView hourToggleTextView) {
        if (this.dateTime != null && hourToggleTextView.dateTime != null)
            return this.dateTime.before(hourToggleTextView.dateTime);
        return false;
    }
}
