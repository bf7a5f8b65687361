/*
 * Maps push message type strings to the text resources and the screen used when a message arrives.
 * fromEnum turns the raw type into a constant and falls back to UNKNOWN. getIntent then builds the
 * Intent to open and copies the message data into its extras. Constants built without a
 * notification resource use their message resource for both, and those with a null activity yield
 * an empty Intent.
 */
package com.is.android.enumeration;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.StringRes;

import com.is.android.R;
import com.is.android.components.menu.Section;
import com.is.android.views.MainInstantSystem;
import com.is.android.views.userjourneys.waitingroom.WaitingRoomActivity;

import java.util.Map;

public enum GcmMessageType {

    NEWREQUEST("NEWREQUEST", R.string.newrequest, WaitingRoomActivity.class, Section.USERJOURNEYS),
    /**
     * NEWREQUESTS takes a plurals resource for its notification text, unlike the string resources
     * used by the other constants.
     */
    NEWREQUESTS("NEWREQUESTS", R.string.newrequests, R.plurals.newrequests_notification, MainInstantSystem.class, Section.USERJOURNEYS),
    USERACCEPTED("USERACCEPTED", R.string.accepted_request, R.string.accepted_request_notification, WaitingRoomActivity.class, Section.USERJOURNEYS),
    USERREFUSED("USERREFUSED", R.string.refused_request, R.string.refused_request_notification, WaitingRoomActivity.class, Section.USERJOURNEYS),
    USERCANCELED("USERCANCELED", R.string.canceled_request, R.string.canceled_request_notification, WaitingRoomActivity.class, Section.USERJOURNEYS),
    DRIVERSTARTED("DRIVERSTARTED", R.string.driver_started_journey_notification, R.string.driver_started_journey_notification, WaitingRoomActivity.class, Section.USERJOURNEYS),
    /**
     * A null activity makes hasActivity false, so getIntent returns a bare Intent with no extras.
     */
    UPDATEPOSITION("UPDATEPOSITION", R.string.nothing, null, Section.USERJOURNEYS),
    NEWJOURNEY("NEWJOURNEY", R.string.newroute, null, Section.USERJOURNEYS),
    PASSENGERSTARTED("PASSENGERSTARTED", R.string.passenger_started_notification, R.string.passenger_started_notification, WaitingRoomActivity.class, Section.USERJOURNEYS),
    JOURNEYSTARTING("JOURNEYSTARTING", R.string.journey_starting, WaitingRoomActivity.class, Section.USERJOURNEYS),
    INCAR("INCAR", R.string.nothing, null, Section.USERJOURNEYS),
    OUTCAR("OUTCAR", R.string.nothing, null, Section.USERJOURNEYS),
    UNKNOWN("UNKNOWN", R.string.nothing, null, Section.USERJOURNEYS);

    private String type;
    private int messageId;
    private int messageNotificationId;
    private Class activity;
    private int section;

    /**
     * A type that matches no constant, including null, returns UNKNOWN; any exception in the loop
     * is swallowed and also yields UNKNOWN.
     */
    public static GcmMessageType fromEnum(String type) {
        try {
            for (GcmMessageType env : values()) {
                if (env.getType().equals(type))
                    return env;
            }
        } catch (Exception e) {
        }//catch
        return UNKNOWN;
    }

    private GcmMessageType(String type, @StringRes int messageId, Class activity, int section) {
        this.type = type;
        this.messageId = messageId;
        // Notification and message resources are the same here, e.g. NEWREQUEST reports
        // R.string.newrequest from both getters.
        this.messageNotificationId = messageId;
        this.activity = activity;
        this.section = section;
    }

    private GcmMessageType(String type, @StringRes int messageId, int messageNotificationId, Class activity,
                           int section) {
        this.type = type;
        this.messageId = messageId;
        this.messageNotificationId = messageNotificationId;
        this.activity = activity;
        this.section = section;
    }

    public String getType() {
        return type;
    }

    public int getMessageId() {
        return messageId;
    }

    public int getMessageNotificationId() {
        return messageNotificationId;
    }

    /**
     * data is read only when there is an activity, and it must then be non-null. Each entry
     * becomes a string extra, and a "section" key in data replaces the section extra put before
     * it.
     */
    public Intent getIntent(Context c, Map<String, String> data) {
        Intent intent;
        if (!hasActivity()) {
            intent = new Intent();
        } else {
            intent = new Intent(c, activity);
            // The section extra and CLEAR_TOP are added only for MainInstantSystem. Every constant
            // uses section USERJOURNEYS.
            if (activity.equals(MainInstantSystem.class)) {
                intent.putExtra("section", section);
                // If MainInstantSystem is already in the task, the activities above it are closed
                // rather than a new copy being stacked on them.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            for (Map.Entry<String, String> entry : data.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        return intent;
    }

    public boolean hasActivity() {
        return (activity != null);
    }
}
