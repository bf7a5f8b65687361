/*
 * Header view that inflates its own layout and shows a journey's departure time, arrival time and
 * total duration. It can also show the ridesharing "later" and "go" buttons. Listeners set through
 * setLaterListener and setHereIGoListener take effect only when enableRidesharingButtons binds
 * them, and any left null become a no-op. The inner header consumes all touches.
 */
package com.is.android.views.roadmap;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.model.Journey;
import com.is.android.tools.FormatTools;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public class RoadMapHeaderLayout extends LinearLayout{

    private static final int MODALVIEWTIMER = 30000;

    private LinearLayout rideNowButtons;

    private TextView laterButton;
    private TextView goButton;
    private Handler handler = new Handler();
    private View.OnClickListener laterListener;
    private View.OnClickListener hereIGoListener;
    private CircularProgressBar timerGoButton;
    private TextView minuteText;
    private TextView departureText;
    private TextView departureTextNow;
    private TextView durationText;
    private TextView arrivalText;


    private OnClickListener empty = new OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Simulates a tap on the go button, firing whichever listener enableRidesharingButtons bound;
     * it does nothing before the buttons are looked up.
     */
    private Runnable createUserJourney = new Runnable() {
        @Override
        public void run() {
            if (goButton != null) {
                goButton.performClick();
            }
        }
    };

    public RoadMapHeaderLayout(Context context) {
        super(context);
        init(context);
    }

    public RoadMapHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoadMapHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.roadmap_header_view, this);
        setHeaderRoadMap();
    }

    public void setHereIGoListener(OnClickListener hereIGoListener) {
        this.hereIGoListener = hereIGoListener;
    }
    public void setLaterListener(OnClickListener laterListener) {
        this.laterListener = laterListener;
    }

    private void setHeaderRoadMap() {

        RelativeLayout header = (RelativeLayout) findViewById(R.id.roadmap_header_inner_layout);

        // Returning true consumes every touch on the inner header so it does not fall through to
        // views behind it.
        header.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        minuteText = (TextView) header.findViewById(R.id.minute_text);
        departureText = (TextView) header.findViewById(R.id.departure_text);
        departureTextNow = (TextView) header.findViewById(R.id.departure_text_now);
        durationText = (TextView) header.findViewById(R.id.time_text);
        arrivalText = (TextView) header.findViewById(R.id.arrival_text);


        timerGoButton = (CircularProgressBar) findViewById(R.id.go_button_progress_bar);
    }

    /**
     * Looks the buttons up on every call and reads the listener fields at that moment, so a setter
     * called afterwards has no effect until this runs again.
     */
    public void enableRidesharingButtons(boolean rideNow) {
        rideNowButtons = (LinearLayout) findViewById(R.id.ride_now_buttons_layout);
        laterButton = (TextView) rideNowButtons.findViewById(R.id.text_later);
        goButton = (TextView) rideNowButtons.findViewById(R.id.goButton);
        if (rideNow) {
            rideNowButtons.setVisibility(View.VISIBLE);
        } else {
            rideNowButtons.setVisibility(View.GONE);
        }
        if (laterListener == null) {
            laterButton.setOnClickListener(empty);
        } else {
            laterButton.setOnClickListener(laterListener);
        }
        if (hereIGoListener == null) {
            goButton.setOnClickListener(empty);
        } else {
            goButton.setOnClickListener(hereIGoListener);
        }
    }


    /**
     * A null journey leaves the header untouched. Start and arrival strings are parsed with the
     * "yyyy-MM-dd HH:mm:ss" pattern, departure uses the real start time, and the "now" departure
     * label is hidden in favour of the timed one.
     */
    public void updateHeader(Journey journey) {
        if (journey != null) {
            minuteText.setVisibility(View.VISIBLE);
            departureText.setVisibility(View.VISIBLE);
            departureTextNow.setVisibility(View.GONE);
            minuteText.setText(FormatTools.getHours(journey.getRealstartdatetime(), "yyyy-MM-dd HH:mm:ss"));
            arrivalText.setVisibility(View.VISIBLE);
            arrivalText.setText(FormatTools.getHours(journey.getArrivaldatetime(), "yyyy-MM-dd HH:mm:ss"));
            long secTotal = journey.getTotaltime();
            String timeTotal = FormatTools.durationFormat(secTotal);
            durationText.setText(timeTotal);
            durationText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Not a View lifecycle method: the owner must call it to drop any pending createUserJourney
     * post, so no simulated tap reaches the go button afterwards.
     */
    public void onDestroy() {
        if (handler != null)
            handler.removeCallbacks(createUserJourney);
    }

}
