/*
 * Drawable that fills its bounds with a white oval and strokes a 45-degree coloured arc over it,
 * inset from the edge and centred on an angle given at construction.
 */
package com.is.android.components.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * A ShapeDrawable with a white OvalShape, over which a coloured arc is stroked.
 */
public class SemiCircleDrawableView extends ShapeDrawable {
	private int	padding	= 4;


    private Paint paint;
    private int color;

	private int angle;

	private RectF			rectF;

    public enum Direction{
        LEFT,RIGHT,TOP,BOTTOM
    }

	public SemiCircleDrawableView(int color, int angle) {
        this.color = color;
        // Android arc angles start at three o'clock and run clockwise, so subtracting 90 makes 0
        // point up; an angle of 90 becomes 0, pointing right.
        this.angle = angle - 90;
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);

        rectF = new RectF();
		setShape(new OvalShape());
		getPaint().setColor(Color.WHITE);
		getPaint().setStyle(Paint.Style.FILL);
	}

    public SemiCircleDrawableView() {
        this(Color.BLUE, 0);
    }

    public int getColor() {
        return color;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.save();

        Rect bounds = new Rect(getBounds());

        // Each side moves in by padding*2 = 8 px, so 100x100 bounds give an 84x84 oval for the
        // arc.
        bounds.left = bounds.left + padding*2;
        bounds.top = bounds.top + padding*2;
        bounds.bottom = bounds.bottom - padding*2;
        bounds.right = bounds.right - padding*2;

        rectF.set(bounds);

        paint.setAntiAlias(true);

        Path path = new Path();

        // The arc runs from angle-22.5 to angle+22.5, centred on the requested direction; on an
        // empty path arcTo starts without a joining line.
        path.arcTo(rectF, angle - 22.5f, 45f);

        canvas.drawPath(path, paint);
        canvas.restore();
    }
}
