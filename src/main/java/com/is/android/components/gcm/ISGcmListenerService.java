/*
 * Turns incoming GCM messages into in-app broadcasts and system notifications. onMessageReceived
 * reads the message's "type", builds an Intent whose action is that type and whose extras are the
 * message data, and passes it to buildMessage. buildMessage picks a title, flags and target
 * activity for each type and usually rebroadcasts the Intent inside the app. showNotification sets
 * the title and icons, first downloading the sender's picture when a URL is given.
 * sendNotification then wraps the target activity in a back-stack PendingIntent and posts the
 * notification under an id from a static counter shared by all instances.
 */
package com.is.android.components.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.android.gms.gcm.GcmListenerService;
import com.is.android.R;
import com.is.android.components.menu.Section;
import com.is.android.enumeration.GcmMessageType;
import com.is.android.tools.ImageTools;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.MainInstantSystem;
import com.is.android.views.userjourneys.navigation.MapNavigationActivity;
import com.is.android.views.userjourneys.waitingroom.WaitingRoomActivity;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Cette class est extends de la class de google {@link GcmListenerService}
 * Cette classe reçoit les évènements GCM(Google Cloud Messaging).
 */
public class ISGcmListenerService extends GcmListenerService
{
   /**
    * Next notification id. It starts at 1000 and is only incremented under the class lock in
    * sendNotification, so successive notifications never reuse an id until the int wraps on
    * overflow.
    */
   private static int notificationCounter = 1000;
   public static final String USER_JOURNEY_ID = "userjourneyid";

   /**
    * Methode callback appeler si un message GCM est reçu.
    *
    * @param from : nom de l'expediteur du message
    * @param data : Données optionnelles pour text à afficher
    */
   @Override
   public void onMessageReceived(String from, Bundle data)
   {
      Intent intent;

      // May be null when the message carries no type; then no Intent is built and only the generic
      // "notification" broadcast below is sent.
      String type = data.getString("type");

      Logger.print("ISGcmListenerService onMessageReceived From: " + from + " type: " + type);

      if (type != null)
      {
         // The message type becomes the Intent action, so in-app receivers register for the type
         // string itself. Setting the package limits the broadcast to this application, and every
         // message field is copied as an extra.
         intent = new Intent(type);
         intent.setPackage(getApplicationContext().getPackageName());
         intent.putExtras(data);
         buildMessage(data, intent);
      }
      // Sent for every message, typed or not, after any type-specific handling has run.
      getApplicationContext().sendBroadcast(new Intent("notification"));
   }

