/*
 * Draws a round badge with a stand count, tinted in the stand's colour, over a halo that pulses
 * outward while availability is real time. Every constructor inflates the same internal layout and
 * caches its two children. populateView then fills and tints them, and only for real-time data it
 * starts animatePulse, which starts itself again at the end of each cycle.
 */
package com.is.android.views.roadmapv2.timeline.view.stand;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.utils.Logger;

public class PulseView extends FrameLayout {

    private View standCountsBG;
    private TextView standCounts;

    public PulseView(Context context) {
        super(context);
        initLayout();
    }

    public PulseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public PulseView(Context context, AttributeSet attrs, int styleAttr) {
        super(context, attrs, styleAttr);
        initLayout();
    }

    public PulseView(Context context, AttributeSet attrs, int styleAttr, int styleRes) {
        super(context, attrs, styleAttr, styleRes);
        initLayout();
    }

    private void initLayout() {
        inflate(getContext(), R.layout.roadmap_v2_pulse_view_internal, this);
        standCountsBG = findViewById(R.id.view_stand_count_bg);
        standCounts = (TextView) findViewById(R.id.text_stand_count);

        setBackgroundResource(R.drawable.circle);
        // Clipping is off so that the halo, which grows to twice its size, can draw past this
        // view's bounds and padding.
        setClipToPadding(false);
        setClipChildren(false);
    }

    public void populateView(TimelineStandInterface standInterface) {
        // A null stand leaves the view as it was, apart from the logged warning.
        if (standInterface == null) {
            Logger.printWarning("timelineStandInterface is null");
            return;
        }

        final int count = standInterface.getCount();
        final int countCircleBackgroundColor = standInterface.getCountColor();

        // Each background is mutated before it is tinted, so the colour stays on this view and
        // does not reach other views that share the drawable's state. Both backgrounds must be
        // GradientDrawables or the casts throw.
        standCounts.setText(String.valueOf(count));
        ((GradientDrawable) standCounts.getBackground().mutate()).setColor(countCircleBackgroundColor);
        ((GradientDrawable) standCountsBG.getBackground().mutate()).setColor(countCircleBackgroundColor);


        if (standInterface.isAvailabilityRealTime()) {
            animatePulse();
        }
    }

    private void animatePulse() {
        // Each cycle starts the halo at full size and 0.6 alpha. Over 2000 ms it grows to double
        // size and fades to zero, and the end action then begins the next cycle.
        standCountsBG.clearAnimation();
        standCountsBG.setScaleX(1f);
        standCountsBG.setScaleY(1f);
        standCountsBG.setAlpha(0.6f);

        ViewCompat.animate(standCountsBG)
                .alpha(0f)
                .scaleX(2f)
                .scaleY(2f)
                .setDuration(2000)
                .setInterpolator(new FastOutSlowInInterpolator())
                .withLayer()
                .withEndAction(new Runnable() {

                    @Override
                    public void run() {
                        animatePulse();
                    }
                });
    }
}
