/*
 * Shows one journey as a vertical RecyclerView timeline placed under the map. The host activity
 * must implement RoadmapV2TimelineListener, which is checked in onAttach. That listener and one
 * TimelineStates instance are shared by the delegates, so expanded or closed states persist while
 * rows are recycled. The adapter starts empty in onCreateView and is filled only by
 * setAdapterItems. The remaining methods scroll the list to the top or to a given adapter
 * position.
 */
package com.is.android.views.roadmapv2.timeline;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.is.android.R;
import com.is.android.components.view.StartOffsetItemDecoration;
import com.is.android.model.Journey;
import com.is.android.tools.Tools;
import com.is.android.views.roadmapv2.timeline.drawing.FooterDividerItemDecoration;
import com.is.android.views.roadmapv2.timeline.drawing.RoadmapV2TimelineDecoration;
import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;
import com.is.android.views.roadmapv2.timeline.model.factory.TimelineAdapterItemFactory;
import com.is.android.views.roadmapv2.timeline.view.arrival.TimelineArrivalAdapterDelegate;
import com.is.android.views.roadmapv2.timeline.view.departure.TimelineDepartureAdapterDelegate;
import com.is.android.views.roadmapv2.timeline.view.footers.accessibility.TimelineAccessibilityAdapterDelegate;
import com.is.android.views.roadmapv2.timeline.view.footers.bike.TimelineBikeChartAdapterDelegate;
import com.is.android.views.roadmapv2.timeline.view.footers.co2.TimelineCo2AdapterDelegate;
import com.is.android.views.roadmapv2.timeline.view.footers.price.TimelinePriceAdapterDelegate;
import com.is.android.views.roadmapv2.timeline.view.stand.TimelineStandAdapterDelegate;
import com.is.android.views.roadmapv2.timeline.view.step.TimelineStepAdapterDelegate;

import hugo.weaving.DebugLog;

import java.util.List;

public class RoadMapV2TimelineFragment extends Fragment {

    private RecyclerView recyclerView;

    private RoadMapV2TimelineAdapter adapter;

    private TimelineAdapterItemFactory timelineAdapterItemFactory;

    /**
     * Host activity cast in onAttach. It is passed to the stand, step, CO2 and price delegates.
     */
    private RoadmapV2TimelineListener timelineListener;

    /**
     * One store shared by the step, CO2 and price delegates, created in onCreate, which the
     * lifecycle runs before onCreateView needs it.
     */
    private TimelineStates timelineStates;

    @DebugLog
    public static RoadMapV2TimelineFragment newInstance() {
        return new RoadMapV2TimelineFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            timelineListener = (RoadmapV2TimelineListener) context;
        } catch (ClassCastException e) {
            // The cast failure is rethrown with a message naming the required interface, so a host
            // that does not implement it fails at attach time.
            throw new ClassCastException(context.toString() + " must implement " + RoadmapV2TimelineListener.class.getName());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timelineAdapterItemFactory = new TimelineAdapterItemFactory();
        timelineStates = new TimelineStates();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.roadmap_v2_timeline_fragment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // link timelineAdapter
        initAdapter();
        recyclerView.setAdapter(adapter);
        // add padding decoration to create an offset for mapView
        int headerHeightOffset = getResources().getDimensionPixelOffset(R.dimen.roadmap_v2_map_height);
        // The first item is offset by the map height plus 8dp, so the timeline begins just below
        // the map drawn behind it.
        int timelineOffset = (int) Tools.convertDpToPixel(8, getActivity());
        recyclerView.addItemDecoration(new StartOffsetItemDecoration(headerHeightOffset + timelineOffset));
        // add the decoration that draw the timeline
        recyclerView.addItemDecoration(new RoadmapV2TimelineDecoration(getActivity(), adapter));
        // add the decoration that draws the divider between footers
        recyclerView.addItemDecoration(new FooterDividerItemDecoration(getActivity()));

        return rootView;
    }

    private void initAdapter() {
        AdapterDelegatesManager<List<TimelineAdapterItem>> delegatesManager = new AdapterDelegatesManager<List<TimelineAdapterItem>>();
        Activity activity = getActivity();
        // The adapter picks one of these delegates for each item. The list covers departure,
        // stand, step, arrival and four footer kinds.
        delegatesManager
                .addDelegate(new TimelineDepartureAdapterDelegate(activity))
                .addDelegate(new TimelineStandAdapterDelegate(activity, timelineListener))
                .addDelegate(new TimelineStepAdapterDelegate(activity, timelineStates, timelineListener))
                .addDelegate(new TimelineArrivalAdapterDelegate(activity))
                .addDelegate(new TimelineAccessibilityAdapterDelegate(activity))
                .addDelegate(new TimelineCo2AdapterDelegate(activity, timelineStates, timelineListener))
                .addDelegate(new TimelinePriceAdapterDelegate(activity, timelineStates, timelineListener))
                .addDelegate(new TimelineBikeChartAdapterDelegate(activity));
        // Starts with no items and zero steps, until setAdapterItems supplies a journey.
        adapter = new RoadMapV2TimelineAdapter(activity, delegatesManager, null, 0);
    }

    @DebugLog
    public void setAdapterItems(Journey journey) {
        // Does nothing if called before onCreateView has built the adapter.
        if (adapter != null) {
            // The adapter uses this count to split positions. With 3 steps, position 0 is
            // departure, 1 to 3 are steps, 4 is arrival and footers start at 5.
            int realStepsCount = journey.getSteps() == null ? 0 : journey.getSteps().size();
            this.adapter.setItems(this.timelineAdapterItemFactory.getAdapterItems(journey), realStepsCount);
            // A full refresh, since the factory returns a whole new item list.
            this.adapter.notifyDataSetChanged();
        }
    }

    public void smoothScrollToTop() {
        if (recyclerView != null && recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.smoothScrollToPosition(recyclerView, null, 0);
        }
    }

    public void scrollToSeeAdapterPos(int adapterPos) {
        if (recyclerView != null && recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Visible means between the first and last visible positions, inclusive, even if only
            // partly shown.
            boolean positionAlreadySeen = adapterPos >= layoutManager.findFirstVisibleItemPosition() && adapterPos <= layoutManager.findLastVisibleItemPosition();
            if (positionAlreadySeen) {
                // already visible: scroll so that the item's top reaches the top of the list
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(adapterPos);
                if (viewHolder != null) {
                    View thisView = viewHolder.itemView;
                    // getTop is relative to the RecyclerView, so scrolling by it brings the item's
                    // top to the list top. The value is negative when the item is partly above the
                    // top.
                    int toY = thisView.getTop();
                    recyclerView.smoothScrollBy(0, toY);
                }
            } else {
                // Off-screen items are scrolled into view by the layout manager instead.
                layoutManager.smoothScrollToPosition(recyclerView, null, adapterPos);
            }
        }
    }
}
