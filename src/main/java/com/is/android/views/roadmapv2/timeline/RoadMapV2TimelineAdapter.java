package com.is.android.views.roadmapv2.timeline;

import android.app.Activity;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates2.ListDelegationAdapter;
import com.is.android.model.Step;
import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;

import java.util.List;

/**
 * Timeline adapter: a departure item, the journey steps, an arrival item, then footers (price, ...).
 */
public class RoadMapV2TimelineAdapter extends ListDelegationAdapter<List<TimelineAdapterItem>> {

    /**
     * Count of journey steps in the adapter items.
     */
    private int realStepsCount;

    public RoadMapV2TimelineAdapter(Activity activity, AdapterDelegatesManager<List<TimelineAdapterItem>> delegatesManager,
                                    List<TimelineAdapterItem> timelineAdapterItems, int realStepsCount) {
        super(delegatesManager);
        // The items and the step count are always replaced together, so they stay in sync.
        setItems(timelineAdapterItems, realStepsCount);
    }

    public void setItems(List<TimelineAdapterItem> timelineAdapterItems, int realStepsCount) {
        super.setItems(timelineAdapterItems);
        this.realStepsCount = realStepsCount;
    }

    /**
     * Number of itinerary items (departure, steps, arrival); adapter positions after them are footers.
     */
    public int getItineraryStepsCount() {
        // 0 when the adapter has no items.
        return getItemCount() == 0 ? 0 : realStepsCount + 2;
    }

    public boolean isViewAtPosIsFooter(int adapterPosition) {
        // Example: with 3 steps, positions 0 to 4 are the itinerary and positions 5 and above are
        // footers.
        return adapterPosition >= getItineraryStepsCount();
    }

    /**
     * Returns the step at the given adapter position, or null if that position isn't a step.
     */
    public Step getStepForAdapterPos(int adapterPos) {
        // Adapter position 1 is step 0, and position realStepsCount is the last step.
        int stepIndex = adapterPos - 1;
        // Position 0 is the departure item.
        if (stepIndex >= 0 && stepIndex < realStepsCount) {
            TimelineAdapterItem adapterItem = getItems().get(adapterPos);
            // Returns null when the item at a step position is not a Step.
            if (adapterItem instanceof Step)
                return (Step) adapterItem;
        }

        return null;

    }
}
