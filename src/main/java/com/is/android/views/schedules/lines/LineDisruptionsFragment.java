/*
 * Fills a container with disruption views in one of two modes. In the first, a line id from the
 * arguments is used to list every disruption of that line. In the second, a single disruption
 * object is set directly on the fragment. The line id is read in onCreate and the containers are
 * inflated in onCreateView. The list is rebuilt in onStart, so it is refreshed each time the
 * fragment becomes visible again. A non-empty line id takes precedence over a directly set
 * disruption.
 */
package com.is.android.views.schedules.lines;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.view.LineDisruptionView;
import com.is.android.model.LinesDisruption;

import hugo.weaving.DebugLog;

import java.util.List;

public class LineDisruptionsFragment extends Fragment {
    
    public static final String ARGS_LINEID = "line_id";

    private View noTraffic;
    private ViewGroup containerDisruption;
    private String lineId;
    /**
     * Set only through setLineDisruption, not through the arguments bundle, and used only when no
     * line id is present.
     */
    private LinesDisruption lineDisruption;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View trafficView = inflater.inflate(R.layout.line_disruptions_fragment, container, false);

        containerDisruption = (ViewGroup) trafficView.findViewById(R.id.container_traffic);
        noTraffic = trafficView.findViewById(R.id.no_traffic);
        return trafficView;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the line id stays null, so buildView falls through to the
        // single-disruption branch.
        if (getArguments() != null) {
            lineId = getArguments().getString(ARGS_LINEID,null);
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        buildView();
    }

    /**
     * Build and organize all disruptions in the list
     */
    private void buildView() {

        // onStart can run many times, so old views are cleared first; without this, each restart
        // would append duplicates.
        containerDisruption.removeAllViews();
        if (!TextUtils.isEmpty(lineId)) {
            // A line with no disruptions shows the no-traffic view and hides the container; with
            // some, the visibility is swapped the other way.
            if (Contents.get().hasDisruption(lineId)) {
                noTraffic.setVisibility(View.GONE);
                containerDisruption.setVisibility(View.VISIBLE);
                // Gets all disruptions for this line
                List<LinesDisruption> disruptions = Contents.get().getDisruptionsByLineId(lineId);
                LineDisruptionView lineDisruptionView;
                for (LinesDisruption disruption : disruptions) {
                    // Each disruption gets its own new view, bound with the flag false and
                    // appended in list order.
                    lineDisruptionView = new LineDisruptionView(getActivity());
                    lineDisruptionView.bindView(disruption, false);
                    containerDisruption.addView(lineDisruptionView);
                }

            } else {
                noTraffic.setVisibility(View.VISIBLE);
                containerDisruption.setVisibility(View.GONE);
            }
        } else if (lineDisruption != null){
            LineDisruptionView lineDisruptionView = new LineDisruptionView(getActivity());
            lineDisruptionView.bindView(lineDisruption, false);
            containerDisruption.addView(lineDisruptionView);
        }
    }

    /**
     * Allows to create a new instance of the fragment according to a line ID.
     */
    public static LineDisruptionsFragment newInstance(String lineId) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_LINEID, lineId);
        LineDisruptionsFragment lineDisruptionsFragment = new LineDisruptionsFragment();
        lineDisruptionsFragment.setArguments(bundle);
        return lineDisruptionsFragment;
    }
    
    @DebugLog
    public static LineDisruptionsFragment newInstance(LinesDisruption disruption) {
        LineDisruptionsFragment lineDisruptionsFragment = new LineDisruptionsFragment();
        lineDisruptionsFragment.setLineDisruption(disruption);
        return lineDisruptionsFragment;
    }

    public void setLineDisruption(LinesDisruption lineDisruption) {
        this.lineDisruption = lineDisruption;
    }
}
