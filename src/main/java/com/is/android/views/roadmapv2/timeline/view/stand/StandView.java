/*
 * Renders one stand as a row: a coloured count badge with a pulsing halo, a kind label, a title,
 * optional distance and chance lines, and a change label. initLayout inflates the internal layout
 * and caches each child once. populateView copies each field from a TimelineStandInterface and,
 * only for real-time availability, starts the same self-repeating pulse loop that PulseView uses.
 */
package com.is.android.views.roadmapv2.timeline.view.stand;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.utils.Logger;

public class StandView extends FrameLayout {

    private View standCountsBG;
    private TextView standCounts;
    private TextView kindLabel;
    private TextView title;
    private TextView distanceText;
    private TextView chanceText;
    private TextView changeStand;

    public StandView(Context context) {
        super(context);
        initLayout();
    }

    public StandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public StandView(Context context, AttributeSet attrs, int styleAttr) {
        super(context, attrs, styleAttr);
        initLayout();
    }

    public StandView(Context context, AttributeSet attrs, int styleAttr, int styleRes) {
        super(context, attrs, styleAttr, styleRes);
        initLayout();
    }

    private void initLayout() {
        inflate(getContext(), R.layout.roadmap_v2_stand_view_internal, this);
        standCountsBG = findViewById(R.id.view_stand_count_bg);
        standCounts = (TextView) findViewById(R.id.text_stand_count);
        kindLabel = (TextView) findViewById(R.id.text_kind_label);
        title = (TextView) findViewById(R.id.text_title);
        distanceText = (TextView) findViewById(R.id.text_distance);
        chanceText = (TextView) findViewById(R.id.text_chance);
        changeStand = (TextView) findViewById(R.id.text_change);
    }

    /**
     * showChangeButton only toggles the change label's visibility; this method never sets that
     * label's text.
     */
    public void populateView(TimelineStandInterface standInterface, boolean showChangeButton) {
        if (standInterface == null) {
            Logger.printWarning("timelineStandInterface is null");
            // With a null stand every child keeps whatever the previous call put there.
            return;
        }

        final int count = standInterface.getCount();
        final int countCircleBackgroundColor = standInterface.getCountColor();

        // The backgrounds are mutated before tinting so the colour does not reach other views that
        // share the drawable's state. A background that is not a GradientDrawable makes the cast
        // throw.
        standCounts.setText(String.valueOf(count));
        ((GradientDrawable) standCounts.getBackground().mutate()).setColor(countCircleBackgroundColor);
        ((GradientDrawable) standCountsBG.getBackground().mutate()).setColor(countCircleBackgroundColor);

        kindLabel.setText(standInterface.getKindAsString());
        title.setText(standInterface.getTitle());

        distanceText.setText(standInterface.getDistanceAsString());
        // The distance and chance lines collapse to GONE when the stand gives null or empty text,
        // so a stand without that data takes no space. Checking the view's text covers both cases,
        // because setText(null) leaves the text empty.
        distanceText.setVisibility(TextUtils.isEmpty(distanceText.getText()) ? View.GONE : View.VISIBLE);
        chanceText.setText(standInterface.getAvailableChanceAsString());
        chanceText.setVisibility(TextUtils.isEmpty(chanceText.getText()) ? View.GONE : View.VISIBLE);
        changeStand.setVisibility(showChangeButton ? View.VISIBLE : View.GONE);

        if (standInterface.isAvailabilityRealTime()) {
            animatePulse();
        }
    }

    private void animatePulse() {
        // Each cycle starts from full size at 0.6 alpha and, over 2000 ms on a fast-out-slow-in
        // curve, reaches double size at zero alpha. withLayer draws it on a hardware layer while
        // it runs, and the end action begins the next cycle.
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
