// Stand-in for Google Play services Tasks' executors (obfuscated a.e.b.b.m.i): `a` runs work on the main thread.
package a.e.b.b.m;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class i {
    /** Posts each command to the main Looper. */
    public static final Executor a = command -> new Handler(Looper.getMainLooper()).post(command);

    private i() {
    }
}
