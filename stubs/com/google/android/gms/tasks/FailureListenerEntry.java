// Stand-in for Google Play services Tasks' failure-listener entry: calls its listener on its
// executor with the exception when the task fails, unless cancelled first.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public class FailureListenerEntry<T> implements TaskImpl.Listener<T> {
    private final Executor executor;
    private final OnFailureListener listener;
    private volatile boolean cancelled;

    public FailureListenerEntry(Executor executor, OnFailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onComplete(TaskImpl<T> task) {
        final Exception exception = task.exception;
        if (exception != null) {
            executor.execute(() -> {
                if (!cancelled) {
                    listener.onFailure(exception);
                }
            });
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
