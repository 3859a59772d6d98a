// Stand-in for Google Drive's "create file" options builder: callers fill and read its fields, the
// metadata change set, the contents' request id, the screen's title and its starting folder.
package com.google.android.gms.internal.drive;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.MetadataChangeSet;

public class CreateFileActivityBuilder {
    public MetadataChangeSet metadataChangeSet;
    public Integer requestId;
    public String activityTitle;
    public DriveId activityStartFolder;

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setInitialMetadata(MetadataChangeSet changeSet) {
        metadataChangeSet = changeSet;
    }
}
