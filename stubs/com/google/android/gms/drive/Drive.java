// Stand-in for Google Drive's entry point: the account check callers make before building clients,
// and (Options) the client options carrying the account.
package com.google.android.gms.drive;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Drive {
    private Drive() {
    }

    /** Checks that account may use Drive. Nothing to check here: a missing account (the only
     *  kind there is) is reported by the clients' tasks instead. */
    public static void checkAccount(GoogleSignInAccount account) {
    }

    public static final class Options {
        public final GoogleSignInAccount account;

        public Options(GoogleSignInAccount account) {
            this.account = account;
        }
    }
}
