// Stand-in for MPAndroidChart's ViewPortHandler: the chart's size and the rectangle its data is
// plotted in.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * Unlike the library, setChartDimens here leaves the content rectangle until restrainViewPort
 * runs.
 */
public class ViewPortHandler {

    private final RectF contentRect = new RectF();
    private float chartWidth;
    private float chartHeight;

    public void setChartDimens(float width, float height) {
        chartWidth = width;
        chartHeight = height;
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        contentRect.set(offsetLeft, offsetTop, chartWidth - offsetRight, chartHeight - offsetBottom);
    }

    public RectF getContentRect() {
        return contentRect;
    }

    public float getChartWidth() {
        return chartWidth;
    }

    public float getChartHeight() {
        return chartHeight;
    }
}
