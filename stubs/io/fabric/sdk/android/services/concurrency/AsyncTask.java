// Stand-in for Fabric's copy of AsyncTask (io.fabric.sdk.android.services.concurrency.AsyncTask):
// only init(), which binds the class's result handler to the main thread's looper.
package io.fabric.sdk.android.services.concurrency;

import android.os.Handler;
import android.os.Looper;

public abstract class AsyncTask {

    private static Handler handler;

    /**
     * Creates the handler that results are delivered on, on the main thread's looper.
     */
    public static synchronized void init() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }
}
