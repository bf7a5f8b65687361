/*
 * Custom vertical LinearLayout that draws a footer box with a title, a header card (icon, text,
 * value, arrow) and an expandable body. populateView sets the content and jumps straight to the
 * given expanded state without animation. toggleExpandableLayout flips the body with animation,
 * fades the header card colour and retints the header. Two helpers set the header's look, one for
 * the card background and one for the icon, arrow and text colours, and both must match the
 * expandable layout's state.
 */
package com.is.android.views.roadmapv2.timeline.view.footers.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.views.roadmapv2.timeline.view.base.stops.StopsExpandableLayout;

public class TimelineFooterItemBoxExpandable extends LinearLayout {

    protected TextView title;
    protected StopsExpandableLayout expandableLayout;
    protected View headerCard;
    protected ImageView headerArrow;
    protected ImageView headerIcon;
    protected TextView headerText;
    protected TextView headerValue;

    public TimelineFooterItemBoxExpandable(Context context) {
        super(context, null, 0);
        initLayout();
    }

    public TimelineFooterItemBoxExpandable(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initLayout();
    }

    public TimelineFooterItemBoxExpandable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        // Inflates with this view as root, so the layout's children become children of this box
        // and the lookups below find them.
        inflate(getContext(), R.layout.roadmap_v2_timeline_footer_item_box_expandable, this);
        // Set explicitly because a view built in code has no layout params from XML: full width,
        // with height wrapping the content.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        this.title = findViewById(R.id.title);
        this.headerCard = findViewById(R.id.header_card);
        this.headerIcon = findViewById(R.id.header_icon);
        this.headerArrow = findViewById(R.id.header_arrow);
        this.headerText = findViewById(R.id.header_text);
        this.headerValue = findViewById(R.id.header_value);
        this.expandableLayout = findViewById(R.id.expandable_layout);
    }

    public void populateView(boolean expanded, String title, int headerResIcon, String headerText, String headerValue, View expandedView) {
        this.title.setText(title);
        this.headerIcon.setImageResource(headerResIcon);
        this.headerText.setText(headerText);
        this.headerValue.setText(headerValue);

        expandableLayout.setArrowView(headerArrow);
        if (expanded) {
            expandableLayout.expand(false, false, null);
        } else {
            expandableLayout.collapse(false, false, null);
        }
        // Old content is cleared before adding, so a recycled box shows only the current view; a
        // null view leaves the body empty.
        expandableLayout.removeAllViews();
        if (expandedView != null) {
            expandableLayout.addView(expandedView);
        }

        // Bind uses the non-animated path, so binding a recycled row never plays a colour fade.
        updateHeaderBackgroundColor(expanded, false);
        updateHeaderColors(expanded);
    }

    /**
     * Expanded: icon and texts take the price background colour and the arrow is untinted.
     * Collapsed: texts and arrow are white and the icon keeps its own colours.
     */
    private void updateHeaderColors(boolean expanded) {
        if (expanded) {
            int colorForeground = getResources().getColor(R.color.roadmap_v2_timeline_price_background);
            headerIcon.setColorFilter(colorForeground, PorterDuff.Mode.SRC_IN);
            headerArrow.setColorFilter(null);
            headerText.setTextColor(colorForeground);
            headerValue.setTextColor(colorForeground);
        } else {
            int colorForeground = Color.WHITE;
            headerIcon.setColorFilter(null);
            headerArrow.setColorFilter(colorForeground, PorterDuff.Mode.SRC_IN);
            headerText.setTextColor(colorForeground);
            headerValue.setTextColor(colorForeground);
        }
    }

    private void updateHeaderBackgroundColor(final boolean expanded, boolean animate) {
        // Example with expanded true: the card's GradientDrawable fades from the price background
        // colour to its focused variant over the small duration. The end runnable then recurses
        // with animate false and swaps in the focused rounded card resource.
        if (animate) {
            int colorFrom = getResources().getColor(expanded ? R.color.roadmap_v2_timeline_price_background : R.color.roadmap_v2_timeline_price_background_focused);
            int colorTo = getResources().getColor(expanded ? R.color.roadmap_v2_timeline_price_background_focused : R.color.roadmap_v2_timeline_price_background);
            // The cast requires the header card's current background to be a GradientDrawable.
            animateDrawable(((GradientDrawable) headerCard.getBackground()), colorFrom, colorTo, getContext().getResources().getInteger(R.integer.roadmap_v2_expandable_anim_duration_small), new Runnable() {
                @Override
                public void run() {
                    updateHeaderBackgroundColor(expanded, false);
                }
            });
        } else {
            headerCard.setBackgroundResource(expanded ? R.drawable.roadmap_v2_timeline_rounded_card_focused : R.drawable.roadmap_v2_timeline_rounded_card_dark);
        }
    }

    public void toggleExpandableLayout(Runnable endRunnable) {
        // Toggle runs first so isExpanded below already reports the new state, which both header
        // updates rely on.
        expandableLayout.toggle(true, endRunnable);
        updateHeaderBackgroundColor(expandableLayout.isExpanded(), true);
        updateHeaderColors(expandableLayout.isExpanded());
    }

    private static void animateDrawable(final GradientDrawable gradientDrawable, final int colorFrom, final int colorTo, int duration, final Runnable endRunnable) {
        // ArgbEvaluator interpolates each ARGB channel separately, giving a smooth blend between
        // the two colours.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(duration);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                gradientDrawable.setColor((Integer) animator.getAnimatedValue());
            }

        });
        colorAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Puts the starting colour back on this drawable instance before the end runnable
                // runs.
                gradientDrawable.setColor(colorFrom);
                if (endRunnable != null) {
                    endRunnable.run();
                }
            }
        });
        colorAnimation.start();
    }
}
