// Stand-in for Google Drive's DriveClient; DriveClientImpl implements it.
package com.google.android.gms.drive;

import android.content.IntentSender;

import com.google.android.gms.tasks.Task;

public interface DriveClient {
    /** A task for the IntentSender that opens the "create file" screen. */
    Task<IntentSender> newCreateFileActivityIntentSender(CreateFileActivityOptions options);
}
