// Stand-in for Google Drive's "create file" options builder (obfuscated a.e.b.b.i.g.n5): callers
// fill and read its fields. a: metadata change set; b: contents request id; c_4: screen title;
// d: starting folder.
package a.e.b.b.i.g;

import com.google.android.gms.drive.DriveId;

public class n5 {
    public a.e.b.b.e.g_2 a;
    public Integer b;
    public String c_4;
    public DriveId d;

    public void a(int requestId) {
        b = requestId;
    }

    public void a(a.e.b.b.e.g_2 changeSet) {
        a = changeSet;
    }
}
