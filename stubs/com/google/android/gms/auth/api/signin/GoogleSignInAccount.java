// Stand-in for Google Sign-In's GoogleSignInAccount: a signed-in account. Sign-in is not available
// here, so no account ever exists (there is no way to make one).
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private GoogleSignInAccount() {
    }
}
