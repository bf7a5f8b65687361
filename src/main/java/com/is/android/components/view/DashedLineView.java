/*
 * Draws a grey dashed line whose size comes from a stroke width and a cell height in dp, scaled by
 * the screen density. init turns those dp values into pixels and builds the paint, and onMeasure
 * fixes the view to that size whatever the parent asks. onDraw then draws along whichever measured
 * side is longer. setCellHeight changes the height and re-runs init.
 */
package com.is.android.components.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.util.AttributeSet;

import com.is.android.tools.Tools;

public class DashedLineView extends android.view.View {

    /**
     * Static and overwritten by every init call, so all instances share the density read last;
     * onMeasure reads it on each pass.
     */
    public static float DENSITY = 1.0f;


    /**
     * Default cell height in dp, multiplied by DENSITY to get pixels.
     */
    public static final float CELL_HEIGHT_BASE = 60;
    private Path path;
    private android.graphics.Paint paint;
    private int offsetLeft;
    private PathEffect effects;
    public float cellHeight = CELL_HEIGHT_BASE;
    Point startPoint;
    Point endPoint;
    int strokeWidth = 11;
    /**
     * Left inset in dp, turned into pixels as offsetLeft in init.
     */
    int offset = 16;

    public DashedLineView(Context context) {
        super(context);
        init(context);
    }

    public DashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DashedLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    public void init(Context context)
    {
        // Makes sure the framework calls onDraw for this view.
        setWillNotDraw(false);
        DENSITY = Tools.getDensity(context);
        offsetLeft = Math.round(offset*DENSITY);
        startPoint = new Point(offsetLeft, 0);
        endPoint = new Point(offsetLeft, Math.round(getHeightCell() * DENSITY));
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DENSITY * strokeWidth);
        paint.setColor(context.getResources().getColor(android.R.color.darker_gray));
        path = new Path();
        // Dash pattern in pixels: 30 on, 5 off, repeated. It is not scaled by density.
        effects = new DashPathEffect(new float[]{30, 5, 30, 5}, 0);
        invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs. At density 2 the view is round(11*2)=22 px wide and
        // round(60*2)=120 px tall.
        setMeasuredDimension(Math.round(strokeWidth*DENSITY), Math.round(getHeightCell() * DENSITY));
    }

    private float getHeightCell()
    {
        return cellHeight;
    }

    /**
     * Stores the new height and re-runs init so every pixel value derived from it is recomputed.
     */
    public void setCellHeight(float cellHeight, Context context)
    {
        this.cellHeight = cellHeight;
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setPathEffect(effects);
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        // Draws along the longer side. With 22x120 px the else branch draws a vertical line at
        // x=0, while a square or wider view gets a horizontal line at y=0.
        if(height <= width) {
            path.moveTo(0, 0);
            path.lineTo(width, 0);
            canvas.drawPath(path, paint);
        }
        else {
            path.moveTo(0, 0);
            path.lineTo(0, height);
            canvas.drawPath(path, paint);
        }
    }
}
