// Stand-in for Google Drive's DriveClient implementation (obfuscated a.e.b.b.i.g.e_2): Drive needs
// a signed-in account and none ever is, so every task it returns fails.
package a.e.b.b.i.g;

import android.content.Context;
import android.content.IntentSender;

import a.e.b.b.e.a_2;
import a.e.b.b.e.b_2;
import a.e.b.b.e.c_2;
import a.e.b.b.m.c0;

public class e_2 implements c_2 {

    public e_2(Context context, b_2.a_2 options) {
    }

    /** A task that fails with IllegalStateException: no signed-in account. */
    @Override
    public a.e.b.b.m.g_2<IntentSender> a(a_2 options) {
        c0<IntentSender> task = new c0<>();
        task.fail(new IllegalStateException("No Google account is signed in: Drive is unavailable."));
        return task;
    }
}
