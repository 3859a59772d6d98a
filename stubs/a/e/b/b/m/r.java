// Stand-in for Google Play services Tasks' completion-listener entry (obfuscated a.e.b.b.m.r):
// calls its listener on its executor when the task finishes, unless cancelled first.
package a.e.b.b.m;

import java.util.concurrent.Executor;

public class r<T> implements c0.Listener<T> {
    private final Executor executor;
    private final c_2<T> listener;
    private volatile boolean cancelled;

    public r(Executor executor, c_2<T> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onComplete(c0<T> task) {
        executor.execute(() -> {
            if (!cancelled) {
                listener.a(task);
            }
        });
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
