// Stand-in for Google Drive's Contents: the open file behind new Drive contents (a local file here).
// b: its descriptor; c_4: request id; d: open mode (536870912 = MODE_WRITE_ONLY); e: the Drive
// file it belongs to (null for new contents).
package com.google.android.gms.drive;

import android.os.ParcelFileDescriptor;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class Contents {
    public final ParcelFileDescriptor b;
    public final int c_4;
    public final int d;
    public final DriveId e;

    public Contents(ParcelFileDescriptor descriptor, int requestId, int mode, DriveId driveId) {
        this.b = descriptor;
        this.c_4 = requestId;
        this.d = mode;
        this.e = driveId;
    }

    /** An unbuffered stream writing to the descriptor; closing the descriptor is the caller's job. */
    public OutputStream p() {
        return new FileOutputStream(b.getFileDescriptor());
    }
}
