/*
 * A vertical container whose height is animated between zero and its full measured content height,
 * with an optional arrow view rotated to match its state. Every public toggle, expand and collapse
 * overload leads to setExpanded. That method rotates the arrow, records the new state, and then
 * either runs a freshly built height AnimatorSet (with a staggered fade and slide of the children
 * if asked), or simply switches visibility. The expanded flag is kept across instance-state saves,
 * and a configuration change cancels any running height animation.
 */
package com.is.android.views.roadmapv2.timeline.view.base.stops;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.is.android.R;
import com.is.android.tools.Tools;

import java.util.ArrayList;

/**
 * Linear layout that expands and collapses with an animated height change,
 * optionally animating its children and rotating an arrow view.
 */
public class StopsExpandableLayout extends LinearLayout {

    /**
     * The length in milliseconds of the height animation, where each child animation takes half of
     * it. It is read whenever an animation is built, so setDuration affects only later animations.
     */
    private int duration = DEFAULT_DURATION;
    private Interpolator interpolator;

    public static final String KEY_EXPANDED = "expanded";
    public static final String KEY_SUPER_STATE = "super_state";
    /**
     * This is the target state. It is updated before any animation starts, so isExpanded already
     * reports the new value while the layout is still moving.
     */
    private boolean expanded;

    /**
     * A new set is built on each animated change. A non-null value also shows that an animation
     * has written a fixed pixel height into the layout params.
     */
    private AnimatorSet animatorSet;
    private ValueAnimator valueAnimator;

    /**
     * A negative pixel offset, 40dp to the left, that children slide from on expand and slide to
     * on collapse.
     */
    private int childAnimTransXDelta;
    /**
     * Holds two animators per child, alpha then translationX, so that the next run can cancel
     * them.
     */
    private ArrayList<ValueAnimator> childAnimators;

    private View arrowView;
    private static final int DEFAULT_DURATION = 800;


    public StopsExpandableLayout(Context context) {
        super(context);
        init(null);
    }

