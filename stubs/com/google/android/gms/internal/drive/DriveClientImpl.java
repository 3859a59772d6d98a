// Stand-in for Google Drive's DriveClient implementation: Drive needs a signed-in account and none
// ever is, so every task it returns fails.
package com.google.android.gms.internal.drive;

import android.content.Context;
import android.content.IntentSender;

import com.google.android.gms.drive.CreateFileActivityOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskImpl;

public class DriveClientImpl implements DriveClient {

    public DriveClientImpl(Context context, Drive.Options options) {
    }

    /** A task that fails with IllegalStateException: no signed-in account. */
    @Override
    public Task<IntentSender> newCreateFileActivityIntentSender(CreateFileActivityOptions options) {
        TaskImpl<IntentSender> task = new TaskImpl<>();
        task.fail(new IllegalStateException("No Google account is signed in: Drive is unavailable."));
        return task;
    }
}
