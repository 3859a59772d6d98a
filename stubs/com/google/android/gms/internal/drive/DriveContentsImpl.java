// Stand-in for Google Drive's DriveContents implementation: the contents, whether they are closed,
// and whether their output stream has been taken. Callers keep the flags.
package com.google.android.gms.internal.drive;

import com.google.android.gms.drive.Contents;
import com.google.android.gms.drive.DriveContents;

public class DriveContentsImpl implements DriveContents {
    public final Contents contents;
    public boolean closed;
    public boolean outputStreamTaken;

    public DriveContentsImpl(Contents contents) {
        this.contents = contents;
    }
}
