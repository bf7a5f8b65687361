/*
 * Draws a rounded rectangle filled with one color and a single centred line of text. It is
 * configured through Builder and created by build(text). The constructor resolves the sizes:
 * autoSetWidth measures the text to fix the width, and an unset height is taken from the text
 * bounds. A width, height or text size of -1 means "not set": draw then takes the value from the
 * current bounds or from the shape size.
 */
package com.is.android.components.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.Locale;

public class ShapeTextDrawable extends Drawable {

    /**
     * -1 when not set; draw then uses the bounds width, and getIntrinsicWidth returns -1.
     */
    private int width;
    private int height;
    /**
     * Used for both the x and y corner radii; 0 gives square corners.
     */
    private int cornerRadius;

    private boolean autoSetWidth;
    /**
     * Added on each side of the measured text width, and also to the bottom when the height is
     * derived from the text.
     */
    private int widthInnerPadding;
    /**
     * Insets only the background rectangle; the text is centred on the full width and height.
     */
    private int outsideMargins;

    private final Paint textPaint;
    private final Paint bgPaint;
    private final String text;
    private final int textSize;

    /**
     * Reused on every draw so that no rectangle is allocated per frame.
     */
    private RectF drawingRect;

    private ShapeTextDrawable(Builder builder) {
        // shape properties
        width = builder.width;
        height = builder.height;
        cornerRadius = builder.cornerRadius;

        autoSetWidth = builder.autoSetWidth;
        widthInnerPadding = builder.widthPadding;
        outsideMargins = builder.outsideMargins;

        // text and color
        text = builder.toUpperCase ? builder.text.toUpperCase(Locale.getDefault()) : builder.text;
        textSize = builder.textSize;

        // text paint settings
        textPaint = new Paint();
        textPaint.setColor(builder.textColor);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(builder.isBold);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The width measurement below uses this size, so auto width matches the drawn text only
        // when textSize was set explicitly.
        textPaint.setTextSize(textSize);

        // The default radius of 0 means no shadow, and the dx, dy and color settings are then
        // ignored.
        if (builder.shadowLayerRadius != 0f) {
            textPaint.setShadowLayer(builder.shadowLayerRadius, builder.shadowLayerDx, builder.shadowLayerDY, builder.shadowLayerColor);
        }

        // shape properties and color
        bgPaint = new Paint();
        bgPaint.setColor(builder.bgColor);
        bgPaint.setAntiAlias(true);

        // Must come after the text paint is configured, because the measurement depends on its
        // text size.
        if (autoSetWidth)
            setWidthBasedOnText();

        // height
        if (height < 0 && (getIntrinsicHeight() < 0))
            setHeightBasedOnText();

        drawingRect = new RectF();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();

        // draw the rounded shape
        drawingRect.set(r.left + outsideMargins, r.top + outsideMargins, r.right - outsideMargins, r.bottom - outsideMargins);
        canvas.drawRoundRect(drawingRect, cornerRadius, cornerRadius, bgPaint);

        // draw the text
        int count = canvas.save();
        canvas.translate(r.left, r.top);

        int width = this.width < 0 ? r.width() : this.width;
        int height = this.height < 0 ? r.height() : this.height;

        // if the text size was not explicitly set, it will be based on the shape size (to make it fit)
        int fontSize = textSize < 0 ? (Math.min(width, height) / 2) : textSize;

        textPaint.setTextSize(fontSize);
        float textPositionX = width / 2;
        // Ascent is negative and descent positive, so subtracting their average centres the glyphs
        // on height/2. For example, with height 30, ascent -12 and descent 4, the baseline is 15 +
        // 4 = 19. Note that width / 2 above is integer division, so a width of 81 gives x = 40.
        float textPositionY = (height / 2) - ((textPaint.descent() + textPaint.ascent()) / 2);
        canvas.drawText(text, textPositionX, textPositionY, textPaint);

        canvas.restoreToCount(count);
    }

    private void setWidthBasedOnText() {
        // For example, a text measuring 37.6 px with padding 6 gives 37 + 12 = 49.
        int expectedWidth = (int)textPaint.measureText(text) + (widthInnerPadding * 2);
        Rect r = getBounds();
        // Sets right to the width itself rather than left plus width. Bounds are still empty at
        // construction, so the result is the same there.
        r.set(r.left, r.top, expectedWidth, r.bottom);
        setBounds(r);

        width = r.width();
    }

    private void setHeightBasedOnText() {
        // load the boundaries for the text to be inside
        Rect textRect = new Rect();
        // The bounds are relative to the baseline, so top is negative. For example, top -11,
        // bottom 3 and padding 6 give bounds from -11 to 15, which is a height of 26.
        textPaint.getTextBounds(text, 0, text.length(), textRect);

        Rect r = getBounds();
        r.set(r.left, textRect.top, r.width(), textRect.bottom + (widthInnerPadding * 2));
        setBounds(r);

        height = r.height();
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the text paint is affected; the background keeps its alpha and has no color filter.
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        textPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }


    // ------------------------------------ BUILDERS -------------------------------------------------------------------


    public static Builder builder() {
        return new Builder();
    }

    /**
     * Defaults: white text on dark gray, with width, height and text size at -1, and no padding,
     * margins, bold, uppercase or shadow.
     */
    public static class Builder {

        private String text;
        private int bgColor;
        public int textColor;

        private int width;
        private int height;
        private int cornerRadius;

        private boolean autoSetWidth;
        private int widthPadding;
        private int outsideMargins;

        private int textSize;
        private boolean isBold;
        private boolean toUpperCase;

        private float shadowLayerRadius;
        private float shadowLayerDx;
        private float shadowLayerDY;
        private int shadowLayerColor;

        private Builder() {
            text = "";
            bgColor = Color.DKGRAY;
            textColor = Color.WHITE;
            width = -1;
            height = -1;
            cornerRadius = 0;
            textSize = -1;
            isBold = false;
            toUpperCase = false;

            autoSetWidth = false;
            widthPadding = 0;
            outsideMargins = 0;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        /**
         * Only sets the width flag; the height is handled separately in the constructor.
         */
        public Builder autoSetWidth(boolean autoSetBounds) {
            this.autoSetWidth = autoSetBounds;
            return this;
        }

        public Builder widthPadding(int widthPadding) {
            this.widthPadding = widthPadding;
            return this;
        }

        public Builder outsideMargins(int outsideMargins) {
            this.outsideMargins = outsideMargins;
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder bgColor(int color) {
            this.bgColor = color;
            return this;
        }

        public Builder textSize(int size) {
            this.textSize = size;
            return this;
        }

        public Builder bold() {
            isBold = true;
            return this;
        }

        public Builder toUpperCase() {
            toUpperCase = true;
            return this;
        }

        public Builder shadowLayerRadius(float shadowLayerRadius) {
            this.shadowLayerRadius = shadowLayerRadius;
            return this;
        }

        public Builder shadowLayerDx(float shadowLayerDx) {
            this.shadowLayerDx = shadowLayerDx;
            return this;
        }

        public Builder shadowLayerDY(float shadowLayerDY) {
            this.shadowLayerDY = shadowLayerDY;
            return this;
        }

        public Builder shadowLayerColor(int shadowLayerColor) {
            this.shadowLayerColor = shadowLayerColor;
            return this;
        }

        public Builder roundRect(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        /**
         * The drawable copies the builder's values when it is constructed, so a builder can be
         * changed and reused for another build.
         */
        public ShapeTextDrawable build(String text) {
            this.text = text;
            return new ShapeTextDrawable(this);
        }
    }
}
