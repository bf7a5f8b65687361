/*
 * Receives FCM messages and turns each into a notification. A message with a type field goes
 * through FcmMessage, which builds the intent and the notification. A message with no type but
 * sent to a topic gets a generic notification built here from its title, message, link and
 * perturbationId. Either way, a "notification" broadcast follows.
 */
package com.is.android.components.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.enumeration.GcmMessageType;
import com.is.android.utils.Logger;
import com.is.android.views.GeneralDisruptionDetailWebViewActivity;

import java.util.Map;

public class FcmListenerService extends FirebaseMessagingService {

    /**
     * Matched anywhere in the sender string; topic messages have a sender under /topics/.
     */
    public String FROM_TOPIC = "/topics";

    /**
     * Shared by every topic notification, both as the PendingIntent request code and as the
     * notification id. It starts at 1000 and rises by one per notification.
     */
    private static int notificationCounter = 1000;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        Map data = remoteMessage.getData();
        String type = (String) data.get("type");
        Logger.print("FcmListenerService onMessageReceived From: " + from + " type: " + type);

        // A non-empty type wins over topic handling, so a topic message that carries a type is
        // treated as a typed message.
        if (!TextUtils.isEmpty(type)) {
            GcmMessageType gcmMessageType = GcmMessageType.fromEnum(type);
            FcmMessage message = FcmMessage.Builder.withType(gcmMessageType).withMap(data).build();
            buildMessage(message);
        } else if (!TextUtils.isEmpty(from) && from.contains(FROM_TOPIC)) {
            buildNotificationFromTopic(data);
        }
        // Sent for every message, even one that matched neither branch.
        getApplicationContext().sendBroadcast(new Intent("notification"));
    }

    private void buildNotificationFromTopic(Map data) {
        Context context = ISApp.getAppContext();
        String title = (String) data.get("title");
        String message = (String) data.get("message");
        String url = (String) data.get("link");
        String perturbationId = (String) data.get("perturbationId");

        int icon = R.drawable.notification_icon;
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(message);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon));
        mBuilder.setSmallIcon(icon);
        mBuilder.setColor(context.getResources().getColor(R.color.networkPrimaryColor));

        // A disruption id takes precedence over a link; with neither, the notification gets no
        // content intent.
        if (!TextUtils.isEmpty(perturbationId)) {
            Intent notificationIntent = new Intent(context, GeneralDisruptionDetailWebViewActivity.class);
            notificationIntent.putExtra("INTENT_TITLE_DISRUPTION_ID", perturbationId);
            // CLEAR_TOP with SINGLE_TOP reuses an instance of the activity already on top, which
            // then receives the intent through onNewIntent, instead of stacking a new one.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The request code is this notification's id, so each disruption notification keeps
            // its own PendingIntent and its own extras.
            PendingIntent pending = PendingIntent.getActivity(this, notificationCounter, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pending);
        } else if (!TextUtils.isEmpty(url)) {
            Intent resultIntent = new Intent(Intent.ACTION_VIEW);
            resultIntent.setData(Uri.parse(url));
            // The URL is the intent's data, which Android compares when matching PendingIntents,
            // so different links keep separate PendingIntents even with request code 0.
            PendingIntent pending = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pending);
        }

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = mBuilder.build();
        notification.defaults |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Post-increment: the notification gets the same value used above as request code, and
        // then the counter moves on, e.g. 1000, then 1001 for the next.
        mNotificationManager.notify(notificationCounter++, notification);
    }

    /**
     * OUTCAR gets a fixed notification and no broadcast of the message intent. Any other type may
     * notify, depending on its showNotification setting, and always has its intent broadcast, with
     * the message type as the action.
     */
    private void  buildMessage(FcmMessage message) {
        if (message != null) {
            if (message.getMessageType().equals(GcmMessageType.OUTCAR)) {
                //build notification
                message.sendOutCarNotification(getApplicationContext());
            } else {
                message.showNotification(getApplicationContext());
                getApplicationContext().sendBroadcast(message.getIntent());
            }
        }
    }
}
