// Stand-in for MPAndroidChart's YAxis: value range, label count and placement, formatter and zero
// line of a vertical axis.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private YAxisValueFormatter valueFormatter;
    private boolean customAxisMin;
    private float axisMinValue;
    private boolean customAxisMax;
    private float axisMaxValue;
    private boolean drawZeroLine;
    private int labelCount = 6;
    private boolean forceLabels;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public YAxisLabelPosition getLabelPosition() {
        return position;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public YAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /**
     * Fixes the bottom of the axis instead of taking the lowest data value.
     */
    public void setAxisMinValue(float min) {
        customAxisMin = true;
        axisMinValue = min;
    }

    /**
     * Fixes the top of the axis instead of taking the highest data value.
     */
    public void setAxisMaxValue(float max) {
        customAxisMax = true;
        axisMaxValue = max;
    }

    public boolean isAxisMinCustom() {
        return customAxisMin;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }

    public boolean isAxisMaxCustom() {
        return customAxisMax;
    }

    public float getAxisMaxValue() {
        return axisMaxValue;
    }

    public void setDrawZeroLine(boolean drawZeroLine) {
        this.drawZeroLine = drawZeroLine;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    /**
     * How many labels to show. Unless forced, the count is a wish: the chart rounds the spacing
     * between labels to a round number.
     */
    public void setLabelCount(int count, boolean force) {
        this.labelCount = Math.max(2, count);
        this.forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }
}
