// Stand-in for Google Play services Tasks' Task: an outcome that is a result or an exception;
// TaskImpl is the only kind there is.
package com.google.android.gms.tasks;

import android.app.Activity;

public abstract class Task<T> {

    /** Runs continuation on the main thread once this task finishes (however it finishes); the
     *  returned task finishes as the task the continuation returns does, or fails with what it threw. */
    public abstract <R> Task<R> continueWithTask(Continuation<T, Task<R>> continuation);

    /** The result; throws if the task is unfinished, or failed (the cause is the task's exception). */
    public abstract T getResult();

    /** Calls listener on the main thread if this task succeeds, unless activity has stopped by then. */
    public abstract Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener);
}
