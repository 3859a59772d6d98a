// Stand-in for Google Drive's options for the "create file" screen (obfuscated a.e.b.b.e.a_2):
// the new file's metadata, the contents' request id, the screen's title and starting folder.
package a.e.b.b.e;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;

public final class a_2 {
    public final MetadataBundle metadata;
    public final Integer requestId;
    public final String title;
    public final DriveId startFolder;
    public final int flags;
    public final Object extra;

    public a_2(MetadataBundle metadata, Integer requestId, String title, DriveId startFolder, int flags, Object extra) {
        this.metadata = metadata;
        this.requestId = requestId;
        this.title = title;
        this.startFolder = startFolder;
        this.flags = flags;
        this.extra = extra;
    }
}
