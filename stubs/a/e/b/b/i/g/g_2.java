// Stand-in for Google Drive's DriveContents implementation (obfuscated a.e.b.b.i.g.g_2): `a` the
// contents, `b` closed, `c_4` its output stream already taken. Callers keep the flags.
package a.e.b.b.i.g;

import a.e.b.b.e.d_2;

import com.google.android.gms.drive.Contents;

public class g_2 implements d_2 {
    public final Contents a;
    public boolean b;
    public boolean c_4;

    public g_2(Contents contents) {
        this.a = contents;
    }
}
