/*
 * Lists ridesharing proposals in a plain LinearLayout fed by a UserJourneyProposalAdapter.
 * displayProposals turns journeys into one UserJourneyProposal for each user journey on each
 * journey's first path and passes them to the adapter. The adapter's observer then rebuilds every
 * row. setRideSharingType and setListener must run before onActivityCreated, because the adapter
 * captures both values there. displayProposals, clearProposals and displayNoProposals need the
 * views and the adapter, so they only work after onActivityCreated.
 */
package com.is.android.views.userjourneys.waitingroom;

import android.database.DataSetObserver;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.model.Journey;
import com.is.android.model.Path;
import com.is.android.model.ridesharing.userjourney.UserJourney;
import com.is.android.views.userjourneys.UserJourneyProposalAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProposalsFragment extends Fragment {

    private LinearLayout linearLayout;

    private UserJourneyProposalAdapter adapter;

    private String rideSharingType;

    private View view;

    private View emptyView;

    private WaitingRoomActivity.UserJourneyActionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.waitingroom_proposals_fragment, container, false);
        // The whole fragment stays hidden until the first displayProposals call.
        view.setVisibility(View.GONE);

        emptyView = view.findViewById(R.id.no_proposals);
        emptyView.setVisibility(View.GONE);
        linearLayout = (LinearLayout) view.findViewById(R.id.list);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The type and listener are read once here, so setter calls made later do not reach the
        // adapter.
        adapter = new UserJourneyProposalAdapter(getContext(), rideSharingType, listener);

        // A change or an invalidation both lead to a full rebuild of the visible rows.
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

    public void displayProposals(final List<Journey> journeys) {

        if (journeys != null && !journeys.isEmpty()) {
            emptyView.setVisibility(View.GONE);

            final List<UserJourneyProposal> proposals = new ArrayList<>();

            // Journeys without paths add nothing, and paths after the first are ignored. For
            // example, a journey whose first path has 3 user journeys plus a journey with no paths
            // yields 3 proposals.
            for (final Journey journey : journeys) {
                if (!journey.getPaths().isEmpty()) {
                    final Path rsPath = journey.getPaths().get(0);

                    final List<UserJourney> userJourneys = rsPath.getUserjourneys();

                    for (final UserJourney userJourney : userJourneys) {
                        final UserJourneyProposal proposal = new UserJourneyProposal(rsPath, userJourney);
                        proposals.add(proposal);
                    }
                }
            }

            // The alert compares the old row count with the new one. Going from 2 to 3 plays a
            // sound; going from 3 to 3 with different proposals does not.
            if (adapter.getCount() < proposals.size()) {
                playDefaultRingtone();
            }

            adapter.update(proposals);
        } else {
            adapter.update(new ArrayList<UserJourneyProposal>());
            emptyView.setVisibility(View.VISIBLE);
        }

        // Reached from both branches, so any call reveals the fragment.
        view.setVisibility(View.VISIBLE);
    }

    private void playDefaultRingtone() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Uses the application context, so the sound does not depend on this fragment still being
        // attached.
        final Ringtone r = RingtoneManager.getRingtone(ISApp.getAppContext(), notification);
        r.play();
    }

    private void updateContent() {

        if (linearLayout != null && adapter != null) {

            linearLayout.removeAllViews();

            // Every row is created fresh with no view to recycle, so each update rebuilds the
            // whole list.
            for (int i = 0; i < adapter.getCount(); i++) {
                final View view = adapter.getView(i, null, linearLayout);
                linearLayout.addView(view);
            }
        }
    }

    public void setRideSharingType(String rideSharingType) {
        this.rideSharingType = rideSharingType;
    }

    public void setListener(final WaitingRoomActivity.UserJourneyActionListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike displayNoProposals, this hides the empty view and leaves the fragment's own
     * visibility as it was.
     */
    public void clearProposals() {
        adapter.update(new ArrayList<UserJourneyProposal>());
        emptyView.setVisibility(View.GONE);
    }

    public void displayNoProposals() {
        displayProposals(Collections.<Journey>emptyList());
    }

}
