// Stand-in for Google Drive's MetadataBundle: a file's metadata, values by field name (see MetadataFields).
package com.google.android.gms.drive.metadata.internal;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MetadataBundle {
    private final Map<String, Object> values = new LinkedHashMap<>();

    private MetadataBundle() {
    }

    /** A new, empty bundle. */
    public static MetadataBundle create() {
        return new MetadataBundle();
    }

    public void put(String field, Object value) {
        values.put(field, value);
    }
}
