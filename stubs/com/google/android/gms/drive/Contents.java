// Stand-in for Google Drive's Contents: the open file behind new Drive contents (a local file here):
// its descriptor, request id, open mode (ParcelFileDescriptor.MODE_WRITE_ONLY for new contents) and
// the Drive file it belongs to (null for new contents).
package com.google.android.gms.drive;

import android.os.ParcelFileDescriptor;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class Contents {
    public final ParcelFileDescriptor parcelFileDescriptor;
    public final int requestId;
    public final int mode;
    public final DriveId driveId;

    public Contents(ParcelFileDescriptor descriptor, int requestId, int mode, DriveId driveId) {
        this.parcelFileDescriptor = descriptor;
        this.requestId = requestId;
        this.mode = mode;
        this.driveId = driveId;
    }

    /** An unbuffered stream writing to the descriptor; closing the descriptor is the caller's job. */
    public OutputStream getOutputStream() {
        return new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
    }
}
