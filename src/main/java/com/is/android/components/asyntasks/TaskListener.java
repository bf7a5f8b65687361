/*
 * Callbacks for a task's completion, success value, failure message and cancellation.
 */
package com.is.android.components.asyntasks;

public interface TaskListener<T> {
    public void postexecute(Boolean result);

    public void success(T response);

    public void failure(String message);

    public void cancel();
}
