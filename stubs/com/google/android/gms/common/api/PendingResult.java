/* Stand-in for Google Play services' common API: the result of a call. The stand-ins answer at
   once, so the result is always ready and a callback gets it straight away. */
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
