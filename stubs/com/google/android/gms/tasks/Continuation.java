// Stand-in for Google Play services Tasks' Continuation: turns a finished task into the next step's
// outcome.
package com.google.android.gms.tasks;

public interface Continuation<T, R> {
    R then(Task<T> task) throws Exception;
}
