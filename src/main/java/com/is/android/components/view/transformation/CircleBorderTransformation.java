package com.is.android.components.view.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Crops a picture to the largest centred circle and rings it with a border of one colour, drawn
 * inside the circle.
 */
public class CircleBorderTransformation implements Transformation {

    /**
     * Border width in pixels when none is given.
     */
    private static final int DEFAULT_BORDER_WIDTH = 4;

    private final int borderColor;
    private final int borderWidth;

    public CircleBorderTransformation(int borderColor) {
        this(borderColor, DEFAULT_BORDER_WIDTH);
    }

    /**
     * @param borderWidth in pixels
     */
    public CircleBorderTransformation(int borderColor, int borderWidth) {
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    /**
     * source is recycled once the result is drawn.
     */
    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, CircleTransformation.circlePaint(source, size));

        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(borderColor);
        border.setStrokeWidth(borderWidth);
        // The stroke is centred on its path, so the path runs half a width inside the edge.
        canvas.drawCircle(radius, radius, radius - borderWidth / 2f, border);

        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "circleBorder(color=" + borderColor + ",width=" + borderWidth + ")";
    }
}
