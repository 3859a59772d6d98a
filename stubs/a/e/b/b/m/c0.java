// Stand-in for Google Play services Tasks' task implementation (obfuscated a.e.b.b.m.c0): holds a
// result or an exception once finished; `b` queues the listeners (r, t, ...) and f() hands the
// queued ones the outcome when the task is finished. Each listener gets it once.
package a.e.b.b.m;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class c0<T> extends g_2<T> {
    /** Listeners waiting for the outcome. */
    public final Queue<T> b = new Queue<>();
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
        f();
    }

    /** Finishes the task with an exception and notifies the queued listeners. */
    public void fail(Exception e) {
        synchronized (this) {
            checkOpen();
            complete = true;
            exception = e;
        }
        f();
    }

    /** Hands the outcome to every queued listener if the task is finished; otherwise does nothing. */
    public void f() {
        synchronized (this) {
            if (!complete) {
                return;
            }
        }
        b.flush(this);
    }

    @Override
    public synchronized T b() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    @Override
    public <R> g_2<R> a(a.e.b.b.m.a_2<T, g_2<R>> continuation) {
        final c0<R> next = new c0<>();
        b.a(new r<T>(i.a, task -> {
            try {
                c0<R> inner = (c0<R>) continuation.a(this);
                if (inner == null) {
                    throw new NullPointerException("Continuation returned null");
                }
                inner.b.a(done -> next.settle(done));
                inner.f();
            } catch (Exception e) {
                next.fail(e);
            }
        }));
        f();
        return next;
    }

    @Override
    public g_2<T> a(Activity activity, e_2<? super T> listener) {
        r<T> entry = new r<>(i.a, task -> {
            if (exception == null) {
                listener.onSuccess(result);
            }
        });
        a_2.a(activity).a(entry);
        b.a(entry);
        f();
        return this;
    }

    private void settle(c0<T> from) {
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
        void onComplete(c0<T> task);

        default void cancel() {
        }
    }

    public static final class Queue<T> {
        private final ArrayDeque<Listener<T>> pending = new ArrayDeque<>();

        public void a(Listener<T> listener) {
            synchronized (pending) {
                pending.add(listener);
            }
        }

        void flush(c0<T> task) {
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
    public static final class a_2 {
        private static final Map<Activity, a_2> BY_ACTIVITY = new WeakHashMap<>();
        private final List<Listener<?>> listeners = new ArrayList<>();

        public static a_2 a(Activity activity) {
            synchronized (BY_ACTIVITY) {
                a_2 scope = BY_ACTIVITY.get(activity);
                if (scope == null) {
                    scope = new a_2();
                    BY_ACTIVITY.put(activity, scope);
                    activity.getApplication().registerActivityLifecycleCallbacks(scope.stopWatcher(activity));
                }
                return scope;
            }
        }

        public void a(Listener<?> listener) {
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
