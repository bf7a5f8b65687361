/*
 * Base list row that takes part in timeline drawing; subclasses override
 * getDeparturePointYAnchorView to pick the view whose vertical center marks the row's point.
 */
package com.is.android.views.roadmapv2.timeline.view.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.is.android.views.roadmapv2.timeline.drawing.TimelineStepDecoratable;

public abstract class TimelineBaseStepDecoratableViewHolder extends RecyclerView.ViewHolder implements TimelineStepDecoratable {

	public TimelineBaseStepDecoratableViewHolder(View itemView) {
		super(itemView);
	}

	public View getDeparturePointYAnchorView() {
		return null;
	}

	@Override
	public int getDeparturePointY() {
		// With no anchor the point is 0; otherwise the helper computes it from the positions of
		// itemView and the anchor.
		return getDeparturePointYAnchorView() != null ? TimelineViewHolderHelper.getDeparturePointY(itemView, getDeparturePointYAnchorView()) : 0;
	}

	@Override
	public int[] getIntermediatesPointsY() {
		// Returning null reports that this row has no intermediate points.
		return null;
	}

	@Override
	public float[] getIntermediatesPointsYVisibility() {
		return null;
	}
}
