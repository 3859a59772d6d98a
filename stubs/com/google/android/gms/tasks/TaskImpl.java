// Stand-in for Google Play services Tasks' task implementation: holds a result or an exception once
// finished; listenerQueue queues the listeners (CompleteListenerEntry, FailureListenerEntry, ...) and
// flushIfComplete() hands the queued ones the outcome when the task is finished. Each listener gets
// it once.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Unlike the Play services Task, this stub has no cancelled state and no isComplete, isSuccessful
 * or getException, so a task can end only through succeed or fail.
 */
public class TaskImpl<T> extends Task<T> {
    /** Listeners waiting for the outcome. */
    public final ListenerQueue<T> listenerQueue = new ListenerQueue<>();
    private boolean complete;
    T result;
    Exception exception;

    /** Finishes the task with a result and notifies the queued listeners. */
    public void succeed(T value) {
        synchronized (this) {
            checkOpen();
            complete = true;
            result = value;
        }
        flushIfComplete();
    }

    /** Finishes the task with an exception and notifies the queued listeners. */
    public void fail(Exception e) {
        synchronized (this) {
            checkOpen();
            complete = true;
            exception = e;
        }
        flushIfComplete();
    }

    /** Hands the outcome to every queued listener if the task is finished; otherwise does nothing. */
    public void flushIfComplete() {
        synchronized (this) {
            if (!complete) {
                return;
            }
        }
        listenerQueue.flush(this);
    }

    @Override
    public synchronized T getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            // The real getResult wraps a failure in RuntimeExecutionException. This stub throws a
            // plain RuntimeException instead, so a catch for RuntimeExecutionException will not
            // catch it here, although getCause still returns the task's exception.
            throw new RuntimeException(exception);
        }
        return result;
    }

    @Override
    public <R> Task<R> continueWithTask(Continuation<T, Task<R>> continuation) {
        final TaskImpl<R> next = new TaskImpl<>();
        listenerQueue.add(new CompleteListenerEntry<T>(TaskExecutors.MAIN_THREAD, task -> {
            try {
                TaskImpl<R> inner = (TaskImpl<R>) continuation.then(this);
                if (inner == null) {
                    throw new NullPointerException("Continuation returned null");
                }
                inner.listenerQueue.add(done -> next.settle(done));
                inner.flushIfComplete();
            } catch (Exception e) {
                next.fail(e);
            }
        }));
        flushIfComplete();
        return next;
    }

    @Override
    public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
        CompleteListenerEntry<T> entry = new CompleteListenerEntry<>(TaskExecutors.MAIN_THREAD, task -> {
            if (exception == null) {
                listener.onSuccess(result);
            }
        });
        ActivityScope.of(activity).add(entry);
        listenerQueue.add(entry);
        flushIfComplete();
        return this;
    }

    private void settle(TaskImpl<T> from) {
        if (from.exception != null) {
            fail(from.exception);
        } else {
            succeed(from.result);
        }
    }

    private void checkOpen() {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    /** What the queue holds: told the outcome once the task finishes; cancel() silences it. */
    public interface Listener<T> {
        void onComplete(TaskImpl<T> task);

        default void cancel() {
        }
    }

    public static final class ListenerQueue<T> {
        private final ArrayDeque<Listener<T>> pending = new ArrayDeque<>();

        public void add(Listener<T> listener) {
            synchronized (pending) {
                pending.add(listener);
            }
        }

        void flush(TaskImpl<T> task) {
            while (true) {
                Listener<T> next;
                synchronized (pending) {
                    next = pending.poll();
                }
                if (next == null) {
                    return;
                }
                next.onComplete(task);
            }
        }
    }

    /** The listeners scoped to one activity: cancelled when that activity stops. */
    public static final class ActivityScope {
        private static final Map<Activity, ActivityScope> BY_ACTIVITY = new WeakHashMap<>();
        private final List<Listener<?>> listeners = new ArrayList<>();

        public static ActivityScope of(Activity activity) {
            synchronized (BY_ACTIVITY) {
                ActivityScope scope = BY_ACTIVITY.get(activity);
                if (scope == null) {
                    scope = new ActivityScope();
                    BY_ACTIVITY.put(activity, scope);
                    activity.getApplication().registerActivityLifecycleCallbacks(scope.stopWatcher(activity));
                }
                return scope;
            }
        }

        public void add(Listener<?> listener) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }

        private Application.ActivityLifecycleCallbacks stopWatcher(final Activity activity) {
            return new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityStopped(Activity stopped) {
                    if (stopped != activity) {
                        return;
                    }
                    stopped.getApplication().unregisterActivityLifecycleCallbacks(this);
                    synchronized (BY_ACTIVITY) {
                        BY_ACTIVITY.remove(stopped);
                    }
                    synchronized (listeners) {
                        for (Listener<?> listener : listeners) {
                            listener.cancel();
                        }
                        listeners.clear();
                    }
                }

                @Override
                public void onActivityCreated(Activity a, Bundle state) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityResumed(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle state) {
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                }
            };
        }
    }
}
