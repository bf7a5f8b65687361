/*
 * Turns each ride sharing request of a user journey into a card. getView fills in the other user,
 * the places and the hour, then payment picks the price text and statusAndButtons picks the status
 * line and which action buttons show. An action button goes through sendAction, which orders the
 * two user journeys by who created the request. On success the listener reloads the waiting room;
 * on failure a toast is shown. Tapping a card asks the listener for the map, and tapping the photo
 * opens the public profile when someone is logged in.
 */
package com.is.android.views.userjourneys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.adapter.generic.UpdatableAdapter;
import com.is.android.model.User;
import com.is.android.model.ridesharing.Request;
import com.is.android.model.ridesharing.RideSharingRequestAction;
import com.is.android.tools.ImageTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.user.profile.UserPublicProfileActivity;
import com.is.android.views.userjourneys.waitingroom.WaitingRoomActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Adapter for the ride sharing requests of one user journey in the waiting room. Each card shows
 * the other user, the pickup and dropoff, the hour, the price and the request status, with the
 * buttons to answer a request received, or to cancel one sent or accepted.
 */
public class RequestAdapter extends UpdatableAdapter<Request> {
    /**
     * The waiting room's own user journey, one of the two ends of every action sent.
     */
    private final String userJourneyId;
    /**
     * Only compared with "DRIVER"; any other value, null included, is treated as the passenger
     * side.
     */
    private final String rideSharingType;
    private final WaitingRoomActivity.UserJourneyActionListener listener;

    public RequestAdapter(final Context c, final String userJourneyId, final String rideSharingType,
                          final WaitingRoomActivity.UserJourneyActionListener listener) {
        super(c);
        this.userJourneyId = userJourneyId;
        this.rideSharingType = rideSharingType;
        this.listener = listener;
    }

    @Override
    public String getEmptyListMessage() {
        // Example: a driver sees the no passenger text, while a passenger or an unset type sees
        // the no driver text.
        return getContext().getResources().getString(
                "DRIVER".equals(rideSharingType) ? R.string.no_passenger_text : R.string.no_driver_text);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final Request request = getItem(position);

        // Same card as the proposals; a fresh one is built for each row.
        final View v = getLayoutInflater().inflate(R.layout.waitingroom_ridesharing_request_card, null);

        final User user = request.getOtherUser();
        ((TextView) v.findViewById(R.id.user_nom)).setText(user.getAlias());
        showUserPhoto(user, (ImageView) v.findViewById(R.id.user_photo));
        ((TextView) v.findViewById(R.id.from_text)).setText(request.getFrom().getAddressString());
        ((TextView) v.findViewById(R.id.to_text)).setText(request.getTo().getAddressString());
        ((TextView) v.findViewById(R.id.from_date)).setText(
                getContext().getString(R.string.time_at, request.getDepartureDateTimeFormatted()));

        payment(v, request);
        statusAndButtons(v, request);

        // The card opens the map of the user journey with its passengers.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onShowRequestsMap();
                }
            }
        });

        return v;
    }

    /**
     * Without a payment the price view keeps its inflated text.
     */
    private void payment(final View v, final Request request) {
        final TextView price = (TextView) v.findViewById(R.id.info_price);
        // The free checks win over any payment the request carries: a request with a price on a
        // network where ride sharing is free still shows the free text.
        if (request.isFree() || Contents.get().getNetwork().isRideSharingFree()) {
            price.setText(R.string.free_journey);
        } else if (request.getPayment() != null) {
            price.setText(Tools.getPrice(request.getPayment().getCurrency(), request.getPayment().getPrice()));
        }
        // The payment mode is hidden on every card, paid or free.
        v.findViewById(R.id.paymentMode).setVisibility(View.GONE);
    }

    /**
     * A request received and still pending can be accepted or refused. A request sent and still
     * pending, or an accepted one, can be canceled. Other requests only show their status.
     */
    private void statusAndButtons(final View v, final Request request) {
        final TextView statusText = (TextView) v.findViewById(R.id.status);
        final Button button1 = (Button) v.findViewById(R.id.button1);
        final Button button2 = (Button) v.findViewById(R.id.button2);
        // Every action view starts hidden, and only the matching branch below shows its buttons;
        // acceptButton is never shown by this adapter.
        v.findViewById(R.id.acceptButton).setVisibility(View.GONE);
        button1.setVisibility(View.GONE);
        button2.setVisibility(View.GONE);

        // Zero means no status text, since Android never gives a resource the id zero.
        int statusId = 0;
        // The branches are tried in order and only the first match applies: a request that must be
        // answered gets accept and refuse, even if it would also pass the pending test below.
        if (request.requestMustBeAnswered()) {
            statusId = R.string.newrequest;
            showActionButton(button1, R.string.accept, request, RideSharingRequestAction.ACCEPT);
            showActionButton(button2, R.string.refuse, request, RideSharingRequestAction.REFUSE);
        } else if (request.isPending()) {
            statusId = R.string.waiting_confirmation;
            showActionButton(button2, android.R.string.cancel, request, RideSharingRequestAction.CANCEL);
        } else if (request.isAccepted()) {
            statusId = R.string.accepted_request;
            showActionButton(button2, android.R.string.cancel, request, RideSharingRequestAction.CANCEL);
        } else if (Request.RequestStatus.REFUSED.equals(request.getStatus())
                || Request.RequestStatus.REFUSED_FIRST.equals(request.getStatus())) {
            statusId = R.string.refused_request;
        } else if (Request.RequestStatus.CANCELED.equals(request.getStatus())) {
            statusId = R.string.canceled_request;
        }

        if (statusId != 0) {
            statusText.setText(statusId);
            statusText.setVisibility(View.VISIBLE);
        } else {
            // A status that matches no branch hides the status line, leaving the card with no
            // buttons.
            statusText.setVisibility(View.GONE);
        }
    }

    /**
     * The click listener captures the request and the action, so each button sends the action for
     * its own card's request.
     */
    private void showActionButton(final Button button, final int textId, final Request request, final String action) {
        button.setVisibility(View.VISIBLE);
        button.setTextColor(Color.WHITE);
        button.setText(textId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAction(request, action);
            }
        });
    }

    /**
     * Sends the action on the request, from the user journey that created it to the other one,
     * then lets the listener reload the waiting room.
     */
    private void sendAction(final Request request, final String action) {
        // Both ends are swapped when the other user created the request. Example: if this journey
        // is A and the other is B, a request of mine goes from A to B and a received one goes from
        // B to A, so the pair keeps the direction of the original request.
        final String fromUserJourneyId = request.isCreatedbyme() ? userJourneyId : request.getOtheruserjourneyid();
        final String toUserJourneyId = request.isCreatedbyme() ? request.getOtheruserjourneyid() : userJourneyId;

        // The pickup and dropoff positions of the request travel with the action.
        Contents.get().getInstantService().sendRideSharingRequest(action, fromUserJourneyId, toUserJourneyId,
                request.getFrom().getPositionId(), request.getTo().getPositionId(), new Callback<Object>() {
                    @Override
                    public void success(Object o, Response response) {
                        if (listener != null) {
                            listener.onRequestAnswered();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Logger.printWarning("Failed to send ride sharing request action " + action, error);
                        // The listener is not called on failure, so the cards stay as they were.
                        Tools.toast(getContext(), getContext().getString(R.string.error_connection));
                    }
                });
    }

    private void showUserPhoto(final User user, final ImageView userPhoto) {
        ImageTools.showUserImage(user, userPhoto);

        // The photo only becomes clickable for a logged in user; otherwise it just shows the
        // image.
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
