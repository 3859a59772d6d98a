/*
 * Dialog button handler for the video player activity. It closes the dialog, marks
 * awaitingPermission on the activity and opens the system details page for this app, where storage
 * access can be granted.
 */
package app.ads.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.dravelor.facecam.screenshort.Activity_Screen_Recorder.VideoPlayActivity_Screen_Recorder;

public class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    public final VideoPlayActivity_Screen_Recorder activity;

    public SettingsDialogClickListener(VideoPlayActivity_Screen_Recorder activity){
        this.activity = activity;
    }

    // Opens the app's details settings screen; onResume checks the permission again on return.
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.awaitingPermission = true;
        // The package: scheme plus the app's own package name makes the details page open for this
        // app rather than a list.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName())));
    }
}
