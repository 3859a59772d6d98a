// Stand-in for Google Drive's entry point (obfuscated a.e.b.b.e.b_2): the account check callers
// make before building clients, and (a_2) the client options carrying the account.
package a.e.b.b.e;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class b_2 {
    private b_2() {
    }

    /** Checks that account may use Drive. Nothing to check here: a missing account (the only
     *  kind there is) is reported by the clients' tasks instead. Static: callers call it on a null reference. */
    public static void a(GoogleSignInAccount account) {
    }

    public static final class a_2 {
        public final GoogleSignInAccount account;

        public a_2(GoogleSignInAccount account) {
            this.account = account;
        }
    }
}
