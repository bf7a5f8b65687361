/*
 * View holder that inflates the bike chart footer row and draws an elevation profile in its chart
 * view. The constructor looks up the chart once, and each bind sets new elevation data and then
 * asks the chart to update.
 */
package com.is.android.views.roadmapv2.timeline.view.footers.bike;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.R;
import com.is.android.components.view.ElevationBikeChartView;
import com.is.android.model.Elevation;

public class TimelineFooterBikeChartHolder extends RecyclerView.ViewHolder {
    private ElevationBikeChartView elevationBikeChartView;

    public TimelineFooterBikeChartHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.roadmap_v2_timeline_footer_item_bike_chart, parent, false));
        // Runs after super so itemView is already inflated, and bindItem relies on the chart field
        // found here.
        findViews(itemView);
    }

    private void findViews(View convertView) {
        elevationBikeChartView = (ElevationBikeChartView)convertView.findViewById(R.id.chart);
    }

    public void bindItem(Elevation elevation) {
        elevationBikeChartView.setElevationData(elevation);
        // Called after setElevationData so the redraw uses the new data.
        elevationBikeChartView.update();
    }
}
