/*
 * Shows a user journey's departure date and its from and to addresses in a header colored with the
 * current network's colors. A progress bar shows until displayUserJourney fills the texts and
 * swaps which view is visible, so that call must come after onCreateView.
 */
package com.is.android.views.userjourneys.waitingroom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.model.Network;
import com.is.android.model.ridesharing.userjourney.UserJourney;

public class UserJourneyFragment extends Fragment {

    private View content;
    private TextView date;
    private TextView from;
    private TextView to;
    private View progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.waitingroom_journey_fragment, container, false);

        // Colors come from the network held by Contents.get() when the view is created.
        final Network network = Contents.get().getNetwork();
        view.findViewById(R.id.top_layout).setBackgroundColor(network.getFirstColor());
        ((TextView)view.findViewById(R.id.start)).setTextColor(network.getFirstColorLight());
        ((TextView)view.findViewById(R.id.stop)).setTextColor(network.getFirstColorLight());

        this.progressBar = view.findViewById(R.id.progressBar);
        this.content = view.findViewById(R.id.content);

        this.progressBar.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the content's space in the layout while the progress
        // bar shows.
        this.content.setVisibility(View.INVISIBLE);

        date = (TextView)view.findViewById(R.id.date);
        from = (TextView)view.findViewById(R.id.from_text);
        to = (TextView)view.findViewById(R.id.to_text);

        return view;
    }

    /**
     * Fills the date and the two addresses, then hides the progress bar and shows the content. The
     * user journey and its from and to stops must be non-null.
     */
    public void displayUserJourney(final UserJourney userJourney) {
        date.setText(userJourney.getDepartureFormatted());
        from.setText(userJourney.getFrom().getAddressString());
        to.setText(userJourney.getTo().getAddressString());

        this.progressBar.setVisibility(View.INVISIBLE);
        this.content.setVisibility(View.VISIBLE);
    }
}
