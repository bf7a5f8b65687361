/*
 * Shows one user journey through three fragments: the journey, its ride sharing requests and the
 * proposals of other users. The journey id and role come from the intent, or from the notification
 * keys when the screen is opened that way. onResume and each finished action call loadUserJourney,
 * which hands the first returned journey to displayUserJourney. That method fills the journey and
 * request fragments, then either loads the proposals or clears them. Card actions come back
 * through actionListener, which sends a new request, reloads after an answer, or opens the map
 * dialog over the list.
 */
package com.is.android.views.userjourneys.waitingroom;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.fcm.FcmMessage;
import com.is.android.model.Journeys;
import com.is.android.model.ridesharing.Request;
import com.is.android.model.ridesharing.RideSharingRequestAction;
import com.is.android.model.ridesharing.RideSharingSearchMode;
import com.is.android.model.ridesharing.userjourney.UserJourney;
import com.is.android.model.ridesharing.userjourney.UserJourneys;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.generic.BaseActivity;
import com.is.android.views.userjourneys.navigation.MapNavigationActivity;
import com.is.android.ws.request.RideSharingRequestRequest;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Waiting room of one user journey: the journey itself, the ride sharing requests sent and
 * received for it, and the journeys of other users it can send a request to. Everything is
 * reloaded each time the screen comes back and after each action.
 */
public class WaitingRoomActivity extends BaseActivity {

    /**
     * Extras read by readExtras; when they are absent, the notification keys are tried instead.
     */
    public static final String INTENT_USER_JOURNEY_ID = "intent_ujid";
    public static final String INTENT_RIDESHARING_TYPE = "intent_rstype";

    /**
     * Actions started from the request and proposal cards.
     */
    public interface UserJourneyActionListener {

        void onSendRequest(UserJourneyProposal proposal);

        /**
         * A request was accepted, refused or canceled.
         */
        void onRequestAnswered();

        void onShowRequestsMap();
    }

    /**
     * Journey whose requests and proposals are shown; it is set as the sender of each new request.
     */
    private String userJourneyId;
    /**
     * Role of the user, "DRIVER" or otherwise; it may stay null until the first load fills it from
     * the journey.
     */
    private String rideSharingType;
    /**
     * Last journey loaded; it stays null until the first answer, and while null showRequestsMap
     * does nothing.
     */
    private UserJourney userJourney;

    private UserJourneyFragment userJourneyFragment;
    private RequestsFragment requestsFragment;
    private ProposalsFragment proposalsFragment;

    /**
     * Dialog of the latest sendRequest call, kept so that onDestroy can close it if the call has
     * not answered yet.
     */
    private ProgressDialog sendDialog;

