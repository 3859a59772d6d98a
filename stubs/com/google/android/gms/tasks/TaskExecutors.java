// Stand-in for Google Play services Tasks' TaskExecutors: MAIN_THREAD runs work on the main thread.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    /** Posts each command to the main Looper. */
    public static final Executor MAIN_THREAD = command -> new Handler(Looper.getMainLooper()).post(command);

    private TaskExecutors() {
    }
}
