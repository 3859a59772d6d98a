// Stand-in for Google Sign-In's account store (obfuscated a.e.b.b.b.a.d.b.k): no account is ever
// signed in, so the last signed-in account is always null.
package a.e.b.b.b.a.d.b;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class k {
    private static final k INSTANCE = new k();

    private k() {
    }

    public static k a(Context context) {
        return INSTANCE;
    }

    /** The last signed-in account: always null. */
    public GoogleSignInAccount b() {
        return null;
    }
}
