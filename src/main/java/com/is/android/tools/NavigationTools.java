package com.is.android.tools;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.is.android.R;

/**
 * Moves between the steps of a flow held in one container, and folds views open or shut.
 */
public class NavigationTools {

    /**
     * Expand and collapse run at this many pixels per millisecond at density 1.
     */
    private static final float SPEED_DP_PER_MS = 1f;

    private NavigationTools() {
    }

    /**
     * Shows fragment in the activity's R.id.frame_container, in place of the current step, as a
     * step forward.
     */
    public static void displayNewView(FragmentActivity activity, Fragment fragment) {
        replace(activity, fragment, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    }

    /**
     * Shows fragment in the activity's R.id.frame_container, as a step back.
     */
    public static void displayBackView(FragmentActivity activity, Fragment fragment) {
        replace(activity, fragment, FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
    }

    private static void replace(FragmentActivity activity, Fragment fragment, int transition) {
        activity.getSupportFragmentManager().beginTransaction()
                .setTransition(transition)
                .replace(R.id.frame_container, fragment)
                .commit();
    }

    /**
     * Makes view visible and unfolds it from no height to its wrapped height.
     */
    public static void expand(final View view) {
        int parentWidth = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
        int widthSpec = parentWidth > 0
                ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration(view, targetHeight));
        view.startAnimation(animation);
    }

    /**
     * Folds view from its current height to nothing, then makes it GONE.
     */
    public static void collapse(final View view) {
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                }
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration(view, initialHeight));
        view.startAnimation(animation);
    }

    private static long duration(View view, int height) {
        float density = view.getContext().getResources().getDisplayMetrics().density;
        return (long) (height / (density * SPEED_DP_PER_MS));
    }
}
