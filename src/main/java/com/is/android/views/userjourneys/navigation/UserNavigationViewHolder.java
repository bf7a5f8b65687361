/*
 * Binds one other ride-sharing participant into a list row and runs the pickup and finish
 * confirmation flow for that pairing. bindView fills in the name, a circular photo and a dial
 * button, then uses the request status and the viewer's role ("DRIVER" or "PASSENGER") to set the
 * ride-in button's text, icon and enabled state, or shows a not-yet-started message instead. Each
 * time the button is shown it gets a new UserJourneyActionListener holding the request's journey
 * ids and status. Tapping the button opens a confirmation dialog. On OK, or after 30 seconds
 * without an answer, it sends a PICKUP or COMPLETE request and posts a success event on the
 * default EventBus.
 */
package com.is.android.views.userjourneys.navigation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.events.RideSharingRequestActionSuccess;
import com.is.android.components.view.transformation.CircleTransformation;
import com.is.android.model.User;
import com.is.android.model.ridesharing.Request;
import com.is.android.tools.ColorTools;
import com.is.android.tools.Tools;
import com.is.android.views.user.profile.UserView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserNavigationViewHolder extends RecyclerView.ViewHolder {

    /**
     * Length in milliseconds (30 s) of both the dialog's countdown animation and the delay after
     * which the dialog acts on its own.
     */
    private static final int MODALVIEWTIMER = 30000;
    ImageView photo;

    TextView status;
    TextView name;
    LinearLayout contactButton;
    LinearLayout rideInButton;
    TextView rideInText;

    public UserNavigationViewHolder(View itemView) {
        super(itemView);
        photo = (ImageView) itemView.findViewById(R.id.user_photo);
        name = (TextView) itemView.findViewById(R.id.user_nom);
        contactButton = (LinearLayout) itemView.findViewById(R.id.contactButton);
        rideInButton = (LinearLayout) itemView.findViewById(R.id.rideInButton);
        rideInText = (TextView) itemView.findViewById(R.id.rideInText);
        status = (TextView) itemView.findViewById(R.id.user_state);
    }

    public void bindView(final Context c, final UserNavigation otherUserNav, String rideSharingType) {
        final User otherUser = otherUserNav.getUser();
        this.name.setText(otherUser.getAlias());
        Picasso.with(c).load(otherUser.getImageUrl()).transform(new CircleTransformation()).into(this.photo);
        contactButton.setOnClickListener(new View.OnClickListener() {
            // The number is read when the listener is created, and every bindView installs a new
            // listener, so a rebind picks up the current number.
            private String userPhone = otherUser.getPhone();

            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + userPhone));
                v.getContext().startActivity(intent);
            }
        });
        // Rows are recycled, so a row may still hold a button disabled for its previous item; it
        // is re-enabled before the branches below decide again.
        rideInButton.setEnabled(true);
        // The dialog title is pickup_driver when the viewer is "DRIVER" and pickup_passenger for
        // any other role.
        int messageId = R.string.pickup_passenger;
        if ("DRIVER".equals(rideSharingType)) {
            messageId=R.string.pickup_driver;
        }

        String lastStatus = otherUserNav.getRequestStatus();
        if (!TextUtils.isEmpty(lastStatus)) {
            //
            // other user not yet picked up
            //
            if (lastStatus.equals("ACCEPTED") && otherUserNav.getLocation()==null) {
                // ACCEPTED with no location yet for the other user means they have not set off, so
                // a status line replaces the button.
                status.setVisibility(View.VISIBLE);
                status.setText(R.string.user_not_yet_gone);
                rideInButton.setVisibility(View.GONE);
                //
                // Other user picked up by me (for a driver) or
                // not yet me (for a passenger)
                //
            } else if (lastStatus.equals("ACCEPTED") || (otherUserPickup(rideSharingType, lastStatus))) {
                // Reached with ACCEPTED once a location is known, or when the other side reported
                // its own pickup. For example, a DRIVER viewer with PASSENGER_PICKED_UP makes
                // otherUserPickup true, so the viewer is asked to confirm.
                rideInText.setText(R.string.pickup);
                rideInButtonVisible(c, otherUserNav, messageId);
                // This must come after rideInButtonVisible, which hides the status line. The
                // departure-time line is shown again only to a passenger viewer, and only when
                // Parameters allows ETA display.
                if(Parameters.isShowingETA(c) && rideSharingType.equals("PASSENGER")) {
                    status.setVisibility(View.VISIBLE);
                    status.setText(c.getString(R.string.user_navigation_status_text, otherUserNav.getRequest().getDepartureDateTimeFormatted()));
                }
                //
                // I clicked for a pickup, waiting for validation from the other user
                //
            } else if (pickUpClicked(rideSharingType, lastStatus)) {
                // The viewer's own pickup was already sent: a DRIVER seeing DRIVER_PICKED_UP, or a
                // PASSENGER seeing PASSENGER_PICKED_UP, makes pickUpClicked true.
                rideInText.setText(R.string.waiting_confirmation);
                ((ImageView)rideInButton.findViewById(R.id.rideInIcon)).setImageResource(R.drawable.ic_incar_waiting);
                rideInButtonVisible(c, otherUserNav, messageId);
                // Disabling must follow rideInButtonVisible, because that method enables the
                // button again.
                rideInButton.setEnabled(false);
                //
                // both picked up, waiting for journey to end
                //
            } else if (lastStatus.equals("BOTH_PICKED_UP") || lastStatus.equals("COMPLETED")) {
                rideInText.setText(R.string.end_journey);
                ((ImageView)rideInButton.findViewById(R.id.rideInIcon)).setImageResource(R.drawable.ic_done_black_24dp);
                // The confirmation title switches to the finished-journey text, so the dialog
                // opened from this button asks to confirm the end of the journey.
                messageId = R.string.finished_journey_confirmation;
                rideInButtonVisible(c, otherUserNav, messageId);
                //
                // both finished journey
                //
            } else if (lastStatus.equals("COMPLETED")) {
                ((ImageView)rideInButton.findViewById(R.id.rideInIcon)).setImageResource(R.drawable.ic_done_black_24dp);
                rideInText.setText(R.string.journey_over);
                rideInButtonVisible(c, otherUserNav, messageId);
                rideInButton.setEnabled(false);
            }

        } else {
            // An empty or null status, since TextUtils.isEmpty covers both, is shown the same way
            // as an accepted request with no location.
            status.setVisibility(View.VISIBLE);
            status.setText(R.string.user_not_yet_gone);
            rideInButton.setVisibility(View.GONE);
        }

    }

    /**
     * True when the other participant reported its own pickup: a DRIVER viewer with
     * PASSENGER_PICKED_UP, or a PASSENGER viewer with DRIVER_PICKED_UP. Any other role string
     * gives false.
     */
    private boolean otherUserPickup(String rideSharingType, String lastStatus) {
        return (rideSharingType.equals("DRIVER") && lastStatus.equals("PASSENGER_PICKED_UP")
                || rideSharingType.equals("PASSENGER") && lastStatus.equals("DRIVER_PICKED_UP"));
    }

    /**
     * The new listener is built from the request and user as they are at bind time. The status
     * line becomes INVISIBLE, so it keeps its space in the layout. Callers that want the status
     * line shown or the button disabled must change them after this call.
     */
    private void rideInButtonVisible(Context c, UserNavigation otherUserNav, int messageId) {
        rideInButton.setVisibility(View.VISIBLE);
        rideInButton.setEnabled(true);
        rideInButton.setOnClickListener(new UserJourneyActionListener(c, messageId, otherUserNav.getRequest(), otherUserNav.getUser()));
        status.setVisibility(View.INVISIBLE);
    }

    /**
     * Mirror of otherUserPickup: true when the status names the viewer's own role as picked up,
     * meaning the viewer already sent PICKUP and is waiting for the other side.
     */
    private boolean pickUpClicked(String rideSharingType, String lastStatus) {
        return (rideSharingType.equals("DRIVER") && lastStatus.equals("DRIVER_PICKED_UP")
                || rideSharingType.equals("PASSENGER") && lastStatus.equals("PASSENGER_PICKED_UP") );
    }

    /**
     * Inner non-static class, so each listener also holds a reference to its view holder. The
     * constructor copies the journey ids, alias, image URL and status into fields, so the dialog
     * and the request it sends use the values from bind time.
     */
    public class UserJourneyActionListener implements View.OnClickListener {
        public UserJourneyActionListener(Context c, int message, Request currentRequest, User user ) {
            this.c = c;
            this.finalMessageId = message;
            this.fromUserJourneyId = currentRequest.getFromuserjourneyid();
            this.toUserJourneyId = currentRequest.getTouserjourneyid();
            this.userAlias = user.getAlias();
            this.userImageUrl = user.getImageUrl();
            this.lastRequestStatus = currentRequest.getStatus();
        }


        /**
         * EventBus.getDefault returns the process-wide bus, so any subscriber registered there
         * receives the success events.
         */
        private EventBus bus = EventBus.getDefault();
        private final Context c;
        private String fromUserJourneyId;
        private String toUserJourneyId;
        private String userAlias, userImageUrl;
        private final int finalMessageId;
        private String lastRequestStatus;

        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(c);

            LayoutInflater inflater = LayoutInflater.from(c);

            // A null parent is used because the AlertDialog provides the container through
            // setView.
            final View dialogView = inflater.inflate(R.layout.userjourney_action_dialog, null);

            builder.setView(dialogView);
            final AlertDialog dialog = builder.create();

            ((TextView) dialogView.findViewById(R.id.title)).setText(c.getString(finalMessageId, userAlias));

            // Shows the other user's alias and photo. The title set just before formats
            // finalMessageId with that alias as its argument.
            UserView userView = (UserView) dialogView.findViewById(R.id.userView);
            userView.setUser(userAlias, userImageUrl);
            userView.setUserTextColor(Color.BLACK);

            final CircularProgressBar circularProgressBar = (CircularProgressBar) dialogView.findViewById(R.id.progressBarModal);
            // The countdown ring draws a darker shade of networkSecondaryColor over a lighter
            // shade of it as background.
            int circularNormalColor = Tools.color(R.color.networkSecondaryColor);
            int darkenColor = ColorTools.darken(circularNormalColor);
            int lightenColor = ColorTools.lighten(circularNormalColor);
            circularProgressBar.setBackgroundColor(lightenColor);
            circularProgressBar.setColor(darkenColor);

            View okButton = dialogView.findViewById(R.id.okButton);
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // The status captured at construction picks the action: BOTH_PICKED_UP or
                    // COMPLETED sends COMPLETE, and anything else, such as ACCEPTED, sends PICKUP.
                    if ( lastRequestStatus.equals("BOTH_PICKED_UP") || lastRequestStatus.equals("COMPLETED") ) {
                        finishRideSharing();
                    } else {
                        pickupRideSharing();
                    }

                    // Dismissing removes the pending timer, so it does not act as well.
                    dialog.dismiss();
                }
            });

            View noButton = dialogView.findViewById(R.id.noButton);
            noButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Cancel only closes the dialog. Through the dismiss listener it also drops
                    // the pending timeout, so nothing is sent.
                    dialog.dismiss();
                }
            });
            // A Handler created in onClick belongs to the UI thread's looper, so the timeout
            // runnable runs there and may dismiss the dialog.
            final Handler handler = new Handler();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Passing null clears every pending callback and message of this handler,
                    // which here is the timeout runnable. Any way of dismissing therefore cancels
                    // the automatic action.
                    handler.removeCallbacksAndMessages(null);
                }
            });
            // Animates the ring to zero over the same 30000 ms as the timeout, so it shows the
            // time left before the automatic action.
            circularProgressBar.setProgressWithAnimation(0, MODALVIEWTIMER);

            // if popup no action for x sec, then assume pickup or finish ride sharing
            // If nobody answers within 30 s, the same request as OK is sent and the dialog is
            // closed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if ( lastRequestStatus.equals("BOTH_PICKED_UP") || lastRequestStatus.equals("COMPLETED") ) {
                        finishRideSharing();
                    } else {
                        pickupRideSharing();
                    }
                    dialog.dismiss();
                }
            }, MODALVIEWTIMER);

            dialog.show();
        }

        /**
         * Both actions send the two journey ids plus two empty strings, and pass no progress
         * dialog, so the callback skips its dismiss step.
         */
        private void pickupRideSharing() {
            Contents.get().getInstantService().sendRideSharingRequest("PICKUP", fromUserJourneyId, toUserJourneyId, "", "",
                    callbackRideSharingAction(null, "PICKUP"));
        }

        private void finishRideSharing() {
            Contents.get().getInstantService().sendRideSharingRequest("COMPLETE", fromUserJourneyId, toUserJourneyId, "", "",
                    callbackRideSharingAction(null, "COMPLETE"));
        }

        /**
         * Builds the Retrofit callback shared by both actions. dialog may be null; when it is
         * given, it is dismissed on both success and failure. On success a
         * RideSharingRequestActionSuccess is posted with the action name and both journey ids. On
         * failure only a toast appears and no event is posted.
         */
        @NonNull
        public Callback<Object> callbackRideSharingAction(final ProgressDialog dialog, final String actionRequest) {
            return new Callback<Object>() {
                @Override
                public void success(Object status, Response response) {
                    if (dialog!=null) {
                        dialog.dismiss();
                    }
                    bus.post(new RideSharingRequestActionSuccess(actionRequest, fromUserJourneyId, toUserJourneyId));
                }

                @Override
                public void failure(RetrofitError error) {
                    if (dialog!=null) {
                        dialog.dismiss();
                    }
                    // The toast text is "Error " followed by the Retrofit message, shown with the
                    // context captured at construction.
                    Tools.toast(c, "Error "+error.getMessage());
                }
            };
        }



    }
}
