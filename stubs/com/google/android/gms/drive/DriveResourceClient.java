// Stand-in for Google Drive's DriveResourceClient; DriveResourceClientImpl implements it.
package com.google.android.gms.drive;

import com.google.android.gms.tasks.Task;

public interface DriveResourceClient {
    /** A task for new, empty contents to write a file's data into. */
    Task<DriveContents> createContents();
}
