/*
 * Shows the ridesharing requests of one user journey. The section is titled by role and its rows
 * are rebuilt in a LinearLayout whenever the RequestAdapter reports a change. hasPendingRequests
 * and hasAcceptedRequest check the adapter's current data and return false before
 * onActivityCreated has built the adapter. setUserJourneyId, setListener and setRideSharingType
 * must run before onActivityCreated, where the adapter captures them. setRideSharingType also
 * writes the title, so it also needs onCreateView to have run.
 */
package com.is.android.views.userjourneys.waitingroom;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.model.ridesharing.Request;
import com.is.android.views.userjourneys.RequestAdapter;

import java.util.List;

public class RequestsFragment extends Fragment {

    private RequestAdapter adapter;

    private LinearLayout linearLayout;

    private View rootView;

    private TextView title;

    /**
     * Default role, passed to the adapter if setRideSharingType is never called.
     */
    private String rideSharingType = "PASSENGER";

    private String userJourneyId;

    private WaitingRoomActivity.UserJourneyActionListener listener;

    public RequestsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.waitingroom_requests_fragment, container, false);
        // Hidden until displayRequests receives a non-empty list.
        rootView.setVisibility(View.GONE);

        title = (TextView) rootView.findViewById(R.id.requests_title);

        linearLayout = (LinearLayout) rootView.findViewById(R.id.list);
        return rootView;
    }

    /**
     * True only for a request whose status is exactly "PENDING" and whose isCreatedbyme is false.
     * Pending requests this user created do not count.
     */
    public boolean hasPendingRequests() {

        if (adapter != null && adapter.getData() != null) {

            for (final Request request : adapter.getData()) {
                if (request.getStatus().equals("PENDING") && !request.isCreatedbyme()) {
                    return true;
                }
            }

            return false;
        }

        return false;
    }

    /**
     * Unlike hasPendingRequests, this counts an "ACCEPTED" request no matter who created it.
     */
    public boolean hasAcceptedRequest() {

        if (adapter != null && adapter.getData() != null) {

            for (final Request request : adapter.getData()) {
                if (request.getStatus().equals("ACCEPTED")) {
                    return true;
                }
            }

            return false;
        }

        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The journey id, type and listener are read once here; setter calls made later do not
        // reach the adapter.
        adapter = new RequestAdapter(getContext(), userJourneyId, rideSharingType, listener);

        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                updateContent();
            }

            @Override
            public void onInvalidated() {
                updateContent();
            }
        });
    }

    private void updateContent() {

        // Rows are always rebuilt from scratch with no recycled views.
        if (linearLayout != null && adapter != null) {
            linearLayout.removeAllViews();

            for (int i = 0; i < adapter.getCount(); i++) {
                final View view = adapter.getView(i, null, linearLayout);
                linearLayout.addView(view);
            }
        }
    }

    public void displayRequests(final List<Request> requests) {
        // An empty list changes nothing, so rows from an earlier call stay visible and the
        // fragment never hides again.
        if (!requests.isEmpty()) {
            rootView.setVisibility(View.VISIBLE);
            adapter.update(requests);
        }
    }

    public void setRideSharingType(String rideSharingType) {
        this.rideSharingType = rideSharingType;
        // Only "PASSENGER" and "DRIVER" change the title; any other value is stored but leaves the
        // title as it was.
        switch (rideSharingType) {
            case "PASSENGER":
                title.setText(R.string.your_driver);

                break;
            case "DRIVER":
                title.setText(R.string.your_passengers);
                break;
        }
    }

    public void setListener(final WaitingRoomActivity.UserJourneyActionListener listener) {
        this.listener = listener;
    }

    public void setUserJourneyId(String userJourneyId) {
        this.userJourneyId = userJourneyId;
    }
}
