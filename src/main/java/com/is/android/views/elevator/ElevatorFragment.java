/*
 * Loads accessibility information for a stop point or a stop area and lists its elevators.
 * Arguments are read in onCreate and views are bound in onViewCreated. onActivityCreated then
 * starts a request to the instant service while a progress bar is shown. On success the response
 * becomes a header item, one item per elevator and an optional booking footer, handed to an
 * ElevatorInfoAdapter. A failure or a response without elevator info shows the status text
 * instead.
 */
package com.is.android.views.elevator;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.model.AccessibilityInfo;
import com.is.android.model.Elevator;
import com.is.android.views.elevator.model.ElevatorAdapterItem;
import com.is.android.views.elevator.model.ElevatorAdapterItemInterface;
import com.is.android.views.elevator.model.ElevatorFooterAdapterItem;
import com.is.android.views.elevator.model.ElevatorHeaderAdapterItem;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ElevatorFragment extends Fragment {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_STOP_ID = "arg_stop_id";
    private static final String ARG_IS_STOP_AREA = "arg_is_stop_area";

    private ElevatorInfoAdapter adapter;
    private ProgressBar progressBar;
    private TextView apiStatusText;
    private RecyclerView recyclerView;

    private boolean isStopArea;

    private String stopId;

    /**
     * Android recreates fragments through this no-argument constructor and restores the arguments
     * bundle, which is why the stop id travels as arguments rather than constructor parameters.
     */
    public ElevatorFragment() {
        // Required empty public constructor
    }

    @DebugLog
    public static ElevatorFragment newInstance(@NonNull String stopId, boolean isStopArea) {
        ElevatorFragment fragment = new ElevatorFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STOP_ID, stopId);
        args.putBoolean(ARG_IS_STOP_AREA, isStopArea);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When there are no arguments, stopId stays null and isStopArea stays false.
        if (getArguments() != null) {
            stopId = getArguments().getString(ARG_STOP_ID);
            isStopArea = getArguments().getBoolean(ARG_IS_STOP_AREA);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.elevator_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        apiStatusText = (TextView) view.findViewById(R.id.text_elevator_api_status);
        recyclerView = (RecyclerView) view.findViewById(android.R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter starts with no items; updateViews fills it once the response arrives.
        adapter = new ElevatorInfoAdapter(getActivity(), null);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onViewCreated, so the progress bar, status text and adapter used by
        // getElevatorInfo are already set.
        super.onActivityCreated(savedInstanceState);
        getElevatorInfo();
    }

    private void getElevatorInfo() {
        // Any earlier error text is hidden before a new request starts.
        apiStatusText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        Callback<AccessibilityInfo> callback = new Callback<AccessibilityInfo>() {
            @Override
            public void success(AccessibilityInfo accessibilityInfo, Response response) {
                updateViews(accessibilityInfo);
                progressBar.setVisibility(View.GONE);
            }

            @DebugLog
            @Override
            public void failure(RetrofitError error) {
                progressBar.setVisibility(View.GONE);
                showErrorView();

            }
        };

        // The stop-area flag picks the endpoint; both take the current network id and the stop id,
        // with null as the third argument.
        if (isStopArea) {
            Contents.get().getInstantServicev3().getStopAreaAccesibilityInfo(Contents.get().getNetwork().getId(), stopId, null, callback);
        } else {
            Contents.get().getInstantServicev3().getStopPointAccesibilityInfo(Contents.get().getNetwork().getId(), stopId, null, callback);
        }
    }

    private void showErrorView() {
        apiStatusText.setVisibility(View.VISIBLE);
    }

    /**
     * Item order is header, then elevators, then footer. For example, two elevators with booking
     * info give four items: header, elevator, elevator, footer. No elevator list gives just the
     * header, plus the footer if there is booking info.
     */
    private void updateViews(AccessibilityInfo accessibilityInfo) {

        if (accessibilityInfo == null || accessibilityInfo.getElevatorInfo() == null) {
            showErrorView();
            return;
        }

        List<ElevatorAdapterItemInterface> items = new ArrayList<>();
        items.add(new ElevatorHeaderAdapterItem(accessibilityInfo.getElevatorInfo()));
        if (accessibilityInfo.getElevatorInfo().getElevators() != null) {
            for (Elevator elevator : accessibilityInfo.getElevatorInfo().getElevators()) {
                items.add(new ElevatorAdapterItem(elevator));
            }
        }

        // The footer is added only when the elevator info reports booking information.
        if (accessibilityInfo.getElevatorInfo().hasBookingInfo()) {
            items.add(new ElevatorFooterAdapterItem(accessibilityInfo.getElevatorInfo()));
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

    }
}
