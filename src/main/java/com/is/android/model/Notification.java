/*
 * Wraps a notification whose behaviour comes from its string data map: the "type" entry selects a
 * GcmMessageType, which builds the Intent and answers hasActivity.
 */
package com.is.android.model;

import android.content.Context;
import android.content.Intent;

import com.is.android.enumeration.GcmMessageType;

import java.util.Map;

public class Notification {

    public boolean read;

    public Map<String, String> data;

    public long created;

    public String id;

    public User sender;

    public GcmMessageType getType() {
        // data must be non-null; if the "type" key is missing, null is passed to
        // GcmMessageType.fromEnum.
        String type = this.data.get("type");
        return GcmMessageType.fromEnum(type);
    }

    public Intent getIntent(Context c) {
        return getType().getIntent(c, data);
    }

    public boolean hasActivity() {
        return getType().hasActivity();
    }

    public User getSender() {
        return sender;
    }

    public int getNbRequests() {
        // A missing key gives 0, while a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        String nbRequests = data.get("nbRequests");
        return nbRequests == null ? 0 : Integer.parseInt(nbRequests);
    }

    public boolean isRead() {
        return read;
    }
}
