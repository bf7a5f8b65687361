// Stand-in for MaterialAnimatedSwitch (com.github.glomadrian.materialanimatedswitch): a switch
// view drawn as a track with a ball that slides across; it keeps its checked state, toggles on
// click and tells its OnCheckedChangeListener.
package com.github.glomadrian.materialanimatedswitch;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class MaterialAnimatedSwitch extends View {

    private static final long ANIMATION_DURATION = 200;

    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;

    /** Where the ball is, from 0 (left, unchecked) to 1 (right, checked). */
    private float ballPosition;
    private ValueAnimator animator;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();
    private int checkedColor;
    private final int uncheckedTrackColor = Color.rgb(189, 189, 189);
    private final int uncheckedBallColor = Color.rgb(245, 245, 245);

    public MaterialAnimatedSwitch(Context context) {
        super(context);
        init();
    }

    public MaterialAnimatedSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialAnimatedSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * No layout attributes are read here, so the colours and the press and release icons that the
     * library's switch takes from its XML attributes cannot be set. The checked colour comes from
     * the theme accent, the unchecked colours are fixed, and no icon is ever drawn.
     */
    private void init() {
        setClickable(true);
        // The checked colour is the theme's accent colour when it has one.
        TypedValue value = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            checkedColor = value.data;
        } else {
            checkedColor = Color.rgb(0, 150, 136);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Flips the state, slides the ball over and tells the listener.
     */
    public void toggle() {
        checked = !checked;
        animateBall();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    private void animateBall() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(ballPosition, checked ? 1f : 0f);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ballPosition = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) dp(48) + getPaddingLeft() + getPaddingRight();
        int height = (int) dp(28) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float ballRadius = Math.min(height / 2f, width / 4f);
        float trackHeight = ballRadius;
        float centerY = top + height / 2f;
        trackRect.set(left + ballRadius / 2f, centerY - trackHeight / 2f, left + width - ballRadius / 2f, centerY + trackHeight / 2f);
        trackPaint.setColor(checked ? checkedColor : uncheckedTrackColor);
        trackPaint.setAlpha(checked ? 128 : 255);
        canvas.drawRoundRect(trackRect, trackHeight / 2f, trackHeight / 2f, trackPaint);

        float ballX = left + ballRadius + (width - 2 * ballRadius) * ballPosition;
        ballPaint.setColor(checked ? checkedColor : uncheckedBallColor);
        canvas.drawCircle(ballX, centerY, ballRadius, ballPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }
}
