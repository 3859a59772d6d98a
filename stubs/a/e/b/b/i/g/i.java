// Stand-in for Google Drive's DriveResourceClient implementation (obfuscated a.e.b.b.i.g.i): new
// contents are a new temp file in the app's cache dir, open for writing.
package a.e.b.b.i.g;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import a.e.b.b.e.b_2;
import a.e.b.b.e.d_2;
import a.e.b.b.e.e_2;
import a.e.b.b.m.c0;

import com.google.android.gms.drive.Contents;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class i implements e_2 {
    private static final AtomicInteger NEXT_REQUEST_ID = new AtomicInteger(1);
    private final Context context;

    public i(Context context, b_2.a_2 options) {
        this.context = context;
    }

    /** A finished task: new contents (mode MODE_WRITE_ONLY) over a new cache file, or the IOException. */
    @Override
    public a.e.b.b.m.g_2<d_2> c() {
        c0<d_2> task = new c0<>();
        try {
            File file = File.createTempFile("drive_contents", ".bin", context.getCacheDir());
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
            task.succeed(new g_2(new Contents(descriptor, NEXT_REQUEST_ID.getAndIncrement(),
                    ParcelFileDescriptor.MODE_WRITE_ONLY, null)));
        } catch (IOException e) {
            task.fail(e);
        }
        return task;
    }
}
