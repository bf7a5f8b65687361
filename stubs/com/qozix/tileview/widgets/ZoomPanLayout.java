// Stand-in for TileView's ZoomPanLayout (com.qozix.tileview.widgets.ZoomPanLayout): a ViewGroup
// showing content of a given size at a scale, panned by dragging and flinging, zoomed by pinching
// and double tapping, with the smallest scale set by a MinimumScaleMode.
package com.qozix.tileview.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

public class ZoomPanLayout extends ViewGroup {

    /**
     * How the smallest scale is found: FILL covers the view with the content, FIT shows all of the
     * content, NONE uses no lower bound other than 0.
     */
    public enum MinimumScaleMode {
        FILL, FIT, NONE
    }

    private int baseWidth;
    private int baseHeight;
    private float scale = 1f;
    private float maxScale = 1f;
    private float effectiveMinScale;
    private MinimumScaleMode minimumScaleMode = MinimumScaleMode.FILL;

    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    private boolean dragging;
    private boolean scaling;

    public ZoomPanLayout(Context context) {
        this(context, null);
    }

    public ZoomPanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureListener());
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    /**
     * Size in pixels of the content at scale 1.
     */
    public void setSize(int width, int height) {
        baseWidth = width;
        baseHeight = height;
        updateMinimumScale();
        requestLayout();
    }

    public int getBaseWidth() {
        return baseWidth;
    }

    public int getBaseHeight() {
        return baseHeight;
    }

    public int getScaledWidth() {
        return (int) (baseWidth * scale);
    }

    public int getScaledHeight() {
        return (int) (baseHeight * scale);
    }

    public float getScale() {
        return scale;
    }

    /**
     * Sets the scale, kept between the minimum scale and the maximum (1).
     */
    public void setScale(float scale) {
        float constrained = constrainScale(scale);
        if (constrained != this.scale) {
            this.scale = constrained;
            onScaleChanged();
        }
    }

    public void setMinimumScaleMode(MinimumScaleMode mode) {
        minimumScaleMode = mode;
        updateMinimumScale();
        setScale(scale);
    }

    /**
     * True while the content is dragged, flung or pinched.
     */
    public boolean isPanning() {
        return dragging || scaling || !scroller.isFinished();
    }

    /**
     * Scrolls so that the point at (x, y) of the scaled content is in the middle of the view.
     */
    public void scrollToAndCenter(int x, int y) {
        scrollTo(x - getWidth() / 2, y - getHeight() / 2);
    }

    /**
     * Keeps the content within the view; content smaller than the view is centred.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(constrainScroll(x, getScaledWidth(), getWidth()), constrainScroll(y, getScaledHeight(), getHeight()));
    }

    private static int constrainScroll(int value, int content, int view) {
        if (content <= view) {
            return (content - view) / 2;
        }
        return Math.max(0, Math.min(value, content - view));
    }

    private float constrainScale(float value) {
        return Math.max(effectiveMinScale, Math.min(maxScale, value));
    }

    private void updateMinimumScale() {
        if (baseWidth <= 0 || baseHeight <= 0 || getWidth() == 0 || getHeight() == 0) {
            effectiveMinScale = 0f;
            return;
        }
        float scaleX = getWidth() / (float) baseWidth;
        float scaleY = getHeight() / (float) baseHeight;
        switch (minimumScaleMode) {
            case FIT:
                effectiveMinScale = Math.min(scaleX, scaleY);
                break;
            case FILL:
                effectiveMinScale = Math.max(scaleX, scaleY);
                break;
            default:
                effectiveMinScale = 0f;
                break;
        }
        effectiveMinScale = Math.min(effectiveMinScale, maxScale);
    }

    /**
     * Changes the scale while the content point under (focusX, focusY) of the view stays there.
     */
    private void setScaleFromPosition(float focusX, float focusY, float newScale) {
        float constrained = constrainScale(newScale);
        if (constrained == scale) {
            return;
        }
        float contentX = (getScrollX() + focusX) / scale;
        float contentY = (getScrollY() + focusY) / scale;
        scale = constrained;
        onScaleChanged();
        scrollTo((int) (contentX * scale - focusX), (int) (contentY * scale - focusY));
    }

    /**
     * Called after the scale changed: children are laid out again at the new size and the scroll
     * is kept within the content.
     */
    protected void onScaleChanged() {
        requestLayout();
        scrollTo(getScrollX(), getScrollY());
        invalidate();
    }

    /**
     * Called when a drag, fling or pinch has ended.
     */
    protected void onPanEnd() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childWidthSpec = MeasureSpec.makeMeasureSpec(getScaledWidth(), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(getScaledHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(resolveSize(getScaledWidth(), widthMeasureSpec), resolveSize(getScaledHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(0, 0, getScaledWidth(), getScaledHeight());
            }
        }
        if (changed) {
            updateMinimumScale();
            float constrained = constrainScale(scale);
            if (constrained != scale) {
                scale = constrained;
                onScaleChanged();
            } else {
                scrollTo(getScrollX(), getScrollY());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;
            if (scroller.isFinished()) {
                onPanEnd();
            }
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            if (scroller.isFinished()) {
                onPanEnd();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (scaling) {
                return false;
            }
            dragging = true;
            scrollTo((int) (getScrollX() + distanceX), (int) (getScrollY() + distanceY));
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            int maxX = Math.max(0, getScaledWidth() - getWidth());
            int maxY = Math.max(0, getScaledHeight() - getHeight());
            scroller.fling(getScrollX(), getScrollY(), (int) -velocityX, (int) -velocityY, 0, maxX, 0, maxY);
            postInvalidateOnAnimation();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Zooms in twice as far around the tap, or back out to the smallest scale at the top.
            float target = scale >= maxScale ? effectiveMinScale : scale * 2f;
            setScaleFromPosition(e.getX(), e.getY(), target);
            onPanEnd();
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            scaling = true;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            setScaleFromPosition(detector.getFocusX(), detector.getFocusY(), scale * detector.getScaleFactor());
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            scaling = false;
            onPanEnd();
        }
    }
}
