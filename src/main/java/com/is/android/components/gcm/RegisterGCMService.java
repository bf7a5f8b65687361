/*
 * Fetches the GCM registration token in an IntentService, stores it through Parameters and passes
 * it to GCMRegisterTask for registration with the server. The outcome is kept in the default
 * SharedPreferences as the boolean "sent_toserver". It is set to true only when the task reports
 * success, and to false on failure, on cancel, or on any exception while getting the token. A
 * local "reg_complete" broadcast follows every run, whatever the outcome.
 */
package com.is.android.components.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.asyntasks.GCMRegisterTask;
import com.is.android.components.asyntasks.TaskListener;
import com.is.android.utils.Logger;

/**
 * Récupère le token GCM et l'enregistre auprès du serveur.
 */
public class RegisterGCMService extends IntentService
{

   private static final String TAG = "RegIntentService";

   public RegisterGCMService()
   {
      // The name given to IntentService is used to name its worker thread.
      super(TAG);
   }

   @Override
   protected void onHandleIntent(Intent intent)
   {
      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
      try
      {
         // TAG is a string constant, so every instance locks the same object and only one token
         // fetch and registration runs at a time.
         synchronized (TAG)
         {
            InstanceID instanceID = InstanceID.getInstance(this);
            // A blocking call that can throw. Any exception skips storing and registering the
            // token and lands in the catch below.
            String token = instanceID.getToken(getString(R.string.gcm_project_id), "GCM", null);

            Parameters.setTokenGcm(getApplicationContext(), token);

            sendRegistrationToServer(token);
         }
      }
      catch (Exception e)
      {
         Log.d(TAG, "Failed to complete token refresh", e);
         sharedPreferences.edit().putBoolean("sent_toserver", false).apply();
      }

      // Notifie que l'enregistrement a terminé.
      Intent registrationComplete = new Intent("reg_complete");
      // Sent even after a failure. It carries no result, so listeners have to read sent_toserver
      // to learn the outcome.
      LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
   }

   /**
    * Methode d'enregistrement au serveur
    */
   private void sendRegistrationToServer(final String token)
   {
      final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
      GCMRegisterTask task = new GCMRegisterTask(getApplicationContext(), token, null, new TaskListener<Object>()
      {

         @Override
         public void success(Object obj)
         {
            sharedPreferences.edit().putBoolean("sent_toserver", true).apply();
         }

         @Override
         public void failure(String message)
         {
            Logger.printWarning("failure  " + message);
            sharedPreferences.edit().putBoolean("sent_toserver", false).apply();
         }

         @Override
         public void postexecute(Boolean result)
         {
         }

         @Override
         public void cancel()
         {
            sharedPreferences.edit().putBoolean("sent_toserver", false).apply();
         }
      });

      Logger.print("Register from GCMIntent");
      task.execute();
   }
}
