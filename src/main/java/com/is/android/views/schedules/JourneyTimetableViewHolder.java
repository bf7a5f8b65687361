/*
 * Holds the views of one stop row and fills them from a timetable on each bindView call. bindView
 * first resets background, message and typeface, because the same views can be bound to another
 * timetable; it then bolds the screen's stop, highlights the selected row and sets up the
 * thermometer. The departure area then shows one of three things: a departure-now icon, a
 * diversion message, or a countdown or hour with a real-time indicator. displayLastMinutes and the
 * thermometer image position are set through setters before binding and read during it.
 */
package com.is.android.views.schedules;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.view.ThermometerView;
import com.is.android.model.Timetable;
import com.is.android.tools.FormatTools;
import com.is.android.tools.Tools;
import com.is.android.utils.ViewBuilder;

public class JourneyTimetableViewHolder {

    /**
     * Seconds per minute, since departure waits are counted in seconds.
     */
    private static final int ONEMINUTE = 60;
    private TextView stopName;
    private ThermometerView thermometerView;
    private RelativeLayout departureNow;
    private RelativeLayout departureContainer;
    private View rootView;
    private boolean displayLastMinutes;
    private View diversion;
    private int thermometerViewImagePosition;
    private final RelativeLayout messageView;

    public JourneyTimetableViewHolder(View convertView) {
        rootView = convertView;
        stopName = (TextView) convertView.findViewById(R.id.name);
        thermometerView = (ThermometerView) convertView.findViewById(R.id.thermometerview);
        departureNow = (RelativeLayout) convertView.findViewById(R.id.container_departure_now);
        departureContainer = (RelativeLayout) convertView.findViewById(R.id.container_departure);
        diversion = convertView.findViewById(R.id.diversion);
        messageView = (RelativeLayout) convertView.findViewById(R.id.message_view);
    }

    public void bindView(Context context, Timetable timetable, String lineId, int lineColor, String stopPointSelectedId, int positionSelected, int position) {

        rootView.setBackgroundColor(Color.WHITE);
        messageView.setVisibility(View.GONE);
        stopName.setTypeface(Typeface.DEFAULT);

        String title = timetable.getStoppointname();
        stopName.setText(title);

        // Bold only when both ids are non-empty and equal; otherwise the reset above leaves the
        // default typeface.
        if (!TextUtils.isEmpty(timetable.getStoppointid()) && !TextUtils.isEmpty(stopPointSelectedId) && timetable.getStoppointid().equals(stopPointSelectedId)) {
            stopName.setTypeface(Typeface.DEFAULT_BOLD);
        }

        // positionSelected is an adapter index, not a list-view position that counts the header.
        if (position == positionSelected) {
            rootView.setBackgroundColor(context.getResources().getColor(R.color.is_selection));
        }


        thermometerView.reset();
        thermometerView.setVisibility(View.VISIBLE);
        thermometerView.setMode("MODE_TIMETABLE");
        // -1 means no colour was given, so the colour is looked up by line id.
        if (lineColor != -1) {
            thermometerView.setColor(lineColor);
        } else {
            thermometerView.setColor(Contents.get().getLineManager().getLineColorForLine(lineId));

        }
        thermometerView.updatePosition(thermometerViewImagePosition);

        buildDeparture(context, timetable);
    }

    private void buildDeparture(Context context, Timetable timetable) {
        // Departure now wins over any real-time state; the countdown container is hidden.
        if (timetable.isDepartureNow()) {
            setIconDepartureNow(timetable);
            departureNow.setVisibility(View.VISIBLE);
            departureContainer.setVisibility(View.GONE);
        } else {
            departureNow.setVisibility(View.GONE);
            if (setDepartureTime(context, timetable)) {
                departureContainer.setVisibility(View.VISIBLE);
            } else {
                departureContainer.setVisibility(View.GONE);
            }
        }
    }

