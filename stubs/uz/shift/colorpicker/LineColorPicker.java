// Stand-in for LineColorPicker (uz.shift.colorpicker.LineColorPicker): a view showing its colours
// side by side in a row (or a column), one of them picked by a tap; the picked one is drawn larger.
// The layout attributes colors (an integer array), orientation and selectedColorIndex set it up.
package uz.shift.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class LineColorPicker extends View {

    /** The orientation attribute's value for a row; any other value makes a column. */
    private static final int HORIZONTAL = 0;

    private int[] colors = new int[0];
    private int orientation = HORIZONTAL;
    private int selectedIndex;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cell = new RectF();

    public LineColorPicker(Context context) {
        super(context);
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineColorPicker);
        try {
            orientation = a.getInt(R.styleable.LineColorPicker_orientation, HORIZONTAL);
            int colorsId = a.getResourceId(R.styleable.LineColorPicker_colors, 0);
            if (colorsId != 0) {
                colors = getResources().getIntArray(colorsId);
            }
            selectedIndex = a.getInt(R.styleable.LineColorPicker_selectedColorIndex, 0);
        } finally {
            a.recycle();
        }
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        if (selectedIndex >= colors.length) {
            selectedIndex = 0;
        }
        invalidate();
    }

    public int[] getColors() {
        return colors;
    }

    /**
     * Picks the colour at the given index of the colours.
     */
    public void setSelectedColorPosition(int position) {
        selectedIndex = position;
        invalidate();
    }

    /**
     * The picked colour; 0 (transparent) when the picker has no colours.
     */
    public int getColor() {
        return selectedIndex >= 0 && selectedIndex < colors.length ? colors[selectedIndex] : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int thickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        int width;
        int height;
        if (orientation == HORIZONTAL) {
            width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            height = resolveSize(thickness + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        } else {
            width = resolveSize(thickness + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
            height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (colors.length == 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float thickness = orientation == HORIZONTAL ? height : width;
        // Unpicked colours are drawn as a narrower band than the picked one.
        float inset = thickness / 5f;
        for (int i = 0; i < colors.length; i++) {
            if (orientation == HORIZONTAL) {
                float cellWidth = width / colors.length;
                cell.set(left + i * cellWidth, top, left + (i + 1) * cellWidth, top + height);
                if (i != selectedIndex) {
                    cell.inset(0, inset);
                }
            } else {
                float cellHeight = height / colors.length;
                cell.set(left, top + i * cellHeight, left + width, top + (i + 1) * cellHeight);
                if (i != selectedIndex) {
                    cell.inset(inset, 0);
                }
            }
            paint.setColor(colors[i]);
            canvas.drawRect(cell, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (colors.length == 0 || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                selectAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                selectAt(event.getX(), event.getY());
                performClick();
                return true;
            default:
                return true;
        }
    }

    private void selectAt(float x, float y) {
        float share = orientation == HORIZONTAL
                ? (x - getPaddingLeft()) / (getWidth() - getPaddingLeft() - getPaddingRight())
                : (y - getPaddingTop()) / (getHeight() - getPaddingTop() - getPaddingBottom());
        int index = Math.max(0, Math.min(colors.length - 1, (int) (share * colors.length)));
        if (index != selectedIndex) {
            selectedIndex = index;
            invalidate();
        }
    }
}
