package com.is.android.views.roadmapv2.timeline.model.base;

/**
 * Any row of the roadmap timeline list (departure, step, arrival, footers).
 */
public interface TimelineAdapterItem {
}
