// Stand-in for Google Drive's metadata change set (obfuscated a.e.b.b.e.g_2): wraps the metadata in `a`.
package a.e.b.b.e;

import com.google.android.gms.drive.metadata.internal.MetadataBundle;

public final class g_2 {
    public final MetadataBundle a;

    public g_2(MetadataBundle metadata) {
        this.a = metadata;
    }
}
