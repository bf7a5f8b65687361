/*
 * Sends the device's FCM registration token to the server through GCMRegisterTask and records the
 * outcome in the default SharedPreferences under "sent_toserver". onTokenRefresh runs when
 * Firebase issues a new token; updateTokenToServer lets other code resend the current token from
 * any Context. Both listeners set the flag true on success and false on failure or cancel, and
 * leave it unchanged in postexecute, so the two copies need to stay in step.
 */
package com.is.android.components.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.is.android.components.asyntasks.GCMRegisterTask;
import com.is.android.components.asyntasks.TaskListener;
import com.is.android.utils.Logger;

/**
 Refresh token in onTokenRefresh or in updateTokenToServer
 */

public class FcmInstanceIdListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Logger.print("<TOKEN> refreshed");
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * When no token exists yet, getToken can return null; the method then sends nothing and leaves
     * the flag as it was.
     */
    public static void updateTokenToServer(Context mContext) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        String token = FirebaseInstanceId.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {

            GCMRegisterTask task = new GCMRegisterTask(mContext, token, null, new TaskListener<Object>() {
                @Override
                public void success(Object data) {
                    sharedPreferences.edit().putBoolean("sent_toserver", true).apply();
                }

                @Override
                public void failure(String error) {
                    Logger.printWarning("failure  " + error);
                    sharedPreferences.edit().putBoolean("sent_toserver", false).apply();
                }

                @Override
                public void postexecute(Boolean emptyResponse) {

                }

                @Override
                public void cancel() {
                    sharedPreferences.edit().putBoolean("sent_toserver", false).apply();
                }
            });
            task.execute();
        }
    }

    private void sendRegistrationToServer(String token) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The task gets the application context, while the preferences come from the service; both
        // resolve to the same default preferences file.
        GCMRegisterTask task = new GCMRegisterTask(getApplicationContext(), token, null, new TaskListener<Object>() {
            @Override
            public void success(Object data) {
                sharedPreferences.edit().putBoolean("sent_toserver", true).apply();
            }

            @Override
            public void failure(String error) {
                Logger.printWarning("failure  " + error);
                sharedPreferences.edit().putBoolean("sent_toserver", false).apply();

            }

            @Override
            public void postexecute(Boolean emptyResponse) {

            }

            @Override
            public void cancel() {
                sharedPreferences.edit().putBoolean("sent_toserver", false).apply();
            }
        });
        task.execute();
    }
}
