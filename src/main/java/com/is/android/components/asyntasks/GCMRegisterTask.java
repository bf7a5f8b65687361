/*
 * Registers a push token for the logged-in user with the instant service, reporting to an optional
 * TaskListener. The background step only starts an asynchronous Retrofit call and returns true at
 * once, so postexecute can fire before success or failure. On failure the listener gets the
 * message, the error is logged and sent to Crashlytics, and a new task is scheduled one minute
 * later. That task reuses the token and listener and has a null type.
 */
package com.is.android.components.asyntasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.crashlytics.android.Crashlytics;
import com.is.android.Contents;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GCMRegisterTask extends AsyncTask<Void, Void, Boolean> {
    private final String token;
    private final String type;
    /**
     * 60,000 ms wait before each retry.
     */
    private static final int ONE_MINUTE = (60 * 1000);
    private TaskListener listener;
    private Context c;

    public GCMRegisterTask(Context c, final String token, final String type, TaskListener listener) {
        this.token = token;
        this.type = type;
        this.c = c;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // With no logged-in user nothing is sent and no retry is scheduled, yet the task still
        // reports true.
        if (Contents.get().getUserManager().userLogged()) {
            String userid = Contents.get().getUserManager().getUser().getEmail();
            // Form-style body of key=value pairs joined by &, with the values inserted as given.
            String content = String.format("token=%s&userid=%s&type=%s", token, userid, type);
            Contents.get().getInstantService().registerGcm("android", Tools.geTypedOutput(content), new Callback<Object>() {
                        @Override
                        public void success(Object object, Response response) {
                            // Success is reported only when the response body is non-null.
                            if (object != null && listener != null)
                                listener.success(null);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (GCMRegisterTask.this.listener != null) {
                                GCMRegisterTask.this.listener.failure(error.getMessage());
                            }
                            Logger.printWarning("Failed to register GCM token", error);
                            Crashlytics.log("Failed to register GCM token " + error.getMessage());

                            // Each failed attempt schedules another, so retries go on every minute
                            // until a call succeeds or no user is logged in.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    new GCMRegisterTask(c, token, null, listener).execute();
                                }
                            }, ONE_MINUTE);
                        }
                    }
            );
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if (listener != null) {
            listener.postexecute(aBoolean);
        }
    }

    @Override
    protected void onCancelled() {
        if (listener != null)
            listener.cancel();
    }
}
