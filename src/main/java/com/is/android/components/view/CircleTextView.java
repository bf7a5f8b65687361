/*
 * Measuring makes the view square, and each draw fills a disc under the text before the text view
 * draws itself. The disc colour comes from a resource at first and can be replaced later without a
 * new layout.
 */
package com.is.android.components.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.is.android.R;

/**
 * Centred white text on a disc of the network's primary colour, such as a cluster's count. The
 * view is kept square so the disc fills it.
 */
public class CircleTextView extends AppCompatTextView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleTextView(Context context) {
        super(context);
        init();
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.networkPrimaryColor));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        // Only the colour changes, not the size, so a redraw is enough.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The larger side wins: text measured 40 wide and 24 tall gives a 40 by 40 view, so the
        // disc is as wide as the text.
        int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The smaller side sets the radius, so the disc stays inside the view even if layout hands
        // it a non-square size.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        // Called after the disc is painted, so the text lands on top of it.
        super.onDraw(canvas);
    }
}
