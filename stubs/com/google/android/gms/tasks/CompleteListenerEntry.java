// Stand-in for Google Play services Tasks' completion-listener entry: calls its listener on its
// executor when the task finishes, unless cancelled first.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public class CompleteListenerEntry<T> implements TaskImpl.Listener<T> {
    private final Executor executor;
    private final OnCompleteListener<T> listener;
    private volatile boolean cancelled;

    public CompleteListenerEntry(Executor executor, OnCompleteListener<T> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onComplete(TaskImpl<T> task) {
        executor.execute(() -> {
            if (!cancelled) {
                listener.onComplete(task);
            }
        });
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
