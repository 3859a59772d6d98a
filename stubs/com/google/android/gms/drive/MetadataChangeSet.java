// Stand-in for Google Drive's MetadataChangeSet: wraps the metadata in metadataBundle.
package com.google.android.gms.drive;

import com.google.android.gms.drive.metadata.internal.MetadataBundle;

public final class MetadataChangeSet {
    public final MetadataBundle metadataBundle;

    public MetadataChangeSet(MetadataBundle metadata) {
        this.metadataBundle = metadata;
    }
}
