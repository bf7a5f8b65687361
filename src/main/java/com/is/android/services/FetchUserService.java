/*
 * Refreshes the signed-in user's profile and loyalty points in the background and broadcasts
 * whether a user is connected. When the user manager reports a login, it synchronously fetches the
 * profile, then the loyalty points by email, then stores the user and sends INTENT_USER_CONNECTED.
 * With no login it clears the user and sends INTENT_USER_DISCONNECTED.
 */
package com.is.android.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.is.android.Contents;
import com.is.android.model.User;
import com.is.android.model.user.UserLoyalty;
import com.is.android.utils.Logger;

import java.net.HttpURLConnection;

import retrofit.RetrofitError;

public class FetchUserService extends IntentService {
    public static final String INTENT_USER_CONNECTED = "INTENT_USER_CONNECTED";
    public static final String INTENT_USER_DISCONNECTED = "INTENT_USER_DISCONNECTED";


    public FetchUserService() {
        super("FetchUserService");

    }

    public FetchUserService(String name) {
        super(name);

    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        if (Contents.get().getUserManager().userLogged()) {
            try {
                User user = Contents.get().getUserService().me();
                // The loyalty lookup has its own catch, so a failure here never blocks
                // userConnected. An HTTP_NOT_FOUND means no points.
                try {
                    UserLoyalty loyalty = Contents.get().getUserService().getLoyaltyPoints(user.getEmail());
                    Contents.get().getUserManager().setLoyaltyPoints(loyalty);
                } catch (RetrofitError e1) {
                    if (e1.getResponse() != null && e1.getResponse().getStatus() == HttpURLConnection.HTTP_NOT_FOUND) {
                        Contents.get().getUserManager().setLoyaltyPoints(UserLoyalty.noPoints());
                    } else
                        Logger.printWarning("Failed to fetch current user points " + e1.getMessage());
                }
                userConnected(user);
            } catch (RetrofitError error) {
                // A status from 400 to 499, such as 401, is treated as a lost login: the user is
                // cleared and INTENT_USER_DISCONNECTED sent. Server errors and failures with no
                // response are only logged, leaving the stored user unchanged and sending no
                // broadcast.
                if (error.getResponse() != null) {
                    int status = error.getResponse().getStatus();
                    if (status >= 400 && status < 500)
                        userDisconnected();
                    else
                        Logger.printWarning("Failed to fetch current user " + error.getMessage());
                } else
                    Logger.printWarning("Failed to fetch current user " + error.getMessage());
            }
        } else {
            userDisconnected();
        }
    }

    /**
     * The user is cleared before the broadcast, so receivers already see the logged-out state.
     */
    private void userDisconnected() {
        Contents.get().getUserManager().clearUser();
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(INTENT_USER_DISCONNECTED));
    }


    /**
     * The user is stored before the broadcast, so receivers can read it at once.
     */
    private void userConnected(User value) {
        Contents.get().getUserManager().setUser(value);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(INTENT_USER_CONNECTED));
    }
}
