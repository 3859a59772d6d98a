// Stand-in for Google Drive's DriveClient (obfuscated a.e.b.b.e.c_2); a.e.b.b.i.g.e_2 implements it.
package a.e.b.b.e;

import android.content.IntentSender;

public interface c_2 {
    /** A task for the IntentSender that opens the "create file" screen. */
    a.e.b.b.m.g_2<IntentSender> a(a_2 options);
}
