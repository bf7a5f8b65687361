package com.is.android.tools;

import android.graphics.Color;

/**
 * Shades and contrast checks for colours given as ARGB ints. Alpha is kept as it is.
 */
public class ColorTools {

    /**
     * Share of the HSV value kept by darken, and of the distance to full value added by lighten.
     */
    private static final float SHADE_FACTOR = 0.8f;

    private ColorTools() {
    }

    /**
     * Scales the HSV value by 0.8, keeping hue and saturation, like the network's dark colour.
     */
    public static int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= SHADE_FACTOR;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * Moves the HSV value a fifth of the way to full brightness and lowers the saturation by the
     * same share, so the colour tends to white.
     */
    public static int lighten(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[1] *= SHADE_FACTOR;
        hsv[2] = 1f - (1f - hsv[2]) * SHADE_FACTOR;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * True when the perceived brightness (ITU-R BT.601 weights) is below half, that is when white
     * text reads better on it than black text.
     */
    public static boolean isDarkColor(int color) {
        double brightness = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return brightness < 0.5;
    }
}
