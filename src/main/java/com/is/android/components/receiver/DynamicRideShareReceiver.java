package com.is.android.components.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.enumeration.GcmMessageType;
import com.is.android.model.AcceptedJourney;
import com.is.android.model.Journey;
import com.is.android.model.Path;
import com.is.android.model.User;
import com.is.android.model.ridesharing.Request;
import com.is.android.model.ridesharing.userjourney.UserJourney;
import com.is.android.model.ridesharing.userjourney.UserJourneys;
import com.is.android.tools.JourneyTools;
import com.is.android.utils.Logger;
import com.is.android.views.user.profile.UserRatingView;
import com.is.android.views.userjourneys.navigation.MapNavigationActivity;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Listens for ride-sharing push messages while tied to one activity, and answers each one with a
 * centered popup built on that activity.
 */
public class DynamicRideShareReceiver extends BroadcastReceiver {

    private EventBus bus = EventBus.getDefault();
    private Activity activity;

    /**
     * Thirty seconds in milliseconds. The same value drives the countdown animation and the
     * delayed auto-refuse, so the bar reaches zero just as the refusal fires.
     */
    private static final int MODALVIEWTIMER = 30000;

    public DynamicRideShareReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.print("onReceive");
        // Every extra is read as a string and is null when the push did not carry it.
        String type = intent.getStringExtra("type");
        String userId = intent.getStringExtra("userid");
        String journeyId = intent.getStringExtra("journeyid");
        String userjourneyidstr = intent.getStringExtra("userjourneyid");
        String journeyidfromstr = intent.getStringExtra("userjourneyidfrom");

