/*
 * Retrofit callback that also carries a string tag and a cancelled flag.
 */
package com.is.android.components.callbacks;

import retrofit.Callback;

public interface CustomCallbackInterface<T> extends Callback<T> {
    String getTag();

    String setTag(String tag);

    boolean isCanceled();

    void cancel();
}
