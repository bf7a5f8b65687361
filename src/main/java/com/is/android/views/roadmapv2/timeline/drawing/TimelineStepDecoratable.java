package com.is.android.views.roadmapv2.timeline.drawing;

/**
 * {@link android.support.v7.widget.RecyclerView.ViewHolder} that can be associated with a timeline.
 */
public interface TimelineStepDecoratable {

    /**
     * @return the position of the departure point, expressed in RecyclerView's
     * ViewHolder`s coordinates.
     */
    int getDeparturePointY();

    /**
     * @return array of positions of the intermediate (stop) points, expressed in RecyclerView's
     * ViewHolder`s coordinate
     */
    int[] getIntermediatesPointsY();

    /**
     * @return array of the visibility ratios of the stop points
     */
    float[] getIntermediatesPointsYVisibility();
}
