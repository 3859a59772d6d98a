// Stand-in for Google Play services Tasks' failure-listener entry (obfuscated a.e.b.b.m.t): calls
// its listener on its executor with the exception when the task fails, unless cancelled first.
package a.e.b.b.m;

import java.util.concurrent.Executor;

public class t<T> implements c0.Listener<T> {
    private final Executor executor;
    private final d_2 listener;
    private volatile boolean cancelled;

    public t(Executor executor, d_2 listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onComplete(c0<T> task) {
        final Exception exception = task.exception;
        if (exception != null) {
            executor.execute(() -> {
                if (!cancelled) {
                    listener.a(exception);
                }
            });
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
