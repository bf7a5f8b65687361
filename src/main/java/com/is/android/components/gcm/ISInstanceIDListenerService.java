package com.is.android.components.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.is.android.utils.Logger;

/**
 * Cette classe est appelé lorsque les Tokens sont compromis
 * <p/>
 * Cette onTokenRefresh est appelé une fois lorsque le token sera généré.
 */
public class ISInstanceIDListenerService extends InstanceIDListenerService
{

   @Override
   public void onTokenRefresh()
   {
      Logger.print("onTokenRefresh");
      // Every token refresh fetches and registers a new token, on the IntentService worker thread.
      Intent intent = new Intent(this, RegisterGCMService.class);
      startService(intent);
   }
}
