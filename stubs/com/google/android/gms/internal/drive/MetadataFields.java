// Stand-in for Google Drive's metadata fields: the names MetadataBundle stores values under.
package com.google.android.gms.internal.drive;

public final class MetadataFields {
    public static final String TITLE = "title";
    public static final String MIME_TYPE = "mimeType";

    private MetadataFields() {
    }
}
