/*
 * Carries one public count field and has no other behaviour.
 */
package com.is.android.model;

public class NotificationCounter {
    public long count;
}
