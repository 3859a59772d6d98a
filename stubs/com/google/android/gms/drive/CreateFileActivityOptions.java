// Stand-in for Google Drive's CreateFileActivityOptions, the options for the "create file" screen:
// the new file's metadata, the contents' request id, the screen's title and starting folder.
package com.google.android.gms.drive;

import com.google.android.gms.drive.metadata.internal.MetadataBundle;

public final class CreateFileActivityOptions {
    public final MetadataBundle metadata;
    public final Integer requestId;
    public final String title;
    public final DriveId startFolder;
    public final int flags;
    public final Object extra;

    public CreateFileActivityOptions(MetadataBundle metadata, Integer requestId, String title, DriveId startFolder, int flags, Object extra) {
        this.metadata = metadata;
        this.requestId = requestId;
        this.title = title;
        this.startFolder = startFolder;
        this.flags = flags;
        this.extra = extra;
    }
}
