/*
 * Footer row that inflates the accessibility layout, caches its bus tips container once, and shows
 * or hides that container for each bound journey.
 */
package com.is.android.views.roadmapv2.timeline.view.footers.accessibility;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.R;

public class TimelineFooterAccessibilityHolder extends RecyclerView.ViewHolder {

    private ViewGroup busLayout;

    public TimelineFooterAccessibilityHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.roadmap_v2_timeline_footer_item_accessibility, parent, false));
        findViews();
    }

    private void findViews() {
        busLayout = (ViewGroup) itemView.findViewById(R.id.busTipsLayout);
    }

    public void bindItem(boolean isJourneyHasBus) {
        // GONE rather than INVISIBLE, so a journey without bus collapses the tips block and frees
        // its space.
        busLayout.setVisibility(isJourneyHasBus ? View.VISIBLE : View.GONE);
    }

}