    private final UserJourneyActionListener actionListener = new UserJourneyActionListener() {
        @Override
        public void onSendRequest(UserJourneyProposal proposal) {
            sendRequest(proposal);
        }

        @Override
        public void onRequestAnswered() {
            loadUserJourney();
        }

        @Override
        public void onShowRequestsMap() {
            showRequestsMap();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        readExtras();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waitingroom_activity);
        Tools.configureToolbar(this, R.id.toolbar);
        // The title comes from the intent role here, and is set again once the journey fills a
        // missing role.
        showRole();

        // The id, type and listener must be set before the fragments create their adapters.
        userJourneyFragment = new UserJourneyFragment();
        requestsFragment = new RequestsFragment();
        requestsFragment.setUserJourneyId(userJourneyId);
        requestsFragment.setListener(actionListener);
        proposalsFragment = new ProposalsFragment();
        proposalsFragment.setRideSharingType(rideSharingType);
        proposalsFragment.setListener(actionListener);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.userjourney, userJourneyFragment)
                .replace(R.id.requests_area, requestsFragment)
                .replace(R.id.proposals_area, proposalsFragment)
                .commit();
    }

    /**
     * The screen is opened with "intent_ujid" and "intent_rstype", or from a notification with the
     * keys of the notification data, whose "ridesharingtype" is the user's role ("rstype" may be the
     * other party's, who started).
     */
    private void readExtras() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            // Bundle.getString with a default returns the second value when the first key has no
            // non-null value, so a notification that carries only the FcmMessage key still gives
            // the id.
            userJourneyId = extras.getString(INTENT_USER_JOURNEY_ID, extras.getString(FcmMessage.USER_JOURNEY_ID));
            rideSharingType = extras.getString(INTENT_RIDESHARING_TYPE, extras.getString(MapNavigationActivity.INTENT_RIDESHARING_TYPE));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first display too, so it starts the first load, and it refreshes
        // the screen each time the user comes back.
        loadUserJourney();
    }

    private void loadUserJourney() {
        Contents.get().getInstantService().getUserJourneys(userJourneyId, new Callback<UserJourneys>() {
            @Override
            public void success(UserJourneys userJourneys, Response response) {
                // Answers can arrive after finish; skipping them keeps the fragments from being
                // filled on a closing screen.
                if (isFinishing()) {
                    return;
                }
                // A null answer, a missing list and an empty list all give the same toast, and
                // whatever was displayed before stays.
                if (userJourneys == null || userJourneys.getUserjourneys() == null || userJourneys.getUserjourneys().isEmpty()) {
                    Tools.toast(WaitingRoomActivity.this, getString(R.string.impossible_toload_userjourney));
                    return;
                }
                displayUserJourney(userJourneys.getUserjourneys().get(0));
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.printWarning("Failed to retrieve user journey", error);
                if (!isFinishing()) {
                    Tools.toast(WaitingRoomActivity.this, getString(R.string.impossible_toload_userjourney));
                }
            }
        });
    }

    private void displayUserJourney(UserJourney userJourney) {
        this.userJourney = userJourney;
        // A role from the intent is kept; only a missing one is taken from the journey, and the
        // title follows it.
        if (rideSharingType == null) {
            rideSharingType = userJourney.getRidesharingtype();
            showRole();
        }

        userJourneyFragment.displayUserJourney(userJourney);
        // The role is passed before the requests on each display, so the request list has it even
        // when it came from the server.
        requestsFragment.setRideSharingType(rideSharingType);
        // A journey without requests gets an empty list, so the fragment always receives a list.
        requestsFragment.displayRequests(userJourney.getRequests() != null
                ? userJourney.getRequests() : new ArrayList<Request>());

        // A passenger whose ride is agreed needs no other proposal.
        if (!"DRIVER".equals(rideSharingType) && requestsFragment.hasAcceptedRequest()) {
            // Example: a passenger with one accepted request gets no proposal call at all, while a
            // driver with accepted requests still reaches loadProposals.
            proposalsFragment.clearProposals();
        } else {
            loadProposals();
        }
    }

    /** The title names the user's role in the journey. */
    private void showRole() {
        setTitle("DRIVER".equals(rideSharingType) ? R.string.ridesharing_driver : R.string.ridesharing_passenger);
    }

    private void loadProposals() {
        Contents.get().getInstantService().getJourneysRideSharing(rideSharingType, RideSharingSearchMode.DYN,
                userJourneyId, Tools.languageApp(), new Callback<Journeys>() {
                    @Override
                    public void success(Journeys journeys, Response response) {
                        if (isFinishing()) {
                            return;
                        }
                        // A null answer and a failed call both end in the no proposals display.
                        if (journeys != null) {
                            proposalsFragment.displayProposals(journeys.getJourneys());
                        } else {
                            proposalsFragment.displayNoProposals();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Logger.printWarning("Failed to retrieve ride sharing proposals", error);
                        if (!isFinishing()) {
                            proposalsFragment.displayNoProposals();
                        }
                    }
                });
    }

    /**
     * Asks the user journey of the proposal to ride together with this one.
     */
    private void sendRequest(UserJourneyProposal proposal) {
        final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.pending_send_request), true);
        // Only the latest dialog is kept here; each call's own dialog is still dismissed by its
        // callback.
        sendDialog = dialog;

        RideSharingRequestRequest request = RideSharingRequestRequest.toUserJourney(proposal);
        // The proposal gives the target journey, and this activity adds its own journey as the
        // sender.
        request.setFromUserJourneyId(userJourneyId);
        Contents.get().getInstantService().sendRideSharingRequest(RideSharingRequestAction.CREATE, request, new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                // onDestroy may already have dismissed the dialog when the answer arrives, hence
                // the check before dismissing.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A successful request triggers the full reload, which rebuilds both requests and
                // proposals.
                loadUserJourney();
            }

            @Override
            public void failure(RetrofitError error) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Logger.printWarning("Failed to send ride sharing request", error);
                Tools.toast(WaitingRoomActivity.this, getString(R.string.error_connection));
            }
        });
    }

    /**
     * Shows the journey with its passengers on a map over the list; Back closes it.
     */
    private void showRequestsMap() {
        // Before the first load there is nothing to draw, so the tap is ignored.
        if (userJourney == null) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(R.id.dialog_container, new RequestMapDialog(userJourney))
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog still showing when the activity is destroyed before the answer comes.
        if (sendDialog != null && sendDialog.isShowing()) {
            sendDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
