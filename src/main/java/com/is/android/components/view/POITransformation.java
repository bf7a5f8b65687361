/*
 * Picasso transformation that draws a loaded image onto a marker bitmap and returns a new bitmap
 * the size of the marker.
 */
package com.is.android.components.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

public class POITransformation implements Transformation {
    private Bitmap poiIcon;

    public POITransformation(Bitmap poiIcon) {
        this.poiIcon = poiIcon;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(poiIcon.getWidth(), poiIcon.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        canvas.drawBitmap(poiIcon, 0, 0, paint);
        // Centres the image horizontally and moves it down by a twentieth of the marker height: a
        // 100x120 marker and a 40 px wide image give x = 30 and y = 6.
        canvas.drawBitmap(source, (poiIcon.getWidth() / 2f) - (source.getWidth() / 2f), (poiIcon.getHeight() / 20f), paint);

        // The result is always a new bitmap, so the source is recycled, as Picasso expects when a
        // transformation returns a different bitmap.
        if (source != result) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "poi" + poiIcon.hashCode();
    }
}
