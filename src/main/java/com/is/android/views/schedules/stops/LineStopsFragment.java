/*
 * Lists the stops of one line and opens the next departures for a tapped stop. The line comes from
 * the fragment arguments set by newInstance, and each onStart calls loadStops. loadStops builds
 * the adapter and fills it from the stop areas Contents' stop area manager already holds. When the
 * manager holds none, it sends a Retrofit request instead and converts each StopAreaLight result
 * to a StopArea. Pull-to-refresh starts disabled and is enabled once a request returns, while the
 * spinner and the empty view follow the outcome of the load.
 */
package com.is.android.views.schedules.stops;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.adapter.LineStopsAdapter;
import com.is.android.model.Line;
import com.is.android.model.StopArea;
import com.is.android.model.StopAreaLight;
import com.is.android.model.StopAreas;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.schedules.nextdeparturesv2.NextDeparturesV2NavigHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LineStopsFragment extends Fragment {

    private static final String LINE = "line";

    @BindView(R.id.stoplist)
    RecyclerView recyclerView;
    @BindView(R.id.last_updated)
    TextView lastUpdatedText;
    @BindView(R.id.emptyview)
    TextView emptyView;
    @BindView(R.id.progressBar)
    ProgressBar spinner;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    private LineStopsAdapter adapter;

    private Line line;

    public static LineStopsFragment newInstance(Line line) {

        LineStopsFragment fragment = new LineStopsFragment();
        Bundle args = new Bundle();

        args.putParcelable(LINE, line);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are expected to come from newInstance; a missing line makes getLineId return
        // null.
        line = getArguments().getParcelable(LINE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.line_stops_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // The refresh gesture stays off until the network callback enables it, and the
        // last-updated label is never shown here.
        swipeRefreshLayout.setEnabled(false);
        lastUpdatedText.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    @Nullable
    private String getLineId() {
        return line == null ? null : line.getId();
    }

    private void loadStops() {

        // onStart runs each time the fragment becomes visible, and this guard rebuilds the adapter
        // only while it holds no stops. A list that loaded is kept, and an empty result is tried
        // again on the next start.
        if (dataNotLoaded()) {

            adapter = new LineStopsAdapter(getContext(), getLineId(), new LineStopsAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {

                    // The position indexes the adapter's current data, and a stop without an id
                    // only logs a warning.
                    StopArea stopArea = adapter.getData().get(position);

                    if (stopArea==null || stopArea.getId()==null) {
                        Logger.printWarning("onListItemClicked: line or lineId null!");
                    } else {
                        NextDeparturesV2NavigHelper.launchActivity(getActivity(),line, stopArea.getId(),
                                stopArea.getName(), null);
                    }
                }
            });
            recyclerView.setAdapter(adapter);

            // Stops the manager already holds are used without a request, and a null or empty list
            // for this line shows the empty view.
            if (Contents.get().getStopAreaManager().hasStopAreas()) {

                List<StopArea> stops = Contents.get().getStopAreaManager().getStopAreaForLine(getLineId());
                if (stops != null && !stops.isEmpty()) {

                    manageEmptyView(false);
                    adapter.update(stops);
                } else {
                    manageEmptyView(true);
                }
            } else {

                startSpinner();

                // The request uses the configured network, the position from Tools.positionForWs
                // and the line id.
                Contents.get().getInstantServicev2().getStopAreasByLine(Parameters.getNetwork(getContext()), Tools.positionForWs(), getLineId(),
                        new Callback<StopAreas>() {
                            @Override
                            public void success(StopAreas stopAreas, Response response) {

                                stopSpinner();

                                List<StopArea> result = new ArrayList<>();
                                // Each light stop area is converted to a full StopArea before
                                // display, keeping the server's order.
                                for (StopAreaLight sa : stopAreas.getStopareas()) {
                                    StopArea stopArea = StopArea.createFromStopAreaLight(sa);
                                    result.add(stopArea);
                                }

                                if (!result.isEmpty()) {
                                    manageEmptyView(false);
                                    adapter.update(result);
                                } else {
                                    manageEmptyView(true);
                                }
                                // Pull-to-refresh is enabled after either outcome.
                                swipeRefreshLayout.setEnabled(true);
                            }

                            @Override
                            public void failure(RetrofitError error) {

                                stopSpinner();

                                // getContext is null once the fragment is detached, so the toast
                                // shows only while the fragment is added.
                                if (isAdded()) {
                                    Tools.toast(getContext(), getContext().getString(R.string.error));
                                }
                                swipeRefreshLayout.setEnabled(true);
                            }
                        });
            }
        }
    }
    
    private boolean dataNotLoaded() {
        // True when there is no adapter, or its data is null or empty.
        return adapter == null
                || adapter.getData() == null
                || adapter.getData().isEmpty();
    }

    @Override
    public void onStart() {
        super.onStart();
        loadStops();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The spinner field is null until onCreateView binds the views, hence the null checks in both
     * spinner helpers.
     */
    private void startSpinner() {
        if (spinner != null) spinner.setVisibility(View.VISIBLE);
    }

    private void stopSpinner() {
        if (spinner != null) spinner.setVisibility(View.GONE);
    }

    private void manageEmptyView(boolean shouldShow) {
        if (shouldShow) {
            // getString needs an attached fragment, so the text is set only then; the visibility
            // swap runs either way.
            if (isAdded()) {
                emptyView.setText(getString(R.string.no_stops));
            }
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
