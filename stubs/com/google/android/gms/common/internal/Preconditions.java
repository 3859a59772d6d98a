// Stand-in for Google Play services' Preconditions: the argument and state checks the Drive upload
// makes.
package com.google.android.gms.common.internal;

public final class Preconditions {

    private Preconditions() {
    }

    /**
     * Returns nothing, while Play services' checkNotNull returns the reference.
     */
    public static void checkNotNull(Object reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
    }

    public static void checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
    }

    public static void checkState(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