        // A missing "userid" extra becomes 0. A non-numeric one makes parseLong throw
        // NumberFormatException out of onReceive.
        long userIdAsLong = 0;
        if (userId != null) {
            userIdAsLong = Long.parseLong(userId);
        }
        GcmMessageType messType = GcmMessageType.fromEnum(type);
        switch (messType) {
            case USERACCEPTED:
                // For an acceptance, the "userjourneyid" extra is treated as the other party's
                // journey and "userjourneyidfrom" as mine.
                fetchUserJourney(userjourneyidstr, userIdAsLong, journeyidfromstr, messType);
                break;
            case NEWJOURNEY:
                fetchJourney(journeyId, userjourneyidstr);
                break;
            case NEWREQUEST:
                // The argument roles are swapped against USERACCEPTED. Here "userjourneyidfrom" is
                // the other party's journey and "userjourneyid" is mine, while the accepted case
                // reads them the other way round.
                fetchUserJourney(journeyidfromstr, userIdAsLong, userjourneyidstr, messType);
                break;
            default:
                Logger.print("type unknown " + messType);
        }
    }

    private void fetchJourney(String journeyId, final String myUserJourneyId) {

        Contents.get().getInstantService().getJourney(journeyId, new Callback<Journey>() {
            @Override
            public void success(Journey journey, Response response) {
                Path rideSharingPath = JourneyTools.rideSharingPathAvailable(journey);
                if (rideSharingPath != null) {
                    // Only the first user journey on the ride-sharing path is offered. When the
                    // journey has no such path, no popup is shown.
                    UserJourney uj = rideSharingPath.getUserjourneys().get(0);
                    buildModalView(uj, myUserJourneyId, GcmMessageType.NEWJOURNEY, activity.getResources().getString(R.string.newroute), journey);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.printWarning(error.getMessage() + " route not updated " + error.getUrl());
            }
        });
    }

    private void fetchUserJourney(final String userJourneyIdFrom, long userid, final String myUserJourneyId, final GcmMessageType type) {

        // With no other-party id, nothing is fetched and no popup appears.
        if (userJourneyIdFrom != null && !userJourneyIdFrom.isEmpty()) {
            Contents.get().getInstantService().getUserJourneys(userid, myUserJourneyId, new Callback<UserJourneys>() {
                @Override
                public void success(UserJourneys userJourneys, Response response) {
                    // Only the first returned user journey is inspected. Its requests are matched
                    // against the other party's journey id, and each match opens its own popup.
                    UserJourney userJourney = userJourneys.getUserjourneys().isEmpty() ? null : userJourneys.getUserjourneys().get(0);
                    if (userJourney != null) {
                        for (Request request : userJourney.getRequests()) {
                            if (request.getOtheruserjourneyid().equals(userJourneyIdFrom)) {
                                buildModalView(request, myUserJourneyId, type, activity.getResources().getString(R.string.newrequest));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Logger.printWarning("Failed to retrieve user journey requests");
                }
            });
        }
    }

    /**
     * Popup for one incoming request. It is built like the user-journey version below, apart from
     * where the other user and the addresses come from.
     */
    private void buildModalView(final Request request, final String myUserJourneyId, final GcmMessageType type, String message) {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.ridesharing_dynamic_dialog_view, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A null or empty message leaves the title at its layout default.
        if (message != null && !message.equals("")) {
            TextView modalText = (TextView) popupView.findViewById(R.id.title);
            modalText.setVisibility(View.VISIBLE);
            modalText.setText(message);
        }
        User user = request.getOtherUser();
        ((TextView) popupView.findViewById(R.id.text)).setText(String.format(activity.getResources().getString(R.string.startcarpoolingwith), user.getAlias()));
        UserRatingView userRatingView = (UserRatingView) popupView.findViewById(R.id.userRatingView);
        userRatingView.setUser(user);
        userRatingView.setUserTextColor(Color.BLACK);
        final CircularProgressBar circularProgressBar = (CircularProgressBar) popupView.findViewById(R.id.progressBarModal);
        if (request != null) {
            ((TextView) popupView.findViewById(R.id.from_text)).setText(request.getFrom().getAddressString());
            ((TextView) popupView.findViewById(R.id.to_text)).setText(request.getTo().getAddressString());
        } else {
            ((TextView) popupView.findViewById(R.id.from_text)).setText("");
            ((TextView) popupView.findViewById(R.id.to_text)).setText("");
        }
        if (type.equals(GcmMessageType.USERACCEPTED)) {
            popupView.findViewById(R.id.modal_request_status).findViewById(R.id.noButton);
        }
        // The buttons and the countdown exist only when my user journey id is known. Otherwise the
        // whole status area is hidden and the popup has no auto-refuse timer.
        if (myUserJourneyId != null && !myUserJourneyId.isEmpty()) {
            popupView.findViewById(R.id.modal_request_status).findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only NEWREQUEST sends anything. The other types just close the popup.
                    switch (type) {
                        case USERACCEPTED:
                            popupWindow.dismiss();
                            break;
                        case NEWJOURNEY:
                            popupWindow.dismiss();
                            break;
                        case NEWREQUEST:
                            sendRideSharingRequest(popupWindow, request, myUserJourneyId, "ACCEPT");
                            popupWindow.dismiss();
                            break;
                        default:
                            popupWindow.dismiss();
                    }
                }
            });

            // A USERACCEPTED popup falls to default here and is only closed, with nothing sent.
            popupView.findViewById(R.id.modal_request_status).findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (type) {
                        case NEWJOURNEY:
                            popupWindow.dismiss();
                            break;
                        case NEWREQUEST:
                            sendRideSharingRequest(popupWindow, request, myUserJourneyId, "REFUSE");
                            popupWindow.dismiss();
                            break;
                        default:
                            popupWindow.dismiss();
                    }
                }
            });
            circularProgressBar.setVisibility(View.VISIBLE);
            circularProgressBar.setProgressWithAnimation(0f, MODALVIEWTIMER);
            // A Handler built without a Looper posts to the thread that calls buildModalView, so
            // that thread must have one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs once MODALVIEWTIMER has elapsed. If the user has not closed the popup
                    // by then, the proposal is refused on their behalf.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        sendRideSharingRequest(popupWindow, request, myUserJourneyId, "REFUSE");
                        popupWindow.dismiss();
                    }
                }
            }, MODALVIEWTIMER);
        } else {
            popupView.findViewById(R.id.modal_request_status).setVisibility(View.GONE);
        }
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /**
     * This popup is built around a user journey. journey is needed only for the NEWJOURNEY accept
     * or refuse; when it is null, those buttons only log and close.
     */
    private void buildModalView(final UserJourney userJourney, final String myUserJourneyId, final GcmMessageType type, String message, final Journey journey) {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.ridesharing_dynamic_dialog_view, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final String rstype = userJourney.getRidesharingtype();
        if (message != null && !message.equals("")) {
            TextView modalText = (TextView) popupView.findViewById(R.id.title);
            modalText.setVisibility(View.VISIBLE);
            modalText.setText(message);
        }
        User user = userJourney.getUser();
        ((TextView) popupView.findViewById(R.id.text)).setText(String.format(activity.getResources().getString(R.string.startcarpoolingwith), user.getAlias()));
        UserRatingView userRatingView = (UserRatingView) popupView.findViewById(R.id.userRatingView);
        userRatingView.setLightUser(user);
        userRatingView.setUserTextColor(Color.BLACK);
        final CircularProgressBar circularProgressBar = (CircularProgressBar) popupView.findViewById(R.id.progressBarModal);
        // The from and to addresses come from the request linking this user journey to mine, and
        // are blank when there is none.
        Request request = getRequest(myUserJourneyId, userJourney);
        if (request != null) {
            ((TextView) popupView.findViewById(R.id.from_text)).setText(request.getFrom().getAddressString());
            ((TextView) popupView.findViewById(R.id.to_text)).setText(request.getTo().getAddressString());
        } else {
            ((TextView) popupView.findViewById(R.id.from_text)).setText("");
            ((TextView) popupView.findViewById(R.id.to_text)).setText("");
        }
        if (type.equals(GcmMessageType.USERACCEPTED)) {
            popupView.findViewById(R.id.modal_request_status).findViewById(R.id.noButton);
        }
        if (myUserJourneyId != null && !myUserJourneyId.isEmpty()) {
            popupView.findViewById(R.id.modal_request_status).findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accepting a new journey reports it to the service, and accepting a new
                    // request sends ACCEPT. Every branch closes the popup.
                    switch (type) {
                        case USERACCEPTED:
                            if (rstype.equals("DRIVER")) {
                                displayPassagerInMap(userJourney);
                            }
                            popupWindow.dismiss();
                            break;
                        case NEWJOURNEY:
                            if (journey != null) {
                                acceptJourney(myUserJourneyId, journey);
                            } else {
                                Logger.printWarning("journey null");
                            }
                            popupWindow.dismiss();
                            break;
                        case NEWREQUEST:
                            sendRideSharingRequest(popupWindow, userJourney, myUserJourneyId, "ACCEPT");
                            popupWindow.dismiss();
                            break;
                        default:
                            popupWindow.dismiss();
                    }
                }
            });

            popupView.findViewById(R.id.modal_request_status).findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (type) {
                        case NEWJOURNEY:
                            if (journey != null) {
                                refuseJourney(myUserJourneyId, journey);
                            } else {
                                Logger.printWarning("journey null");
                            }
                            popupWindow.dismiss();
                            break;
                        case NEWREQUEST:
                            sendRideSharingRequest(popupWindow, userJourney, myUserJourneyId, "REFUSE");
                            popupWindow.dismiss();
                            break;
                        default:
                            popupWindow.dismiss();
                    }
                }
            });
            circularProgressBar.setVisibility(View.VISIBLE);
            circularProgressBar.setProgressWithAnimation(0f, MODALVIEWTIMER);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        if (type == GcmMessageType.NEWREQUEST) {
                            sendRideSharingRequest(popupWindow, userJourney, myUserJourneyId, "REFUSE");
                        } else if (type == GcmMessageType.NEWJOURNEY && journey != null) {
                            refuseJourney(myUserJourneyId, journey);
                        }
                        popupWindow.dismiss();
                    }
                }
            }, MODALVIEWTIMER);
        } else {
            popupView.findViewById(R.id.modal_request_status).setVisibility(View.GONE);
        }
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /**
     * Returns the first request whose from or to user journey is mine, or null when none matches
     * or the list is empty.
     */
    private Request getRequest(String myUserJourneyId, UserJourney userJourney) {
        Request res = null;
        for (Request request : userJourney.getRequests()) {
            if (request.getFromuserjourneyid().equals(myUserJourneyId) || request.getTouserjourneyid().equals(myUserJourneyId)) {
                res = request;
                break;
            }
        }
        return res;
    }

    /**
     * This overload passes no journey, so NEWJOURNEY buttons on such a popup only log "journey
     * null".
     */
    private void buildModalView(final UserJourney userJourneyFrom, final String myUserJourneyId, final GcmMessageType type, String message) {
        buildModalView(userJourneyFrom, myUserJourneyId, type, message, null);
    }

    /**
     * The route is refreshed only on HTTP_OK, and only when the host activity is a
     * MapNavigationActivity. Failures are logged.
     */
    private void acceptJourney(final String userJourneyId, Journey journey) {

        Contents.get().getInstantService().acceptJourney(new AcceptedJourney(userJourneyId, journey.getId()), new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                    if (activity instanceof MapNavigationActivity) {
                        ((MapNavigationActivity) activity).updateRoute();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Logger.printWarning(retrofitError.getMessage() + " journey not accepted " + retrofitError.getUrl());
            }
        });
    }

    private void refuseJourney(final String userJourneyId, Journey journey) {

        Contents.get().getInstantService().refuseJourney(new AcceptedJourney(userJourneyId, journey.getId()), new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                    // The analytics event is tagged only after the server confirms the refusal
                    // with HTTP_OK.
                    ISApp.getFirebaseTagManager().tagUserJourneyRefuse(String.valueOf(Contents.get().getUserManager().getUser().getId()), userJourneyId);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Logger.printWarning(retrofitError.getMessage() + " journey not refused " + retrofitError.getUrl());
            }
        });
    }

    private void displayPassagerInMap(final UserJourney userJourney) {
    }

    /**
     * mode is "ACCEPT" or "REFUSE" as passed by the popup handlers. The popup closes when the call
     * ends, on success or failure.
     */
    private void sendRideSharingRequest(final PopupWindow popupWindow, final UserJourney userJourneyFrom, final String myUserJournerId, final String mode) {
        Contents.get().getInstantService().sendRideSharingRequest(mode, userJourneyFrom.getId(), myUserJournerId,
                userJourneyFrom.getFrom().getPositionId(), userJourneyFrom.getTo().getPositionId(), new Callback<Object>() {
                    @Override
                    public void success(Object o, Response response) {
                        if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                            if (activity instanceof MapNavigationActivity) {
                                ((MapNavigationActivity) activity).updateRoute();
                            }
                        }
                        popupWindow.dismiss();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        popupWindow.dismiss();
                    }
                });
    }

    /**
     * Same call as above, but keyed on the request's other user journey and on the request's own
     * from and to positions.
     */
    private void sendRideSharingRequest(final PopupWindow popupWindow, final Request request, final String myUserJournerId, final String mode) {
        Contents.get().getInstantService().sendRideSharingRequest(mode, request.getOtheruserjourneyid(), myUserJournerId,
                request.getFrom().getPositionId(), request.getTo().getPositionId(), new Callback<Object>() {
                    @Override
                    public void success(Object o, Response response) {
                        if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                            if (activity instanceof MapNavigationActivity) {
                                ((MapNavigationActivity) activity).updateRoute();
                            }
                        }
                        popupWindow.dismiss();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        popupWindow.dismiss();
                    }
                });
    }
}