    public StopsExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StopsExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StopsExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * Without attributes, expanded stays false and the layout starts out GONE.
     */
    private void init(AttributeSet attrs) {
        interpolator = new FastOutSlowInInterpolator();

        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.StopsExpandableLayout);
            duration = array.getInt(R.styleable.StopsExpandableLayout_sel_duration, DEFAULT_DURATION);
            expanded = array.getBoolean(R.styleable.StopsExpandableLayout_sel_expanded, false);
            array.recycle();
        }

        childAnimTransXDelta = -(int) Tools.convertDpToPixel(40, getContext());

        // The initial state is applied without animation so that the visibility and arrow match
        // the attribute from the start.
        setExpanded(expanded, false, false, null);
    }

    ////////////////////////////////////////////////////////////////////////////////
    //                                  Instance state
    ////////////////////////////////////////////////////////////////////////////////

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Bundle state = new Bundle();

        state.putBoolean(KEY_EXPANDED, expanded);
        state.putParcelable(KEY_SUPER_STATE, superState);

        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable savedState) {
        // The cast assumes the Bundle built in onSaveInstanceState. Only the flag is restored
        // here, and visibility is set by whichever call next reaches setExpanded.
        Bundle bundle = (Bundle) savedState;

        expanded = bundle.getBoolean(KEY_EXPANDED);

        Parcelable superState = bundle.getParcelable(KEY_SUPER_STATE);
        super.onRestoreInstanceState(superState);
    }

    ////////////////////////////////////////////////////////////////////////////////
    //                                  Config changes
    ////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Cancelling still delivers the end callbacks, so a collapse that is interrupted here is
        // still hidden and its endRunnable still runs.
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        super.onConfigurationChanged(newConfig);
    }

    ////////////////////////////////////////////////////////////////////////////////
    //                                  Start
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Is layout is expanded or not.
     *
     * @return true if layout is expanded, false otherwise
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Toggle expand/collapse without animation children.
     *
     * @param animate true to animate, false otherwise
     */
    public void toggle(boolean animate) {
        if (expanded) {
            collapse(animate, false, null);
        } else {
            expand(animate, false,null);
        }
    }
    
    /**
     * Toggle expand/collapse without animation children.
     *
     * @param animate true to animate, false otherwise
     */
    public void toggle(boolean animate,Runnable endRunnable) {
        if (expanded) {
            collapse(animate, false, endRunnable);
        } else {
            expand(animate, false,endRunnable);
        }
    }

    /**
     * Toggle expand/collapse.
     *
     * @param animate         true to animate, false otherwise
     * @param animateChilds true to animate children, false otherwise
     */
    public void toggle(boolean animate, boolean animateChilds) {
        if (expanded) {
            collapse(animate, animateChilds,null);
        } else {
            expand(animate, animateChilds,null);
        }
    }
    
    /**
     * Toggle expand/collapse.
     *
     * @param animate         true to animate, false otherwise
     * @param animateChilds true to animate children, false otherwise
     */
    public void toggle(boolean animate, boolean animateChilds,Runnable endRunnable) {
        if (expanded) {
            collapse(animate, animateChilds,endRunnable);
        } else {
            expand(animate, animateChilds,endRunnable);
        }
    }

    /**
     * Expand with animation without animating child.
     */
    public void expand() {
        expand(true, false,null);
    }

    /**
     * Expand.
     *
     * @param animate         true to animate, false otherwise
     * @param animateChilds true to animate children, false otherwise
     */
    public void expand(boolean animate, boolean animateChilds) {
        setExpanded(true, animate, animateChilds,null);
    }

    /**
     * Expand.
     *
     * @param animate         true to animate, false otherwise
     * @param animateChilds true to animate children, false otherwise
     */
    public void expand(boolean animate, boolean animateChilds,Runnable endRunnable) {
        setExpanded(true, animate, animateChilds,endRunnable);
    }

    /**
     * Collapse with animation without animating child.
     */
    public void collapse() {
        collapse(true, false,null);
    }

    /**
     * Collapse.
     *
     * @param animate         true to animate, false otherwise
     * @param animateChilds true to animate children, false otherwise
     */
    public void collapse(boolean animate, boolean animateChilds) {
        setExpanded(false, animate, animateChilds,null);
    }

    /**
     * Collapse.
     *
     * @param animate         true to animate, false otherwise
     * @param animateChilds true to animate children, false otherwise
     */
    public void collapse(boolean animate, boolean animateChilds,Runnable endRunnable) {
        setExpanded(false, animate, animateChilds,endRunnable);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Expand/Collapse.
     *
     * @param expand          true to expand, false otherwise
     * @param animate         true to animate, false otherwise
     * @param animateChilds true to animate children, false otherwise
     */
    private void setExpanded(final boolean expand, boolean animate, boolean animateChilds, final Runnable endRunnable) {
        // An animated request for the state the layout is already in does nothing. A request
        // without animation is always applied again, and init and populateView rely on that.
        if (animate && expand == expanded) {
            return;
        }

        // The arrow is rotated to 0 degrees when expanded and 180 when collapsed, animated only if
        // the layout is.
        setArrowState(animate, expand);

        expanded = expand;

        if (animate) {
            if (expand) {
                // Measuring first gives the full content height as the expand target, even while
                // the layout is GONE or squeezed to zero.
                setNormalDimensions();
            }

            // Collapsing from 300px animates the height from 300 to 0, and expanding animates from
            // the current height up to the height just measured.
            animateSize(this, expand ? getMeasuredHeight() : 0);
            if (animateChilds) {
                // animateSubviews reads the expanded flag, so it has to run after the flag is
                // updated above.
                animateSubviews();
            }

            animatorSet.start();
            // The listener is attached after start, but the end callback fires later, so
            // endRunnable runs once the set finishes or is cancelled.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if(endRunnable!=null){
                        endRunnable.run();
                    }
                }
            });
        } else {
            // Visibility changes here. On expand, a height param set by an earlier animation is
            // reset to wrap content.
            if (expand && animatorSet != null) {
                getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // A collapse without animation only hides the layout and leaves any fixed height param
            // in place.
            setVisibility(!expand ? GONE : VISIBLE);
        }
    }

    private void setNormalDimensions() {
        ViewGroup parent = (ViewGroup) getParent();
        int widthMeasureSpec;

        if (parent != null) {
            // Using AT_MOST with the parent's width lets content wrap to the parent's width while
            // its height is measured freely.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(parent.getWidth(), MeasureSpec.AT_MOST);
        } else {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(widthMeasureSpec, heightMeasureSpec);
    }

    ////////////////////////////////////////////////////////////////////////////////
    //                                  Animate child views
    ////////////////////////////////////////////////////////////////////////////////

    private void animateSubviews() {
        // Cancelling the previous child animators stops a quick second toggle from having two
        // animators drive the same property.
        if (childAnimators == null) {
            childAnimators = new ArrayList<>();
        } else {
            for (ValueAnimator childAnimator : childAnimators) {
                childAnimator.cancel();
            }

            childAnimators.clear();
        }

        for (int index = 0; index < getChildCount(); index++) {
            int delay;

            if (expanded) {
                // With a duration of 800 and 4 children, the expand delays are 100, 200, 300 and
                // 400, so the children appear from the top down.
                delay = duration * index / getChildCount() / 2 + 100;
            } else {
                // With the same numbers, the collapse delays are 300, 200, 100 and 0, so the last
                // child leaves first.
                delay = (getChildCount() - 1 - index) * duration / getChildCount() / 2;
            }

            View child = getChildAt(index);
            child.clearAnimation();

            if (expanded) {
                // Children start hidden and shifted to the left so they can fade and slide in to
                // their resting place.
                child.setAlpha(0f);
                child.setTranslationX(childAnimTransXDelta);
            }

            // Setup alpha
            ObjectAnimator animAlpha = ObjectAnimator.ofFloat(child, "alpha", expanded ? 1.f : 0.f);
            animAlpha.setStartDelay(delay);
            animAlpha.setDuration(duration / 2);
            animAlpha.setInterpolator(interpolator);
            animAlpha.start();

            // Setup X translation
            ObjectAnimator animX = ObjectAnimator.ofFloat(child, "translationX", expanded ? 0.f : childAnimTransXDelta);
            // These animators start at once and are not part of animatorSet, so cancelling the set
            // does not stop them, and only the next animateSubviews call does.
            animX.setStartDelay(delay);
            animX.setDuration(duration / 2);
            animX.setInterpolator(interpolator);
            animX.start();

            // Add animators to list
            childAnimators.add(animAlpha);
            childAnimators.add(animX);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    //                                Animate expand view
    ////////////////////////////////////////////////////////////////////////////////

    private void animateSize(final View view, final int targetSize) {
        // The previous set is cancelled and dropped, so the null check below always passes and
        // each change gets a set with the current duration.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }

        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(interpolator);
            animatorSet.setDuration(duration);
        }

        // Disable weight
        ((LinearLayout.LayoutParams) view.getLayoutParams()).weight = 0f;

        // The animation starts from the height currently laid out, so a toggle during a running
        // animation continues from the point it had reached.
        int currentSize = view.getHeight();

        // Animate size
        ValueAnimator animator = ValueAnimator.ofInt(currentSize, targetSize);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes an explicit pixel height, which is why an expand without
                // animation resets the height to wrap content.
                view.getLayoutParams().height = (int) valueAnimator.getAnimatedValue();
                view.requestLayout();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Making the view visible at the start lets an expand that begins from GONE show
                // its frames.
                view.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The layout is hidden only at the end of a collapse, including one that was
                // cancelled.
                if (targetSize == 0) {
                    view.setVisibility(GONE);
                }
            }
        });

        animatorSet.playTogether(animator);
    }

    ////////////////////////////////////////////////////////////////////////////////
    //                                Animate arrow
    ////////////////////////////////////////////////////////////////////////////////

    public void setArrowView(View arrowView) {
        this.arrowView = arrowView;
    }

    private void setArrowState(boolean animated, boolean expand) {
        animateArrowView(arrowView, expand ? 0 : 180, animated);
    }

    private static void animateArrowView(View arrowView, int rotation, boolean animated) {
        if (arrowView != null) {
            if (animated) {
                // The view property animator starts by itself on the next frame, and its duration
                // comes from its own resource, separate from the layout's duration.
                ViewCompat.animate(arrowView)
                        .rotation(rotation)
                        .setDuration(arrowView.getResources().getInteger(R.integer.roadmap_v2_expandable_anim_duration_small));

            } else {
                arrowView.setRotation(rotation);
            }
        }

    }

}
