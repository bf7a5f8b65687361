package com.is.android.components.view.transformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Crops a picture to the largest centred circle; the corners become transparent.
 */
public class CircleTransformation implements Transformation {

    /**
     * Picasso form: source is recycled once the circle is drawn.
     */
    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap circle = transformAndKeepOriginal(source);
        source.recycle();
        return circle;
    }

    /**
     * Same crop, leaving source usable.
     */
    public Bitmap transformAndKeepOriginal(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, circlePaint(source, size));
        return result;
    }

    /**
     * A paint filling with source, shifted so its centre falls at the centre of a size x size
     * square.
     */
    static Paint circlePaint(Bitmap source, int size) {
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        return paint;
    }

    @Override
    public String key() {
        return "circle";
    }
}
