// Stand-in for Google Sign-In's account store: no account is ever signed in, so the last signed-in
// account is always null.
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Storage {
    private static final Storage INSTANCE = new Storage();

    private Storage() {
    }

    public static Storage getInstance(Context context) {
        return INSTANCE;
    }

    /** The last signed-in account: always null. */
    public GoogleSignInAccount getSavedDefaultGoogleSignInAccount() {
        return null;
    }
}
