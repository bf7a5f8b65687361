/*
 * Shows a bike route's elevation profile as a line chart under a label with the total climb. The
 * chart gets a fixed, non-interactive style once at construction. The caller then hands over an
 * Elevation with setElevationData and calls update, which fills the label and the chart entries
 * and animates the result. The x-axis formatter reads the same Elevation by index while the chart
 * draws, so that object must stay set and unchanged as long as the chart shows it.
 */
package com.is.android.components.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.is.android.R;
import com.is.android.model.Elevation;
import com.is.android.model.ElevationDetails;
import com.is.android.tools.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ElevationBikeChartView extends RelativeLayout {



    private LineChart chart;
    private int chartHeight;
    private TextView positiveElevation;
    /**
     * Must be set before update: setData and the x-axis formatter both read it directly, with no
     * null check.
     */
    private Elevation elevationData;

    public ElevationBikeChartView(Context context) {
        super(context);
        init();
    }

    public ElevationBikeChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ElevationBikeChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        inflate(getContext(), R.layout.elevation_bike_chart_view, this);
        positiveElevation = (TextView) findViewById(R.id.positiveElevation);
        chart = (LineChart) findViewById(R.id.lineChart);
        configureChart();
    }

    private void configureChart()
    {
        // Touch, drag and zoom are all off, so the chart is display-only.
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);
        chart.setDescription("");

        XAxis xAxis = chart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(true);
        xAxis.setAxisLineColor(Color.BLACK);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Labels come from the details list by index rather than from the x strings built in
        // setData.
        xAxis.setValueFormatter(new MyXAxisValueFormatter());

        YAxis rightAxis = chart.getAxisRight();




        // Only the left axis carries elevation labels.
        rightAxis.setEnabled(false);



        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTypeface(Typeface.SANS_SERIF);
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawGridLines(true);
        leftAxis.setValueFormatter(new MyYAxisValueFormatter());
        leftAxis.setAxisLineColor(Color.BLACK);
        // The y range starts at 0 m; setData sets the top for each data set.
        leftAxis.setAxisMinValue(0);
        leftAxis.setDrawZeroLine(true);
        // Asks for about four labels; false lets the library pick round values instead of forcing
        // exactly four.
        leftAxis.setLabelCount(4, false);


    }

    /**
     * Rebuilds the chart from elevationData, so call it after setElevationData. Each call hides
     * the legend and animates both axes over 2000 ms.
     */
    public void update()
    {
        this.setData();
        Legend l = chart.getLegend();
        l.setEnabled(false);
        chart.animateXY(2000, 2000);
        chart.invalidate();
    }

    private void setData()
    {
        positiveElevation.setText(Tools.formatMeters(elevationData.getPositiveelevation()));

        ArrayList<String> xVals = new ArrayList<String>();

        ArrayList<Entry> vals1 = new ArrayList<Entry>();

        // i is the x index of each entry, so entry i lines up with xVals[i] and with
        // details.get(i) in the x formatter.
        int i = 0;
        for (ElevationDetails detail: elevationData.getDetails())
        {
            xVals.add("" + detail.getDistance());
            vals1.add(new Entry((float) detail.getElevation(), i));
            i++;

        }
        // Adds 10 m of headroom above the highest point: a max of 245 gives an axis from 0 to 255.
        chart.getAxisLeft().setAxisMaxValue(elevationData.getMax()+10);

        LineDataSet set1 = new LineDataSet(vals1, "");
        // Cubic smoothing at 0.2 rounds the profile; with circles and values turned off, only the
        // line shows.
        set1.setDrawCubic(true);
        set1.setCubicIntensity(0.2f);
        set1.setDrawCircles(false);
        set1.setLineWidth(2.5f);
        set1.setColor(getContext().getResources().getColor(R.color.bike_chart_line_color));
        set1.setDrawHorizontalHighlightIndicator(false);



        LineData data = new LineData(xVals, set1);
        data.setValueTypeface(Typeface.SANS_SERIF);
        data.setValueTextSize(9f);
        data.setDrawValues(false);

        chart.setData(data);


    }

    public void setElevationData(Elevation elevationData) {
        this.elevationData = elevationData;
    }



    public class MyXAxisValueFormatter implements XAxisValueFormatter {

        private DecimalFormat mFormat;

        public MyXAxisValueFormatter() {
            mFormat = new DecimalFormat("###,###,##0.0");
        }


        @Override
        public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {

            // index is the x position, so it must fall inside the details list used to build the
            // data. Distance in metres is shown in km with one decimal, so 1500 gives "1.5 km",
            // with separators from the default locale. A distance of 0 gives an empty label,
            // leaving the origin unlabeled.
            float distance = elevationData.getDetails().get(index).getDistance();
            return distance == 0 ? "" : mFormat.format(distance/1000) + " km";
        }
    }

    public class MyYAxisValueFormatter implements YAxisValueFormatter {
        public MyYAxisValueFormatter() {


        }


        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            // The cast truncates toward zero, so 254.7 shows as "254m".
            return (int) value + "m";
        }
    }
}
