// Stand-in for Google Drive's DriveResourceClient implementation: new contents are a new temp file in
// the app's cache dir, open for writing.
package com.google.android.gms.internal.drive;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.google.android.gms.drive.Contents;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskImpl;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class DriveResourceClientImpl implements DriveResourceClient {
    private static final AtomicInteger NEXT_REQUEST_ID = new AtomicInteger(1);
    private final Context context;

    public DriveResourceClientImpl(Context context, Drive.Options options) {
        this.context = context;
    }

    /** A finished task: new contents (mode MODE_WRITE_ONLY) over a new cache file, or the IOException. */
    @Override
    public Task<DriveContents> createContents() {
        TaskImpl<DriveContents> task = new TaskImpl<>();
        try {
            File file = File.createTempFile("drive_contents", ".bin", context.getCacheDir());
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
            task.succeed(new DriveContentsImpl(new Contents(descriptor, NEXT_REQUEST_ID.getAndIncrement(),
                    ParcelFileDescriptor.MODE_WRITE_ONLY, null)));
        } catch (IOException e) {
            task.fail(e);
        }
        return task;
    }
}
