/*
 * Turns the data map of one FCM message into an Intent and, when the message type calls for it, a
 * system notification. The constructor fixes the list of keys to copy and builds the intent from
 * the map. It then picks the title, flags, target activity and whether to notify from the
 * GcmMessageType. The switch may add more extras, so it must run after buildIntent.
 * showNotification reads the alias and image URL back out of that intent and downloads the image
 * if there is one. Both of its paths end in sendNotification, which wraps the intent's extras in a
 * PendingIntent.
 */
package com.is.android.components.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.is.android.R;
import com.is.android.enumeration.GcmMessageType;
import com.is.android.tools.ImageTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.MainInstantSystem;
import com.is.android.views.userjourneys.navigation.MapNavigationActivity;
import com.is.android.views.userjourneys.waitingroom.WaitingRoomActivity;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FcmMessage {

    /**
     * Every content PendingIntent uses this code with FLAG_CANCEL_CURRENT. A new notification
     * opening the same activity therefore cancels the matching PendingIntent of an earlier one, so
     * only the latest keeps its tap target and extras.
     */
    private static final int REQUEST_CODE = 300;
    /**
     * Keys read from the FCM data map; each is also the extra name its value is stored under in
     * the intent.
     */
    public static final String USER_ALIAS = "useralias";
    public static final String TYPE = "type";
    public static final String RS_TYPE = "rstype";
    public static final String USERID = "userid";
    public static final String ID_JOURNEY = "routeid";
    public static final String USER_JOURNEY_ID = "userjourneyid";
    public static final String USER_JOURNEY_ID_FROM = "userjourneyidfrom";
    public static final String USER_IMAGEURL = "userimageurl";
    public static final String USER_BEARING = "newbearing";
    public static final String USER_NEWLAT = "newlat";
    public static final String USER_NEWLON = "newlon";
    /**
     * Next id for posted notifications, advanced only through nextNotificationId.
     */
    private static int notificationCounter = 1000;
    //Key for bundle intent
    private List<String> fcmFields = new ArrayList<>();
    private GcmMessageType type;
    /**
     * Built in buildIntent with the message's type string as its action; the listener broadcasts
     * this same object.
     */
    private Intent intent;
    /**
     * -1 means no title; the switch sets a string resource id for types that get one.
     */
    private int notificationTitleId = -1;
    /**
     * -1 means no body text; only OUTCAR sets one.
     */
    private int notificationTextId = -1;
    /**
     * Cleared for types that must not notify, and for the two started types while navigation is
     * open; showNotification then returns at once.
     */
    private boolean showNotification = true;
    private Class activityToOpenFromNotification;
    /**
     * OR-ed into the built notification; stays 0 for types the switch gives no flags.
     */
    private int flags;

    /**
     * Leaves fcmFields empty and intent null, so buildIntent on such an instance returns null
     * straight away.
     */
    public FcmMessage() {

    }

    public FcmMessage(GcmMessageType type, Map message) {
        this();
        this.type = type;

        // The key list must be filled before buildIntent, which returns null on an empty list.
        fcmFields.add(TYPE);
        fcmFields.add(USER_JOURNEY_ID);
        fcmFields.add(USER_JOURNEY_ID_FROM);
        fcmFields.add(ID_JOURNEY);
        fcmFields.add(RS_TYPE);
        fcmFields.add(USER_ALIAS);
        fcmFields.add(USERID);
        fcmFields.add(USER_IMAGEURL);
        fcmFields.add(USER_NEWLAT);
        fcmFields.add(USER_NEWLON);
        fcmFields.add(USER_BEARING);

        // Afterwards the intent field is non-null even when the map has no type, so the switch
        // below can add extras.
        buildIntent(message);

        // The navigating check runs before the switch so that NEWREQUESTS and OUTCAR can still
        // override the target with MainInstantSystem.
        activityToOpenFromNotification = WaitingRoomActivity.class;
        if (MapNavigationActivity.navigating)
            activityToOpenFromNotification = MapNavigationActivity.class;

        switch (type) {
            case NEWREQUEST:
                notificationTitleId = R.string.newrequest;
                flags = Notification.FLAG_AUTO_CANCEL;
                break;
            case NEWREQUESTS:
                notificationTitleId = R.string.newrequests;
                flags = Notification.FLAG_AUTO_CANCEL;
                activityToOpenFromNotification = MainInstantSystem.class;
                break;
            case USERACCEPTED:
                notificationTitleId = R.string.accepted_request;
                flags = Notification.FLAG_AUTO_CANCEL;
                break;
            case USERREFUSED:
                notificationTitleId = R.string.refused_request;
                flags = Notification.FLAG_AUTO_CANCEL;
                break;
            case USERCANCELED:
                notificationTitleId = R.string.canceled_request;
                flags = Notification.FLAG_AUTO_CANCEL;
                break;
            case JOURNEYSTARTING:
                notificationTitleId = R.string.journey_starting;
                flags = Notification.FLAG_AUTO_CANCEL;
                break;
            case NEWJOURNEY:
                notificationTitleId = R.string.newroute;
                // Ongoing instead of auto-cancel, so this notification is not swiped away or
                // cleared like the others.
                flags = Notification.FLAG_ONGOING_EVENT;
                break;
            case DRIVERSTARTED:
                // The rstype extra is overwritten with a fixed value, replacing any copied from
                // the map, and the position fields are copied again under userlat, userlon and
                // userbearing.
                showNotification = !MapNavigationActivity.navigating;
                notificationTitleId = R.string.driver_started_journey_notification;
                flags = Notification.FLAG_AUTO_CANCEL;
                intent.putExtra(RS_TYPE, "DRIVER");
                addMessage("userlat", USER_NEWLAT, message);
                addMessage("userlon", USER_NEWLON, message);
                addMessage("userbearing", USER_BEARING, message);
                break;
            case PASSENGERSTARTED:
                // Same handling as DRIVERSTARTED, with PASSENGER as rstype.
                showNotification = !MapNavigationActivity.navigating;
                notificationTitleId = R.string.passenger_started_notification;
                flags = Notification.FLAG_AUTO_CANCEL;
                intent.putExtra(RS_TYPE, "PASSENGER");
                addMessage("userlat", USER_NEWLAT, message);
                addMessage("userlon", USER_NEWLON, message);
                addMessage("userbearing", USER_BEARING, message);
                break;
            case UPDATEPOSITION:
                // Position updates only add extras and never notify; the listener still broadcasts
                // the intent.
                showNotification = false;
                addMessage("userlat", USER_NEWLAT, message);
                addMessage("userlon", USER_NEWLON, message);
                addMessage("userbearing", USER_BEARING, message);
                break;
            case OUTCAR:
                // The listener sends OUTCAR through sendOutCarNotification, which sets its own
                // title and text, so only the target and flags from here take effect.
                activityToOpenFromNotification = MainInstantSystem.class;
                flags = Notification.FLAG_AUTO_CANCEL;
                notificationTextId = R.string.out_car_text_notification;
                notificationTitleId = R.string.out_car_title_notification;
                break;
            default:
                Logger.print("type not implemented " + type.getType());
                showNotification = false;
        }
    }

    /**
     * Collects a type and a data map, then build runs the full constructor; if withMap is skipped,
     * the map is null and no fields are copied.
     */
    static class Builder {
        private GcmMessageType type;
        private Map data;

        public Builder(GcmMessageType type) {
            this.type = type;
        }

        public static Builder withType(GcmMessageType type) {
            return new Builder(type);
        }

        public Builder withMap(Map data) {
            this.data = data;
            return this;
        }

        public FcmMessage build() {
            return new FcmMessage(type, data);
        }

    }

    /**
     * Creates the intent only once, with the map's type value as its action. If that value is
     * empty, it returns null without copying anything, and the field keeps a blank Intent.
     * Otherwise, each listed key with a non-empty value is copied as a string extra of the same
     * name. Example: {type=NEWREQUEST, useralias=A, foo=x} gives action NEWREQUEST with extras
     * type and useralias, while foo is dropped.
     */
    public Intent buildIntent(Map message) {
        if (fcmFields == null || fcmFields.isEmpty())
            return null;

        if (intent == null) {
            // The placeholder is assigned before the type check so the field is never left null.
            intent = new Intent();
            String typeNot = getMessage(message, TYPE);
            if (TextUtils.isEmpty(typeNot))
                return null;
            intent = new Intent(typeNot);
        }

        for (String key : fcmFields) {
            String value = getMessage(message, key);
            if (!TextUtils.isEmpty(value))
                intent.putExtra(key, value);
        }
        return intent;
    }

    /**
     * Copies the map value under keyMessage into an extra named key, so a field can also appear
     * under a second name. Missing or empty values are skipped, and the intent must already exist.
     */
    public void addMessage(String key, String keyMessage, Map message) {
        String value = getMessage(message, keyMessage);
        if (!TextUtils.isEmpty(value))
            intent.putExtra(key, value);
    }

    /**
     * The cast matches the String-valued data map of an FCM message; a null map or a missing key
     * gives null.
     */
    private String getMessage(Map message, String key) {
        if (message != null) {
            if (message.containsKey(key)) {
                return (String) message.get(key);
            }
        }
        return null;
    }

    /**
     * Reads back an extra copied by the constructor, such as the alias or image URL.
     */
    private String getMessage(String key) {
        if (intent != null) {
            if (intent.hasExtra(key)) {
                return intent.getExtras().getString(key);
            }
        }
        return null;
    }

    public Intent getIntent() {
        return intent;
    }

    public GcmMessageType getMessageType() {
        return type;
    }

    /**
     * With an image URL, the notification is posted later from the download callback, using the
     * user photo or the default image. Without one, it is posted at once with the app icon and no
     * large icon.
     */
    public void showNotification(final Context context) {
        if (!showNotification)
            return;

        final String userimageurl = getMessage(USER_IMAGEURL);
        final String userAlias = getMessage(USER_ALIAS);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        setTitleNotification(context, userAlias, builder);

        if (!TextUtils.isEmpty(userimageurl)) {
            // The callbacks run off the main thread and post from there. A non-success code, a
            // read error or onFailure falls back to the default user image.
            Tools.downloadFile(userimageurl, new Callback() {
                @Override
                public void onResponse(Response response) {
                    try {
                        if (response.isSuccessful()) {
                            byte[] imgBytes = response.body().bytes();
                            Bitmap newBitmap = ImageTools.decodeSampledBitmapFromResource(imgBytes, ImageTools.sizeLargeIcon(), ImageTools.sizeLargeIcon());
                            Bitmap userPhoto = ImageTools.getUserPhoto(newBitmap);
                            builder.setLargeIcon(userPhoto);
                            builder.setSmallIcon(R.drawable.notification_icon);
                            sendNotification(context, builder);
                        } else {
                            Logger.printWarning("error code response download file " + response.code());
                            response.body().close();
                            sendWithDefaultImage();
                        }
                    } catch (IOException e) {
                        Logger.printWarning("error download", e);
                        sendWithDefaultImage();
                    }
                }

                @Override
                public void onFailure(Request request, IOException fail) {
                    Logger.printWarning("onFailure Notification", fail);
                    //donwload failed
                    sendWithDefaultImage();
                }

                private void sendWithDefaultImage() {
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_user_image));
                    builder.setSmallIcon(R.drawable.ic_user_image);
                    sendNotification(context, builder);
                }
            });
        } else {
            builder.setSmallIcon(R.drawable.notification_icon);
            sendNotification(context, builder);
        }
    }

    /**
     * With an alias, the title resource is formatted with it as the argument; otherwise the plain
     * string is used. Ids of -1 set nothing.
     */
    private void setTitleNotification(Context context, String userAlias, NotificationCompat.Builder builder) {
        if (notificationTitleId != -1) {
            if (!TextUtils.isEmpty(userAlias))
                builder.setContentTitle(context.getResources().getString(notificationTitleId, userAlias));
            else
                builder.setContentTitle(context.getResources().getString(notificationTitleId));
        }
        if (notificationTextId != -1)
            builder.setContentText(context.getResources().getString(notificationTextId));
    }

    private void sendNotification(Context context, NotificationCompat.Builder builder) {
        // Both branches target the same activity; the message's extras are copied only when its
        // intent holds at least one listed key.
        Intent notificationIntent;
        if (intentIsNotEmpty()) {
            notificationIntent = new Intent(context, activityToOpenFromNotification);
            notificationIntent.putExtras(intent);
        } else {
            notificationIntent = new Intent(context, activityToOpenFromNotification);
        }

        // addNextIntentWithParentStack puts the activity's declared parent chain under it, so Back
        // from the opened screen goes up through those parents.
        PendingIntent contentIntent = TaskStackBuilder.create(context)
                .addNextIntentWithParentStack(notificationIntent)
                .getPendingIntent(REQUEST_CODE, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder.setContentIntent(contentIntent).setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        // DEFAULT_ALL turns on the default sound, vibration and lights; the per-type flags are
        // added after.
        notification.defaults |= Notification.DEFAULT_ALL;
        notification.flags |= flags;
        mNotificationManager.notify(nextNotificationId(), notification);
    }

    /**
     * Synchronized because download callbacks may post from other threads at the same time. Two
     * notifications sharing an id would make the second replace the first.
     */
    private static synchronized int nextNotificationId() {
        return notificationCounter++;
    }


    /**
     * Uses fixed out-of-car content with the bus icon and ignores showNotification. A tap opens
     * the activity set in the constructor, with the intent's extras.
     */
    public void sendOutCarNotification(Context context) {

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.out_car_title_notification));
        builder.setContentText(context.getString(R.string.out_car_text_notification));
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_bus));
        builder.setSmallIcon(R.drawable.ic_bus);
        builder.setColor(context.getResources().getColor(R.color.networkPrimaryColor));

        sendNotification(context, builder);
    }

    /**
     * True if any listed key is present as an extra; extras stored only under other names, such as
     * userlat, do not count.
     */
    private boolean intentIsNotEmpty() {
        if (intent != null) {
            for (String key : fcmFields) {
                if (intent.hasExtra(key))
                    return true;
            }
        }
        return false;
    }
}
