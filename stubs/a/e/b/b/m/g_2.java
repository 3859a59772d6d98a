// Stand-in for Google Play services Tasks' task (obfuscated a.e.b.b.m.g_2): an outcome that is a
// result or an exception; c0 is the only kind there is.
package a.e.b.b.m;

import android.app.Activity;

public abstract class g_2<T> {

    /** Runs continuation on the main thread once this task finishes (however it finishes); the
     *  returned task finishes as the task the continuation returns does, or fails with what it threw. */
    public abstract <R> g_2<R> a(a_2<T, g_2<R>> continuation);

    /** The result; throws if the task is unfinished, or failed (the cause is the task's exception). */
    public abstract T b();

    /** Calls listener on the main thread if this task succeeds, unless activity has stopped by then. */
    public abstract g_2<T> a(Activity activity, e_2<? super T> listener);
}