   /**
    * Create intent according to  message GCM received type
    *
    * @param data   Données optionnelles pour texte à afficher
    * @param intent Intent
    */
   private void buildMessage(Bundle data, Intent intent)
   {
      // The type is read back from the Intent extras, which were copied from data, so it is the
      // same value the caller already checked.
      if (intent != null && intent.getExtras() != null && intent.getExtras().getString("type") != null)
      {
         // Tapping a request notification opens the waiting room, except while
         // MapNavigationActivity.navigating is true; then it returns to the navigation screen.
         Class<?> activityToOpenFromNotification = WaitingRoomActivity.class;
         if (MapNavigationActivity.navigating)
         {
            activityToOpenFromNotification = MapNavigationActivity.class;
         }

         // Most cases both post a notification and rebroadcast the Intent. JOURNEYSTARTING and
         // OUTCAR only notify, and UPDATEPOSITION and INCAR only broadcast.
         switch (GcmMessageType.fromEnum(intent.getExtras().getString("type")))
         {
            case NEWREQUEST:
               showNotification(data, intent,
                     R.string.newrequest, Notification.FLAG_AUTO_CANCEL,
                     new Intent(getApplicationContext(), activityToOpenFromNotification));

               getApplicationContext().sendBroadcast(intent);
               break;
            case NEWREQUESTS:
               // Several requests at once open the main screen on its user journeys section
               // instead of a single request's screen.
               Intent i = new Intent(getApplicationContext(), MainInstantSystem.class);
               i.putExtra("section", Section.USERJOURNEYS);
               showNotification(data, intent,
                     R.string.newrequests, Notification.FLAG_AUTO_CANCEL, i);

               getApplicationContext().sendBroadcast(intent);
               break;
            case USERACCEPTED:
               showNotification(data, intent,
                     R.string.accepted_request, Notification.FLAG_AUTO_CANCEL,
                     new Intent(getApplicationContext(), activityToOpenFromNotification));

               getApplicationContext().sendBroadcast(intent);
               break;
            case USERCANCELED:
               showNotification(data, intent,
                     R.string.canceled_request, Notification.FLAG_AUTO_CANCEL,
                     new Intent(getApplicationContext(), activityToOpenFromNotification));

               getApplicationContext().sendBroadcast(intent);
               break;
            case USERREFUSED:
               showNotification(data, intent,
                     R.string.refused_request, Notification.FLAG_AUTO_CANCEL,
                     new Intent(getApplicationContext(), activityToOpenFromNotification));

               getApplicationContext().sendBroadcast(intent);
               break;
            // A new journey always opens navigation and uses FLAG_ONGOING_EVENT instead of auto
            // cancel, so the notification is neither swiped away nor dismissed by tapping it.
            case NEWJOURNEY:
               showNotification(data, intent,
                     R.string.newroute, Notification.FLAG_ONGOING_EVENT,
                     new Intent(getApplicationContext(), MapNavigationActivity.class));
               getApplicationContext().sendBroadcast(intent);
               break;
            case JOURNEYSTARTING:
               showNotification(data, intent,
                     R.string.journey_starting, Notification.FLAG_AUTO_CANCEL,
                     new Intent(getApplicationContext(), activityToOpenFromNotification));
               break;
            case DRIVERSTARTED:
               // Position fields are copied under the user* names that receivers read, and rstype
               // tells them whether the moving user is the driver or the passenger.
               // sendNotification attaches intent.getExtras(), so the opened activity receives
               // these fields too.
               intent.putExtra("rstype", "DRIVER");
               intent.putExtra("userlat", data.getString("newlat"));
               intent.putExtra("userlon", data.getString("newlon"));
               intent.putExtra("userbearing", data.getString("newbearing"));
               intent.putExtra("useralias", data.getString("useralias"));

               // While navigation is running no notification is posted, but the broadcast below is
               // still sent.
               if (!MapNavigationActivity.navigating)
               {
                  showNotification(data, intent,
                        R.string.driver_started_journey_notification, Notification.FLAG_AUTO_CANCEL,
                        new Intent(getApplicationContext(), activityToOpenFromNotification));
               }

               getApplicationContext().sendBroadcast(intent);
               break;
            case PASSENGERSTARTED:
               intent.putExtra("rstype", "PASSENGER");
               intent.putExtra("userlat", data.getString("newlat"));
               intent.putExtra("userlon", data.getString("newlon"));
               intent.putExtra("userbearing", data.getString("newbearing"));
               intent.putExtra("useralias", data.getString("useralias"));

               if (!MapNavigationActivity.navigating)
               {
                  showNotification(data, intent,
                        R.string.passenger_started_notification, Notification.FLAG_AUTO_CANCEL,
                        new Intent(getApplicationContext(), activityToOpenFromNotification));
               }

               getApplicationContext().sendBroadcast(intent);
               break;
            // Position updates carry their own rstype and never produce a notification. useralias
            // is not copied on this path.
            case UPDATEPOSITION:
               intent.putExtra("rstype", data.getString("rstype"));
               intent.putExtra("userlat", data.getString("newlat"));
               intent.putExtra("userlon", data.getString("newlon"));
               intent.putExtra("userbearing", data.getString("newbearing"));
               getApplicationContext().sendBroadcast(intent);
               break;
            case INCAR:
            {
               getApplicationContext().sendBroadcast(intent);
               break;
            }
            // Built here rather than through showNotification, with a fixed title and text, bus
            // icons and the network colour. Request code 400 keeps its PendingIntent apart from
            // the 300 used by every other notification.
            case OUTCAR:
            {
               NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(getApplicationContext());
               notBuilder.setContentTitle(getString(R.string.out_car_title_notification));
               notBuilder.setContentText(getString(R.string.out_car_text_notification));
               notBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_bus));
               notBuilder.setSmallIcon(R.drawable.ic_bus);
               notBuilder.setColor(getResources().getColor(R.color.networkPrimaryColor));

               Intent notificationIntent = new Intent(getApplicationContext(), MainInstantSystem.class);
               // SINGLE_TOP with CLEAR_TOP reuses an existing main screen and removes activities
               // above it instead of stacking a new instance.
               notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
               // This path attaches the raw message data rather than the Intent's extras, and it
               // sends no broadcast.
               sendNotification(400, notBuilder, data, Notification.FLAG_AUTO_CANCEL, notificationIntent);
               break;
            }

         }
      }
   }

   /**
    * Methode de creation d'une notification
    *
    * @param notificationTitleResource la ressource string du message à affichier
    * @param flags                     les differents flags de la notification
    * @param openActivityIntent        intent de l'activity à ouvrir si on
    */
   private void showNotification(final Bundle data, final Intent intent, final int notificationTitleResource, final int flags, final Intent openActivityIntent)
   {
      // Both fields are optional. A null alias means the title resource is read without a format
      // argument.
      String userimageurl = data.getString("userimageurl");
      final String userAlias = data.getString("useralias");

      final NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
      // With an alias present, the title resource is formatted with the alias as its argument.
      if (userAlias != null)
      {
         builder.setContentTitle(getApplicationContext().getResources().getString(notificationTitleResource, userAlias));
      }
      else
      {
         builder.setContentTitle(getApplicationContext().getResources().getString(notificationTitleResource));
      }

      // With an image URL the notification is posted later, from the download callback, so this
      // method returns before anything is shown. If the image cannot be obtained, the default user
      // image is used instead.
      if (StringTools.isNotEmpty(userimageurl))
      {
         // The builder, Intent, flags and target Intent are final so the callback can finish the
         // builder and post the notification after this method has returned.
         Tools.downloadFile(userimageurl, new Callback()
         {
            @Override
            public void onFailure(Request request, IOException e)
            {
               Logger.printWarning("onFailure Notification", e);

               sendWithDefaultImage();
            }

            /**
             * The default user image is used for both the large and the small icon.
             */
            private void sendWithDefaultImage()
            {
               builder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_user_image));
               builder.setSmallIcon(R.drawable.ic_user_image);

               // Request code 300 matches the other two posting paths of this method.
               sendNotification(300, builder, intent.getExtras(), flags, openActivityIntent);
            }

            @Override
            public void onResponse(Response response)
            {
               try
               {
                  if (response.isSuccessful())
                  {
                     byte[] imgBytes = response.body().bytes();
                     // The downloaded bytes are decoded with both target dimensions set to the
                     // large-icon size, then shaped into the user photo that becomes the large
                     // icon.
                     Bitmap newBitmap = ImageTools.decodeSampledBitmapFromResource(imgBytes, ImageTools.sizeLargeIcon(), ImageTools.sizeLargeIcon());
                     Bitmap userPhoto = ImageTools.getUserPhoto(newBitmap);

                     builder.setLargeIcon(userPhoto);
                     builder.setSmallIcon(R.drawable.notification_icon);

                     sendNotification(300, builder, intent.getExtras(), flags, openActivityIntent);
                  }
                  else
                  {
                     Logger.printWarning("error code response download file " + response.code());
                     // The body is closed on this path because it is never read here.
                     response.body().close();
                     sendWithDefaultImage();
                  }
               }
               catch (IOException e)
               {
                  Logger.printWarning("error download", e);
                  sendWithDefaultImage();
               }
            }
         });
      }
      else
      {
         // Without an image URL no large icon is set, and the notification is posted at once.
         builder.setSmallIcon(R.drawable.notification_icon);
         sendNotification(300, builder, intent.getExtras(), flags, openActivityIntent);
      }
   }

   private void sendNotification(int requestCode, NotificationCompat.Builder builder, Bundle data, final int flags, Intent notificationIntent)
   {
      // Copies the message fields onto the activity Intent so that the screen opened by a tap
      // receives them.
      notificationIntent.putExtras(data);

      // The back stack is built from the target activity's declared parents, so Back leads through
      // them. FLAG_CANCEL_CURRENT drops an earlier matching PendingIntent so that the new one
      // carries the current extras.
      PendingIntent resultPending = TaskStackBuilder.create(this)
            .addNextIntentWithParentStack(notificationIntent)
            .getPendingIntent(requestCode, PendingIntent.FLAG_CANCEL_CURRENT);


      NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
      builder.setContentIntent(resultPending)
            .setWhen(System.currentTimeMillis());

      Notification n = builder.build();
      // DEFAULT_ALL adds the default sound, vibration and lights. The caller's flags, auto cancel
      // or ongoing, are ORed onto whatever flags build() produced.
      n.defaults |= Notification.DEFAULT_ALL;
      n.flags |= flags;
      // register new id as notificationCounter has been incremented
      int id;
      // The class object is the lock because the counter is static and shared by every instance.
      // This method is reached both directly and from the download callback.
      synchronized (ISGcmListenerService.class)
      {
         id = notificationCounter++;
      }
      // Each call uses a new id, so notifications pile up instead of replacing earlier ones.
      mNotificationManager.notify(id, n);
   }
}