    private void setIconDepartureNow(Timetable timetable) {
        int firstColor = Tools.color(R.color.networkPrimaryColor);
        if (null != departureNow.getBackground()) {
            departureNow.getBackground().setColorFilter(firstColor, PorterDuff.Mode.SRC_ATOP);
        }
        ImageView image = (ImageView) departureNow.findViewById(R.id.bus_now);

        if (!TextUtils.isEmpty(timetable.getLinemode())) {
            int resourceId = ViewBuilder.getDepartureNowIconByMode(timetable.getLinemode());
            // A non-positive id means the mode has no icon, so the generic bus icon is used.
            if (resourceId > 0) {
                image.setImageResource(resourceId);
            } else {
                image.setImageResource(R.drawable.ic_bus_base);
            }
        } else {
            image.setImageResource(R.drawable.ic_bus_base);
        }
        Tools.colorImage(image, Color.BLACK);
    }

    private boolean setDepartureTime(Context context, Timetable timetable) {
        ImageView realtimeIcon = (ImageView) departureContainer.findViewById(R.id.realtime);
        // Real-time code 1 shows the animated icon. Code 2 marks a diversion and returns false, so
        // the caller hides the departure container. Any other code keeps the icon's space but
        // hides it.
        switch (timetable.getRealtime()) {
            case 1:
                diversion.setVisibility(View.GONE);
                realtimeIcon.setVisibility(View.VISIBLE);
                if (null != realtimeIcon.getBackground()) {
                    ((AnimationDrawable) realtimeIcon.getBackground()).start();
                }
                break;
            case 2:
                diversion.setVisibility(View.VISIBLE);
                diversion();
                return false;
            default:
                diversion.setVisibility(View.GONE);
                realtimeIcon.setVisibility(View.INVISIBLE);
        }


        TextView departureUnit = (TextView) departureContainer.findViewById(R.id.departure_unit);
        departureUnit.setVisibility(View.VISIBLE);


        // Waits under a minute stay in seconds: 45 gives 45 "sec". Longer waits become whole
        // minutes by integer division: 150 gives 2 "min".
        int minuteSec;
        if (timetable.getDeparturewait() < ONEMINUTE) {
            minuteSec = timetable.getDeparturewait() % ONEMINUTE;
        } else {
            minuteSec = timetable.getDeparturewait() / ONEMINUTE;
        }

        if (timetable.getDeparturewait() < ONEMINUTE) {
            departureUnit.setText(context.getResources().getString(R.string.sec));
        } else {
            departureUnit.setText(context.getResources().getString(R.string.min));
        }


        // The unit is hidden in hour mode and above 60 minutes. A wait of 3700 gives 61, so no
        // unit is shown.
        if (minuteSec > ONEMINUTE || !this.displayLastMinutes) {
            departureUnit.setVisibility(View.INVISIBLE);
        }

        TextView departureTime = (TextView) departureContainer.findViewById(R.id.departure_time_text);
        departureTime.setText(FormatTools.nextDepartureFormat(minuteSec));

        if (this.displayLastMinutes) {
            departureTime.setText(FormatTools.nextDepartureFormat(minuteSec));
            departureTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        } else {
            // In hour mode, the timetable's departure hour string replaces the text set just
            // above.
            departureTime.setText(timetable.getDepartureHour());
            departureTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }

        return true;
    }

    /**
     * Replaces the thermometer with a "diverted" message in the message view's first child, when
     * that child is a TextView.
     */
    private void diversion() {
        messageView.setVisibility(View.VISIBLE);
        thermometerView.setVisibility(View.INVISIBLE);
        View messageText = messageView.getChildAt(0);
        if (null != messageText && messageText instanceof TextView) {
            ((TextView) messageText).setText(R.string.diverted);
        }
    }

    public void setDisplayLastMinutes(boolean displayLastMinutes) {
        this.displayLastMinutes = displayLastMinutes;
    }

    public void setThermometerViewImagePosition(int thermometerViewImagePosition) {
        this.thermometerViewImagePosition = thermometerViewImagePosition;
    }
}
