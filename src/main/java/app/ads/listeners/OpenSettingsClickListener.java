/*
 * Handles the dialog's Settings button for the settings activity. It dismisses the dialog, raises
 * the activity's permissionRequested flag and launches the system app-details page for this
 * package.
 */
package app.ads.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.dravelor.facecam.screenshort.Activity_Screen_Recorder.SettingActivity_Screen_Recorder;

public class OpenSettingsClickListener implements DialogInterface.OnClickListener {
    public final SettingActivity_Screen_Recorder activity;

    public OpenSettingsClickListener(SettingActivity_Screen_Recorder activity){
        this.activity = activity;
    }

    // Opens the app's details settings screen; onResume checks the permission again on return.
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.permissionRequested = true;
        // The package URI selects this app's own details page, where its permissions can be
        // switched on.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName())));
    }
}
