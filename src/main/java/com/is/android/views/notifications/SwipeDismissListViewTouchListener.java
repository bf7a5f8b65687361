/*
 * Tracks one touch gesture at a time in the down fields, the swiping flag and the velocity
 * tracker. ACTION_DOWN picks the row under the finger if canDismiss allows it. ACTION_MOVE turns
 * the gesture into a swipe once it is sideways enough, then drags and fades the row. ACTION_UP
 * either slides the row out or slides it back, and resetTouch clears the gesture after UP or
 * CANCEL. A row that slid out is collapsed in performDismiss, and the positions are handed to
 * onDismiss in one batch once dismissAnimationRefCount falls back to zero.
 */
package com.is.android.views.notifications;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * {@link View.OnTouchListener} of a {@link ListView} that lets rows be swiped away sideways. A row
 * dragged over half the list's width, or flung sideways, slides out and collapses; the callbacks
 * then remove it. Set {@link #makeScrollListener()} as the list's scroll listener so that no swipe
 * starts while the list scrolls.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    /**
     * Decides which rows can be swiped and removes the dismissed ones.
     */
    public interface DismissCallbacks {

        /**
         * Asked on each ACTION_DOWN for the row under the finger; returning false leaves the whole
         * gesture to the list, because no tracker is obtained and MOVE and UP then do nothing.
         */
        boolean canDismiss(int position);

        /**
         * @param reverseSortedPositions positions of the dismissed rows, highest first
         */
        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    private final ListView listView;
    private final DismissCallbacks callbacks;
    /**
     * Distance in pixels the finger must move sideways before a swipe starts.
     */
    private final int slop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final long animationTime;

    /**
     * Starts at 1 so the alpha formula never divides by zero; onTouch reads the list's width
     * instead whenever the stored value is below 2, which covers a list not laid out yet.
     */
    private int viewWidth = 1;

    // Rows that slid out and wait for every running dismissal to end before being removed together,
    // so that the positions stay right.
    private final List<PendingDismiss> pendingDismisses = new ArrayList<>();
    /**
     * Counts the rows that started sliding out but have not finished collapsing; the pending batch
     * is only flushed when it returns to zero.
     */
    private int dismissAnimationRefCount = 0;

    private float downX;
    private float downY;
    /**
     * True once the current gesture is recognized as a sideways swipe; until then moves go to the
     * list as usual.
     */
    private boolean swiping;
    private VelocityTracker velocityTracker;
    private int downPosition;
    private View downView;
    private boolean paused;

    public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        this.slop = vc.getScaledTouchSlop();
        // Sixteen times the platform minimum fling speed, compared later with velocities in pixels
        // per second.
        this.minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        this.maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        // The platform's short animation time in milliseconds, used for the slide, the slide-back
        // and the collapse.
        this.animationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.listView = listView;
        this.callbacks = callbacks;
    }

    /**
     * Swipes are ignored while paused.
     */
    public void setEnabled(boolean enabled) {
        paused = !enabled;
    }

    /**
     * Pauses the swipes while the list is dragged by a scroll.
     */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Only SCROLL_STATE_TOUCH_SCROLL pauses; the idle and fling states turn swipes
                // back on.
                setEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Reads the width lazily because the list may not have been measured when the listener was
        // built.
        if (viewWidth < 2) {
            viewWidth = listView.getWidth();
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (paused) {
                    return false;
                }
                // The child is found with the event's local coordinates, since hit rects are in
                // list coordinates; the start point is kept raw to match the raw coordinates MOVE
                // and UP compare against.
                downView = findChildAt((int) motionEvent.getX(), (int) motionEvent.getY());
                if (downView != null) {
                    downX = motionEvent.getRawX();
                    downY = motionEvent.getRawY();
                    downPosition = listView.getPositionForView(downView);
                    // A row with no valid position, or one canDismiss refuses, clears downView and
                    // gets no tracker, so the rest of the gesture is ignored.
                    if (downPosition != ListView.INVALID_POSITION && callbacks.canDismiss(downPosition)) {
                        velocityTracker = VelocityTracker.obtain();
                        velocityTracker.addMovement(motionEvent);
                    } else {
                        downView = null;
                    }
                }
                // DOWN is never consumed, so the list still gets presses, clicks and scrolls until
                // a swipe takes over.
                return false;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    break;
                }
                // A row that was being dragged is animated back into place before the gesture is
                // cleared.
                if (downView != null && swiping) {
                    slideBack(downView);
                }
                resetTouch();
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }
                float deltaX = motionEvent.getRawX() - downX;
                velocityTracker.addMovement(motionEvent);
                // Velocities are computed in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // Distance wins first: in a 1080 px list a row dragged 600 px right is dismissed
                // to the right at any speed, since 600 > 540.
                if (Math.abs(deltaX) > viewWidth / 2 && swiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (swiping && minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                        && absVelocityY < absVelocityX) {
                    // A fling only dismisses in the direction the row was dragged.
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    // When a fling dismisses, its sign matches the drag side, so the velocity also
                    // gives the exit side.
                    dismissRight = velocityX > 0;
                }
                if (dismiss && downView != null) {
                    // Copied into finals because resetTouch clears downView and downPosition long
                    // before the animation ends.
                    final View dismissView = downView;
                    final int dismissPosition = downPosition;
                    // Incremented before the slide starts, so no batch is flushed while this row
                    // is still on its way out.
                    dismissAnimationRefCount++;
                    dismissView.animate()
                            .translationX(dismissRight ? viewWidth : -viewWidth)
                            .alpha(0)
                            .setDuration(animationTime)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The listener is dropped so a later animation of the same
                                    // recycled view does not start performDismiss again.
                                    dismissView.animate().setListener(null);
                                    performDismiss(dismissView, dismissPosition);
                                }
                            });
                } else if (downView != null && swiping) {
                    slideBack(downView);
                }
                // Runs whether or not the row was dismissed, recycling the tracker and ending the
                // gesture.
                resetTouch();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // A gesture rejected at DOWN has no tracker; while paused, moves are ignored.
                if (velocityTracker == null || paused) {
                    break;
                }
                velocityTracker.addMovement(motionEvent);
                float deltaX = motionEvent.getRawX() - downX;
                float deltaY = motionEvent.getRawY() - downY;
                // With a slop of 16, a move of dx = 30 and dy = 10 starts a swipe (30 > 16 and 10
                // < 15); dx = 30 and dy = 20 does not, and the list keeps it.
                if (!swiping && Math.abs(deltaX) > slop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    // Keeps the list's parents from taking the gesture over.
                    listView.requestDisallowInterceptTouchEvent(true);
                    // The row's press and the list's scroll are canceled once the swipe starts.
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    listView.onTouchEvent(cancelEvent);
                    // The copy came from MotionEvent.obtain and must be recycled by its owner.
                    cancelEvent.recycle();
                }
                if (swiping) {
                    downView.setTranslationX(deltaX);
                    // Alpha falls linearly to 0 at half the width: 270 px dragged in a 1080 px
                    // list gives 1 - 540 / 1080 = 0.5.
                    downView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / viewWidth)));
                    // Consuming the move keeps the list from scrolling under the dragged row.
                    return true;
                }
                break;
            }

            default:
                break;
        }
        return false;
    }

    /**
     * Returns the first child whose hit rect contains the point, or null when none does.
     */
    private View findChildAt(int x, int y) {
        Rect rect = new Rect();
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Clearing the listener ensures the slide-back cannot end in performDismiss.
     */
    private void slideBack(View view) {
        view.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
    }

    /**
     * Clears every field of the gesture and recycles the tracker, so the next DOWN starts fresh.
     */
    private void resetTouch() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        downX = 0;
        downY = 0;
        downView = null;
        downPosition = ListView.INVALID_POSITION;
        swiping = false;
    }

    /**
     * Collapses the row, then, once no other dismissal is running, hands every dismissed position
     * to the callbacks and gives the recycled rows back their look and height.
     */
    private void performDismiss(final View dismissView, final int dismissPosition) {
        // The same params object is changed on every frame and is also the one the view keeps.
        final ViewGroup.LayoutParams layoutParams = dismissView.getLayoutParams();
        final int originalHeight = dismissView.getHeight();
        // The layout height, such as WRAP_CONTENT, is kept apart from the measured pixel height so
        // it can be put back on the recycled view.
        final int originalLayoutHeight = layoutParams.height;

        // Shrinks the row from its measured height down to 1 px.
        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animationTime);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismissAnimationRefCount--;
                if (dismissAnimationRefCount == 0) {
                    // Pending positions 7, 2 and 5 sort to 2, 5, 7 and are copied back to front as
                    // [7, 5, 2], so removing them in that order never shifts one still to be
                    // removed.
                    Collections.sort(pendingDismisses);
                    int[] dismissPositions = new int[pendingDismisses.size()];
                    for (int i = pendingDismisses.size() - 1; i >= 0; i--) {
                        dismissPositions[pendingDismisses.size() - 1 - i] = pendingDismisses.get(i).position;
                    }
                    callbacks.onDismiss(listView, dismissPositions);

                    // The views are reused by the list, so each one gets back its full alpha, no
                    // offset and its original layout height.
                    for (PendingDismiss pendingDismiss : pendingDismisses) {
                        pendingDismiss.view.setAlpha(1f);
                        pendingDismiss.view.setTranslationX(0);
                        ViewGroup.LayoutParams lp = pendingDismiss.view.getLayoutParams();
                        lp.height = pendingDismiss.height;
                        pendingDismiss.view.setLayoutParams(lp);
                    }
                    // Emptied only after the callback, so each batch holds only the rows dismissed
                    // since the last flush.
                    pendingDismisses.clear();
                }
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Sets the animated height on every frame, which relayouts the row.
                layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
                dismissView.setLayoutParams(layoutParams);
            }
        });

        // Added before the animator starts, so the row is already pending when any collapse ends.
        pendingDismisses.add(new PendingDismiss(dismissPosition, dismissView, originalLayoutHeight));
        animator.start();
    }

    private static class PendingDismiss implements Comparable<PendingDismiss> {
        final int position;
        final View view;
        /**
         * Holds the layout param height to restore, not the measured pixel height.
         */
        final int height;

        PendingDismiss(int position, View view, int height) {
            this.position = position;
            this.view = view;
            this.height = height;
        }

        @Override
        public int compareTo(PendingDismiss other) {
            // Ascending positions; they are handed out highest first.
            return position < other.position ? -1 : (position == other.position ? 0 : 1);
        }
    }
}
