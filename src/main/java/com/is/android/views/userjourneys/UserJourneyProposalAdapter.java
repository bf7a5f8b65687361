/*
 * Builds one card for each ride-sharing proposal in the waiting-room list, showing the other
 * user's alias and photo, start and end addresses, departure time, price and an accept button. The
 * ride-sharing type string given at construction only picks the empty-list message. The listener
 * given at construction receives the proposal when its accept button is tapped. Tapping the card
 * itself stacks a map dialog for that proposal's path over the activity. Tapping the photo opens
 * the user's public profile, but only while a user is logged in.
 */
package com.is.android.views.userjourneys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.adapter.generic.UpdatableAdapter;
import com.is.android.model.User;
import com.is.android.model.ridesharing.userjourney.UserJourney;
import com.is.android.tools.ImageTools;
import com.is.android.tools.Tools;
import com.is.android.views.user.profile.UserPublicProfileActivity;
import com.is.android.views.userjourneys.waitingroom.ProposalMapDialog;
import com.is.android.views.userjourneys.waitingroom.UserJourneyProposal;
import com.is.android.views.userjourneys.waitingroom.WaitingRoomActivity;

public class UserJourneyProposalAdapter extends UpdatableAdapter<UserJourneyProposal> {
    private final WaitingRoomActivity.UserJourneyActionListener clickListener;
    private final String rideSharingType;

    public UserJourneyProposalAdapter(final Context c, final String rideSharingType,
                                      final WaitingRoomActivity.UserJourneyActionListener clickListener) {
        super(c);
        this.rideSharingType = rideSharingType;
        this.clickListener = clickListener;
    }

    @Override
    public String getEmptyListMessage() {
        // Stays empty for any type other than "DRIVER" or "PASSENGER". A driver sees the
        // no-passenger text and a passenger sees the no-driver text.
        String result = "";

        switch (rideSharingType) {
            case "DRIVER":
                result = getContext().getResources().getString(R.string.no_passenger_text);
                break;
            case "PASSENGER":
                result = getContext().getResources().getString(R.string.no_driver_text);
                break;
        }

        return result;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        final View v;

        final UserJourneyProposal proposal = getItem(position);

        // The card is inflated fresh for each position instead of reusing convertView, so every
        // view set below starts from the layout's defaults.
        v = getLayoutInflater().inflate(R.layout.waitingroom_ridesharing_request_card, null);

        final User user = proposal.userJourney.getUser();

        ((TextView) v.findViewById(R.id.user_nom)).setText(user.getAlias());
        final ImageView userPhoto = (ImageView) v.findViewById(R.id.user_photo);
        fetchAndShowUserPhoto(user, userPhoto);
        ((TextView) v.findViewById(R.id.from_text)).setText(proposal.ridesharingPath.getStart().getAddressString()); //Localisation origin
        ((TextView) v.findViewById(R.id.to_text)).setText(proposal.ridesharingPath.getEnd().getAddressString()); //Localisation destination
        ((TextView) v.findViewById(R.id.from_date)).setText(getContext().getString(R.string.time_at,proposal.ridesharingPath.startHour())); //Departure time

        // Runs before the click listener is attached, so the accept button's own listener handles
        // taps on that button instead of the card's map action.
        statusAndButtons(v, user, proposal);

        payment(v, proposal.userJourney);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getAppCompatActivity().getSupportFragmentManager();
                ProposalMapDialog newFragment = new ProposalMapDialog(proposal.ridesharingPath);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // For a little polish, specify a transition animation
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                // addToBackStack(null) lets the Back key remove the map dialog from
                // R.id.dialog_container rather than leave the activity.
                transaction.add(R.id.dialog_container, newFragment).addToBackStack(null).commit();
            }
        });

        return v;
    }

    private void payment(final View v, final UserJourney uj) {
        if (uj != null) {
            final TextView price = (TextView) v.findViewById(R.id.info_price);
            // The journey counts as free if either the journey itself or the whole network marks
            // ride sharing as free. Otherwise the price is cast to int before formatting, which
            // drops the fraction: a price of 3.75 is shown as 3.
            if (uj.isFree() || Contents.get().getNetwork().isRideSharingFree()) {
                price.setText(R.string.free_journey);
            } else {
                price.setText(Tools.getPrice(uj.getCurrency(),(int) uj.getPrice()));
            }
            // The payment mode is hidden whenever a journey is present. With a null journey, the
            // price and payment mode views keep their layout defaults.
            v.findViewById(R.id.paymentMode).setVisibility(View.GONE);
        }
    }

    private void statusAndButtons(final View v, final User user, final UserJourneyProposal proposal) {

        final TextView statusText = (TextView) v.findViewById(R.id.status);
        final Button button1 = (Button) v.findViewById(R.id.button1);
        // Both generic buttons and the status text are hidden, so the accept button, labelled with
        // the other user's alias, is the only action left on the card.
        button1.setVisibility(View.GONE);
        final Button button2 = (Button) v.findViewById(R.id.button2);
        button2.setVisibility(View.GONE);

        final Button acceptButton = (Button) v.findViewById(R.id.acceptButton);
        acceptButton.setVisibility(View.VISIBLE);

        acceptButton.setTextColor(Color.WHITE);

        acceptButton.setText(getContext().getString(R.string.ride_with, user.getAlias()));
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                clickListener.onSendRequest(proposal);
            }
        });
        statusText.setVisibility(View.GONE);
    }

    private void fetchAndShowUserPhoto(final User user, final ImageView userPhoto) {
        ImageTools.showUserImage(user, userPhoto);

        // Without a logged-in user, the photo is still shown but has no click action.
        if (Contents.get().getUserManager().userLogged()) {
            userPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = UserPublicProfileActivity.createIntent(getActivity(), user);
                    getActivity().startActivity(intent);
                }
            });
        }
    }
}
