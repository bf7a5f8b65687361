// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting.charts.LineChart): a View
// that draws its LineData as lines over the x and y axes it holds, with grid lines, labels from the
// axes' formatters, an optional description and legend, and an x/y reveal animation.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();

    private LineData data;
    private String description;

    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean drawGridBackground = true;

    /** Share of the entries drawn, from left to right (animated by animateXY). */
    private float phaseX = 1f;
    /** Share of each value's height drawn (animated by animateXY). */
    private float phaseY = 1f;

    private final Paint gridBackgroundPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final Paint axisLinePaint = new Paint();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final DecimalFormat defaultFormat = new DecimalFormat("###,###,##0.0");

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        gridBackgroundPaint.setStyle(Paint.Style.FILL);
        gridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        circlePaint.setStyle(Paint.Style.FILL);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(dp(1f) / 2f);
        axisLinePaint.setStyle(Paint.Style.STROKE);
        axisLinePaint.setStrokeWidth(dp(1f));
    }

    /**
     * All four touch flags are only stored. This view handles no touch, so it never drags, zooms,
     * pinches or highlights a value, unlike MPAndroidChart's chart.
     */
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    /**
     * Whether the plot area is filled with a light background.
     */
    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    /**
     * Text written at the bottom right; an empty text writes nothing.
     */
    public void setDescription(String description) {
        // While no description is set, nothing is written. MPAndroidChart instead writes a default
        // description text until one is set.
        this.description = description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /**
     * Reveals the lines from left to right over xDuration ms and grows them from the bottom over
     * yDuration ms.
     */
    public void animateXY(int xDuration, int yDuration) {
        ValueAnimator animatorX = ValueAnimator.ofFloat(0f, 1f);
        animatorX.setDuration(xDuration);
        animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ValueAnimator animatorY = ValueAnimator.ofFloat(0f, 1f);
        animatorY.setDuration(yDuration);
        animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        phaseX = 0f;
        phaseY = 0f;
        animatorX.start();
        animatorY.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data or no x values the view stays blank. MPAndroidChart instead writes a "No
        // chart data available." text in the middle.
        if (data == null || data.getXVals().isEmpty()) {
            return;
        }
        viewPortHandler.setChartDimens(getWidth(), getHeight());

        // The y range is the data's own minimum and maximum, or the left axis's custom ends, with
        // no padding. MPAndroidChart adds space above and below as a percentage of the range, 10%
        // each by default.
        float yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinValue() : data.getYMin();
        float yMax = axisLeft.isAxisMaxCustom() ? axisLeft.getAxisMaxValue() : data.getYMax();
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        float[] yLabels = computeYLabels(axisLeft, yMin, yMax);

        // Room around the plot for the labels.
        float gap = dp(5f);
        setTextStyle(axisLeft.getTypeface(), axisLeft.getTextColor(), axisLeft.getTextSize());
        float yLabelWidth = 0f;
        for (float value : yLabels) {
            yLabelWidth = Math.max(yLabelWidth, labelPaint.measureText(formatYLabel(axisLeft, value)));
        }
        float yTextHeight = labelPaint.getFontSpacing();
        float offsetLeft = getPaddingLeft() + gap;
        if (axisLeft.isEnabled() && axisLeft.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            offsetLeft += yLabelWidth + gap;
        }
        float offsetRight = getPaddingRight() + gap;
        if (axisRight.isEnabled() && axisRight.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            offsetRight += yLabelWidth + gap;
        }
        setTextStyle(xAxis.getTypeface(), xAxis.getTextColor(), xAxis.getTextSize());
        float xTextHeight = labelPaint.getFontSpacing();
        float offsetTop = getPaddingTop() + Math.max(gap, yTextHeight / 2f);
        float offsetBottom = getPaddingBottom() + Math.max(gap, yTextHeight / 2f);
        if (xAxis.isEnabled()) {
            if (xAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                offsetTop += xTextHeight + gap;
            } else {
                offsetBottom += xTextHeight + gap;
            }
        }
        if (legend.isEnabled() && hasLegendEntries()) {
            offsetBottom += dp(legend.getTextSize()) + gap * 2;
        }
        viewPortHandler.restrainViewPort(offsetLeft, offsetTop, offsetRight, offsetBottom);
        RectF content = viewPortHandler.getContentRect();
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        if (drawGridBackground) {
            canvas.drawRect(content, gridBackgroundPaint);
        }
        int xCount = data.getXVals().size();
        int labelStep = computeXLabelStep(content, xCount);
        drawGrid(canvas, content, yLabels, yMin, yMax, xCount, labelStep);
        drawData(canvas, content, yMin, yMax, xCount);
        drawAxisLines(canvas, content);
        drawYLabels(canvas, content, yLabels, yMin, yMax, gap);
        drawXLabels(canvas, content, xCount, labelStep, gap);
        drawDescriptionAndLegend(canvas, content, gap);
    }

    /**
     * Label values of a y axis: exactly labelCount evenly spread values when forced, otherwise
     * about labelCount values on a round step.
     */
    private float[] computeYLabels(YAxis axis, float min, float max) {
        int count = axis.getLabelCount();
        float range = max - min;
        if (axis.isForceLabelsEnabled()) {
            float[] values = new float[count];
            for (int i = 0; i < count; i++) {
                values[i] = min + range * i / (count - 1);
            }
            return values;
        }
        double rawStep = range / count;
        double magnitude = Math.pow(10, Math.floor(Math.log10(rawStep)));
        double normalized = rawStep / magnitude;
        double step;
        if (normalized > 5) {
            step = 10 * magnitude;
        } else if (normalized > 2) {
            step = 5 * magnitude;
        } else if (normalized > 1) {
            step = 2 * magnitude;
        } else {
            step = magnitude;
        }
        List<Float> values = new ArrayList<>();
        double first = Math.ceil(min / step) * step;
        for (double value = first; value <= max + step * 1e-6; value += step) {
            values.add((float) value);
        }
        float[] result = new float[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }

    private String formatYLabel(YAxis axis, float value) {
        return axis.getValueFormatter() != null ? axis.getValueFormatter().getFormattedValue(value, axis) : defaultFormat.format(value);
    }

    private String formatXLabel(int index) {
        String original = data.getXVals().get(index);
        return xAxis.getValueFormatter() != null ? xAxis.getValueFormatter().getXValue(original, index, viewPortHandler) : original;
    }

    /**
     * Every how many indexes an x label is written, so that labels do not overlap.
     */
    private int computeXLabelStep(RectF content, int xCount) {
        setTextStyle(xAxis.getTypeface(), xAxis.getTextColor(), xAxis.getTextSize());
        float widest = 0f;
        for (int i = 0; i < xCount; i++) {
            String label = formatXLabel(i);
            if (label != null) {
                widest = Math.max(widest, labelPaint.measureText(label));
            }
        }
        float spacePerIndex = xCount > 1 ? content.width() / (xCount - 1) : content.width();
        return Math.max(1, (int) Math.ceil((widest + dp(8f)) / spacePerIndex));
    }

    private float xPosition(RectF content, int index, int xCount) {
        return xCount > 1 ? content.left + content.width() * index / (xCount - 1) : content.centerX();
    }

    private float yPosition(RectF content, float value, float yMin, float yMax) {
        return content.bottom - (value - yMin) / (yMax - yMin) * content.height();
    }

    private void drawGrid(Canvas canvas, RectF content, float[] yLabels, float yMin, float yMax, int xCount, int labelStep) {
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            gridPaint.setColor(axisLeft.getGridColor());
            for (float value : yLabels) {
                float y = yPosition(content, value, yMin, yMax);
                canvas.drawLine(content.left, y, content.right, y, gridPaint);
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            gridPaint.setColor(xAxis.getGridColor());
            for (int i = 0; i < xCount; i += labelStep) {
                float x = xPosition(content, i, xCount);
                canvas.drawLine(x, content.top, x, content.bottom, gridPaint);
            }
        }
        if (axisLeft.isDrawZeroLineEnabled() && yMin <= 0 && yMax >= 0) {
            axisLinePaint.setColor(Color.GRAY);
            float y = yPosition(content, 0f, yMin, yMax);
            canvas.drawLine(content.left, y, content.right, y, axisLinePaint);
        }
    }

    private void drawData(Canvas canvas, RectF content, float yMin, float yMax, int xCount) {
        canvas.save();
        canvas.clipRect(content);
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            int count = (int) Math.ceil(entries.size() * phaseX);
            if (count == 0) {
                continue;
            }
            float[] xs = new float[count];
            float[] ys = new float[count];
            for (int i = 0; i < count; i++) {
                Entry entry = entries.get(i);
                xs[i] = xPosition(content, entry.getXIndex(), xCount);
                // The animation grows the values from the bottom of the axis.
                float value = yMin + (entry.getVal() - yMin) * phaseY;
                ys[i] = yPosition(content, value, yMin, yMax);
            }
            path.reset();
            path.moveTo(xs[0], ys[0]);
            float intensity = set.getCubicIntensity();
            for (int i = 1; i < count; i++) {
                if (set.isDrawCubicEnabled()) {
                    // Control points follow the slope through the neighbouring points.
                    int prev = Math.max(0, i - 2);
                    int next = Math.min(count - 1, i + 1);
                    float c1x = xs[i - 1] + (xs[i] - xs[prev]) * intensity;
                    float c1y = ys[i - 1] + (ys[i] - ys[prev]) * intensity;
                    float c2x = xs[i] - (xs[next] - xs[i - 1]) * intensity;
                    float c2y = ys[i] - (ys[next] - ys[i - 1]) * intensity;
                    path.cubicTo(c1x, c1y, c2x, c2y, xs[i], ys[i]);
                } else {
                    path.lineTo(xs[i], ys[i]);
                }
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, linePaint);

            if (set.isDrawCirclesEnabled()) {
                circlePaint.setColor(set.getColor());
                for (int i = 0; i < count; i++) {
                    // Circles here have a fixed 4dp radius, take the line's colour and have no
                    // hole. MPAndroidChart uses the data set's own circle radius and circle colour
                    // and draws a hole by default.
                    canvas.drawCircle(xs[i], ys[i], dp(4f), circlePaint);
                }
            }
            if (data.isDrawValuesEnabled()) {
                setTextStyle(data.getValueTypeface(), Color.BLACK, data.getValueTextSize());
                labelPaint.setTextAlign(Paint.Align.CENTER);
                for (int i = 0; i < count; i++) {
                    // Values are always written with the fixed default pattern in black.
                    // MPAndroidChart instead uses the data's value formatter and value text
                    // colour.
                    canvas.drawText(defaultFormat.format(entries.get(i).getVal()), xs[i], ys[i] - dp(5f), labelPaint);
                }
            }
        }
        canvas.restore();
    }

    private void drawAxisLines(Canvas canvas, RectF content) {
        if (xAxis.isEnabled()) {
            axisLinePaint.setColor(xAxis.getAxisLineColor());
            float y = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? content.top : content.bottom;
            canvas.drawLine(content.left, y, content.right, y, axisLinePaint);
        }
        if (axisLeft.isEnabled()) {
            axisLinePaint.setColor(axisLeft.getAxisLineColor());
            canvas.drawLine(content.left, content.top, content.left, content.bottom, axisLinePaint);
        }
        if (axisRight.isEnabled()) {
            axisLinePaint.setColor(axisRight.getAxisLineColor());
            canvas.drawLine(content.right, content.top, content.right, content.bottom, axisLinePaint);
        }
    }

    private void drawYLabels(Canvas canvas, RectF content, float[] yLabels, float yMin, float yMax, float gap) {
        drawYAxisLabels(canvas, axisLeft, true, content, yLabels, yMin, yMax, gap);
        // The right axis reuses the left axis's label values and y range, so its own custom
        // minimum, maximum and label count have no effect. MPAndroidChart computes each y axis
        // separately.
        drawYAxisLabels(canvas, axisRight, false, content, yLabels, yMin, yMax, gap);
    }

    private void drawYAxisLabels(Canvas canvas, YAxis axis, boolean left, RectF content, float[] yLabels, float yMin, float yMax, float gap) {
        if (!axis.isEnabled()) {
            return;
        }
        setTextStyle(axis.getTypeface(), axis.getTextColor(), axis.getTextSize());
        boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        float x;
        if (left) {
            labelPaint.setTextAlign(outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
            x = outside ? content.left - gap : content.left + gap;
        } else {
            labelPaint.setTextAlign(outside ? Paint.Align.LEFT : Paint.Align.RIGHT);
            x = outside ? content.right + gap : content.right - gap;
        }
        float baselineShift = -(labelPaint.ascent() + labelPaint.descent()) / 2f;
        for (float value : yLabels) {
            float y = yPosition(content, value, yMin, yMax);
            canvas.drawText(formatYLabel(axis, value), x, y + baselineShift, labelPaint);
        }
    }

    private void drawXLabels(Canvas canvas, RectF content, int xCount, int labelStep, float gap) {
        if (!xAxis.isEnabled()) {
            return;
        }
        setTextStyle(xAxis.getTypeface(), xAxis.getTextColor(), xAxis.getTextSize());
        labelPaint.setTextAlign(Paint.Align.CENTER);
        float y = xAxis.getPosition() == XAxis.XAxisPosition.TOP
                ? content.top - gap - labelPaint.descent()
                : content.bottom + gap - labelPaint.ascent();
        for (int i = 0; i < xCount; i += labelStep) {
            String label = formatXLabel(i);
            if (!TextUtils.isEmpty(label)) {
                canvas.drawText(label, xPosition(content, i, xCount), y, labelPaint);
            }
        }
    }

    private boolean hasLegendEntries() {
        for (LineDataSet set : data.getDataSets()) {
            if (!TextUtils.isEmpty(set.getLabel())) {
                return true;
            }
        }
        return false;
    }

    private void drawDescriptionAndLegend(Canvas canvas, RectF content, float gap) {
        float bottom = getHeight() - getPaddingBottom() - gap;
        if (!TextUtils.isEmpty(description)) {
            setTextStyle(null, Color.BLACK, 8f);
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - gap, bottom, labelPaint);
        }
        if (legend.isEnabled() && hasLegendEntries()) {
            setTextStyle(legend.getTypeface(), legend.getTextColor(), legend.getTextSize());
            labelPaint.setTextAlign(Paint.Align.LEFT);
            float box = dp(legend.getTextSize()) * 0.8f;
            float x = content.left;
            for (LineDataSet set : data.getDataSets()) {
                if (TextUtils.isEmpty(set.getLabel())) {
                    continue;
                }
                circlePaint.setColor(set.getColor());
                canvas.drawRect(x, bottom - box, x + box, bottom, circlePaint);
                x += box + gap;
                canvas.drawText(set.getLabel(), x, bottom, labelPaint);
                x += labelPaint.measureText(set.getLabel()) + gap * 2;
            }
        }
    }

    private void setTextStyle(android.graphics.Typeface typeface, int color, float sizeDp) {
        labelPaint.setTypeface(typeface);
        labelPaint.setColor(color);
        labelPaint.setTextSize(dp(sizeDp));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
